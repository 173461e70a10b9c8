/*
 * Static helpers that each create one body in the given world with a single box or circle fixture,
 * using the given density and sensor flag. A null type keeps the BodyDef default type.
 */
package com.renreto.carrom.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;

public class MyBox2dUtils {

    public static Body createBox(World world, float hx, float hy, float density
            , BodyDef.BodyType type, boolean isSensor) {
        BodyDef bodyDef = new BodyDef();
        if (type != null) {
            bodyDef.type = type;
        }

        // The body is created at the origin; callers move it afterwards.
        bodyDef.position.set(new Vector2(0, 0));
        Body body = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(hx, hy);
        Fixture fixture = body.createFixture(shape, density);
        fixture.setSensor(isSensor);
        // Box2D copies the shape into the fixture, so the native shape can be freed once the
        // fixture exists.
        shape.dispose();
        return body;
    }

    public static Body createCircle(World world, float radius, float density
            , BodyDef.BodyType type, boolean isSensor) {
        BodyDef bodyDef = new BodyDef();
        if (type != null) {
            bodyDef.type = type;
        }
        Body body = world.createBody(bodyDef);
        Shape shape = new CircleShape();
        shape.setRadius(radius);
        Fixture fixture = body.createFixture(shape, density);
        fixture.setSensor(isSensor);
        shape.dispose();
        return body;
    }
}
