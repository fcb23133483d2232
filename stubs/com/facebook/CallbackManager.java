/*
 * Stand-in for the Facebook SDK's CallbackManager (the sign-in service is not rebuilt here): the
 * object that login and share callbacks are registered with. The stand-in's login and share open
 * no activity of their own and answer their registered callbacks straight, so no activity result
 * is ever one of theirs: onActivityResult takes none and returns false.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
