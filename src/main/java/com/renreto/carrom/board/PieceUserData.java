package com.renreto.carrom.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.renreto.carrom.CarromGame;

import net.dermetfan.gdx.physics.box2d.Box2DUtils;

/**
 * Wraps a piece body with its type, sprite and the pocketing states: dead once it falls in a
 * pocket, then cleaning while it flies to its owner's tally, then cleaning completed.
 */
public class PieceUserData
{
    private Body body;
    private PieceType type;
    private Sprite sprite;
    private boolean isDead;
    private boolean inPocket;
    private boolean inCleaning;
    private boolean cleaningCompleted;
    PocketUserData coveredInPocket;
    /**
     * Fetched once at construction, so the Gdx application must already be running.
     */
    CarromGame game = (CarromGame) Gdx.app.getApplicationListener();

    public PieceUserData(Body body, PieceType type, Sprite sprite)
    {
        this.body = body;
        this.type = type;
        this.sprite = sprite;
        this.sprite.setOriginCenter();
        // Body width is in physics units, so it is multiplied by 100 for pixels; a body 0.3 wide
        // gets a 30 pixel sprite.
        this.sprite.setSize(Box2DUtils.width(body) * 100, Box2DUtils.height(body) * 100);
    }

    /**
     * The shine frames play over pieces the player may pocket; a piece lying in a pocket is
     * shaded like a fouled striker.
     */
    public void draw(Batch batch, boolean highlighted)
    {
        // Offset by half the sprite's size so the body's centre is drawn at the middle of the
        // sprite.
        sprite.setPosition(body.getPosition().x * 100 - sprite.getWidth() / 2, body.getPosition().y * 100 - sprite.getHeight() / 2);
        sprite.draw(batch);
        if (highlighted)
            game.drawPieceAnimation(batch, sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight());

        // coveredInPocket must be set before a piece is marked both dead and in a pocket, or this
        // call has no body to shade.
        if (isDead && inPocket)
        {
            game.drawShadowOnPiece(batch, game.renderer, coveredInPocket.getBody());
        }
    }

    public Body getBody()
    {
        return body;
    }

    public Sprite getSprite()
    {
        return sprite;
    }

    public PieceType getType()
    {
        return type;
    }

    public boolean isCleaningCompleted()
    {
        return cleaningCompleted;
    }

    public boolean isDead()
    {
        return isDead;
    }

    public boolean isInCleaning()
    {
        return inCleaning;
    }

    public void setCleaningCompleted()
    {
        this.cleaningCompleted = true;
    }

    public void setCoveredIn(PocketUserData pocket)
    {
        this.coveredInPocket = pocket;
    }

    public void setDead(boolean isDead)
    {
        // Being dead alone does not shade the piece; inPocket must be set as well.
        this.isDead = isDead;
    }

    public void setInCleaningMode()
    {
        this.inCleaning = true;
    }

    public void setInPocket(boolean inPocket)
    {
        this.inPocket = inPocket;
    }

    public void setType(PieceType type)
    {
        // The new type changes whose list getPlayerPieces puts this piece in.
        this.type = type;
    }
}
