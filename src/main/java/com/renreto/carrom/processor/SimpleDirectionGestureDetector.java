/*
 * A GestureDetector that reduces each fling to one of four direction callbacks on a
 * DirectionListener. Short drags, taps and other gestures produce no callback.
 */
package com.renreto.carrom.processor;

import com.badlogic.gdx.input.GestureDetector;

public class SimpleDirectionGestureDetector extends GestureDetector {

    public interface DirectionListener {
        void onUp();

        void onDown();

        void onLeft();

        void onRight();
    }


    public SimpleDirectionGestureDetector(DirectionListener listener) {
        super(new DirectionGestureAdapter(listener));
    }

    public static class DirectionGestureAdapter extends GestureAdapter {

        public DirectionListener directionListener;

        public DirectionGestureAdapter(DirectionListener directionListener) {
            this.directionListener = directionListener;
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            // The dominant velocity axis picks the direction, and ties count as vertical. Screen y
            // grows downward, so a positive velocityY means down.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) directionListener.onRight();
                else directionListener.onLeft();
            } else {
                if (velocityY > 0) directionListener.onDown();
                else directionListener.onUp();
            }
            // GestureAdapter's fling returns false, so the fling is reported but not consumed, and
            // later input processors still receive it.
            return super.fling(velocityX, velocityY, button);
        }

    }
}
