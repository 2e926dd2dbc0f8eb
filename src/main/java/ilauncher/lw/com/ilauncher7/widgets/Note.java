/*
 * Holds one note's title, content and date strings plus an int position, exposed through plain
 * getters and setters with no checks, so fields stay null or zero until set.
 */
package ilauncher.lw.com.ilauncher7.widgets;

public class Note {
    String title;
    String content;
    String date;
    int position;

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }



    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
