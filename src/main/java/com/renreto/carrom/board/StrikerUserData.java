/*
 * Wraps the striker's Box2D body with its sprite and the flags that Player reads and sets:
 * selected, moving, adjusting, dead, in pocket and shot allowed. Distance, angle and circle
 * queries work in world units on the body position, while the sprite is in pixels at 100 per unit
 * and is re-centred on the body in each draw call. Adjust mode also switches the body's first
 * fixture between sensor and solid.
 */
package com.renreto.carrom.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.utils.MyShapeRenderer;

import net.dermetfan.gdx.physics.box2d.Box2DUtils;

public class StrikerUserData
{
    private Body striker;
    private Circle circle = new Circle();
    private Sprite strikerSprite;
    private boolean isDead;
    private PocketUserData foulPocket;
    private boolean inPocket;
    private boolean onAdjustMode;
    private boolean selected;
    private boolean onMove;
    CarromGame game = (CarromGame) Gdx.app.getApplicationListener();
    public Vector2 velocity = new Vector2();
    private boolean isShotAllowed = true;

    /**
     * Shares the same Body and Circle instance with the source; no sprite and no flags are copied.
     */
    public StrikerUserData(StrikerUserData strikerUserData)
    {
        striker = strikerUserData.striker;
        circle = strikerUserData.circle;
    }

    /**
     * Ends the batch around one filled shape-renderer circle and begins it again for the caller.
     */
    private void drawCircle(Batch batch, float x, float y, float radius, Color color)
    {
        batch.end();
        game.renderer.begin(MyShapeRenderer.ShapeType.Filled);
        game.renderer.setColor(color);
        game.renderer.circle(x, y, radius);
        game.renderer.end();
        batch.begin();
    }

    public StrikerUserData(Body body, Sprite sprite)
    {
        striker = body;
        strikerSprite = sprite;

        // The origin is taken after sizing, so the sprite rotates about its centre.
        if (strikerSprite != null)
            strikerSprite.setSize(Box2DUtils.width(body) * 100 * 1.05f, Box2DUtils.height(body) * 100 * 1.05f);
        strikerSprite.setOriginCenter();
    }

    public void draw(Batch batch)
    {
        strikerSprite.setPosition(striker.getPosition().x * 100 - strikerSprite.getWidth() / 2, striker.getPosition().y * 100 - strikerSprite.getHeight() / 2);
        strikerSprite.draw(batch);

        // The shadow uses the pocket passed to setDead, and is drawn only while both the dead and
        // in-pocket flags are set.
        if(isDead && inPocket){
            game.drawShadowOnPiece(batch, game.renderer, foulPocket.getBody());
        }
    }

    public float getAngle(Vector2 v)
    {
        return getAngle(v.x, v.y);
    }

    public Body getBody()
    {
        return striker;
    }

    public Circle getCircle()
    {
        return circle;
    }

    /**
     * Distance in world units, before the 100x pixel scale; Player doubles it and scales it into
     * the force radius.
     */
    public float getDistance(Vector2 point)
    {
        return (float) Math.sqrt(Math.pow(striker.getPosition().x - point.x, 2) + Math.pow(striker.getPosition().y - point.y, 2));
    }

    public boolean isDead()
    {
        return isDead;
    }

    public boolean isOnAdjustMode()
    {
        return onAdjustMode;
    }

    public boolean isOnMove()
    {
        return onMove;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public boolean isShotAllowed()
    {
        return isShotAllowed;
    }

    /**
     * Tests a pixel point against the sprite's axis-aligned bounding box, which reaches beyond the
     * round striker at its corners.
     */
    public boolean isTouched(float x, float y)
    {
        return strikerSprite.getBoundingRectangle().contains(x, y);
    }

    public void rotate(int rotation)
    {
        strikerSprite.setRotation(rotation);
    }

    public void setDead(boolean isDead, PocketUserData foulPocket)
    {
        this.isDead = isDead;
        this.foulPocket = foulPocket;
    }

    public void setInPocket(boolean inPocket){
        this.inPocket = inPocket;
    }

    public void setOnAdjustMode(boolean onAdjustMode)
    {
        this.onAdjustMode = onAdjustMode;
        // A sensor fixture reports contacts but does not collide, so while adjusting, the striker
        // can overlap pieces without pushing them.
        this.striker.getFixtureList().get(0).setSensor(this.onAdjustMode);
    }

    public void setOnMove(boolean onMove)
    {
        this.onMove = onMove;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void setShotAllowed(boolean isShotAllowed)
    {
        this.isShotAllowed = isShotAllowed;
    }

    /**
     * The centre is the body position and the radius is half the body's width, both in world
     * units; the circle changes only when this is called.
     */
    public void updateCircle()
    {
        float radius = Box2DUtils.width(striker) / 2;
        circle.set(striker.getPosition(), radius);
    }

    /**
     * Degrees from the striker to the point, counter-clockwise from +x and folded into 0 to 360: a
     * point straight below gives -90 from atan2 and is returned as 270.
     */
    public float getAngle(float x, float y)
    {
        float angle = (float) Math.toDegrees(Math.atan2(y - striker.getPosition().y, x - striker.getPosition().x));
        if (angle < 0)
        {
            angle += 360;
        }

        return angle;
    }
}
