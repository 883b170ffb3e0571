/*
 * Exposes three int identifier constants, assigned once in a static initializer.
 */
package app.ids.style;

public abstract class StyleIds {

    public static final int attrOne;
    public static final int attrTwo;
    public static final int attrThree;

    static {
        attrOne = 2130903084;
        attrTwo = 2130903209;
        attrThree = 2130903238;
    }
}
