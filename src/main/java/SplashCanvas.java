import com.alcatelonetouchx.CanvasPlus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends CanvasPlus implements Runnable { 
   
   private int frameInterval;
   
   private long maxTime;
   
   private long elapsedTime;
   
   public static MIDlet midlet;
   
   private Image splashImage;
      
    private byte expectedVersion = 2; 

   private final byte[] rc4State = new byte[256];
   private int rc4I;
   private int rc4J;

   private int sha1H0;
   private int sha1H1;
   private int sha1H2;
   private int sha1H3;
   private int sha1H4;
   private long byteCount;
   private int bufferLength;
   private byte[] blockBuffer;
   private int[] words;
   private static String[] resourceNames;
   
   public static int checkValues[]=new int[20];
   private int checkIndex=0;
   static {
       checkValues[0]=-1868008465; 
       checkValues[1]=-1868008465; 
       checkValues[2]=-1517306851; 
       checkValues[3]=-756504383; 
       checkValues[4]=-375472548; 
       checkValues[5]=-861978154; 
       checkValues[6]=1104602808; 
       checkValues[7]=-689522622; 
       checkValues[8]=43816630; 
       checkValues[9]=-1868008465; 
       checkValues[10]=-1230158121; 
       checkValues[11]=1688180924; 
       checkValues[12]=-391593511; 
       checkValues[13]=-637779669; 
       checkValues[14]=-1667844435; 
       checkValues[15]=-1042678719; 
       checkValues[16]=-637779669; 
       checkValues[17]=2089062568; 
       checkValues[18]=-977753218; 
       checkValues[19]=-900508870; 
       // Resource names, each decoded with a repeating five-value XOR mask
       String[] names = new String[3];
       for (int n = 0; n < 3; n++) {
          char[] chars = "\u0000\u001d\u005a\u0021\u0019\u0047\u001e\u005e\u003a\u004e\u0053\u004f\u005b\u003d\u004e".toCharArray();
          for (int i = 0; i < chars.length; i++) {
             int mask;
             switch (i % 5) {
                case 0: mask = 48; break;
                case 1: mask = 105; break;
                case 2: mask = 50; break;
                case 3: mask = 80; break;
                default: mask = 53; break;
             }
             chars[i] = (char)(chars[i] ^ mask);
          }
          String name = new String(chars);
          System.out.println("good");
          names[n] = name;
       }
       resourceNames = names;
   }

   private final void rc4Init(byte[] key) { 
      for (int i = 0; i < 256; i++) rc4State[i] = (byte)i;
      int j = 0;
      for (int i = 0; i < 256; i++) {
         j = (j + rc4State[i] + key[i % key.length]) & 255;
         byte swap = rc4State[i]; rc4State[i] = rc4State[j]; rc4State[j] = swap;
      }
      rc4I = 0; rc4J = 0; 
   }

   private final void rc4DecryptInPlace(byte[] data, int offset, int length) {
      rc4Crypt(data, offset, data, offset, length); 
   }

   private final void rc4Crypt(byte[] src, int srcOff, byte[] dst, int dstOff, int length) {
      int i = rc4I, j = rc4J;
      for (int k = 0; k < length; k++) {
         i = (i + 1) & 255;
         j = (j + rc4State[i]) & 255;
         byte swap = rc4State[i]; rc4State[i] = rc4State[j]; rc4State[j] = swap;
         dst[dstOff + k] = (byte)(src[srcOff + k] ^ rc4State[(rc4State[i] + rc4State[j]) & 255]);
      }
      rc4I = i; rc4J = j;
   }

  //Setup Sha1 
   private final void sha1Reset() {
      sha1H0 = 0x67452301; sha1H1 = 0xEFCDAB89; sha1H2 = 0x98BADCFE; sha1H3 = 0x10325476; sha1H4 = 0xC3D2E1F0;
      byteCount = 0; bufferLength = 0; blockBuffer = new byte[64]; words = new int[80];
   }

   private final void sha1Update(byte[] data, int offset, int length) { 
      if (bufferLength > 0) {
         int needed = 64 - bufferLength;
         if (length >= needed) {
            System.arraycopy(data, offset, blockBuffer, bufferLength, needed);
            sha1Compress(blockBuffer, 0); bufferLength = 0; offset += needed; length -= needed;
         }
      }
      while (length >= 64) { sha1Compress(data, offset); offset += 64; length -= 64; }
      System.arraycopy(data, offset, blockBuffer, bufferLength, length);
      bufferLength += length;
   }

   private final byte[] sha1Result() {
      byte[] result = new byte[20]; sha1FinishInto(result, 0); return result;
   }

   private final void sha1FinishInto(byte[] dest, int offset) { 
      if (blockBuffer != null) {
         byte[] buffer = blockBuffer; int pos = bufferLength; long totalBits = byteCount + ((long)pos << 3);
         buffer[pos++] = (byte)0x80;
         if (pos > 56) { while (pos < 64) buffer[pos++] = 0; sha1Compress(buffer, 0); pos = 0; }
         while (pos < 56) buffer[pos++] = 0; 
		  
		  
         writeBigEndianInt(buffer, 56, (int)(totalBits >> 32));
         writeBigEndianInt(buffer, 60, (int)totalBits); sha1Compress(buffer, 0);
         blockBuffer = null; words = null;
      }
     writeBigEndianInt(dest, offset, sha1H0); writeBigEndianInt(dest, offset + 4, sha1H1); 
      writeBigEndianInt(dest, offset + 8, sha1H2); writeBigEndianInt(dest, offset + 12, sha1H3);
      writeBigEndianInt(dest, offset + 16, sha1H4);
   }

   private final void sha1Compress(byte[] buffer, int offset) { 
      int i = 0;
      int[] array = words;
      while (i < 16) {
         array[i] = (buffer[offset] << 24) | ((buffer[offset + 1] & 255) << 16) | ((buffer[offset + 2] & 255) << 8) | (buffer[offset + 3] & 255);
         i++; 
         offset += 4;
      }
      while (i < 80) {
         int shift = array[i - 3] ^ array[i - 8] ^ array[i - 14] ^ array[i - 16];
         array[i] = (shift << 1) | (shift >>> 31); i++;
      }
      int a = sha1H0, b = sha1H1, c = sha1H2, d = sha1H3, e = sha1H4;
      for (i = 0; i < 20; i++) {
         int temp = ((a << 5) | (a >>> 27)) + (((b & c) | (~b & d))) + e + array[i] + 0x5A827999;
         e = d; d = c; c = ((b << 30) | (b >>> 2)); b = a; a = temp;
      }
      for (; i < 40; i++) {
         int temp = ((a << 5) | (a >>> 27)) + ((b ^ c ^ d)) + e + array[i] + 0x6ED9EBA1;
         e = d; d = c; c = ((b << 30) | (b >>> 2)); b = a; a = temp;
      }
      for (; i < 60; i++) {
         int temp = ((a << 5) | (a >>> 27)) + (((b & c) | (b & d) | (c & d))) + e + array[i] + 0x8F1BBCDC;
         e = d; d = c; c = ((b << 30) | (b >>> 2)); b = a; a = temp;
      }
      for (; i < 80; i++) {
         int temp = ((a << 5) | (a >>> 27)) + ((b ^ c ^ d)) + e + array[i] - 0x359D3E2A;
         e = d; d = c; c = ((b << 30) | (b >>> 2)); b = a; a = temp;
      }
      sha1H0 += a; sha1H1 += b; sha1H2 += c; sha1H3 += d; sha1H4 += e; byteCount += 512;
   }

   private static void writeBigEndianInt(byte[] dest, int offset, int value) {
      dest[offset] = (byte)(value >>> 24);
      dest[offset + 1] = (byte)(value >>> 16);
      dest[offset + 2] = (byte)(value >>> 8);
      dest[offset + 3] = (byte)value;
   }

   public SplashCanvas() {
   }
   
   public SplashCanvas(MIDlet midlet1) { 
       frameInterval = 50; 
       maxTime = 2000L; 
      elapsedTime = 0L;
      midlet = midlet1;
       loadSplashImage();
      setFullScreenMode(true);
      Display.getDisplay(midlet).setCurrent(this);
   }

   public static Displayable getOtherDisplayable() {
      return Display.getDisplay(midlet).getCurrent() == null
                     ? null : Display.getDisplay(midlet).getCurrent() instanceof SplashCanvas ?
                     null : Display.getDisplay(midlet).getCurrent();
   }

   public final void startLoop() {
      new Thread(this).start();
   }

   public final void run() {
      while (elapsedTime <= maxTime) {
         if (this.isShown()) {
            long currentTime = System.currentTimeMillis();
            decodeCheckValue();
            this.repaint();
            this.serviceRepaints();
            int usedTime = (int)(System.currentTimeMillis() - currentTime);
            int sleepTime = frameInterval - usedTime;
            if (usedTime < frameInterval) {
               try { Thread.sleep(sleepTime); } catch (Exception e) { }
               elapsedTime += sleepTime;
            } else {
               elapsedTime += frameInterval;
            }
         } else {
            try { Thread.sleep(frameInterval); } catch (Exception e) { }
         }
      }
      releaseResources();
      try { finishSplash(); } catch (Exception e) { } 
   }

   private final void releaseResources() { }

   private final void loadSplashImage() { 
      try {
			byte imgTemp[] = this.readEncryptedResource(xorString("").getClass().getResourceAsStream(xorString(resourceNames[0])));
            splashImage = Image.createImage(imgTemp, 0, imgTemp.length);
  	  } 
      catch (Exception le) { 
         le.printStackTrace(); 
         midlet.notifyDestroyed(); 
      } 
   }
   public final byte[] readEncryptedResource(InputStream inputStream) {
      byte[] buffer = new byte[1024]; int bytesRead = -1;
      try {
         ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
         while ((bytesRead = inputStream.read(buffer)) > 0) { outputStream.write(buffer, 0, bytesRead); }
         byte[] encrypted = outputStream.toByteArray();
         byte[] key = new byte[16];
        System.arraycopy(xorString(resourceNames[2]).getBytes(), 0, key, 0, 8);
        System.arraycopy(xorString(resourceNames[1]).getBytes(), 0, key, 8, 8);
         return verifyAndDecrypt(key, encrypted);
      } 
      
      catch (Exception loe) {
         return null;
      }
   }
   private final void decodeCheckValue()
   { 
       if(checkIndex<checkValues.length )
       {
            checkValues[checkIndex] = xorString(""+(char)checkValues[checkIndex]).charAt(0); 
        }
        checkIndex++; 
   }
   public final void finishSplash() throws Exception { 
       
 ((MetalSlug)midlet).suspendGame();
 ((MetalSlug)midlet).startGame();
      
   }

   protected final void paint(Graphics g) { 
      g.setColor(0); g.fillRect(0, 0, getWidth(), getHeight()); 
      g.setColor(0xFFFFFF);
      if (splashImage != null) { 
         g.drawImage(splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER); 
      }
   }

  
   // Derives an RC4 key from the header and key, decrypts, then checks the trailing SHA-1 digest
   private final byte[] verifyAndDecrypt(byte[] key, byte[] data) { 
      int dataLength = data.length;
      if (dataLength < 36 || data[0] != expectedVersion) throw new IllegalArgumentException();
      sha1Reset();
      sha1Update(data, 1, 7); sha1Update(key, 0, key.length);
      byte[] hmac = sha1Result();
      rc4Init(hmac);
      byte[] encrypted = new byte[dataLength - 8];
      rc4Crypt(data, 8, encrypted, 0, dataLength - 8);
      sha1Reset();
      sha1Update(data, 0, 8); sha1Update(encrypted, 0, dataLength - 28);
      byte[] checksum = sha1Result();
      for (int i = 0; i < 20; i++) { if (checksum[i] != encrypted[dataLength - 28 + i]) { throw new IllegalArgumentException(); } }
      int resultLength = readBigEndianInt(encrypted, 0); 
      int marker = readBigEndianInt(encrypted, 4); 
      byte[] result = new byte[resultLength];
      if (marker == -1) { System.arraycopy(encrypted, 8, result, 0, dataLength - 36); }
      else {
         throw new IllegalArgumentException();
      }
      return result;
   }

   private static int readBigEndianInt(byte[] data, int offset) {
      return ((data[offset] & 255) << 24) | ((data[offset + 1] & 255) << 16) | ((data[offset + 2] & 255) << 8) | (data[offset + 3] & 255);
   }
   public static String xorString(String src)
  { 
        char[] ca=new char[src.length()];
        src.getChars(0,src.length(),ca,0); 
        char b=0;
        for(int a=0;a<ca.length;a++)
            ca[a]=(char)(ca[a]-1^b++);
        return new String(ca);
  } 
  
   
}
