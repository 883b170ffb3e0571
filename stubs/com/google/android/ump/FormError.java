// Stand-in for the Google User Messaging Platform (consent) SDK, which no registry serves: a form error.
package com.google.android.ump;

public class FormError {
    int code;
    String message;

    /**
     * Nothing sets these: code 0, message null.
     */
    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
