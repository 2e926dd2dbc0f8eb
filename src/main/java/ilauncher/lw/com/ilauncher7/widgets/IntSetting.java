package ilauncher.lw.com.ilauncher7.widgets;

/**
 * One saved widget: its label and its type id (WIDGETS_ID).
 */
public class IntSetting {

    String label;
    int value;

    public int getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
