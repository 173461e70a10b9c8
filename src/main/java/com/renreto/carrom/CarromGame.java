/*
 * Runs the top-level game loop and holds the state it shares with the screens: a 720 by 1280
 * camera, sprite batch, shape renderer, stage, skin, tween manager, asset manager and the "carrom"
 * preferences. create builds these objects, routes input to the stage before InputHandler, starts
 * on LoadingScreen and refreshes the daily-bonus flags. onInitialized must run once the skin holds
 * its atlas regions, before any piece animation is drawn. Each frame, render advances the stage
 * and the tweens, then draws the current screen, the stage and the toasts in that order. Platform
 * features go through the optional ActionResolver, and each wrapper either does nothing, returns a
 * default or uses a desktop fallback when it is absent. Balance and match statistics are read from
 * and written straight to preferences, with a flush on every write.
 */
package com.renreto.carrom;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.renreto.carrom.board.CarromBoard;
import com.renreto.carrom.dialogs.MyDialog;
import com.renreto.carrom.processor.InputHandler;
import com.renreto.carrom.screens.GameScreen;
import com.renreto.carrom.screens.HomeScreen;
import com.renreto.carrom.screens.LoadingScreen;
import com.renreto.carrom.sound.SoundManager;
import com.renreto.carrom.utils.AnimatedSprite;
import com.renreto.carrom.utils.ArchiveHandler;
import com.renreto.carrom.utils.BodyAccessor;
import com.renreto.carrom.utils.MyShapeRenderer;
import com.renreto.carrom.utils.SpriteAccessor;
import com.renreto.carrom.utils.SpriteButton;
import com.renreto.carrom.utils.SpriteButtonAccessor;
import com.renreto.carrom.utils.StrikerBarAccessor;
import com.renreto.carrom.utils.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.dermetfan.gdx.physics.box2d.Box2DUtils;

public class CarromGame extends Game {

    /**
     * Virtual screen size in world units; the camera and the stretch viewport map this 720 by 1280
     * space onto any window, so all layout coordinates use it.
     */
    public static final float WIDTH = 720;
    public static final float HEIGHT = 1280;

    public BitmapFont agency25, agency37, agency50;

    public Batch batch;
    public Skin skin;

    public OrthographicCamera camera;

    public Stage stage;

    public Preferences pref;

    /**
     * Advanced only in render by the frame's delta time, so tweens started on it move only while
     * frames are rendered.
     */
    public TweenManager tweenManager = new TweenManager();
    public ParticleEffectPool.PooledEffect winEffect;
    /**
     * Shine animation built from seven skin regions in onInitialized; it is null until then.
     */
    private AnimatedSprite pieceAnimation;
    public AssetManager manager = new AssetManager();

    /**
     * Platform bridge, which may be null; every wrapper below checks it before use.
     */
    private ActionResolver resolver;

    public int topMargin;

    public boolean canShowBannerAdOnEveryScreen;
    private Color bgColor = Color.valueOf("#4C1713");
    public MyShapeRenderer renderer;
    /**
     * Fixed day-month-year pattern with Locale.US, so the stored redeem-date strings do not depend
     * on the device locale and compare reliably.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    public void acquireWakeLock() {
        if (resolver != null)
            resolver.acquireWakeLock();

    }

    /**
     * repeatYoyo(1, 0) runs the alpha to 0.8 and back once, 0.2 s each way.
     */
    public void animate(final Sprite sprite, TweenCallback onYoyoEnded) {
        Tween tween = Tween.to(sprite, SpriteAccessor.ALPHA, 0.2f)
                .target(0.8f).repeatYoyo(1, 0);
        if (onYoyoEnded != null)
            tween.setCallback(onYoyoEnded);
        tween.start(tweenManager);
    }

    public void buyItems(String itemId, PurchaseListener purchaseListener) {
        // Without a bridge, desktop builds report the purchase as done at once with the same id;
        // on other platforms the request has no effect.
        if (resolver != null)
            resolver.buyItems(itemId, purchaseListener);
        else if (purchaseListener != null && Gdx.app.getType() == Application.ApplicationType.Desktop) {
            purchaseListener.onPurchased(itemId);
        }

    }

    /**
     * Without a bridge these queries report false, and getNativeAdIcon returns null.
     */
    public boolean canShowNativeAd() {
        if (resolver != null) {
            return resolver.canShowNativeAd();
        }
        return false;
    }

    public CarromGame(ActionResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void create() {
        renderer = new MyShapeRenderer();
        camera = new OrthographicCamera();
        // Sets up a y-up projection covering the virtual space; batch and renderer take
        // camera.combined again every frame in render.
        camera.setToOrtho(false, WIDTH, HEIGHT);
        camera.update();
        batch = new SpriteBatch();
        // Stretch scaling fills the whole window, so the aspect ratio is not kept and nothing is
        // letterboxed.
        Viewport viewport = new ScalingViewport(Scaling.stretch, WIDTH, HEIGHT, camera);
        stage = new Stage(viewport);
        pref = Gdx.app.getPreferences("carrom");

        // The stage is added first, so UI widgets get touches before InputHandler; InputHandler
        // only sees events the stage leaves unhandled.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(new InputHandler(this));
        Gdx.input.setInputProcessor(multiplexer);
        skin = new Skin();
        MyDialog.addPopupBgToSkin(skin);

        setScreen(new LoadingScreen(this));
        // With a stored date of today nothing changes; otherwise the bonus becomes available
        // again. For example, a bonus redeemed yesterday keeps DAY_NO and sets the flag, while one
        // redeemed two days ago also resets DAY_NO to 0.
        String lastRedeemDate = pref.getString("DAILY_BONUS_REDEEM_DATE", "");
        if (!lastRedeemDate.equals(format(new Date()))) {
            Calendar cal = Calendar.getInstance();
            // Stepping the calendar back one day finds yesterday correctly across month and year
            // boundaries.
            cal.add(Calendar.DAY_OF_YEAR, -1);
            Date previousDate = cal.getTime();

            // the streak is reset unless the bonus was redeemed yesterday
            if (!lastRedeemDate.equals(dateFormat.format(previousDate))) {
                pref.putInteger("DAY_NO", 0).flush();
            }
            pref.putBoolean("DAILY_BONUS_AVAILABLE", true).flush();
        }

        // These accessors let the tween engine animate these types, so tweens on them can only
        // start after this registration.
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        Tween.registerAccessor(Body.class, new BodyAccessor());
        Tween.registerAccessor(SpriteButton.class, new SpriteButtonAccessor());
        Tween.registerAccessor(CarromBoard.StrikerBar.class, new StrikerBarAccessor());
    }

    @Override
    public void dispose() {
        try {
            if (batch != null)
                batch.dispose();
            if (renderer != null)
                renderer.dispose();
            // The fonts are not assigned in this class and may still be null here, hence the
            // checks.
            if (agency37 != null) {
                agency37.dispose();
            }
            if (agency25 != null)
                agency25.dispose();
            if (agency50 != null) {
                agency50.dispose();
            }
            tweenManager.killAll();
            if (stage != null)
                stage.dispose();
            manager.dispose();
            if (skin != null)
                skin.dispose();
            ArchiveHandler.dispose();
        } catch (Exception e) {
        }


    }

    /**
     * Requires pieceAnimation to be built by onInitialized and the batch to have begun; the frames
     * are placed at and stretched to the given box.
     */
    public void drawPieceAnimation(Batch batch, float x, float y, float width, float height) {
        pieceAnimation.setPosition(x, y);
        pieceAnimation.setSize(width, height);
        pieceAnimation.draw(batch);
    }

    public void drawShadowOnPiece(Batch batch, MyShapeRenderer renderer, Body body) {
        // A shape renderer cannot draw while the sprite batch is active, so the batch is ended
        // here and begun again at the end. The caller's batch must therefore be between begin and
        // end.
        batch.end();

	/*
	 *Enable blending,so that further execution will result in
	 * transparent color.
	 */
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        renderer.begin(MyShapeRenderer.ShapeType.Filled);
        renderer.setColor(Color.BLACK);
        // Alpha 0.6, under the blend function set above, keeps the board visible through the
        // shadow.
        renderer.getColor().a = 0.6f;
        // Body values are multiplied by 100 to reach world units. The radius is the body's width
        // times 2.5, halved: a width of 0.3 gives 0.3 * 2.5 * 100 / 2 = 37.5 units, so the shadow
        // is wider than the piece.
        renderer.circle(body.getPosition().x * 100, body.getPosition().y * 100, Box2DUtils.width(body) * 2.5f * 100 / 2);
        renderer.end();
        batch.begin();
    }

    public void exitGame() {
        // Leaving a match returns to the home screen and shows an interstitial instead of closing.
        // From any other screen the app exits through the platform or, with no bridge, through
        // Gdx.app.exit.
        if (getScreen() instanceof GameScreen) {
            setScreen(new HomeScreen(this));
            showInterstitialAds();
        } else if (resolver != null)
            resolver.exitGame();
        else {
            Gdx.app.exit();
        }
    }

    public String format(Date date) {
        return dateFormat.format(date);
    }

    public long getBalance() {
        // A player with no stored balance starts with 2000.
        return pref.getLong("USER_AMOUNT", 2000);
    }

    public String getDeviceDetailsJson() {
        // With no bridge, a minimal JSON object that holds only the locale is returned.
        if (resolver != null)
            return resolver.getDeviceDetailsJson();
        else
            return "{\"LOCALE\":\"en\"}";

    }

    /**
     * Counters are kept per mode: the flag selects the black-and-white keys, otherwise the
     * free-style keys.
     */
    public long getDrawCount(boolean blackAndWhite) {
        return pref.getLong(blackAndWhite ? "BLACK_N_WHITE_DRAW" : "FREE_STYLE_DRAW", 0);
    }

    public String getFormattedBalance() {
        return "" + getBalance();
    }

    public long getLooseCount(boolean blackAndWhite) {
        return pref.getLong(blackAndWhite ? "BLACK_N_WHITE_LOOSE" : "FREE_STYLE_LOOSE", 0);
    }

    public Sprite getNativeAdIcon() {
        if (resolver != null) {
            return resolver.getNativeAdIcon();
        }
        return null;
    }

    public String getPlayerName() {
        return pref.getString("PLAYER_NAME", "Guest");
    }

    public Drawable getPopupTransparentBg() {
        return MyDialog.getDrawable(skin);
    }

    public long getWinCount(boolean blackAndWhite) {
        return pref.getLong(blackAndWhite ? "BLACK_N_WHITE_WIN" : "FREE_STYLE_WIN", 0);
    }

    public void hideBannerAd() {
        if (resolver != null)
            resolver.hideBannerAd();
    }

    /**
     * Each increment reads the current count through the getter, adds one and flushes, so the new
     * count is stored immediately.
     */
    public void incrementDrawCount(boolean blackAndWhite) {
        pref.putLong(blackAndWhite ? "BLACK_N_WHITE_DRAW" : "FREE_STYLE_DRAW", getDrawCount(blackAndWhite) + 1).flush();
    }

    public void incrementLooseCount(boolean blackAndWhite) {
        pref.putLong(blackAndWhite ? "BLACK_N_WHITE_LOOSE" : "FREE_STYLE_LOOSE", getLooseCount(blackAndWhite) + 1).flush();
    }

    public void incrementWinCount(boolean blackAndWhite) {
        pref.putLong(blackAndWhite ? "BLACK_N_WHITE_WIN" : "FREE_STYLE_WIN", getWinCount(blackAndWhite) + 1).flush();
    }

    public boolean isBannerAdLoaded() {
        if (resolver != null) {
            return resolver.isBannerAdLoaded();
        }
        return false;
    }

    public boolean isVideoAdsAvailable(boolean rewarded) {
        if (resolver != null)
            return resolver.isVideoAdsAvailable(rewarded);
        return false;
    }

    public void launchMoreApps() {
        if (resolver != null)
            resolver.launchMoreApps();
        else
            Gdx.net.openURI("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
    }


    public void launchRateUs() {
        if (resolver != null)
            resolver.launchRateUs();
    }

    public void logEvent(String name, String value) {
        if (resolver != null)
            resolver.logEvent(name, value);
    }

    /**
     * Must run once the skin holds the atlas regions used below; the platform is told last, after
     * the skin is ready.
     */
    public void onInitialized() {
        ArrayList<TextureRegion> regions = new ArrayList<TextureRegion>();
        // The loop stops before 8, so it collects shine1 to shine7.
        for (int i = 1; i < 8; i++) {
            regions.add(skin.getRegion("piece_shine/shine" + i));
        }

        pieceAnimation = new AnimatedSprite(0.8f, regions);


        // Nine-patch splits are left, right, top, bottom: the popup box keeps 45 units unstretched
        // on each side, and the header bar keeps 120 on the left and right, 15 at the top and 40
        // at the bottom.
        skin.add("popupBg", new NinePatch(skin.getRegion("box"), 45, 45, 45, 45));
        skin.add("headerBg", new NinePatch(skin.getRegion("box-bar"), 120, 120, 15, 40));

        if (resolver != null)
            resolver.onInitialized();
    }

    public boolean openApp(String packageName) {
        if (resolver != null) {
            return resolver.openApp(packageName);
        } else
            return false;
    }

    public void releaseWakeLock() {
        if (resolver != null)
            resolver.releaseWakeLock();
    }

    @Override
    public void render() {
        // Stage actions and tweens advance before drawing, so this frame shows their updated
        // state.
        stage.act();
        tweenManager.update(Gdx.graphics.getDeltaTime());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClearColor(bgColor.r, bgColor.g, bgColor.b, bgColor.a);
        batch.setProjectionMatrix(camera.combined);
        renderer.setProjectionMatrix(camera.combined);

        // The current screen draws inside this single batch pass; the stage draws after it and so
        // appears on top.
        batch.begin();
        super.render();
        batch.end();
        stage.draw();


        // Toasts get their own pass after the stage, so they stay above all UI.
        batch.begin();
        Toast.update(batch);
        batch.end();

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The stage viewport shares the camera, so updating it also rescales what batch and
        // renderer draw.
        stage.getViewport().update(width, height);
    }

    public void sendFeedback(String feedback) {
        if (resolver != null)
            resolver.sendFeedback(feedback);
    }

    public void setAppMuted(boolean isMuted) {
        if (resolver != null) {
            resolver.setAppMuted(isMuted);
        }
    }

    public void setBalance(long amount) {
        // Overwrites the stored balance and flushes; callers work out the new total themselves.
        pref.putLong("USER_AMOUNT", amount).flush();
    }

    public void shareApp() {
        if (resolver != null)
            resolver.shareApp();
    }

    public void showBannerAd() {
        if (resolver != null)
            resolver.showBannerAd();

    }

    public void showExitDialog() {
        if (resolver != null)
            resolver.showExitDialog();
    }

    public void showInterstitialAds() {
        if (resolver != null)
            resolver.showInterstitialAds();
    }

    public void showNativeAdIconAd() {
        if (resolver != null) {
            resolver.showNativeAdIconAd();
        }
    }

    public void showToast(String message) {
        if (resolver != null) {
            resolver.showToast(message);
        } else {
            // In-game fallback shown for 2000 ms, which render draws through Toast.update.
            Toast.makeText(message, 2000L).show();
        }
    }

    public void showVideoAds(boolean rewarded, final VideoAdsListener listener) {
        // With no bridge the listener is never called, so callers must not wait on it.
        if (resolver != null) {
            resolver.showVideoAds(rewarded, listener);
        }
    }

    public void vibrate() {
        // A 200 ms pulse, given only when vibration is enabled in SoundManager.
        if (SoundManager.isVibrationOn())
            Gdx.input.vibrate(200);
    }

    public void logEvent(String name, boolean value) {
        if (resolver != null)
            resolver.logEvent(name, value);
    }

    /**
     * The same dip as the sprite version, done with scene2d actions at 0.1 s each way, for stage
     * actors.
     */
    public void animate(Actor actor, Runnable onCompletion) {
        // The dip to 0.8 alpha and back run in order; the completion run is appended and fires
        // after both.
        SequenceAction sequence = Actions.sequence(Actions.alpha(0.8f, 0.1f), Actions.alpha(1f, 0.1f));
        if (onCompletion != null) {
            sequence.addAction(Actions.run(onCompletion));
        }
        actor.addAction(sequence);
    }
}
