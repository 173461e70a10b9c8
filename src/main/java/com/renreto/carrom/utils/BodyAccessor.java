/*
 * Lets the tween engine animate a Box2D body's position, reading and writing x, y or both while
 * keeping the body's current angle.
 */
package com.renreto.carrom.utils;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.physics.box2d.Body;

public class BodyAccessor implements TweenAccessor<Body> {

    public static final int CPOS_XY = 2;
    public static final int CPOS_X = 8;
    public static final int CPOS_Y = 7;

    @Override
    public int getValues(Body body, int tweenType, float[] returnValues) {

        switch (tweenType) {
            case CPOS_XY:
                returnValues[0] = body.getPosition().x;
                returnValues[1] = body.getPosition().y;
                return 2;
            case CPOS_X:
                returnValues[0] = body.getPosition().x;
                return 1;
            case CPOS_Y:
                returnValues[0] = body.getPosition().y;
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(Body body, int tweenType, float[] newValues) {
        // setTransform moves the body directly to the new position instead of giving it velocity;
        // the untweened axis is kept. Unknown types change nothing.
        switch (tweenType) {
            case CPOS_XY:
                body.setTransform(newValues[0], newValues[1], body.getAngle());
                break;
            case CPOS_X:
                body.setTransform(newValues[0], body.getPosition().y, body.getAngle());
                break;
            case CPOS_Y:
                body.setTransform(body.getPosition().x, newValues[0], body.getAngle());
                break;
        }
    }
}
