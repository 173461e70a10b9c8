/*
 * Sends all libGDX input to the current screen, which must implement ScreenHandler. A gesture
 * detector comes first and a raw input adapter second. Flings become one of four swipe callbacks
 * and are then passed on as a fling. Taps and touches are converted from screen pixels to world
 * coordinates through game.camera, using one shared vector. Only the first pointer and single taps
 * get through. The back key is caught, so the system does not act on it itself.
 */
package com.renreto.carrom.processor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector3;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.screens.ScreenHandler;

public class InputHandler extends InputMultiplexer {

    /**
     * One vector is reused for every unprojection instead of allocating one per event. libGDX
     * delivers input one event at a time on the render thread.
     */
    private Vector3 temp = new Vector3();
    private CarromGame game;
    /**
     * Pointer indexes of 1 or more are dropped, so only the first finger drives touches. Taps with
     * a count above 1, such as a double tap (count 2), are refused.
     */
    private int MAX_TOUCH_ALLOWED = 1;

    public InputHandler(CarromGame game) {
        this.game = game;
        // Order matters: InputMultiplexer stops at the first processor that returns true, so a
        // consumed gesture never reaches ScreenInputAdapter.
        addProcessor(new GestureHandler(game));
        addProcessor(new ScreenInputAdapter());
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Each callback casts the current screen. Any screen set on the game must implement
     * ScreenHandler, or the cast fails at runtime.
     */
    public void onSwipeUp(float velocityX, float velocityY) {
        ((ScreenHandler) game.getScreen()).onSwipeUp(velocityX, velocityY);
    }

    public void onSwipeDown(float velocityX, float velocityY) {
        ((ScreenHandler) game.getScreen()).onSwipeDown(velocityX, velocityY);
    }

    public void onSwipeLeft(float velocityX, float velocityY) {
        ((ScreenHandler) game.getScreen()).onSwipeLeft(velocityX, velocityY);
    }

    public void onSwipeRight(float velocityX, float velocityY) {
        ((ScreenHandler) game.getScreen()).onSwipeRight(velocityX, velocityY);
    }


    public class GestureHandler extends GestureDetector {
        public GestureHandler(CarromGame game) {
            super(new GestureDetector.GestureAdapter() {
                @Override
                public boolean fling(float velocityX, float velocityY, int button) {
                    // The larger axis wins, and ties go to the vertical branch. Screen y grows
                    // downward, so vx=300 and vy=-500 fires onSwipeUp.
                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                        if (velocityX > 0) onSwipeRight(velocityX, velocityY);
                        else onSwipeLeft(velocityX, velocityY);
                    } else {
                        if (velocityY > 0) onSwipeDown(velocityX, velocityY);
                        else onSwipeUp(velocityX, velocityY);
                    }

                    // The swipe callback has already fired. Only the screen's fling result decides
                    // whether the event is consumed.
                    return ((ScreenHandler) game.getScreen()).fling(velocityX, velocityY);
                }

                @Override
                public boolean tap(float x, float y, int count, int button) {
                    if (count > MAX_TOUCH_ALLOWED)
                        return false;
                    temp.set((float) x, (float) y, 0f);
                    // unproject turns the y-down pixel position into world coordinates through the
                    // camera, overwriting temp in place.
                    game.camera.unproject(temp);
                    return ((ScreenHandler) game.getScreen()).tap(temp.x, temp.y, count);
                }
            });
        }
    }

    public class ScreenInputAdapter extends InputAdapter {

        @Override
        public boolean keyDown(int keycode) {
            return ((ScreenHandler) game.getScreen()).keyDown(keycode);
        }

        @Override
        public boolean keyUp(int keycode) {
            // BACK and F1 both call onBackPress and always consume the event. They are handled on
            // release, so the action fires once per press.
            if (keycode == Input.Keys.BACK || keycode == Input.Keys.F1) {
                ((ScreenHandler) game.getScreen()).onBackPress();
                return true;
            }
            return ((ScreenHandler) game.getScreen()).keyUp(keycode);
        }

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            // Pointer 0 is the first finger down. Later fingers return false and pass through
            // untouched.
            if (pointer >= MAX_TOUCH_ALLOWED)
                return false;
            temp.set((float) screenX, (float) screenY, 0f);
            game.camera.unproject(temp);
            return ((ScreenHandler) game.getScreen()).touchDown(temp.x, temp.y);
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            if (pointer >= MAX_TOUCH_ALLOWED)
                return false;
            temp.set((float) screenX, (float) screenY, 0f);
            game.camera.unproject(temp);
            return ((ScreenHandler) game.getScreen()).touchDragged(temp.x, temp.y);
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            if (pointer >= MAX_TOUCH_ALLOWED)
                return false;
            temp.set((float) screenX, (float) screenY, 0f);
            game.camera.unproject(temp);
            return ((ScreenHandler) game.getScreen()).touchUp(temp.x, temp.y);
        }
    }
}
