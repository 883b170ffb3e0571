// Stand-in for the Google User Messaging Platform (consent) SDK, which no registry serves: the debug settings and their builder.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Drops the id, which the SDK's builder keeps.
         */
        public Builder addTestDeviceHashedId(String testDeviceHashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
