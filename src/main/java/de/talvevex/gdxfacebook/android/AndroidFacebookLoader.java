/*
 * Creates the Android Facebook implementation for whichever libGDX Android backend is running,
 * activity-based or fragment-based, and passes it the application and the config. It then
 * registers the object as an Android event listener on that application, so it receives activity
 * results. Any other backend gets a RuntimeException naming its class.
 */
package de.talvevex.gdxfacebook.android;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import de.talvevex.gdxfacebook.core.FacebookLoader;
import de.talvevex.gdxfacebook.core.GDXFacebook;
import de.talvevex.gdxfacebook.core.GDXFacebookConfig;

public class AndroidFacebookLoader implements FacebookLoader {

	@Override
	public GDXFacebook load(GDXFacebookConfig config) {
		GDXFacebook gdxFacebook;

		// Check if running on Android
		if (Gdx.app instanceof AndroidApplication) {
			gdxFacebook = new AndroidGDXFacebook(((AndroidApplication) Gdx.app), config);
			((AndroidApplication) Gdx.app).addAndroidEventListener(((AndroidGDXFacebook) gdxFacebook));

			// Fragment-based Android application
		} else if (Gdx.app instanceof AndroidFragmentApplication) {
			gdxFacebook = new AndroidGDXFacebook(((AndroidFragmentApplication) Gdx.app), config);
			((AndroidFragmentApplication) Gdx.app).addAndroidEventListener(((AndroidGDXFacebook) gdxFacebook));
		} else {
			// Thrown before any object is created, so nothing is registered.
			throw new RuntimeException("gdx-facebook: No support for: " + Gdx.app.getClass().getSimpleName());
		}

		return gdxFacebook;
	}

}
