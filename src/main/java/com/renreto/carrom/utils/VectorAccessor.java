/*
 * Lets the tween engine animate one coordinate of a Vector2 at a time. getValues copies x or y
 * into slot 0 of the buffer and reports one value, and setValues writes slot 0 back to the same
 * coordinate.
 */
package com.renreto.carrom.utils;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

public class VectorAccessor implements TweenAccessor<Vector2> {

    @Override
    public int getValues(Vector2 target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case POS_X:
                returnValues[0] = target.x;
                return 1;
            case POS_Y:
                returnValues[0] = target.y;
                return 1;
            default:
                // Types other than POS_X and POS_Y report -1.
                return -1;
        }
    }

    @Override
    public void setValues(Vector2 target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POS_X:
                target.x = newValues[0];
                return;
            case POS_Y:
                target.y = newValues[0];
                return;
            default:
                // Other types leave the vector unchanged.
                return;
        }
    }

    /**
     * Tween type ids to pass to Tween.to with a Vector2 target.
     */
    public static final int // Types
            POS_X = 1,
            POS_Y = 2;
}
