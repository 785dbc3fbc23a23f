/*
 * Acts as the game's MIDlet entry point and its store of saved integers. The first startApp shows
 * a SplashCanvas and starts its loop, and later calls go to resumeGame. When the splash ends it
 * calls suspendGame, which sets pendingStart, and then startGame, whose resumeGame runs launchGame
 * once. launchGame makes sure a record store with nine 4-byte records exists, creates the
 * GameCanvas and runs it on its own thread. Every method except startApp first compares a guard
 * field with an entry of SplashCanvas.checkValues.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class MetalSlug extends MIDlet {

	/**
	 * Set only in launchGame, so it stays null until the game has been launched.
	 */
	public static MetalSlug instance;  
	public static GameCanvas gameCanvas;
	public static Display display; 
	public static boolean running; 
	/**
	 * False until the first resumeGame, so the input clear and redraw are skipped on that first
	 * call.
	 */
	public static boolean resumed; 
	public static boolean ready; 
	public static boolean saving;
	public static int level; 
	private static String storeName = "METALSLUG"; 
	/**
	 * Set by deferStart and cleared by resumeGame right after launchGame, so the game launches
	 * once per deferral.
	 */
	private boolean pendingStart;
	/**
	 * Zero marks the first startApp; any later call is treated as a return from pause.
	 */
	public static int startCount = 0;
	// Compared against the decoded splash check values; a mismatch turns the guarded method into a no-op
	public static int guard8 = 0x96B5, guard9 = 0x73EE, guard10 = 0x46D6, guard11 = 0x98BB, guard12 = 0xC1D8, guard13 = 0x412A;
 
	public void launchGame() {
		if (guard9 != SplashCanvas.checkValues[9]) { return; }
		instance = this;
		running = true;
		ready = false;
		level = 0;
		saving = false;
		ensureStore(storeName);
		// A result of -1 (read failure) or any value other than 0 or 6 wipes the store, e.g. a
		// stored 3 leaves nine zero records.
		int nextLevel = readRecordInt(1);

        if ( nextLevel != 0 && nextLevel != 6 ) { 
			//Recreate
			deleteStore(storeName);
            ensureStore(storeName);
		}
  
		gameCanvas =  new GameCanvas(); 
		Display.getDisplay(this).setCurrent(gameCanvas);
        new Thread(gameCanvas).start();
	}
  
	public void startApp() {
			if (startCount != 0) {//Application threads will resume
				resumeGame();
			}
			else {//Create splashScreen
	    		new SplashCanvas(this).startLoop();
		   		startCount++;
			} 
	}

	public void pauseApp() {
		if (guard8 != SplashCanvas.checkValues[8]) { return; }
		running = false;
		// running is cleared first, so the flag drops even when a pause arrives before the canvas
		// exists.
		if (gameCanvas == null) { return; }
		gameCanvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
		if (guard13 != SplashCanvas.checkValues[13]) { return; }
	}
  
	/**
	 * Returns 0 without reading for ids above 9, and -1 on any failure, such as a missing record
	 * or one shorter than four bytes.
	 */
	public static int readRecordInt(int recordId) {
		if (guard11 != SplashCanvas.checkValues[11]) { return 0; }
		int value = 0;
		try {
			RecordStore recordstore = RecordStore.openRecordStore(storeName, true);
			if (recordId <= 9) {
				value = new DataInputStream(new ByteArrayInputStream(recordstore.getRecord(recordId))).readInt();
			}
			recordstore.closeRecordStore();
		}
		catch (Exception _ex) {
			return -1;
		}
		return value;
	} 
	
	public static Image loadSprite(int index) {
		if (guard8 != SplashCanvas.checkValues[8]) { return null; }
	        String bundleName = "";
	        Image image = null;
	        try {
	        // Maps a global index to one of six bundles and a local index, e.g. 60 goes to
	        // RECORD4.dat entry 3.
	        if (index >= 0 && index < 5) {
	        	bundleName = "/res/RECORD1.dat";
	        }
	        else if (index >= 5 && index < 40) {
	        	bundleName = "/res/RECORD2.dat";
	        	index -= 5;
	        }
	        else if (index >= 40 && index < 57) {
	        	bundleName = "/res/RECORD3.dat";
	        	index -= 40;
	        }
	        else if (index >= 57 && index < 93) {
	        	bundleName = "/res/RECORD4.dat";
	        	index -= 57;
	        }
	        else if (index >= 93 && index < 115) {
	        	bundleName = "/res/RECORD5.dat";
	        	index -= 93;
	        }
	        else if (index >= 115 && index < 124) {
	        	bundleName = "/res/RECORD6.dat";
	        	index -= 115;
	        }
		       byte imgTemp[] = new byte[0];
		       int imgSize = 0; 
		       InputStream dis = "111".getClass().getResourceAsStream(bundleName);
		       int numImage = ((dis.read() & 0xff) + ((dis.read() & 0xff) << 8)); 
		       int i = 0, j = 0;  
		       // Each entry is a 16-bit little-endian size followed by the image bytes; read up to the wanted one
		       for (i = 0; i < numImage && i <= index; i++) { 
		            imgSize = (((dis.read() & 0xff )) + ((dis.read() & 0xff) << 8));  
		            imgTemp = new byte[imgSize];  			  
		            for (j=0; j < imgSize; j++)  
		            	imgTemp[j]=(byte)(dis.read() & 0xff);   
		        }
	   
		       dis.close();
		       // With zero entries the array is empty, createImage throws, and the catch leaves
		       // the result null.
		       image = Image.createImage(imgTemp, 0, imgSize); 
	        }catch (Exception main_ex) {} 
	        return image; 
	   }
  
	public static void writeRecordInt(int recordId, int value) {
		if (guard9 != SplashCanvas.checkValues[9]) { return; }
		byte data[] = new byte[4];
		try {
			// Big-endian order matches DataInputStream.readInt in readRecordInt.
			data[0] = (byte) (value >> 24);
			data[1] = (byte) (value >> 16 & 0xff);
			data[2] = (byte) (value >> 8 & 0xff);
			data[3] = (byte) (value & 0xff);
			RecordStore recordstore = RecordStore.openRecordStore(storeName, true);
			// setRecord only replaces an existing record, which ensureStore provides for ids 1 to
			// 9; failures are dropped silently.
			recordstore.setRecord(recordId, data, 0, 4);
			recordstore.closeRecordStore();
		}
		catch (Exception _ex) {
		}
	}
	
	private void deleteStore(String s) {
		if (guard13 != SplashCanvas.checkValues[13]) { return; }
		try {
			RecordStore.deleteRecordStore(s);
		}
		catch (RecordStoreNotFoundException recordstorenotfoundexception) {  
		}
		catch (RecordStoreException recordstoreexception) {  
		}
	}

	private void ensureStore(String name) {
		if (guard10 != SplashCanvas.checkValues[10]) { return; }
		byte b[] = { 0, 0, 0, 0 };
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			int count = store.getNumRecords();
			store.closeRecordStore();
			// A store with the wrong record count is deleted and sent into the rebuild branch
			// below, the same path a missing store takes.
			if (count != 9) {
				RecordStore.deleteRecordStore(name);
				throw new RecordStoreNotFoundException();
			}
		}
		catch (RecordStoreNotFoundException _ex) {
			try {
				RecordStore recordstore = RecordStore.openRecordStore(name, true);
				for (int l = 0; l < 9; l++) {
					recordstore.addRecord(b, 0, 4);
				}
				recordstore.closeRecordStore();
			}
			catch (Exception e1) {
			}
		}
		catch (Exception exception2) {
		}
	}
	public void deferStart() {
		if (guard12 != SplashCanvas.checkValues[12]) { return; }
		pendingStart = true;
	}

	public void resumeGame() {
		if (guard8 != SplashCanvas.checkValues[8]) { return; }
		if (pendingStart) {
			launchGame();
			pendingStart = false;
		} 
		if (gameCanvas == null) { return; }
		if (resumed) {
			gameCanvas.clearInputAndRedraw();
		}
		resumed = true;
		gameCanvas.showNotify();
	}
 
	public void suspendGame() {
		if (guard12 != SplashCanvas.checkValues[12]) { return; }
		deferStart();
	}

	public void startGame() {
		if (guard11 != SplashCanvas.checkValues[11]) { return; }
		resumeGame();
	}
  
}
