package com.renreto.carrom;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.renreto.carrom.desktop.DesktopLauncher;
import com.renreto.carrom.utils.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the game through the desktop start in a window (Xvfb in CI) and drives it on its own
 * thread: clicks go through the game's input processor at screen coordinates.
 */
public class GameHarness {
    /**
     * launch sets this; the helpers below take the stage and the camera from it.
     */
    public static CarromGame game;

    /** Starts the game once per JVM; a first run has no stored preferences. */
    public static CarromGame start(boolean firstRun) throws Exception {
        return firstRun ? launch(null) : start();
    }

    /** Starts a later run whose stored preferences also hold the given key, value pairs. */
    public static CarromGame start(String... keyValues) throws Exception {
        Properties properties = new Properties();
        // This key is always stored, so a later run differs from a first run even when no pairs
        // are given.
        properties.put("IS_FIRST_TIME", "false");
        // keyValues holds a key then its value, in turn; an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2)
            properties.put(keyValues[i], keyValues[i + 1]);
        return launch(properties);
    }

    /** Every preferences file of an earlier run is dropped first, so each class starts alike. */
    private static CarromGame launch(Properties stored) throws Exception {
        // The LWJGL3 backend keeps preferences under .prefs in the user's home.
        File dir = new File(System.getProperty("user.home"), ".prefs");
        dir.mkdirs();
        for (File file : dir.listFiles())
            file.delete();
        if (stored != null)
            try (OutputStream out = new FileOutputStream(new File(dir, "carrom"))) {
                // Desktop preferences are Properties XML files, so the game reads this file back
                // as its stored values.
                stored.storeToXML(out, null);
            }
        // The launcher stays in the window loop until the app ends, so it runs on a daemon thread,
        // which also lets the JVM exit after the tests.
        Thread thread = new Thread(() -> DesktopLauncher.main(new String[0]), "desktop-start");
        thread.setDaemon(true);
        thread.start();
        // waitFor posts its check to the game loop, so this returns only once frames are running.
        waitFor(() -> Gdx.app != null && Gdx.app.getApplicationListener() != null, 20);
        game = (CarromGame) Gdx.app.getApplicationListener();
        return game;
    }

    /** Runs the call on the game's thread between two frames and returns its result. */
    public static <T> T gl(Callable<T> call) throws Exception {
        // Anything the call throws, assertion errors included, comes out of get wrapped in an
        // ExecutionException.
        CompletableFuture<T> future = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                future.complete(call.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        // A call not run within 20 s throws a TimeoutException.
        return future.get(20, TimeUnit.SECONDS);
    }

    public static void gl(Runnable run) throws Exception {
        gl(() -> {
            run.run();
            return null;
        });
    }

    /** Polls the condition on the game's thread until it holds, or fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // The condition is not run before Gdx.app exists, because gl needs it to post to.
            if (Gdx.app == null ? false : Boolean.TRUE.equals(gl(condition::getAsBoolean)))
                return;
            // Polls are 50 ms apart, so the game thread is not flooded with posted checks.
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in " + seconds + " s");
    }

    public static void waitFrames(int frames) throws Exception {
        // Each empty post waits for one pass of the loop's runnables, that is, one frame.
        for (int i = 0; i < frames; i++)
            gl(() -> null);
    }

    /** A tap at a point of the 720x1280 virtual screen, as the window would send it. */
    public static void tap(float x, float y) throws Exception {
        touch(x, y);
        // These two frames let the game react before the caller checks anything.
        waitFrames(2);
    }

    /** A tap that does not wait for the frames after it, e.g. one that ends the app. */
    public static void touch(float x, float y) throws Exception {
        gl(() -> {
            int[] at = toWindow(x, y);
            InputProcessor input = Gdx.input.getInputProcessor();
            // Down and up arrive in the same frame, so code that polls input never sees the
            // pointer held.
            input.touchDown(at[0], at[1], 0, 0);
            input.touchUp(at[0], at[1], 0, 0);
        });
    }

    /** A tap on the centre of a stage actor. */
    public static void click(Actor actor) throws Exception {
        // This is computed on the game thread, where actors move.
        Vector2 centre = gl(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        tap(centre.x, centre.y);
    }

    /** A tap on the centre of a sprite drawn by a screen. */
    public static void tap(Sprite sprite) throws Exception {
        Rectangle r = gl(() -> sprite.getBoundingRectangle());
        tap(r.x + r.width / 2, r.y + r.height / 2);
    }

    /** Reads a field, also a private one; a Class target reads a static field. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        while (true)
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                // A static field is read with a null instance.
                return (T) f.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                // The search climbs the superclasses for inherited fields; if no class declares
                // the field, it throws IllegalArgumentException.
                if ((type = type.getSuperclass()) == null)
                    throw new IllegalArgumentException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
    }

    /** The text of the toast on screen, or null when none is shown. */
    public static String toastText() {
        // Toast has no getter for current or text, so both are read by reflection.
        Object toast = field(Toast.class, "current");
        return toast == null ? null : field(toast, "text");
    }

    public static void key(int keycode) throws Exception {
        gl(() -> {
            Gdx.input.getInputProcessor().keyDown(keycode);
            Gdx.input.getInputProcessor().keyUp(keycode);
        });
        waitFrames(2);
    }

    /** Waits until an actor of the type is on the stage and returns it. */
    public static <T> T waitFind(Class<T> type, int seconds) throws Exception {
        waitFor(() -> find(game.stage.getRoot(), type) != null, seconds);
        // find runs again on the game thread, so it returns what is on the stage at that moment.
        return find(type);
    }

    /** Clicks an actor once it is ready (see waitReady). */
    public static void press(Actor actor) throws Exception {
        waitReady(actor);
        click(actor);
    }

    /** Waits until the actor and its parents stand still and a tap on its centre reaches it. */
    public static void waitReady(Actor actor) throws Exception {
        waitFor(() -> {
            // An actor whose parents are still animating is not yet where a tap would land.
            for (Actor a = actor; a != null; a = a.getParent())
                if (a.hasActions())
                    return false;
            Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            // With touchable true, untouchable actors are skipped; a dialog covering the actor
            // makes this false, and a hit on one of its children counts.
            Actor hit = game.stage.hit(centre.x, centre.y, true);
            return hit != null && hit.isDescendantOf(actor);
        }, 30);
    }

    /** The first actor of the type on the stage, searched depth first, or null. */
    public static <T> T find(Class<T> type) throws Exception {
        return gl(() -> find(game.stage.getRoot(), type));
    }

    public static <T> T find(Actor actor, Class<T> type) {
        if (type.isInstance(actor))
            return type.cast(actor);
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) {
                T found = find(child, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The virtual point as window coordinates, y down. */
    private static int[] toWindow(float x, float y) {
        // project gives window pixels with y up, so y is flipped against the window height; with a
        // 1280-high window and a 1:1 camera, virtual y 1000 becomes 280.
        Vector3 screen = game.camera.project(new Vector3(x, y, 0));
        return new int[]{Math.round(screen.x), Gdx.graphics.getHeight() - Math.round(screen.y)};
    }

    /** Presses at one point of the virtual screen, drags to another and releases there. */
    public static void drag(float x0, float y0, float x1, float y1) throws Exception {
        // Both points are converted before the press, so the release point stays fixed for the
        // whole drag.
        int[] from = gl(() -> toWindow(x0, y0)), to = gl(() -> toWindow(x1, y1));
        // Frames between down, one drag to the end point, and up let listeners and polling code
        // see each state.
        gl(() -> Gdx.input.getInputProcessor().touchDown(from[0], from[1], 0, 0));
        waitFrames(2);
        gl(() -> Gdx.input.getInputProcessor().touchDragged(to[0], to[1], 0));
        waitFrames(3);
        gl(() -> Gdx.input.getInputProcessor().touchUp(to[0], to[1], 0, 0));
        waitFrames(2);
    }

    /**
     * These are the window coordinates of the held pointer, or null when nothing is held.
     */
    private static volatile int[] held;

    /**
     * For code that polls Gdx.input rather than taking events: the pointer reads as held down at
     * the virtual point until hold(null). The window's input is wrapped once for this.
     */
    public static void hold(Vector2 point) throws Exception {
        gl(() -> {
            Lwjgl3Window window = ((Lwjgl3Graphics) Gdx.graphics).getWindow();
            // The window reads its private input field and game code reads Gdx.input, so both are
            // replaced by the same proxy.
            Field input = Lwjgl3Window.class.getDeclaredField("input");
            input.setAccessible(true);
            Object real = input.get(window);
            // The input is wrapped only once; later calls just change held.
            if (!Proxy.isProxyClass(real.getClass())) {
                Object proxy = Proxy.newProxyInstance(GameHarness.class.getClassLoader(), new Class[]{Lwjgl3Input.class},
                        (p, method, args) -> {
                            int[] at = held;
                            // While a point is held, isTouched answers true for every pointer
                            // argument.
                            if (at != null && method.getName().equals("isTouched"))
                                return true;
                            // Only getX and getY match, with or without a pointer; the delta
                            // getters go to the real input.
                            if (at != null && method.getName().matches("get[XY]"))
                                return at[method.getName().equals("getX") ? 0 : 1];
                            try {
                                return method.invoke(real, args);
                            } catch (InvocationTargetException e) {
                                // The real exception is rethrown so callers see it unwrapped.
                                throw e.getCause();
                            }
                        });
                input.set(window, proxy);
                Gdx.input = (Input) proxy;
            }
            held = point == null ? null : toWindow(point.x, point.y);
            return null;
        });
        // Three frames let code that polls input act on the new state.
        waitFrames(3);
    }

    /** Waits until stage actors carry a listener of the type and returns them, depth first. */
    public static List<Actor> withListener(Class<?> listenerType) throws Exception {
        List<Actor> found = new ArrayList<>();
        waitFor(() -> {
            // The list is refilled on each poll, so it holds only the last pass's actors.
            found.clear();
            collect(game.stage.getRoot(), listenerType, found);
            return !found.isEmpty();
        }, 30);
        return found;
    }

    private static void collect(Actor actor, Class<?> listenerType, List<Actor> found) {
        for (Object l : actor.getListeners())
            if (listenerType.isInstance(l))
                found.add(actor);
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                collect(child, listenerType, found);
    }
}
