/*
 * Exposes one integer constant, assigned once in the static initializer.
 */
package app.res;

public abstract class ResourceIds {
    public static final int RESOURCE_ID;

    static {
        RESOURCE_ID = 2131165302;
    }
}
