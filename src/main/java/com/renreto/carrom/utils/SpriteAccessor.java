/*
 * The tween engine calls getValues to read a sprite's current values into an array, using the
 * returned count to know how many slots it filled, and setValues to write the tweened values back.
 * Both switch on the same type ids. SCALE_XY uses two slots and every other type uses one. An
 * unknown id reads as -1 and is ignored on write.
 */
package com.renreto.carrom.utils;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tween accessor for sprites: scale, rotation, alpha and position along one axis.
 */
public class SpriteAccessor implements TweenAccessor<Sprite> {

    /**
     * Callers pass these ids when building tweens; only their being distinct matters, so the gaps
     * between the numbers do no harm.
     */
    public static final int SCALE_XY = 3;
    public static final int ROTATION = 4;
    public static final int ALPHA = 5;
    public static final int POS_Y = 7;
    public static final int POS_X = 8;

    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case SCALE_XY:
                returnValues[0] = target.getScaleX();
                returnValues[1] = target.getScaleY();
                // Two values are used, so the engine tweens the x and y scale together.
                return 2;
            case ROTATION:
                returnValues[0] = target.getRotation();
                return 1;
            case ALPHA:
                returnValues[0] = target.getColor().a;
                return 1;
            case POS_Y:
                returnValues[0] = target.getY();
                return 1;
            case POS_X:
                returnValues[0] = target.getX();
                return 1;
            default:
                // -1 marks a type this accessor does not handle.
                return -1;
        }
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues) {
        // setX and setY are used so subclasses that move attached parts along (BottomOption) see
        // the change.
        switch (tweenType) {
            case SCALE_XY:
                target.setScale(newValues[0], newValues[1]);
                break;
            case ROTATION:
                target.setRotation(newValues[0]);
                break;
            case ALPHA:
                // Only the colour's alpha changes; the red, green and blue are kept.
                target.setAlpha(newValues[0]);
                break;
            case POS_Y:
                target.setY(newValues[0]);
                break;
            case POS_X:
                target.setX(newValues[0]);
                // An unknown type leaves the sprite untouched.
                break;
        }
    }
}
