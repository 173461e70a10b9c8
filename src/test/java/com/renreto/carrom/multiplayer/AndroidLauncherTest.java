package com.renreto.carrom.multiplayer;

import static com.renreto.carrom.multiplayer.AndroidHarness.idle;
import static com.renreto.carrom.multiplayer.AndroidHarness.launch;
import static com.renreto.carrom.multiplayer.AndroidHarness.runGameThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.utils.Array;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.multiplayer.alarm.OnClearFromRecentService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import de.talvevex.gdxfacebook.android.AndroidFacebookLoader;
import de.talvevex.gdxfacebook.android.AndroidGDXFacebook;
import de.talvevex.gdxfacebook.core.GDXFacebook;
import de.talvevex.gdxfacebook.core.GDXFacebookConfig;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void startsTheGameAndRecordsTheSession() throws Exception {
        AndroidLauncher launcher = launch();

        assertTrue(Gdx.app.getApplicationListener() instanceof CarromGame);
        // Sessions are kept as a JSON array string in the user_track_data preferences, so one
        // launch must leave exactly one entry.
        JSONArray sessions = new JSONArray(launcher.getSharedPreferences("user_track_data", 0).getString("SESSION_CREATED", "[]"));
        assertEquals(1, sessions.length());
        // getNextStartedService gives the first service started since setup, so the launch itself
        // must have started the clear-from-recents service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OnClearFromRecentService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void buyItemsAnswersUnpaidAndOnlyAPaidNoAdsRemovesAds() {
        AndroidLauncher launcher = launch();
        List<String> bought = new ArrayList<>();
        launcher.buyItems("noads", bought::add);
        // Both drains are needed before checking: idle runs what the main looper holds, and
        // runGameThread then runs what was posted for the game thread.
        idle();
        runGameThread();
        // Without payment the listener gets nothing, a toast reports it, IS_ADS_REMOVED stays
        // unset and the banner stays loaded.
        assertTrue(bought.isEmpty());
        assertEquals("Purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(Gdx.app.getPreferences("carrom").getBoolean("IS_ADS_REMOVED", false));
        assertTrue(launcher.isBannerAdLoaded());

        BillingClient.payForTest();
        launcher.buyItems("noads", bought::add);
        idle();
        runGameThread();
        assertEquals(List.of("noads"), bought);
        assertTrue(Gdx.app.getPreferences("carrom").getBoolean("IS_ADS_REMOVED", false));
        // Only a paid noads both stores IS_ADS_REMOVED and drops the banner.
        assertFalse(launcher.isBannerAdLoaded());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void facebookLoadsInsideTheLauncherAndIsRefusedElsewhere() throws Exception {
        AndroidLauncher launcher = launch();
        GDXFacebook facebook = new AndroidFacebookLoader().load(new GDXFacebookConfig());
        assertTrue(facebook instanceof AndroidGDXFacebook);
        Field listeners = AndroidApplication.class.getDeclaredField("androidEventListeners");
        listeners.setAccessible(true);
        // The loaded Facebook object must sit in the launcher's androidEventListeners, which is
        // read by reflection because the field is not public.
        assertTrue(((Array<Object>) listeners.get(launcher)).contains(facebook, true));

        // Gdx.app becomes a proxy Application whose every method returns null, so it is not an
        // AndroidApplication and loading must throw.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Application.class}, (p, m, a) -> null);
        assertThrows(RuntimeException.class, () -> new AndroidFacebookLoader().load(new GDXFacebookConfig()));
    }
}
