// Stand-in for CallbackManager: routes an activity result to the handler registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;

public class CallbackManager {

    /** What LoginManager registers for its request code. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final HashMap<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
