/*
 * Callback that receives a message text together with a code string.
 */
package app.ads.base;

public interface MessageCallback {
    void onMessage(String text, String code);
}
