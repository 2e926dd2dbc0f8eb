/*
 * Holds one string key and one string value, with plain getters and setters and no checks.
 */
package ilauncher.lw.com.ilauncher7.model;

public class KeyValuePair {

    String key;
    String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
