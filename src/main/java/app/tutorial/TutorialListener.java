/*
 * A single callback with no arguments, so nothing is passed to the implementer.
 */
package app.tutorial;

/**
 * Told when the user closes the tutorial.
 */
public interface TutorialListener {
    void onTutorialClosed();
}
