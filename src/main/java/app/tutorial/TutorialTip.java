/*
 * An immutable pair of a text and an image resource id, fixed in the constructor and exposed only
 * through getters.
 */
package app.tutorial;

/**
 * One tutorial tip: its text and its image, -1 for none.
 */
public class TutorialTip {
    private final String text;
    private final int iconResId;

    public TutorialTip(String text, int iconResId) {
        this.text = text;
        this.iconResId = iconResId;
    }

    public String getText() {
        return text;
    }

    public int getIconResId() {
        return iconResId;
    }
}
