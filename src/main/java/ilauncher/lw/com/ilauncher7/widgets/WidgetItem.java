/*
 * Carries one favourites-widget entry as package-visible fields behind plain getters and setters.
 * No setter checks its argument, so each field stays null or zero until it is set.
 */
package ilauncher.lw.com.ilauncher7.widgets;

import android.graphics.Bitmap;

/**
 * One contact of the favourites widget. The image stays null when the contact has no picture.
 */
public class WidgetItem {

    Bitmap image;
    String text;
    String subtitle;
    String summary;
    long timestamp;

    public Bitmap getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Stored as passed; no unit or range is enforced here.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
