/*
 * Extends libGDX's Screen with touch, tap, fling, swipe, back-press and key callbacks, so every
 * screen can receive input through a single type.
 */
package com.renreto.carrom.screens;

import com.badlogic.gdx.Screen;

public interface ScreenHandler extends Screen
{
    boolean fling(float velocityX, float velocityY);

    boolean tap(float x, float y, int count);

    boolean onBackPress();

    void onSwipeDown(float velocityX, float velocityY);

    void onSwipeLeft(float velocityX, float velocityY);

    void onSwipeRight(float velocityX, float velocityY);

    void onSwipeUp(float velocityX, float velocityY);

    boolean touchDown(float x, float y);

    boolean touchUp(float x, float y);

    boolean touchDragged(float x, float y);

    boolean keyUp(int keycode);

    boolean keyDown(int keycode);
}
