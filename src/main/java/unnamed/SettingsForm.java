package unnamed;

import JalbeRia.NetMIDlet;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SettingsForm extends Form {
    private TextField userNameField = new TextField("User Name:", "test", 15, 0);
    private TextField userInfoField = new TextField("User info:", " ", 512, 0);
    private TextField serverField = new TextField("SEREVER:", "chess.server.example:5010", 40, 0);

    private static String storeName = "NetMIDletSettingsChess26";
    public String playerId = "00000000_0000_0000_0000_000000000000";
    private int serverRecord = 1;
    private int userNameRecord = 2;
    private int playerIdRecord = 3;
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

    public final void setPlayerId(String newValue) {
        this.playerId = newValue;
        this.saveSettings();
    }

    public final String getServer() {
        return this.serverField.getString();
    }

    public final String getUserInfo() {
        return this.userInfoField.getString();
    }

    private void loadSettings() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            this.readRecords(store);
        } catch (InvalidRecordIDException e) {
            // Missing records: rewrite the store with the current field values.
            try {
                while (store.getNumRecords() > 0) {
                    store.deleteRecord(1);
                }
                store.addRecord(this.serverField.getString().getBytes(), 0, this.serverField
                        .getString().length());
                store.addRecord(this.userNameField.getString().getBytes(), 0, this.userNameField
                        .getString().length());
                store.addRecord(this.playerId.getBytes(), 0, this.playerId.length());
                store.addRecord(this.userInfoField.getString().getBytes(), 0, this.userInfoField
                        .getString().length());
            } catch (RecordStoreException e1) {
            }
        } catch (RecordStoreException e) {
        }
    }

    private void readRecords(RecordStore store) throws InvalidRecordIDException,
            RecordStoreNotOpenException, RecordStoreException {
        this.serverField.setString(new String(store.getRecord(serverRecord)));
        this.userNameField.setString(new String(store.getRecord(userNameRecord)));
        this.playerId = new String(store.getRecord(playerIdRecord));
        this.userInfoField.setString(new String(store.getRecord(userInfoRecord)));
    }

    public final void saveSettings() {
        try {
            byte[] empty = { 0 };

            RecordStore store = RecordStore.openRecordStore(storeName, false);
            if (this.serverField.getString().length() > 0) {
                store.setRecord(serverRecord, this.serverField.getString().getBytes(), 0,
                        this.serverField.getString().length());
            }

            if (this.userNameField.getString().length() > 0) {
                store.setRecord(userNameRecord, this.userNameField.getString().getBytes(), 0,
                        this.userNameField.getString().length());
            }

            store.setRecord(playerIdRecord, this.playerId.getBytes(), 0, this.playerId.length());

            if (this.userInfoField.getString().length() > 0) {
                store.setRecord(userInfoRecord, this.userInfoField.getString().getBytes(), 0,
                        this.userInfoField.getString().length());
            } else {
                store.setRecord(userInfoRecord, empty, 0, 1);
            }
        } catch (RecordStoreException e) {
        }
    }
}
