/*
 * Holds a key and a string value. Booleans are stored as "1" or "0", and isEnabled is true only
 * for exactly "1".
 */
package unnamed;

public final class StringFlag
{
    public String key;
    public String value;

    public StringFlag(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public StringFlag(String key, boolean value)
    {
        this.key = key;
        this.value = value ? "1" : "0";
    }

    public final boolean isEnabled()
    {
        return value.equals("1");
    }
}
