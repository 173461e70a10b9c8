/*
 * Device GL stand-in for the tests: Robolectric has no EGL, so libGDX's check for OpenGL ES 2.0
 * answers yes here and AndroidApplication starts. The GL surface never draws under Robolectric,
 * so the game's create() does not run in these tests.
 */
package com.renreto.carrom.multiplayer;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
