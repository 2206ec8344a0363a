/*
 * Shows each option from an OptionStore as a list row with an on or off icon, followed by a final
 * back row. Selecting a row flips its stored flag and updates the icon in place. If either icon
 * fails to load, the affected rows show without an image.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class OptionsList extends List {
    private OptionStore store;
    private Image onIcon;
    private Image offIcon;

    public OptionsList(String title) {
        super(title, List.IMPLICIT);
        this.addCommand(Commands.backCommand);
        this.loadIcons();
    }

    public final void setStore(OptionStore store) {
        this.store = store;
        this.reloadItems();
    }

    private void loadIcons() {
        try {
            this.onIcon = Image
                    .createImage("/res/Options/OptionOn_15x15.png");
            this.offIcon = Image
                    .createImage("/res/Options/OptionOff_15x15.png");
        } catch (IOException e) {
        }
    }

    /**
     * Returns true only for the back row, telling the caller to leave the list. Any other
     * selection is handled here and returns false.
     */
    public final boolean handleSelect() {
        int selectedIndex = this.getSelectedIndex();
        String label = this.getString(selectedIndex);
        if (label.equals("назад")) {
            return true;
        } else {
            // The label doubles as the store key, and the row's icon is updated to match the new
            // value.
            boolean enabled = !this.store.getFlag(label, true);
            this.store.setFlag(label, enabled);
            this.set(selectedIndex, label, enabled ? this.onIcon : this.offIcon);
            return false;
        }
    }

    /**
     * Does nothing until setStore provides a store. Rows are then rebuilt in the store's entry
     * order, with the back row last.
     */
    private void reloadItems() {
        if (this.store == null) {
            return;
        } else {
            this.deleteAll();
            Enumeration enumeration = this.store.entries.elements();

            while (enumeration.hasMoreElements()) {
                StringFlag flag = (StringFlag) enumeration.nextElement();
                this.appendOption(flag.key, flag.isEnabled());
            }

            this.append("назад", null);
        }
    }

    private void appendOption(String label, boolean enabled) {
        this.append(label, enabled ? this.onIcon : this.offIcon);
    }
}
