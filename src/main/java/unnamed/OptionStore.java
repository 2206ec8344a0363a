/*
 * Keeps named on/off options in an RMS record store and mirrors them in the entries vector, which
 * is loaded once in the constructor. Entry i uses record ids 2i+1 for its key and 2i+2 for its
 * value. Reading a flag that is missing stores the given default, and setting a flag either
 * rewrites its value record or appends a new pair. Store errors are swallowed, so the vector can
 * differ from the store afterwards.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Options are stored as consecutive key/value record pairs.
public final class OptionStore {
    private String storeName;
    public Vector entries = new Vector();

    public OptionStore(String storeName) {
        this.storeName = storeName;
        this.loadEntries();
    }

    public final void setFlag(String key, boolean value) {
        this.putValue(key, value ? "1" : "0");
    }

    /**
     * updateValue changes the cached value and returns the key's record id, which then drives the
     * record write.
     */
    private void putValue(String key, String newValue) {
        int index = this.updateValue(key, newValue);
        if (index > 0) {
            this.writeRecord(index, newValue);
        } else {
            this.addEntry(key, newValue);
        }
    }

    /**
     * Values are kept as "1" or "0", and any other stored text reads as false.
     */
    public final boolean getFlag(String key, boolean defaultValue) {
        return this.getOrPut(key, defaultValue ? "1" : "0").equals("1");
    }

    private String getOrPut(String key, String defaultValue) {
        String existing = this.findValue(key);
        if (existing != null) {
            return existing;
        } else {
            this.putValue(key, defaultValue);
            return defaultValue;
        }
    }

    private void loadEntries() {
        try {
            this.entries.removeAllElements();
            RecordStore store = RecordStore
                    .openRecordStore(this.storeName, true);

            // Records are read in pairs starting at id 1. If the record count is odd, the final
            // getRecord throws, and only the pairs read before that are kept.
            for (int i = 0; i < store.getNumRecords(); i += 2) {
                StringFlag entry = new StringFlag(SocketClient.fromUtf8(store.getRecord(i + 1)),
                        SocketClient.fromUtf8(store.getRecord(i + 2)));
                this.entries.addElement(entry);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    private String findValue(String key) {
        for (int i = 0; i < this.entries.size(); ++i) {
            StringFlag flag = (StringFlag) this.entries.elementAt(i);
            if (flag.key.equals(key)) {
                return flag.value;
            }
        }

        return null;
    }

    // Returns the record id of the key, or -1 if the key is unknown.
    private int updateValue(String key, String newValue) {
        for (int i = 0; i < this.entries.size(); ++i) {
            StringFlag flag = (StringFlag) this.entries.elementAt(i);
            if (flag.key.equals(key)) {
                flag.value = newValue;
                // For example, entry index 1 returns 3. writeRecord then writes id 4, which is
                // that entry's value record.
                return i * 2 + 1;
            }
        }

        return -1;
    }

    private void writeRecord(int recordId, String value) {
        try {
            byte[] data = SocketClient.toUtf8(value);
            RecordStore store = RecordStore.openRecordStore(this.storeName, false);
            store.setRecord(recordId + 1, data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    /**
     * The vector is updated before the store, and the new key and value take the next two record
     * ids in sequence.
     */
    private void addEntry(String key, String value) {
        try {
            this.entries.addElement(new StringFlag(key, value));
            byte[] keyBytes = SocketClient.toUtf8(key);
            byte[] valueBytes = SocketClient.toUtf8(value);
            RecordStore store = RecordStore.openRecordStore(this.storeName, false);
            store.addRecord(keyBytes, 0, keyBytes.length);
            store.addRecord(valueBytes, 0, valueBytes.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }
}
