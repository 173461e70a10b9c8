package com.renreto.carrom.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.utils.BufferUtils;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.dialogs.*;
import com.renreto.carrom.utils.RatingBar;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Properties;

import static com.renreto.carrom.GameHarness.*;
import static org.junit.Assert.*;

/** A later run: the home screen and what its buttons and bottom bar open. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeScreenTest {
    static CarromGame game;

    @BeforeClass
    public static void startLaterRun() throws Exception {
        game = start(false);
        waitFor(() -> game.getScreen() instanceof HomeScreen, 60);
        // The entry timeline ends with the free-coins icon sliding in to x = 0.
        waitFor(() -> sprite("freeCoinsIcon").getX() == 0 && sprite("bottomBar").getY() == 0, 30);
    }

    /** A failed test leaves no dialog over the next one. */
    @After
    public void removeDialogs() throws Exception {
        gl(() -> {
            for (Actor a : game.stage.getActors().toArray())
                if (a instanceof MyDialog)
                    a.remove();
        });
    }

    static Sprite sprite(String name) {
        return field(game.getScreen(), name);
    }

    static Sprite barButton(String name) {
        return field(sprite("bottomBar"), name);
    }

    /** Closes the dialog with the back key and waits until it has left the stage. */
    static void back(Actor dialog) throws Exception {
        key(Keys.F1);
        waitFor(() -> dialog.getStage() == null, 30);
    }

    /** The leftmost or rightmost ImageButton placed straight in the dialog. */
    static ImageButton button(MyDialog dialog, boolean rightmost) throws Exception {
        return gl(() -> {
            ImageButton found = null;
            for (Actor a : dialog.getContainer().getChildren())
                if (a instanceof ImageButton && (found == null || (a.getX() > found.getX()) == rightmost))
                    found = (ImageButton) a;
            return found;
        });
    }

    @Test
    public void a_laterRunShowsHomeAndNoTutorial() throws Exception {
        assertTrue(gl(() -> game.getScreen()) instanceof HomeScreen);
        assertNull(find(TutorialDialog.class));
    }

    @Test
    public void b_onlineShowsComingSoon() throws Exception {
        tap(sprite("vsOnline"));
        back(waitFind(ComingSoonDialog.class, 30));
    }

    @Test
    public void c_dailyBonusCollectsOncePerDay() throws Exception {
        long balance = game.getBalance();
        tap(barButton("freeCoins"));
        DailyBonus bonus = waitFind(DailyBonus.class, 30);
        Table days = gl(() -> find(bonus, Table.class));
        ImageButton day1 = gl(() -> ((DailyBonus.DayItem) days.getChild(0)).button);
        assertEquals(Touchable.disabled, gl(() -> ((DailyBonus.DayItem) days.getChild(1)).button.getTouchable()));
        press(day1);
        waitFor(() -> bonus.getStage() == null, 30);
        assertEquals(balance + 100, game.getBalance());
        assertEquals("You have collected 100 coins.", toastText());
        assertEquals(1, game.pref.getInteger("DAY_NO"));
        assertEquals(game.format(new Date()), game.pref.getString("DAILY_BONUS_REDEEM_DATE"));
        // The toast is drawn for its two seconds, then dropped.
        waitFor(() -> toastText() == null, 10);

        tap(barButton("freeCoins"));
        assertEquals("No daily bonus available.", toastText());
        assertNull(find(DailyBonus.class));
        assertEquals(balance + 100, game.getBalance());
    }

    @Test
    public void d_storeBuyButtonsAddCoinsAndVideoIsNotAvailable() throws Exception {
        tap(sprite("coinBar"));
        back(waitFind(StoreDialog.class, 30));

        tap(barButton("store"));
        StoreDialog store = waitFind(StoreDialog.class, 30);
        Table items = gl(() -> find(store, Table.class));
        int[] coins = {1000, 2500, 7000, 7500, 10000};
        for (int i = 0; i < coins.length; i++) {
            long balance = game.getBalance();
            int n = i;
            press(gl(() -> ((StoreDialog.StoreItem) items.getChild(n)).priceButton));
            assertEquals(balance + coins[i], game.getBalance());
            assertEquals(coins[i] + " coins successfully added to your wallet.", toastText());
        }

        long balance = game.getBalance();
        Image video = gl(() -> {
            for (Actor a : store.getContainer().getChildren())
                if (a instanceof Image && ((Image) a).getDrawable() == game.skin.getDrawable("watch-video-"))
                    return (Image) a;
            return null;
        });
        press(video);
        assertEquals("Currently video ads is not available to show.", toastText());
        assertEquals(balance, game.getBalance());
        back(store);
    }

    @Test
    public void e_statsShowsWinsAndLosses() throws Exception {
        gl(() -> game.pref.putLong("FREE_STYLE_WIN", 3).putLong("FREE_STYLE_LOOSE", 1)
                .putLong("BLACK_N_WHITE_WIN", 2).putLong("BLACK_N_WHITE_LOOSE", 5));
        tap(barButton("stats"));
        StatsDialog stats = waitFind(StatsDialog.class, 30);
        String shown = gl(() -> {
            StringBuilder text = new StringBuilder();
            for (Actor row : stats.getContainer().getChildren())
                if (row instanceof StatsDialog.StatsRow)
                    for (Actor label : ((StatsDialog.StatsRow) row).getChildren())
                        text.append(((Label) label).getText()).append(' ');
            return text.toString();
        });
        assertEquals("3 1 4 2 5 7 ", shown);
        back(stats);
    }

    @Test
    public void f_moreAppsOpensItsDialog() throws Exception {
        tap(barButton("moreApps"));
        waitFind(MoreAppDialog.class, 30);
    }

    @Test
    public void g_settingsTogglesPersist() throws Exception {
        tap(sprite("setting"));
        SettingDialog settings = waitFind(SettingDialog.class, 30);
        press(find(MusicToggle.class));
        press(find(SoundToggle.class));
        press(find(VibrationToggle.class));
        back(settings);

        Properties stored = new Properties();
        try (InputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".prefs/carrom"))) {
            stored.loadFromXML(in);
        }
        assertEquals("false", stored.getProperty("IS_MUSIC_ON"));
        assertEquals("false", stored.getProperty("IS_SOUND_ON"));
        assertEquals("false", stored.getProperty("IS_VIBRATION_ON"));

        tap(sprite("setting"));
        settings = waitFind(SettingDialog.class, 30);
        assertTrue(find(MusicToggle.class).checked);
        assertTrue(find(SoundToggle.class).checked);
        assertTrue(find(VibrationToggle.class).checked);
        back(settings);
    }

    /** Opens settings, then its rate button, and returns the rate dialog. */
    static RateDialog openRate() throws Exception {
        tap(sprite("setting"));
        press(button(waitFind(SettingDialog.class, 30), false));
        return waitFind(RateDialog.class, 30);
    }

    @Test
    public void h_rateNeedsAStarThenLowGivesFeedbackHighGoesToRating() throws Exception {
        assertTrue(balancePixels() > 0);
        RateDialog rate = openRate();
        ImageButton submit = button(rate, true);
        press(submit);
        assertEquals("Please rate first.", toastText());
        assertNotNull(rate.getStage());

        RatingBar stars = find(RatingBar.class);
        float starWidth = gl(() -> game.skin.getDrawable("star").getMinWidth());
        tapStar(stars, starWidth / 2);
        press(submit);
        FeedbackDialog feedback = waitFind(FeedbackDialog.class, 30);
        assertNull(rate.getStage());
        press(find(TextArea.class));
        gl(() -> {
            for (char c : "Bigger pockets please".toCharArray())
                Gdx.input.getInputProcessor().keyTyped(c);
        });
        press(button(feedback, true));
        assertEquals("Thanks for your feedback.", toastText());
        waitFor(() -> feedback.getStage() == null, 30);
        // The box's text shares the balance's font and faded out with the dialog.
        assertTrue(balancePixels() > 0);

        RateDialog again = openRate();
        RatingBar bar = find(RatingBar.class);
        tapStar(bar, gl(() -> bar.getWidth()) - starWidth / 2);
        press(button(again, true));
        waitFor(() -> again.getStage() == null, 30);
        Thread.sleep(1500);
        assertNull(find(FeedbackDialog.class));
    }

    /** Draws a frame and counts the near-white pixels where the balance is written on the coin bar. */
    static int balancePixels() throws Exception {
        return gl(() -> {
            game.render();
            Sprite bar = sprite("coinBar");
            Vector3 lowerLeft = game.camera.project(new Vector3(bar.getX() + 70, bar.getY() + 25, 0));
            Vector3 upperRight = game.camera.project(new Vector3(bar.getX() + 180, bar.getY() + 25 + game.agency37.getCapHeight(), 0));
            int w = (int) (upperRight.x - lowerLeft.x), h = (int) (upperRight.y - lowerLeft.y), white = 0;
            ByteBuffer pixels = BufferUtils.newByteBuffer(w * h * 4);
            Gdx.gl.glReadPixels((int) lowerLeft.x, (int) lowerLeft.y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
            for (int i = 0; i < w * h * 4; i += 4)
                if ((pixels.get(i) & 0xff) > 200 && (pixels.get(i + 1) & 0xff) > 200 && (pixels.get(i + 2) & 0xff) > 200)
                    white++;
            return white;
        });
    }

    static void tapStar(RatingBar stars, float x) throws Exception {
        waitReady(stars);
        Vector2 at = gl(() -> stars.localToStageCoordinates(new Vector2(x, stars.getHeight() / 2)));
        tap(at.x, at.y);
    }
}
