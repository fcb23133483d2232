/*
 * Stand-in for the Facebook SDK's CallbackManager (the sign-in service is not rebuilt here): the
 * object that SDK callbacks are registered with. An activity hands it its results; a result whose
 * request code has a registered handler goes to that handler, and onActivityResult returns true.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    class Factory {
        public static CallbackManager create() {
            return new Handlers();
        }
    }

    /** The manager that Factory makes: one result handler per request code. */
    class Handlers implements CallbackManager {
        private final Map<Integer, ResultHandler> handlers = new HashMap<>();

        public void register(int requestCode, ResultHandler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultHandler handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.onResult(resultCode, data);
            return true;
        }
    }
}
