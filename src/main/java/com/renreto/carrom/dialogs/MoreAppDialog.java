/*
 * Builds a pop-up that lists other apps as a grid of icons, taken from a local JSON cache and
 * refreshed from a web endpoint. Nothing is fetched in the constructor: the first draw calls
 * initData, which shows any cached list at once and then requests a fresh one. Web results are
 * written to the cache and handed back to the render thread. There, initTable builds the panel
 * once, and updateItems refills and resizes the grid for each list after that. Each AppIcon reads
 * its image from a local folder, downloads it when it is missing or stale, and swaps it in on a
 * later frame. Every texture drawn here is kept in one list and disposed when the dialog is
 * removed.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.sound.SoundManager;
import com.renreto.carrom.utils.Apps;

import java.util.ArrayList;
import java.util.Locale;

public class MoreAppDialog extends MyDialog
{
    /**
     * Local file holding the last app list as JSON; it is read at start and overwritten by each
     * successful fetch.
     */
    private static final String MORE_APP_FILE = ".moregames";
    /**
     * Local folder for downloaded icons, one file per icon URL, named by getFileName.
     */
    private static final String MORE_APP_FOLDER = "moreapp/";
    /**
     * Side of each square icon cell; updateItems derives the column count and row height from it.
     */
    private static final float ICON_WIDTH = 140.0f;
    /**
     * Fixed layout space: contentTable takes this size, and every position below is computed
     * within it.
     */
    private final int WIDTH = 720, HEIGHT = 1280;
    private final BitmapFont font;
    private final boolean darkTheme;
    /**
     * Own package name, sent to the server as pkg and, on clicks, as source.
     */
    private final String pkg;
    /**
     * Inserted as given into both the list request and the click URL.
     */
    private final String deviceDetailsJson;
    /**
     * Parent of every visible part of the panel, so one scale action grows or shrinks all of it.
     */
    private final Table contentTable;
    /**
     * Shown until a list appears; initTable or onUnableToFetchAppList removes it.
     */
    private final ProgressSpinner progress;
    private Image bg;
    private Label header;
    private ScrollPane pane;
    /**
     * Set when a fetch starts and cleared only by initTable, so draw starts at most one fetch;
     * after a failed fetch with no cache it stays set while the dialog hides.
     */
    private boolean isLoadingData;
    /**
     * The actor actually laid out and wired to hide; it is copied from actionButton when the panel
     * is first built.
     */
    private Actor button;
    private Actor actionButton;
    /**
     * Optional extra tile appended after the last app icon.
     */
    private Actor moreAppsActor;
    /**
     * Optional actor pinned near the panel's top-left corner.
     */
    private Actor adActor;
    // The textures this dialog draws for itself; the actors handed in keep theirs.
    private final Array<Texture> textures = new Array<Texture>();

    /**
     * Only prepares the empty content area and a spinning progress image; the list is requested
     * later, from draw.
     */
    public MoreAppDialog(BitmapFont font, boolean darkTheme, String pkg, String deviceJson)
    {
        super((CarromGame) Gdx.app.getApplicationListener());

        this.font = font;

        this.darkTheme = darkTheme;

        this.pkg = pkg;

        this.deviceDetailsJson = deviceJson;

        contentTable = new Table();
        contentTable.setSize(WIDTH, HEIGHT);
        addActor(contentTable);

        contentTable.setOrigin(Align.center);
        // Transform must be on for the scale actions in animateShow and hide to affect the drawn
        // children around the centre origin.
        contentTable.setTransform(true);

        progress = new ProgressSpinner();
        progress.setPosition(WIDTH / 2.0f, HEIGHT / 2.0f, Align.center);
        addActor(progress);
        progress.startSpinning();
    }

    private void animateShow()
    {
        // Jumps to zero scale first, so the panel grows from nothing to full size over a quarter
        // second.
        contentTable.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, .25f)));
    }

    /**
     * Draws a solid rounded rectangle in one colour. Four corner circles plus two crossing
     * rectangles form the shape, then every non-zero pixel is copied into a second pixmap drawn in
     * the same colour. With radius 0, as the scroll bars use, the second rectangle covers the
     * whole area. The texture joins textures so that remove disposes it.
     */
    private Texture createRoundedRectangle(int w, int h, int radi, Color color)
    {
        Pixmap result;
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);

        result = new Pixmap(w, h, Pixmap.Format.RGBA8888);

        pixmap.setColor(color);
        // 4 Circles(1 for each corner)
        pixmap.fillCircle(radi, radi, radi);
        // The minus one keeps the far circles inside the last column and row: width 650 with
        // radius 20 gives centre 629, reaching column 649.
        pixmap.fillCircle(w - radi - 1, radi, radi);
        pixmap.fillCircle(radi, h - radi - 1, radi);
        pixmap.fillCircle(w - radi - 1, h - radi - 1, radi);

        // Painting the inner
        pixmap.fillRectangle(radi, 0, w - (2 * radi), h);
        pixmap.fillRectangle(0, radi, w, h - (2 * radi));

        result.setColor(color);
        for (int i = 0; i < w; i++)
            for (int j = 0; j < h; j++)
            {
                int rgba8888 = pixmap.getPixel(i, j);
                // Only pixels the shape touched are copied; the rest of result stays transparent.
                if (rgba8888 != 0) result.drawPixel(i, j);
            }

        pixmap.dispose();

        Texture texture = new Texture(result);
        textures.add(texture);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        result.dispose();

        return texture;
    }

    /**
     * Panel background: a 650 by 400 texture with a 20 pixel radius and an 8 pixel border, orange
     * on translucent black in the dark theme and grey on light grey otherwise. The NinePatch keeps
     * 20 pixels on each side unscaled, so the corners stay round when bg is stretched to 648 wide
     * and up to 1088 tall.
     */
    private NinePatch getBackgroundImage()
    {
        int radi = 20;
        int w = 650, h = 400;

        Color color = Color.valueOf(darkTheme ? "000000" : "F3F3F3");
        if (darkTheme) color.a = 0.4f;
        Texture texture = createRoundedRectangle(w, h, radi, Color.valueOf(darkTheme ? "F6AA00" : "CCCCCC"), 8, color);

        return new NinePatch(texture, radi, radi, radi, radi);
    }

    /**
     * Parses the cache file as a list of Apps. Any exception, including a missing or malformed
     * file, yields null, so callers check for null as well as for an empty list.
     */
    private ArrayList<Apps> getDataFromLocal()
    {
        try
        {
            Json json = new Json();
            return json.fromJson(ArrayList.class, Apps.class, Gdx.files.local(MORE_APP_FILE));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Takes the last path segment of the URL and appends .png unless it is already there:
     * img/icon42 gives icon42.png, and a.jpg gives a.jpg.png. With no slash, lastIndexOf returns
     * -1, so the whole string is kept.
     */
    private String getFileName(String icon_url)
    {
        String fileName = icon_url.substring(icon_url.lastIndexOf('/') + 1, icon_url.length());
        if (!fileName.endsWith(".png")) fileName += ".png";
        return fileName;
    }

    /**
     * Builds a loading indicator of six filled dots at 60 to 210 degrees on a circle of radius
     * radi minus 4 around the centre. Their radii grow from 2 to 7, so the arc tapers. The 100
     * pixel spinner passes 50, giving a ring of 46; icons pass 42, giving 38.
     */
    private TextureRegionDrawable getProgressDrawable(int w, int h, int radi, Color color)
    {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.setFilter(Pixmap.Filter.BiLinear);
        int x = w / 2;
        int y = h / 2;
        int rad = radi - 4;

        for (int i = 2; i < 8; i++)
        {
            pixmap.fillCircle((int) (x + rad * Math.cos(Math.toRadians(i * 30))), (int) (y + rad * Math.sin(Math.toRadians(i * 30))), i);
        }

        final Texture texture = new Texture(pixmap);
        textures.add(texture);
        pixmap.dispose();
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return new TextureRegionDrawable(texture);
    }

    /**
     * Shows the cached list at once when it is non-empty, then always asks the server for a fresh
     * one. The query carries theme 1 for dark or 0 for light, the own package and the device
     * details. Its base address comes from the carrom.moreappdialog.url system property, with a
     * built-in default. Every outcome is posted to the render thread, since libGDX calls the
     * listener off that thread and actors and textures are touched there.
     */
    private void initData()
    {
        isLoadingData = true;

        final ArrayList<Apps> data;

        data = getDataFromLocal();
        if (data != null && data.size() > 0)
        {
            initTable(data);
        }

        HttpRequest request = new HttpRequest(Net.HttpMethods.GET);
        request.setUrl(String.format(Locale.US, "%s/moreapp/index.php?theme=%d&pkg=%s&details=%s", System.getProperty("carrom.moreappdialog.url", "https://apps.example"), darkTheme ? 1 : 0, pkg, deviceDetailsJson));
        Gdx.net.sendHttpRequest(request, new HttpResponseListener()
        {
            @Override
            public void handleHttpResponse(HttpResponse httpResponse)
            {
                // Any status other than 200 leaves the cache untouched and counts as a failure.
                if (httpResponse.getStatus().getStatusCode() == 200)
                {
                    final FileHandle handle = Gdx.files.local(MORE_APP_FILE);
                    // The response overwrites the cache file first and is then parsed back through
                    // getDataFromLocal. A body that does not parse puts the old cache back, and
                    // that is reported as a fetch failure.
                    final byte[] cached = handle.exists() ? handle.readBytes() : null;
                    handle.write(httpResponse.getResultAsStream(), false);

                    // Parsed on the listener's thread; only the finished list crosses to the
                    // render thread.
                    final ArrayList<Apps> dataFromWeb = getDataFromLocal();

                    if (dataFromWeb != null && dataFromWeb.size() > 0)
                    {
                        Gdx.app.postRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // When the cache already built the panel, this only refills the
                                // grid with the newer list.
                                initTable(dataFromWeb);
                            }
                        });
                    }
                    else
                    {
                        if (cached != null) handle.writeBytes(cached, false);
                        Gdx.app.postRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                onUnableToFetchAppList();
                            }
                        });
                    }
                }
                else
                {
                    Gdx.app.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onUnableToFetchAppList();
                        }
                    });
                }
            }

            @Override
            public void failed(Throwable throwable)
            {
                // Network errors and cancellation end the same way as a bad status.
                Gdx.app.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onUnableToFetchAppList();
                    }
                });
            }

            @Override
            public void cancelled()
            {
                Gdx.app.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onUnableToFetchAppList();
                    }
                });
            }
        });

    }

    /**
     * Runs on the render thread for each non-empty list. The first call builds the background,
     * header, scroll pane, close button and ad actor, then animates the panel in; later calls only
     * refill the grid. The close button is copied from actionButton only here, so setButton takes
     * effect only when called before the first list arrives.
     */
    private void initTable(final ArrayList<Apps> data)
    {
        if (progress.getParent() != null) progress.remove();

        // Cleared so that draw, which checks this flag and bg, starts no further fetch.
        isLoadingData = false;

        if (pane == null)
        {
            bg = new Image(getBackgroundImage());
            // Starts at 648 by 1000; updateItems then resizes the height to fit the rows.
            bg.setSize(WIDTH - 72, HEIGHT - 280);
            bg.setPosition(WIDTH / 2f, HEIGHT / 2f, Align.center);
            contentTable.addActor(bg);

            header = new Label("More Apps", new Label.LabelStyle(font, Color.valueOf(darkTheme ? "ffffff" : "000000")));
            header.setPosition(bg.getX() + bg.getWidth() / 2f, bg.getTop() - 30f - header.getPrefHeight() / 2f, Align.center);
            contentTable.addActor(header);

            Table table = new Table();
            pane = new ScrollPane(table);
            // Plain 5 pixel wide bars for the vertical track and knob; radius 0 gives square
            // corners.
            pane.getStyle().vScroll = new TextureRegionDrawable(createRoundedRectangle(5, 100, 0, Color.valueOf("5d5d5d")));
            pane.getStyle().vScrollKnob = new TextureRegionDrawable(createRoundedRectangle(5, 10, 0, Color.valueOf("b3b3b3")));
            pane.setFadeScrollBars(false);
            // Provisional size and place; updateItems overrides both.
            pane.setSize(bg.getWidth() * 0.95f, bg.getHeight() - 150);
            pane.setPosition(WIDTH / 2f, HEIGHT / 2f, Align.center);
            contentTable.addActor(pane);

            if (actionButton != null)
            {
                // Centred on the panel's top-right corner, so it overlaps the border.
                actionButton.setPosition(bg.getRight(), bg.getTop(), Align.center);
                contentTable.addActor(actionButton);
                button = actionButton;
            }

            // Added once, because this branch runs only while pane is null; a click plays the
            // sound and runs the animated hide.
            if (button != null) button.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    event.handle();
                    SoundManager.playClickSound();
                    hide();
                }
            });

            if (adActor != null)
            {
                adActor.setPosition(bg.getX() + 15f, bg.getTop() - adActor.getHeight() - 10f);
                contentTable.addActor(adActor);
            }

            updateItems(data);

            animateShow();
        }
        else
        {
            updateItems(data);
        }
    }

    /**
     * Plays the click sound and asks the game to open the chosen app by package. When openApp
     * returns false, the browser opens the server's click.php with this package as source, the
     * chosen one as target, and the device details.
     */
    private void onAppClicked(Apps appInfo)
    {
        CarromGame game = (CarromGame) Gdx.app.getApplicationListener();
        SoundManager.playClickSound();
        if (!game.openApp(appInfo.pkg))
        {
            String url = String.format(Locale.US, "%s/click.php?source=%s&target=%s&details=%s", System.getProperty("carrom.moreappdialog.url", "https://apps.example"), pkg, appInfo.pkg, deviceDetailsJson);
            Gdx.net.openURI(url);
        }
    }

    /**
     * Drops the spinner. If no list was ever shown, the dialog closes itself; if a cached list is
     * on screen, it stays with no message.
     */
    private void onUnableToFetchAppList()
    {
        if (progress.getParent() != null) progress.remove();

        if (pane == null) hide();

    }

    /**
     * Refills the grid and sizes the panel to fit. The pane is about 615 wide (0.95 of 648), so
     * columnCount is 615 / 150 = 4. For 10 apps, rowCount is 10 / 4 + 1 = 3, giving a background
     * of 3 * 160 + 20 + 100 = 600 and a pane of 480. The height is capped at 1088, and past that
     * the pane scrolls.
     */
    private void updateItems(ArrayList<Apps> data)
    {
        Table paneTable = (Table) pane.getActor();
        paneTable.clearChildren();

        int columnCount = (int) (pane.getWidth() / (ICON_WIDTH + 10));

        // The added row leaves room for a partial last row or the moreApps tile; 8 apps give 3
        // rows because the tile then starts a new one.
        int rowCount = (data.size() / columnCount) + 1;
        bg.setHeight(Math.min((rowCount * (ICON_WIDTH + 20) + 20 + 100), HEIGHT - 192));
        bg.setPosition(WIDTH / 2f, HEIGHT / 2f, Align.center);
        pane.setSize(bg.getWidth() * 0.95f, bg.getHeight() - 120);
        // Centred horizontally and 20 above the panel's bottom, leaving the top strip for the
        // header and button.
        pane.setPosition(bg.getX() + (bg.getWidth() - pane.getWidth()) / 2f, bg.getY() + 20);

        for (int i = 0; i < data.size(); i++)
        {
            paneTable.add(new AppIcon(data.get(i))).width(ICON_WIDTH).height(ICON_WIDTH).padLeft(5).padRight(5).padTop(15).padBottom(15);
            // A new row starts after every columnCount icons. The optional moreApps tile goes after
            // the last icon in the current row.
            if ((i + 1) % columnCount == 0) paneTable.row();
        }
        if (moreAppsActor != null)
            paneTable.add(moreAppsActor).width(ICON_WIDTH).height(ICON_WIDTH).padLeft(5).padRight(5).padTop(15).padBottom(15);

        // Header, button and ad are placed again because bg moved when its height changed.
        header.setPosition(bg.getX() + bg.getWidth() / 2f, bg.getTop() - 60f, Align.center);
        if (button != null)
        {
            button.setPosition(bg.getRight(), bg.getTop() - 10, Align.center);
        }
        if (adActor != null)
        {
            adActor.setPosition(bg.getX() + 15f, bg.getTop() - adActor.getHeight() - 15f);
            // An ad actor set after the panel was built is attached here on the next refill.
            if (adActor.getParent() == null) contentTable.addActor(adActor);
        }
    }

    /**
     * The first frame that draws the dialog starts the load; bg stays null until initTable, and
     * isLoadingData blocks repeats while the request is pending.
     */
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);

        if (!isLoadingData && bg == null) initData();
    }

    /**
     * Shrinks the panel to nothing over a quarter second and only then runs the parent's hide, so
     * closing is animated.
     */
    @Override
    public void hide()
    {
        contentTable.addAction(Actions.sequence(Actions.scaleTo(0f, 0f, .25f), Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                MoreAppDialog.super.hide();
            }
        })));
    }

    /**
     * Acts like the close button: sound, then the animated hide.
     */
    @Override
    public void onBackPressed()
    {
        SoundManager.playClickSound();
        hide();
    }

    @Override
    public boolean remove()
    {
        // Closed for good: each dialog is built anew for its next showing.
        for (Texture texture : textures) texture.dispose();
        // Every texture in textures is disposed by now, icons included, so the dialog must not be
        // drawn after this.
        return super.remove();
    }

    /**
     * Appears only once the panel is built or refilled after this call; it is placed at the
     * panel's top-left.
     */
    public void setAdActor(Actor actor)
    {
        adActor = actor;
    }

    /**
     * Stored as actionButton and used only if set before initTable first runs.
     */
    public void setButton(Actor button)
    {
        actionButton = button;
    }

    /**
     * Each call adds one more click listener to the given actor; a click plays the sound and calls
     * launchMoreApps on the game.
     */
    public void setMoreAppsImage(Actor actor)
    {
        this.moreAppsActor = actor;
        if (moreAppsActor != null) moreAppsActor.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                event.handle();
                CarromGame game = (CarromGame) Gdx.app.getApplicationListener();
                SoundManager.playClickSound();
                game.launchMoreApps();
            }
        });
    }

    /**
     * Draws a rounded rectangle with a border. The shape is first filled in the border colour in
     * basePixmap, then each filled pixel is recoloured in pixmap: border colour near the edges,
     * fill colour inside. In the corners, a pixel counts as border when its distance sum to the
     * corner, such as x + y at the top-left, is below three times the thickness.
     */
    private Texture createRoundedRectangle(int width, int height, int radius, Color borderColor, int borderThickness, Color fillColor)
    {
        Pixmap basePixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);

        basePixmap.setColor(borderColor);
        basePixmap.fillCircle(radius, radius, radius);
        basePixmap.fillCircle(width - radius - 1, radius, radius);
        basePixmap.fillCircle(radius, height - radius - 1, radius);
        basePixmap.fillCircle(width - radius - 1, height - radius - 1, radius);

        basePixmap.fillRectangle(radius, 0, width - 2 * radius, height);
        basePixmap.fillRectangle(0, radius, width, height - 2 * radius);

        // With thickness 8, checkBorder is 24: top-left pixel (10, 10) sums to 20 and is border,
        // while (15, 15) sums to 30 and is fill. The corner tests apply only inside the radius
        // square.
        float checkBorder = 3f * borderThickness;

        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                int pixel = basePixmap.getPixel(x, y);
                if (pixel != 0)
                {
                    // Pixels near the edges or in the cut-off corner triangles belong to the border
                    if (x < borderThickness || x > width - borderThickness || y < borderThickness || y > height - borderThickness || (x < radius && y < radius && x + y < checkBorder) || (x > width - radius && y < radius && width - x + y < checkBorder) || (x < radius && y > height - radius && height - y + x < checkBorder) || (x > width - radius && y > height - radius && width - x + (height - y) < checkBorder))
                    {
                        pixmap.setColor(borderColor);
                    }
                    else
                    {
                        pixmap.setColor(fillColor);
                    }
                    // Pixels outside the base shape are never drawn, so the corners stay
                    // transparent.
                    pixmap.drawPixel(x, y);
                }
            }
        }

        basePixmap.dispose();
        Texture texture = new Texture(pixmap);
        textures.add(texture);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pixmap.dispose();

        return texture;
    }

    /**
     * A 100 pixel square image of the dot arc. It is an inner class because its drawable comes
     * from the dialog's getProgressDrawable, and its texture joins textures.
     */
    public class ProgressSpinner extends Image
    {
        public boolean spinning;

        public ProgressSpinner()
        {
            setSize(100, 100);
            setDrawable(getProgressDrawable((int) getWidth(), (int) getHeight(), (int) (getWidth() / 2), Color.valueOf("ffffff")));
        }

        public void startSpinning()
        {
            // Rotation turns about the centre only after the origin is set here.
            setOrigin(Align.center);
            spinning = true;
        }

        @Override
        public void draw(Batch batch, float parentAlpha)
        {
            super.draw(batch, parentAlpha);
            // Turns 4 degrees clockwise on each frame after drawing, so the speed follows the
            // frame rate.
            if (spinning) rotateBy(-4f);
        }
    }

    /**
     * One grid cell: shows the cached icon if it loads, otherwise a spinning dot arc. It fetches
     * the file again from icon_url when it is absent or older than 8,640,000 ms, which is 2.4
     * hours. A download lands on disk via saveIcon, which sets texturePending, and the next draw
     * builds the texture on the render thread.
     */
    public class AppIcon extends Image
    {
        /**
         * True while the spinner shows; clicks are ignored, and the image keeps turning until a
         * texture loads.
         */
        public boolean loading = true;
        /**
         * Set by a posted runnable once the downloaded file is written; the next draw consumes it.
         */
        public boolean texturePending;
        public final Apps app;

        public AppIcon(final Apps appInfo)
        {
            app = appInfo;
            setSize(ICON_WIDTH, ICON_WIDTH);

            final FileHandle handle = Gdx.files.local(MORE_APP_FOLDER + getFileName(appInfo.icon_url));
            try
            {
                final Texture icon = new Texture(handle);
                textures.add(icon);
                icon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                setDrawable(new TextureRegionDrawable(wrapTexture(icon)));
                loading = false;
            }
            catch (Exception e)
            {
                // A file that fails to load is removed, so the check below sees it missing and
                // downloads it again.
                handle.delete();
            }
            if (loading)
            {
                // Dots sit 38 pixels from the centre, in the theme's text colour.
                setDrawable(getProgressDrawable((int) getWidth(), (int) getHeight(), 42, Color.valueOf(darkTheme ? "ffffff" : "000000")));
            }
            // A file that loaded but is stale is also fetched again; the shown image is swapped
            // when the new file arrives.
            if (!handle.exists() || handle.lastModified() < System.currentTimeMillis() - 8640000L) downloadIcon(appInfo.icon_url);

            setOrigin(Align.center);
            addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    event.handle();
                    if (!loading) onAppClicked(appInfo);
                }
            });
        }

        /**
         * Returns the texture unchanged; both load paths pass through it.
         */
        public final Texture wrapTexture(Texture texture)
        {
            return texture;
        }

        /**
         * Fetches the icon bytes; only a 200 reply is saved, and failure or cancellation leaves
         * the spinner or old image in place.
         */
        public final void downloadIcon(final String url)
        {
            HttpRequest iconRequest = new HttpRequest(Net.HttpMethods.GET);
            iconRequest.setUrl(url);
            Gdx.net.sendHttpRequest(iconRequest, new HttpResponseListener()
            {
                @Override
                public void handleHttpResponse(HttpResponse httpResponse)
                {
                    if (httpResponse.getStatus().getStatusCode() == 200)
                    {
                        // getResult reads the whole body here, on the listener's thread, before
                        // the write is posted.
                        saveIcon(url, httpResponse.getResult());
                    }
                }

                @Override
                public void failed(Throwable throwable)
                {
                }

                @Override
                public void cancelled()
                {
                }
            });
        }

        @Override
        public void draw(Batch batch, float parentAlpha)
        {
            super.draw(batch, parentAlpha);

            // Turns 3 degrees per frame while the spinner shows.
            if (loading) rotateBy(-3);

            // Reads the fresh file back as a texture here, on the render thread. The flag is
            // cleared even when loading fails, so a bad file is not retried every frame.
            if (texturePending)
            {
                try
                {
                    final Texture icon = new Texture(Gdx.files.local(MORE_APP_FOLDER + getFileName(app.icon_url)));
                    textures.add(icon);
                    icon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    // The spinner or older icon shown until now is released.
                    ((TextureRegionDrawable) getDrawable()).getRegion().getTexture().dispose();
                    setDrawable(new TextureRegionDrawable(wrapTexture(icon)));
                    loading = false;
                    // Undoes the spin applied while loading.
                    setRotation(0);
                }
                catch (Exception e)
                {
                }
                texturePending = false;
            }
        }

        /**
         * Writes the icon into the icon folder on the render thread, creating the folder first if
         * it is absent, then flags texturePending. A failed write deletes the file and leaves the
         * flag unset.
         */
        public final void saveIcon(final String url, final byte[] data)
        {
            Gdx.app.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    String fileName = getFileName(url);
                    FileHandle handle = Gdx.files.local(MORE_APP_FOLDER);

                    try
                    {
                        if (!handle.exists()) handle.mkdirs();
                        handle = Gdx.files.local(MORE_APP_FOLDER + fileName);
                        handle.writeBytes(data, false);
                        texturePending = true;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        handle.delete();
                    }
                }
            });
        }
    }
}
