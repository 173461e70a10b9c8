/*
 * Stand-in for gdx-facebook's Android access (not served here), made by AndroidFacebookLoader for
 * an AndroidApplication or an AndroidFragmentApplication. There is no Facebook sign-in service
 * here: it is never signed in, and it takes the activity results that it is handed and ignores
 * them.
 */
package de.talvevex.gdxfacebook.android;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.backends.android.AndroidEventListener;

import de.talvevex.gdxfacebook.core.GDXFacebook;
import de.talvevex.gdxfacebook.core.GDXFacebookConfig;

public class AndroidGDXFacebook implements GDXFacebook, AndroidEventListener {

    public AndroidGDXFacebook(Activity activity, GDXFacebookConfig config) {
    }

    public AndroidGDXFacebook(Fragment fragment, GDXFacebookConfig config) {
    }

    @Override
    public boolean isSignedIn() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
