package com.renreto.carrom.utils;

import aurelienribon.tweenengine.TweenEquation;

import com.badlogic.gdx.math.Interpolation;

/**
 * Swing easing for tweens: OUT overshoots the target a little and settles back on it.
 */
public abstract class Swing extends TweenEquation {

    public static final Swing OUT = new Swing() {
        @Override
        public float compute(float t) {
            // libGDX's swingOut maps 0 to 0 and 1 to 1, so a tween still starts and ends on its
            // values.
            return Interpolation.swingOut.apply(t);
        }

        @Override
        public String toString() {
            return "Swing.OUT";
        }
    };
}
