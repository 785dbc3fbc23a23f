/*
 * Checks the record store helpers of the MIDlet: reading and writing ints, and how ensureStore and
 * deleteStore treat a store that is intact, wrong-sized or missing.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class StoreTest {

    private static int read(int record) throws Exception {
        return (Integer) Host.call("MetalSlug", "readRecordInt", record);
    }

    @Test
    public void recordsAreWrittenAndRead() throws Exception {
        Host.start();
        // A negative value should survive the round trip, and a record never written should read
        // 0.
        Host.call("MetalSlug", "writeRecordInt", 9, -70000);
        assertEquals(-70000, read(9));
        assertEquals(0, read(10));
    }

    @Test
    public void ensureStoreKeepsTheSaveAndRebuildsAMissingOrWrongSizedStore() throws Exception {
        Host.start();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        Host.call("MetalSlug", "writeRecordInt", 3, 7);
        // On an intact store, ensureStore should keep the value saved in record 3.
        Host.call(midlet, "ensureStore", "METALSLUG");
        assertEquals(7, read(3));
        RecordStore store = RecordStore.openRecordStore("METALSLUG", false);
        // One extra 4-byte record changes the store's size, so the next ensureStore should rebuild
        // it with zeros.
        store.addRecord(new byte[4], 0, 4);
        store.closeRecordStore();
        Host.call(midlet, "ensureStore", "METALSLUG");
        assertEquals(0, read(3));
        // Once the store is deleted, a read should give -1.
        Host.call(midlet, "deleteStore", "METALSLUG");
        assertEquals(-1, read(1));
        // Deleting a store that is already gone must not throw, and ensureStore should then build
        // a fresh store whose records 1 to 9 all read 0.
        Host.call(midlet, "deleteStore", "METALSLUG");
        Host.call(midlet, "ensureStore", "METALSLUG");
        for (int i = 1; i <= 9; i++) {
            assertEquals(0, read(i));
        }
    }
}
