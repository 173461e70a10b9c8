package com.renreto.carrom.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.renreto.carrom.dialogs.ExitDialog;
import com.renreto.carrom.dialogs.MoreAppDialog;
import com.renreto.carrom.dialogs.MyDialog;
import com.renreto.carrom.screens.HomeScreen;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static com.renreto.carrom.GameHarness.*;
import static org.junit.Assert.*;

/** The more-apps dialog and the exit dialog's bar against the stand-in server of stubs/. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoreAppsTest {
    static final String[] CACHES = {".moregames", "moreapp", "downloadedIcons"};
    static final List<String> opened = new ArrayList<>();
    static Process server;
    static String base;
    /** A name in the icon addresses that the game asks for as one the server does not have. */
    static volatile String missingIcon;

    @BeforeClass
    public static void startServerAndGame() throws Exception {
        clean();
        int port = freePort();
        base = "http://127.0.0.1:" + port;
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/moreapps-server/MoreAppsServer.java", "" + port).directory(new File("..")).inheritIO().start();
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
        start(false);
        waitFor(() -> game.getScreen() instanceof HomeScreen, 60);
        // Records the addresses the game opens in a browser; everything else goes to the real Net.
        gl(() -> {
            Net real = Gdx.net;
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class}, (p, method, args) -> {
                if (missingIcon != null && method.getName().equals("sendHttpRequest"))
                    ((Net.HttpRequest) args[0]).setUrl(((Net.HttpRequest) args[0]).getUrl().replace(missingIcon, "nogame"));
                if (!method.getName().equals("openURI")) return method.invoke(real, args);
                opened.add((String) args[0]);
                return true;
            });
        });
        // The bottom bar slides in with the home screen's entry tweens.
        waitFor(() -> ((BottomOption) field(game.getScreen(), "bottomBar")).getY() == 0, 30);
    }

    @AfterClass
    public static void stop() {
        if (server != null) server.destroy();
        clean();
    }

    @Test
    public void a_dialogShowsServedAppsAndClosesOnCross() throws Exception {
        System.setProperty("carrom.moreappdialog.url", base);
        MoreAppDialog dialog = openMoreApps();
        waitFor(() -> pkgs(dialog, true).size() == 3, 60);
        assertEquals("[com.example.redgame, com.example.bluegame, com.example.yellowgame]", pkgs(dialog, true).toString());
        List<Texture> icons = gl(() -> {
            List<Texture> textures = new ArrayList<>();
            for (MoreAppDialog.AppIcon icon : all(dialog, MoreAppDialog.AppIcon.class))
                textures.add(((TextureRegionDrawable) icon.getDrawable()).getRegion().getTexture());
            return textures;
        });
        Actor cross = gl(() -> (Actor) field(dialog, "button"));
        waitFor(() -> settled(cross), 10);
        click(cross);
        waitFor(() -> dialog.getStage() == null, 10);
        // the closed dialog gives back the icons it loaded, and leaves the game's own art
        for (Texture icon : icons)
            assertEquals(0, icon.getTextureObjectHandle());
        assertNotEquals(0, (int) gl(() -> game.skin.getRegion("cross").getTexture().getTextureObjectHandle()));
    }

    @Test
    public void b_clickOnAppOpensItsClickAddress() throws Exception {
        System.setProperty("carrom.moreappdialog.url", base);
        MoreAppDialog dialog = openMoreApps();
        waitFor(() -> pkgs(dialog, true).size() == 3, 60);
        Actor blue = gl(() -> all(dialog, MoreAppDialog.AppIcon.class).get(1));
        waitFor(() -> settled(blue), 10);
        click(blue);
        assertEquals(1, opened.size());
        assertTrue(opened.get(0), opened.get(0).startsWith(base + "/click.php?source=com.renreto.carrom.multiplayer&target=com.example.bluegame&details="));
        opened.clear();
        close(dialog);
    }

    @Test
    public void c_serverDownKeepsCachedList() throws Exception {
        System.setProperty("carrom.moreappdialog.url", "http://127.0.0.1:" + freePort());
        MoreAppDialog dialog = openMoreApps();
        waitFor(() -> pkgs(dialog, true).size() == 3, 30);
        waitFrames(90);
        assertNotNull(dialog.getStage());
        assertEquals(3, (int) gl(() -> pkgs(dialog, false).size()));
        close(dialog);
    }

    @Test
    public void d_serverDownWithoutCacheClosesItself() throws Exception {
        clean();
        System.setProperty("carrom.moreappdialog.url", "http://127.0.0.1:" + freePort());
        MoreAppDialog dialog = openMoreApps();
        waitFor(() -> dialog.getStage() == null, 30);
    }

    @Test
    public void e_exitBarShowsAppsForExitScreen() throws Exception {
        System.setProperty("carrom.moreappbar.url", base);
        key(Keys.F1);
        ExitDialog exit = find(ExitDialog.class);
        assertNotNull(exit);
        waitFor(() -> barApps(exit).size() == 2, 60);
        List<String> names = new ArrayList<>();
        for (Image image : gl(() -> barApps(exit)))
            names.add(((Apps) image.getUserObject()).app_name);
        assertEquals("[Red Game, Green Game]", names.toString());
    }

    @Test
    public void f_exitBarClickOpensClickAddress() throws Exception {
        ExitDialog exit = find(ExitDialog.class);
        Image green = gl(() -> barApps(exit).get(1));
        waitFor(() -> settled(green), 10);
        click(green);
        assertEquals(1, opened.size());
        assertTrue(opened.get(0), opened.get(0).startsWith(base + "/click.php?source=com.renreto.carrom.multiplayer&target=com.example.greengame&details="));
    }

    @Test
    public void g_exitBarShowsTheOtherAppsWhenAnIconIsMissing() throws Exception {
        key(Keys.F1);
        waitFor(() -> find(game.stage.getRoot(), ExitDialog.class) == null, 10);
        new FileHandle("downloadedIcons").deleteDirectory();
        missingIcon = "greengame";
        key(Keys.F1);
        ExitDialog exit = find(ExitDialog.class);
        waitFor(() -> barApps(exit).size() == 1, 60);
        assertEquals("Red Game", ((Apps) gl(() -> barApps(exit)).get(0).getUserObject()).app_name);
        missingIcon = null;
    }

    static MoreAppDialog openMoreApps() throws Exception {
        tap(630, 92);
        MoreAppDialog dialog = find(MoreAppDialog.class);
        assertNotNull(dialog);
        return dialog;
    }

    static void close(MyDialog dialog) throws Exception {
        gl(() -> dialog.hide());
        waitFor(() -> dialog.getStage() == null, 10);
    }

    static List<String> pkgs(Group group, boolean loadedOnly) {
        List<String> pkgs = new ArrayList<>();
        for (MoreAppDialog.AppIcon icon : all(group, MoreAppDialog.AppIcon.class))
            if (!loadedOnly || !icon.loading) pkgs.add(icon.app.pkg);
        return pkgs;
    }

    static List<Image> barApps(Group group) {
        List<Image> apps = new ArrayList<>();
        for (Image image : all(group, Image.class))
            if (image.getUserObject() instanceof Apps) apps.add(image);
        return apps;
    }

    static <T> List<T> all(Actor actor, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(actor)) found.add(type.cast(actor));
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) found.addAll(all(child, type));
        return found;
    }

    /** No animation runs on the actor or its parents, so its place on the stage is final. */
    static boolean settled(Actor actor) {
        for (; actor != null; actor = actor.getParent())
            if (actor.hasActions()) return false;
        return true;
    }

    static Object field(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static void clean() {
        for (String name : CACHES) {
            FileHandle handle = new FileHandle(name);
            if (handle.isDirectory()) handle.deleteDirectory();
            else handle.delete();
        }
    }
}
