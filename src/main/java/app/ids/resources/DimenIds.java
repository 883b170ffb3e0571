/*
 * Exposes three int identifier constants, assigned once in a static initializer.
 */
package app.ids.resources;

public abstract class DimenIds {

    public static final int dimenOne;
    public static final int dimenTwo;
    public static final int dimenThree;

    static {
        dimenOne = 2131165264;
        dimenTwo = 2131165265;
        dimenThree = 2131165266;
    }
}
