/*
 * Builds the settings form for the server address, user name and user info, and persists these
 * plus a session id in an RMS store as records 1 to 4. Settings are loaded once when the form is
 * built. saveSettings writes the fields back, and setSessionId saves right after updating the id.
 * Store failures are swallowed, leaving the form values unchanged.
 */
package unnamed;

import JalbeRia.NetMIDlet;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SettingsForm extends Form {
    private TextField userNameField = new TextField("User Name:", "test", 15, TextField.ANY);
    private TextField userInfoField = new TextField("User info:", " ", 512, TextField.ANY);
    private TextField serverField = new TextField("SEREVER:", "chess.server.example:5010", 40, TextField.ANY);

    private static String storeName = "NetMIDletSettingsChess26";
    public String sessionId = "00000000_0000_0000_0000_000000000000";
    /**
     * These ids match the order in which loadSettings adds records when it rebuilds the store.
     */
    private int serverRecord = 1;
    private int userNameRecord = 2;
    private int sessionIdRecord = 3;
    private int userInfoRecord = 4;

    public SettingsForm() {
        super("Settings");
        this.append(this.serverField);
        this.append(this.userNameField);
        this.append(this.userInfoField);
        this.addCommand(NetMIDlet.okCommand);
        this.addCommand(Commands.helpCommand);
        this.loadSettings();
    }

    public final void setSessionId(String newValue) {
        this.sessionId = newValue;
        this.saveSettings();
    }

    public final String getServer() {
        return this.serverField.getString();
    }

    public final String getUserInfo() {
        return this.userInfoField.getString();
    }

    /**
     * A freshly created store has no records, so readRecords throws InvalidRecordIDException and
     * the store is rebuilt from the defaults.
     */
    private void loadSettings() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            this.readRecords(store);
        } catch (InvalidRecordIDException e) {
            // Missing records: rewrite the store with the current field values.
            try {
                // a new store numbers its records from 1 again
                store.closeRecordStore();
                RecordStore.deleteRecordStore(storeName);
                store = RecordStore.openRecordStore(storeName, true);
                byte[] server = SocketClient.toUtf8(this.serverField.getString());
                store.addRecord(server, 0, server.length);
                byte[] userName = SocketClient.toUtf8(this.userNameField.getString());
                store.addRecord(userName, 0, userName.length);
                byte[] session = SocketClient.toUtf8(this.sessionId);
                store.addRecord(session, 0, session.length);
                byte[] userInfo = SocketClient.toUtf8(this.userInfoField.getString());
                store.addRecord(userInfo, 0, userInfo.length);
            } catch (RecordStoreException e1) {
            }
        } catch (RecordStoreException e) {
        }
        // Closes whichever store is open at this point, including the rebuilt one.
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        }
    }

    private void readRecords(RecordStore store) throws InvalidRecordIDException,
            RecordStoreNotOpenException, RecordStoreException {
        this.serverField.setString(SocketClient.fromUtf8(store.getRecord(serverRecord)));
        this.userNameField.setString(SocketClient.fromUtf8(store.getRecord(userNameRecord)));
        this.sessionId = SocketClient.fromUtf8(store.getRecord(sessionIdRecord));
        this.userInfoField.setString(SocketClient.fromUtf8(store.getRecord(userInfoRecord)));
    }

    /**
     * Empty server and user name fields are skipped, so the previously stored value remains. The
     * session id is always written. Empty user info is written as a single zero byte. The store is
     * opened without creating it, and any failure silently drops the remaining writes.
     */
    public final void saveSettings() {
        try {
            byte[] empty = { 0 };

            RecordStore store = RecordStore.openRecordStore(storeName, false);
            if (this.serverField.getString().length() > 0) {
                byte[] server = SocketClient.toUtf8(this.serverField.getString());
                store.setRecord(serverRecord, server, 0, server.length);
            }

            if (this.userNameField.getString().length() > 0) {
                byte[] userName = SocketClient.toUtf8(this.userNameField.getString());
                store.setRecord(userNameRecord, userName, 0, userName.length);
            }

            byte[] session = SocketClient.toUtf8(this.sessionId);
            store.setRecord(sessionIdRecord, session, 0, session.length);

            if (this.userInfoField.getString().length() > 0) {
                byte[] userInfo = SocketClient.toUtf8(this.userInfoField.getString());
                store.setRecord(userInfoRecord, userInfo, 0, userInfo.length);
            } else {
                store.setRecord(userInfoRecord, empty, 0, 1);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }
}
