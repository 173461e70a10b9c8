/*
 * Loads the game's assets in three phases driven by render, which the framework calls once per
 * frame. On the first frame it queues only the assets the loading screen itself shows. In archive
 * mode it first points the texture loaders at a zip and records every file entry in list. Once
 * those load, it registers them in the skin, builds the sprites, and queues the full asset set.
 * Once that set finishes, it registers everything, initialises sound and the win effect, and
 * switches to the help or home screen. A null bg marks the first phase, and isLoadingInitialized
 * and isCalled make the other two run once.
 */
package com.renreto.carrom.screens;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.dialogs.MyDialog;
import com.renreto.carrom.sound.SoundManager;
import com.renreto.carrom.utils.ArchiveFileHandleResolver;
import com.renreto.carrom.utils.ArchiveHandler;
import com.renreto.carrom.utils.MyShapeRenderer;
import com.renreto.carrom.utils.ProgressBar;
import com.renreto.carrom.utils.SpriteAccessor;
import com.renreto.carrom.utils.Toast;
import com.renreto.carrom.utils.Util;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LoadingScreen implements ScreenHandler
{
    private CarromGame game;

    private Sprite bg;
    private Sprite progressBg;
    private Sprite title;
    private Sprite sparkle;

    /**
     * Set on the first render so the initial queueing and any zip scan happen only once.
     */
    private boolean isLoadingInitialized;
    /**
     * Guards the final registration and screen switch, because update() keeps returning true on
     * every frame after the queue is empty.
     */
    private boolean isCalled;
    private ProgressBar progressBar;

    /**
     * Spins over the loading circle using 58 frames taken from the skin.
     */
    private Animation<TextureRegion> strikerAnimation;
    float stateTime, angle;
    Batch batch = new SpriteBatch();
    /**
     * Full zip entry paths of every non-directory entry, filled only in archive mode and later
     * used directly as asset keys.
     */
    ArrayList<String> list = new ArrayList<>();

    /**
     * Chooses between reading textures from the zip archive and listing internal asset
     * directories.
     */
    private boolean isFromArchive = true;

    public LoadingScreen(CarromGame game)
    {
        this.game = game;

        // The bar is sized here but only positioned in show().
        progressBar = new ProgressBar();
        progressBar.setWidth(400);
        progressBar.setThickness(15);
    }

    /**
     * Adds each .png or .jpg in the folder to the skin under its path with "graphics/" and the
     * extension removed, so graphics/store/coin.png becomes "store/coin". Each texture must
     * already be loaded in game.manager, because AssetManager.get throws for assets that are not
     * loaded.
     */
    private void addToSkin(Skin skin, final FileHandle file)
    {
        FileHandle[] list = file.list(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".png") || pathname.getName().endsWith(".jpg");
            }
        });
        for (int i = 0; i < list.length; i++)
        {
            skin.add(list[i].path().replace("graphics/", "").replace(".png", "").replace(".jpg", ""), applyFilter(game.manager.get(list[i].path(), Texture.class)));
        }
    }

    private BitmapFont applyFilter(BitmapFont value)
    {
        value.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return value;
    }

    /**
     * The sprite batch is ended first because the shape renderer cannot draw while the batch is
     * active, and it is restarted before returning. A coloured circle is drawn, and a black arc on
     * top hides the part that is not yet done.
     */
    private void drawProgress(Batch batch, float x, float y, int radius, Color color, float angle)
    {
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        game.renderer.setProjectionMatrix(game.camera.combined);
        game.renderer.begin(MyShapeRenderer.ShapeType.Filled);
        game.renderer.setColor(color);

        game.renderer.circle(x, y, radius - 2);
        game.renderer.setColor(Color.BLACK);

        // The percentage is converted to degrees: 25 becomes 90. The arc then starts at 90 degrees
        // and spans 270, leaving a quarter of the coloured circle visible.
        this.angle = angle * 360 / 100;

        game.renderer.arc(x, y, radius, 90, 360 - this.angle);
        game.renderer.end();

        batch.begin();
    }

    /**
     * Uses the same key scheme as addToSkin: "graphics/bg.jpg" becomes "bg". Note that replace
     * removes these substrings wherever they occur in the path.
     */
    private String getName(String name)
    {
        return name.replace("graphics/", "").replace(".png", "").replace(".jpg", "");
    }

    /**
     * Needs the fonts queued by initFontLoading to have finished loading; the 37-size font also
     * becomes the default for toasts.
     */
    private void initFont()
    {
        game.agency37 = applyFilter(game.manager.get("font/agency37.fnt", BitmapFont.class));
        game.agency50 = applyFilter(game.manager.get("font/agency50.fnt", BitmapFont.class));
        Toast.setDefaultFont(game.agency37);
    }

    private void initFontLoading()
    {
        // Queues every .fnt file in the internal font directory, whether or not the archive is
        // used.
        FileHandle[] list = Gdx.files.internal("font").list(".fnt");
        for (int i = 0; i < list.length; i++)
        {
            game.manager.load("font/" + list[i].name(), BitmapFont.class);
        }
    }

    private void initSoundLoading()
    {
        FileHandle[] list = Gdx.files.internal("sound").list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp3");
            }
        });

        // Names starting with "game music" or "collision" are queued as streamed Music; every
        // other mp3, such as "sound/tap.mp3", becomes a fully loaded Sound.
        for (FileHandle file : list)
        {
            if (file.name().startsWith("game music") || file.name().startsWith("collision"))
            {
                game.manager.load("sound/" + file.name(), Music.class);
            }
            else
            {
                game.manager.load("sound/" + file.name(), Sound.class);
            }
        }
    }

    /**
     * Runs only after the second loading phase has finished. In directory mode it walks five
     * folders; in archive mode it adds each recorded entry under its stripped name.
     */
    private void initSprite()
    {
        if (!isFromArchive)
        {
            addToSkin(game.skin, Gdx.files.internal("graphics"));
            addToSkin(game.skin, Gdx.files.internal("graphics/piece_shine"));
            addToSkin(game.skin, Gdx.files.internal("graphics/store"));
            addToSkin(game.skin, Gdx.files.internal("graphics/bet"));
            addToSkin(game.skin, Gdx.files.internal("graphics/daily_bonus"));
        }
        else
        {
            for (String path : list)
            {
                if (!game.skin.has(path, Texture.class))
                {
                    game.skin.add(getName(path), Util.applyFilter(game.manager.get(path, Texture.class)));
                }
            }
        }
        // These four textures are created directly from internal storage rather than through the
        // manager, so the manager does not track or dispose them.
        game.skin.add("adBg", applyFilter(new Texture(Gdx.files.internal("adBg.png"))));
        game.skin.add("adFrame", applyFilter(new Texture(Gdx.files.internal("adFrame.png"))));
        game.skin.add("ad", applyFilter(new Texture(Gdx.files.internal("ad.png"))));
        game.skin.add("cross", applyFilter(new Texture(Gdx.files.internal("cross.png"))));
    }

    /**
     * In archive mode it skips entries already loaded, such as the loading-screen images from the
     * first phase, and queues every other entry as a Texture.
     */
    private void initSpriteLoading()
    {
        if (isFromArchive)
        {
            for (int i = 0; i < list.size(); i++)
            {
                if (!game.manager.isLoaded(list.get(i), Texture.class))
                {
                    game.manager.load(list.get(i), Texture.class);
                }
            }
        }
        else
        {
            load(Gdx.files.internal("graphics"));
            load(Gdx.files.internal("graphics/piece_shine"));
            load(Gdx.files.internal("graphics/store"));
            load(Gdx.files.internal("graphics/bet"));
            load(Gdx.files.internal("graphics/daily_bonus"));
            load(Gdx.files.internal("graphics/cup"));
        }
    }

    private void load(FileHandle file)
    {
        FileHandle[] list = file.list(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".png") || pathname.getName().endsWith(".jpg");
            }
        });
        // An empty folder simply queues nothing.
        if (list.length > 0)
        {
            for (int i = 0; i < list.length; i++)
            {
                game.manager.load(list[i].path(), Texture.class);
            }
        }
    }

    /**
     * Expects the first-phase textures to be registered in the skin already. The title is centred
     * and raised 50 units above the screen centre.
     */
    private void loadBgAndTitle()
    {
        bg = new Sprite(applyFilter(game.manager.get("graphics/bg.jpg", Texture.class)));
        title = new Sprite(applyFilter(game.manager.get("graphics/game-name.png", Texture.class)));
        title.setPosition((CarromGame.WIDTH - title.getWidth()) / 2, (CarromGame.HEIGHT - title.getHeight()) / 2 + 50);

        progressBg = game.skin.getSprite("loading-circle");
        // Skin keys run from 1 to 58, so each frame i is stored at index i - 1.
        TextureRegion[] frames = new TextureRegion[58];

        for (int i = 1; i < 59; i++)
        {
            frames[i - 1] = game.skin.get("stricker_sprite/" + i, TextureRegion.class);
        }

        // Each frame lasts 0.02 s, so one pass through the 58 frames takes about 1.16 s, played
        // last-to-first on a loop.
        strikerAnimation = new Animation<TextureRegion>(1 / 50f, frames);
        strikerAnimation.setPlayMode(Animation.PlayMode.LOOP_REVERSED);

        // The origin is centred so the per-frame rotate() spins the circle in place; it sits
        // horizontally centred, 40 units above the bottom.
        progressBg.setOriginCenter();
        progressBg.setPosition((CarromGame.WIDTH - progressBg.getWidth()) / 2, 40);

        sparkle = game.skin.getSprite("loading-sparkle");
        sparkle.setAlpha(.2f);
        // Centres the sparkle over the title image.
        sparkle.setPosition(title.getX() + (title.getWidth() - sparkle.getWidth()) / 2, title.getY() + (title.getHeight() - sparkle.getHeight()) / 2);
        // The sparkle's alpha is taken to 1 over one second and then repeats yoyo forever,
        // starting from the 0.2 set above.
        Tween.to(sparkle, SpriteAccessor.ALPHA, 1).target(1).repeatYoyo(Tween.INFINITY, 0).start(game.tweenManager);
    }

    @Override
    public void dispose()
    {
        // Textures held by game.manager and the skin are not released here.
        if (progressBar != null) progressBar.dispose();
        batch.dispose();
    }

    /**
     * The loading screen ignores all gestures, touches and keys and reports none of them as
     * consumed.
     */
    @Override
    public boolean fling(float velocityX, float velocityY)
    {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count)
    {
        return false;
    }

    @Override
    public void hide()
    {
    }

    @Override
    public boolean onBackPress()
    {
        return false;
    }

    @Override
    public void onSwipeDown(float velocityX, float velocityY)
    {
    }

    @Override
    public void onSwipeLeft(float velocityX, float velocityY)
    {
    }

    @Override
    public void onSwipeRight(float velocityX, float velocityY)
    {
    }

    @Override
    public void onSwipeUp(float velocityX, float velocityY)
    {
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void render(float delta)
    {
        // The camera matrix is reapplied every frame before drawing.
        batch.setProjectionMatrix(game.camera.combined);

        batch.begin();

        // These sprites stay null until the first phase completes, so early frames draw nothing.
        if (bg != null) bg.draw(batch);
        if (sparkle != null) sparkle.draw(batch);
        if (title != null) title.draw(batch);

        if (!isLoadingInitialized)
        {
            isLoadingInitialized = true;
            try
            {
                if (isFromArchive)
                {
                    FileHandle handle = ArchiveHandler.init("data.dat");
                    ZipFile zipFile = new ZipFile(handle.file());
                    ArchiveFileHandleResolver resolver = new ArchiveFileHandleResolver(zipFile);
                    // Only textures and texture atlases are read through the zip; other asset
                    // types keep the manager's existing loaders.
                    game.manager.setLoader(TextureAtlas.class, new TextureAtlasLoader(resolver));
                    game.manager.setLoader(Texture.class, new TextureLoader(resolver));

                    // List zip files
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();

                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();

                        if (!entry.isDirectory()) list.add(entry.getName());
                    }
                }
                // These paths are queued in both modes and resolve inside the zip when the archive
                // resolver is set.
                game.manager.load("graphics/bg.jpg", Texture.class);
                game.manager.load("graphics/game-name.png", Texture.class);
                game.manager.load("graphics/loading-circle.png", Texture.class);
                for (int i = 1; i < 59; i++)
                {
                    game.manager.load("graphics/stricker_sprite/" + i + ".png", Texture.class);
                }
                game.manager.load("graphics/loading-sparkle.png", Texture.class);
                game.manager.load("font/agency25.fnt", BitmapFont.class);
            }
            catch (Exception e)
            {
                // Because isLoadingInitialized is already true, a failure here is only printed and
                // the setup is not retried.
                e.printStackTrace();
            }
        }
        else
        {
            if (bg != null)
            {
                // Manager progress from 0 to 1 is scaled to a percentage, once the second phase
                // has started.
                progressBar.setProgress(game.manager.getProgress() * 100);
            }

            // update() loads queued assets in steps and returns true once the queue is empty; a
            // null bg means that was the first phase.
            if (game.manager.update()) {
                if (bg == null) {

                    // Registering these under short skin names lets loadBgAndTitle look them up.
                    game.skin.add("bg", applyFilter(game.manager.get("graphics/bg.jpg", Texture.class)));
                    game.skin.add("game-name", applyFilter(game.manager.get("graphics/game-name.png", Texture.class)));
                    game.skin.add("loading-circle", applyFilter(game.manager.get("graphics/loading-circle.png", Texture.class)));
                    for (int i = 1; i < 59; i++)
                    {
                        game.skin.add("stricker_sprite/" + i, applyFilter(game.manager.get("graphics/stricker_sprite/" + i + ".png", Texture.class)));
                    }
                    game.skin.add("loading-sparkle", applyFilter(game.manager.get("graphics/loading-sparkle.png", Texture.class)));
                    game.agency25 = applyFilter(game.manager.get("font/agency25.fnt", BitmapFont.class));
                    loadBgAndTitle();
                    initSpriteLoading();
                    initFontLoading();
                    initSoundLoading();

                    // The particle effect is always read from internal storage, not from the
                    // archive.
                    game.manager.setLoader(ParticleEffect.class, new ParticleEffectLoader(new InternalFileHandleResolver()));
                    game.manager.load("particle/win_effect", ParticleEffect.class);
                }
                else if (!isCalled)
                {
                    // Set before any other work so this block runs exactly once.
                    isCalled = true;
                    // Skin and font setup must come after every queued asset has finished loading.
                    initSprite();
                    initFont();
                    MyDialog.addPopupBgToSkin(game.skin);

                    SoundManager.init();
                    // The pool starts with capacity 1 and holds at most 2 free effects; one effect
                    // is obtained and kept on the game.
                    game.winEffect = new ParticleEffectPool(game.manager.get("particle/win_effect", ParticleEffect.class), 1, 2).obtain();

                    game.onInitialized();
                    game.setAppMuted(!SoundManager.isMusicOn());

                    // The preference defaults to true, so a fresh install shows the help screen
                    // first.
                    if (game.pref.getBoolean("IS_FIRST_TIME", true))
                    {
                        game.setScreen(new HelpScreen(game, null));
                    }
                    else
                        game.setScreen(new HomeScreen(game));
                    SoundManager.playGameMusic();
                }
            }
            if (progressBg != null)
            {
                progressBg.draw(batch);
                progressBg.draw(batch);

                // Accumulate elapsed animation time
                stateTime +=  Gdx.graphics.getDeltaTime();

                // Draw the current frame of animation for the current stateTime
                batch.draw(strikerAnimation.getKeyFrame(stateTime), progressBg.getX() + progressBg.getWidth() / 2 - 25, progressBg.getY() + progressBg.getHeight() / 2 - 25,25, 25, 50, 50, 1, 1, 0);
                // The circle turns 5 degrees clockwise per frame, so its speed depends on the
                // frame rate: 300 degrees per second at 60 fps.
                progressBg.rotate(-5F);

                // The text is drawn at the circle's left edge, starting 5 units below its bottom.
                game.agency25.draw(batch, "Loading...", progressBg.getX(), progressBg.getY() - 5);
            }
        }

        batch.end();
    }

    @Override
    public void resize(int width, int height)
    {
    }

    @Override
    public void resume()
    {
    }

    @Override
    public void show()
    {
        // Centres the bar horizontally at a height of 120.
        progressBar.setPosition((CarromGame.WIDTH - progressBar.getWidth()) / 2, 120);
    }

    @Override
    public boolean touchDown(float x, float y)
    {
        return false;
    }

    @Override
    public boolean touchUp(float x, float y)
    {
        return false;
    }

    @Override
    public boolean touchDragged(float x, float y)
    {
        return false;
    }
    
    /**
     * Linear filtering smooths textures when they are scaled; the same texture is returned so
     * calls can be nested.
     */
    private Texture applyFilter(Texture value)
    {
        value.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return value;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }
}
