/*
 * Shows a scrollable strip of app icons under a "More Fun" label. Clicking an icon opens that app
 * or a click URL, and the more-apps icon opens a dialog. With no package, fixed icons from the
 * skin appear at once. Otherwise each draw calls handle, which fetches the app list from a server
 * at most once per day and caches it in preferences. It then downloads the icons one at a time to
 * local storage and builds the table once the downloads end. Boolean flags carry this progress
 * between frames, network callbacks and the render thread.
 */
package com.renreto.carrom.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.dialogs.MoreAppDialog;
import com.renreto.carrom.sound.SoundManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MoreAppBar extends WidgetGroup {


    private Table table;
    private ArrayList<Apps> dataList;

    /**
     * Preferences named after the package; they hold the cached JSON list and the day it was
     * fetched.
     */
    private final Preferences pref;
    private ScrollPane pane;
    /**
     * Set once a list or the default icons are in place; it also gates drawing the dark backdrop.
     */
    private boolean isDataLoaded;
    /**
     * True while a fetch is pending, and after the third failed attempt, which stops further
     * fetches.
     */
    private boolean isLoadingData;
    /**
     * True while initList is still downloading icons; handle does not build the table until it
     * clears.
     */
    private boolean dowloadingImage;
    private int attempt;
    /**
     * Long side of the bar; MAX_HEIGHT is the short side, and the two swap when the bar is
     * vertical.
     */
    private static final float MAX_WIDTH = 720f;
    private final float MAX_HEIGHT = 120f;
    private static final String DATA = "DATA";
    private static final String UPDATE_DATE = "UPDATE_DATE";
    private static final String ICONS = "downloadedIcons/";
    private final ClickListener clickListener;
    /**
     * Parallel to pkgs: entry i of each array describes one default icon, so both arrays must keep
     * the same length and order. The last pair is the more-apps button.
     */
    String[] icons = new String[]{"rummy", "shologuti", "dots_boxes", "29card_game", "more-apps"};
    String[] pkgs = new String[]{"com.renreto.rummy", "com.renreto.shologuti"
            , "com.renreto.dotsnbox", "com.renreto.card29", "more"};
    /**
     * Set when the default icons are shown; draw then stops calling handle.
     */
    private boolean loadDefault;
    private boolean isForExitScreen;
    private String pkg;
    private CarromGame game;
    private String deviceDetailsJson;
    private Sprite ad;
    private boolean isVertical;
    /**
     * Makes initTable run only once, even though handle is called every frame.
     */
    private boolean tableInitialized;


    public MoreAppBar(final CarromGame game, final String pkg, final boolean isVertical, String deviceDetailsJson) {
        this(game, pkg, isVertical, false, deviceDetailsJson);

    }

    public MoreAppBar(final CarromGame game, final String pkg, String deviceDetailsJson) {
        this(game, pkg, false, deviceDetailsJson);
    }

    public MoreAppBar(final CarromGame game, final String pkg, final boolean isVertical, boolean isForExitScreen, String deviceDetailsJson) {
        this.game = game;
        this.pkg = pkg;
        this.isForExitScreen = isForExitScreen;
        // Each package gets its own preferences file, so cached lists do not mix.
        pref = Gdx.app.getPreferences("tt_" + pkg);
        this.isVertical = isVertical;
        // Encoded once here and then appended to both the list request and the click URLs.
        this.deviceDetailsJson = Base64Coder.encodeString(deviceDetailsJson);
        // A horizontal bar is 720 by 120, and a vertical one is 120 by 720.
        setSize(isVertical ? MAX_HEIGHT : MAX_WIDTH, isVertical ? MAX_WIDTH : MAX_HEIGHT);
        // A skin without an "ad" sprite leaves ad null, and addMoreFunText then leaves out the
        // badge.
        try {
            this.ad = game.skin.getSprite("ad");
        } catch (Exception e) {
        }
        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marks the click as handled before acting on it.
                event.handle();
                SoundManager.playClickSound();
                // The listener sits on the table, so the target is the clicked image. Default
                // icons carry a package String or "more", and downloaded icons carry an Apps
                // entry.
                Object userObject = event.getTarget().getUserObject();
                if ("more".equals(userObject)) {
                    MoreAppDialog adDialog = new MoreAppDialog(game.agency50, true, pkg,
                            Base64Coder.encodeString(game.getDeviceDetailsJson()));
                    adDialog.setButton(new Image(game.skin.getDrawable("cross")));
                    adDialog.setAdActor(new Image(game.skin.getDrawable("ad")));
                    adDialog.setMoreAppsImage(new Image(game.skin.getDrawable("icons/more-apps")));
                    adDialog.show(game.stage);
                    MoreAppBar.this.game.logEvent("MORE_APPS_CLICKED", true);
                } else {
                    String target = userObject instanceof Apps ? ((Apps) userObject).pkg : (String) userObject;
                    // When the app cannot be opened, the browser opens a click URL carrying the
                    // source package, the target and the encoded device details. The base URL
                    // comes from a system property, with a default.
                    boolean isAppOpened = game.openApp(target);
                    if (!isAppOpened) {
                        String url = String.format(Locale.US, "%s/click.php?source=%s&target=%s&details=%s", System.getProperty("carrom.moreappbar.url", "http://moreapps.example"),
                                pkg, target, MoreAppBar.this.deviceDetailsJson);
                        Gdx.net.openURI(url);
                    }
                }
            }
        };

        // With no package there is nothing to fetch, so the default icons are shown at once.
        if (this.pkg == null) {
            initData();
        }

    }

    /**
     * Needs pane to exist, so it runs only after initData or initTable. The label sits just above
     * the pane's left edge, and the ad badge sits 2 units inside its right edge.
     */
    private void addMoreFunText() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(game.agency37, Color.WHITE);
        Label label = new Label("More Fun", labelStyle);
        label.setPosition(pane.getX() + 5, pane.getTop());
        addActor(label);

        if (ad != null) {

            Image adImage = new Image(ad);
            adImage.setPosition(pane.getRight() - adImage.getWidth() * adImage.getScaleX() - 2, pane.getHeight());
            addActor(adImage);
        }
    }

    // Copies the sprite's region into a new texture, keeping only the centered circle.
    public static Sprite clip(Sprite sprite) {
        // The pixels are read on the CPU, so texture data that is not yet prepared is prepared
        // first.
        TextureData textureData = sprite.getTexture().getTextureData();
        if (!textureData.isPrepared()) {
            textureData.prepare();
        }
        Pixmap source = textureData.consumePixmap();
        int regionX = sprite.getRegionX();
        int regionY = sprite.getRegionY();
        int regionWidth = sprite.getRegionWidth();
        int regionHeight = sprite.getRegionHeight();
        // The circle fits the shorter side, and the longer side is cropped evenly on both ends.
        // For example, a 100 by 60 region gives radius 30, offsetX 20 and a 60 by 60 result.
        int radius = regionWidth / 2;
        int offsetY;
        int offsetX;
        if (regionWidth > regionHeight) {
            offsetX = (regionWidth - regionHeight) / 2;
            radius = regionHeight / 2;
            offsetY = 0;
        } else if (regionHeight > regionWidth) {
            offsetY = (regionHeight - regionWidth) / 2;
            offsetX = 0;
        } else {
            offsetX = 0;
            offsetY = 0;
        }
        int size = radius * 2;
        Pixmap result = new Pixmap(size, size, Pixmap.Format.RGBA8888);
        Pixmap.Blending blending = result.getBlending();
        // With blending off, drawPixel writes the source RGBA as it is, transparent pixels
        // included, instead of mixing it with the result.
        result.setBlending(Pixmap.Blending.None);
        for (int y = 0; y < regionHeight; y++) {
            for (int x = 0; x < regionWidth; x++) {
                double dx = radius - x;
                double dy = radius - y;
                // A pixel is kept when its distance from the point (radius, radius) is below
                // radius; every other pixel is written as fully transparent 0.
                if (Math.sqrt(dx * dx + dy * dy) < radius) {
                    result.drawPixel(x, y, source.getPixel(offsetX + regionX + x, offsetY + regionY + y));
                } else {
                    result.drawPixel(x, y, 0);
                }
            }
        }
        result.setBlending(blending);
        Texture texture = new Texture(result);
        // The texture now holds the pixels, so the result pixmap is released. The source is
        // disposed only when the texture data reports that it should be.
        result.dispose();
        if (textureData.disposePixmap())
            source.dispose();
        // The caller owns the returned sprite's new texture and must dispose it.
        return new Sprite(texture);
    }


    /**
     * For a null URL, or an icon already on disk, the callback gets null right away and no request
     * is sent. A cached icon therefore yields no sprite; its file is used instead.
     */
    private void downloadSprite(final String url, final SpriteDownloadCallback callback) {
        if (url == null) {
            if (callback != null)
                callback.onDownloaded(null);
            return;
        }
        if (isAvailableInLocal(url)) {
            if (callback != null)
                callback.onDownloaded(null);
            return;
        }
        Net.HttpRequest request = new Net.HttpRequest("GET");
        request.setHeader("Access-Control-Allow-Origin", "*");
        request.setUrl(url);
        request.setFollowRedirects(true);
        // Responses with status 200 reach the callback on the render thread through saveAndReturn,
        // and failures reach it through postRunnable, because creating a Texture needs the GL
        // context.
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                int code = httpResponse.getStatus().getStatusCode();
                if (code == 200) {
                    byte[] data = httpResponse.getResult();
                    saveAndReturn(url, data, callback);
                } else if (code >= 300 && code < 400) {
                    downloadSprite(httpResponse.getHeader("location"), callback);
                    System.out.println(httpResponse.getHeader("location"));
                } else {
                    // Any other status takes the same path as a network failure, so the callback
                    // gets null.
                    failed(new Exception("HTTP status " + code));
                }

            }

            @Override
            public void failed(Throwable t) {
                System.out.println(t.getMessage());
                if (callback != null)
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloaded(null);
                        }
                    });
            }

            @Override
            public void cancelled() {
                if (callback != null)
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloaded(null);
                        }
                    });
            }
        });

    }

    /**
     * The batch and the shape renderer cannot draw at the same time, so the batch is ended around
     * the shape and begun again. The batch must be active on entry.
     */
    public static void drawBackground(Batch batch, float parentAlpha, MyShapeRenderer shapeRenderer, OrthographicCamera camera,
                                      float x, float y, float w, float h) {
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(MyShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.BLACK);
        // The alpha is capped at 0.7: a parentAlpha of 1 gives 0.7, and one of 0.4 stays 0.4, so
        // the backdrop fades along with its parent.
        shapeRenderer.getColor().a = Math.min(parentAlpha, 0.7f);
        shapeRenderer.rect(x, y, w, h);
        shapeRenderer.end();
        batch.begin();
    }

    public interface SpriteDownloadCallback {
        void onDownloaded(Sprite sprite);
    }

    /**
     * Takes the text after the last slash, query included, and adds .png if it is missing:
     * ".../icons/rummy" becomes "rummy.png", and ".../b.png" stays "b.png". URLs with the same
     * last segment share one file.
     */
    private String getFileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1, url.length());
        if (!name.endsWith(".png")) {
            name = name + ".png";
        }
        return name;
    }


    /**
     * Day, 1-based month and four-digit year joined by slashes without padding; the result is only
     * compared for equality with the stored day.
     */
    private String getTodayDate() {
        Date date = new Date();
        return date.getDate() + "/" + (date.getMonth() + 1) + "/" + (date.getYear() + 1900);
    }

    /**
     * Called each frame from draw. It starts a fetch when no data is loaded and none is pending.
     * Once the data is loaded and the icon downloads have ended, it builds the table a single
     * time.
     */
    private synchronized void handle() {
        if (!isDataLoaded && !isLoadingData) {
            try {

                loadData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isDataLoaded && !dowloadingImage && !tableInitialized) {
            tableInitialized = true;
            initTable();
            setVisible(true);
        }
    }

    /**
     * Shows the built-in icons from the skin. Setting loadDefault stops draw from calling handle,
     * so no fetch follows.
     */
    private void initData() {
        loadDefault = true;
        isDataLoaded = true;

        table = new Table();
        pane = new ScrollPane(table);
        pane.setSize(getWidth(), getHeight());
        table.setSize(getWidth(), getHeight());
        for (int i = 0; i < icons.length; i++) {
            Image img = new Image(game.skin.getDrawable("icons/" + icons[i]));
            img.setName(icons[i]);
            img.setUserObject(pkgs[i]);
            table.add(img);
            // A vertical bar gets one icon per row.
            if (isVertical)
                table.row();
        }
        addActor(pane);
        table.addListener(clickListener);
        addMoreFunText();


    }

    /**
     * Downloads the icons one after another: each callback starts the next index, and the last one
     * clears dowloadingImage. The list must not be empty, since index 0 is read at once.
     */
    private void initList(final Table table, final ArrayList<Apps> list, final int index) {
        downloadSprite(list.get(index).icon_url, new SpriteDownloadCallback() {
            @Override
            public void onDownloaded(Sprite sprite) {
                // Only the saved file is used; the table loads its own texture from it.
                if (sprite != null)
                    sprite.getTexture().dispose();
                if (index + 1 < list.size()) {
                    initList(table, list, index + 1);
                } else {
                    dowloadingImage = false;
                }
            }
        });
    }

    /**
     * An app is shown when its exit-screen flag matches this bar's mode or its more-apps flag
     * matches the opposite, and only if its icon file exists on disk. An icon that throws while
     * loading is skipped, and the more-apps button is appended after the loop.
     */
    private void initTable() {
        table.clearChildren();
        Apps curr;
        for (int i = 0; i < dataList.size(); i++) {
            curr = dataList.get(i);

            if ((curr.is_forExitScreen == isForExitScreen ||
                    curr.is_forMoreApps == !isForExitScreen) && isAvailableInLocal(curr.icon_url)) {

                try {
                    FileHandle handle = Gdx.files.local(ICONS + getFileName(curr.icon_url));
                    // Each icon gets its own texture, read from local storage. The Apps entry
                    // becomes the userObject, so a click can find its package.
                    Texture texture = new Texture(handle);
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    Image img = new Image(texture);
                    img.setName(curr.app_name);
                    img.setUserObject(curr);
                    // Cells are fixed at 102 by 102, whatever the size of the file.
                    table.add(img).width(102).height(102);
                    if (isVertical)
                        table.row();
                } catch (Exception e) {

                }
            }
        }
        try {
            Image img = new Image(game.skin.getDrawable("more-apps"));
            img.setName("more-apps");
            img.setUserObject("more");
            table.add(img).width(102).height(102);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addMoreFunText();
    }

    private boolean isAvailableInLocal(String url) {
        String name = getFileName(url);
        return Gdx.files.local(ICONS + name).exists();
    }

    /**
     * A list fetched today is reused from preferences; otherwise a GET sends the package and the
     * encoded device details. Both paths end in tryToInitialize on the render thread.
     */
    private void loadData() {

        // Set first, so that the next frame's handle does not start a second fetch.
        isLoadingData = true;
        if (pref.contains(UPDATE_DATE) && pref.getString(UPDATE_DATE, "").equals(getTodayDate())) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    tryToInitialize();
                }
            });
            return;
        }
        Net.HttpRequest request = new Net.HttpRequest("GET");
        request.setHeader("Access-Control-Allow-Origin", "*");
        request.setUrl(System.getProperty("carrom.moreappbar.url", "http://moreapps.example") + "/more_app_bar.php?pkg=" + pkg + "&details=" + deviceDetailsJson);
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // An error page is not stored as data; it counts as a failed attempt.
                if (httpResponse.getStatus().getStatusCode() != 200) {
                    reAttempt();
                    return;
                }
                String data = httpResponse.getResultAsString();
                // The data and the day are saved before parsing. A parse failure in
                // tryToInitialize clears both, so the next frame fetches again.
                pref.putString(DATA, data).flush();
                pref.putString(UPDATE_DATE, getTodayDate()).flush();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        tryToInitialize();
                    }
                });


            }

            @Override
            public void failed(Throwable t) {
                reAttempt();
            }

            @Override
            public void cancelled() {
                reAttempt();
            }
        });
    }

    /**
     * Clearing isLoadingData lets the next handle retry. Attempts 1 and 2 clear it; after attempt
     * 3 it stays set, and fetching stops.
     */
    private void reAttempt() {
        attempt += 1;
        if (attempt < 3) {
            isLoadingData = false;
        }
    }

    /**
     * Runs on the render thread because it creates a Texture, and it writes the bytes over any old
     * file. On an error the partial file is deleted, so isAvailableInLocal will not count it, and
     * the callback gets null.
     */
    private void saveAndReturn(final String url, final byte[] data, final SpriteDownloadCallback callback) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                String name = getFileName(url);
                FileHandle handle = Gdx.files.local(ICONS);
                try {
                    if (!handle.exists()) {
                        handle.mkdirs();
                    }
                    handle = Gdx.files.local(ICONS + name);
                    handle.writeBytes(data, false);
                    if (callback != null) {
                        Texture texture = new Texture(handle);
                        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                        Sprite sprite = new Sprite(texture);
                        callback.onDownloaded(sprite);
                    }
                } catch (Exception e) {
                    Gdx.files.local(ICONS + name).delete();
                    if (callback != null)
                        callback.onDownloaded(null);
                }
            }
        });
    }

    /**
     * Parses the cached JSON as a list of Apps, and an empty list falls back to the default icons.
     * Any exception clears every preference and the loading flag, so the next frame fetches anew.
     */
    private void tryToInitialize() {
        try {
            Json json = new Json();
            String data = pref.getString(DATA, "");
            ArrayList<Apps> apps = json.fromJson(ArrayList.class, Apps.class, data);
            if (apps.size() == 0) {
                initData();
            } else {
                dataList = apps;
                updateData(apps);
                isDataLoaded = true;
                setVisible(true);
            }
        } catch (Exception e) {
            pref.clear();
            isLoadingData = false;
        }
    }

    /**
     * Replaces the table and scroll pane, attaches the click listener, and starts the icon
     * downloads; initTable places the icons later.
     */
    private void updateData(final ArrayList<Apps> list) {
        table = new Table();
        pane = new ScrollPane(table);
        pane.setSize(getWidth(), getHeight());
        table.setSize(getWidth(), getHeight());
        addActor(pane);
        table.addListener(clickListener);

        if (list.size() > 0) {
            dowloadingImage = true;
            initList(table, list, 0);
        } else {
            Image img = new Image(game.skin.getDrawable("icons/more-apps"));
            img.setName("more-apps");
            img.setUserObject("more");
            table.add(img);
            setVisible(true);
        }

    }

    /**
     * The dark backdrop is drawn only once data is loaded, and the children after it. handle runs
     * after drawing, but not when the default icons are shown.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isDataLoaded) {
            drawBackground(batch, parentAlpha, game.renderer, game.camera, getX(), getY(), getWidth(), getHeight());
        }
        super.draw(batch, parentAlpha);
        if (!loadDefault)
            handle();
    }
}
