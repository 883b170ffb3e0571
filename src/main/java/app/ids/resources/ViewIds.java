/*
 * Exposes two int identifier constants, assigned in a static initializer.
 */
package app.ids.resources;

public abstract class ViewIds {

    public static final int viewOne;
    public static final int viewTwo;

    static {
        viewOne = 2131296462;
        viewTwo = 2131296463;
    }
}
