/*
 * Exposes one int identifier constant, assigned in a static initializer.
 */
package app.ids.resources;

public abstract class LayoutIds {

    public static final int layoutOne;

    static {
        layoutOne = 2131492919;
    }
}
