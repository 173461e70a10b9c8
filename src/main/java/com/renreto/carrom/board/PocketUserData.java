/*
 * Holds one pocket's physics body and a two-sprite highlight, a ring and a glow, both centred on
 * the body's pixel position and hidden until animate runs. animate makes both opaque and spins the
 * ring one full turn over one second on the game's tween manager, then hides them again. draw has
 * to be called on each frame for the effect to be seen.
 */
package com.renreto.carrom.board;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.utils.SpriteAccessor;

public class PocketUserData
{
    private Body body;
    private final Sprite img;
    private final Sprite pocketGlow;
    private PocketPosition pocketPosition;

    public enum PocketPosition
    {
        BOTTOM_LEFT, BOTTOM_RIGHT, TOP_LEFT, TOP_RIGHT
    }

    CarromGame game;

    public PocketUserData(Body body, PocketPosition pocketPosition)
    {
        game = (CarromGame) Gdx.app.getApplicationListener();
        this.body = body;
        this.pocketPosition = pocketPosition;

        img = new Sprite(game.skin.getSprite("circle-effect"));
        // The ring is enlarged by 20% before its origin is centred, so it spins about its middle;
        // sprite positions are set only here, so setBody does not move them.
        img.setSize(img.getWidth() * 1.2f, img.getHeight() * 1.2f);
        img.setOriginCenter();
        img.setAlpha(0);
        img.setPosition(body.getPosition().x * 100 - img.getWidth() / 2, body.getPosition().y * 100 - img.getHeight() / 2);

        pocketGlow = new Sprite(game.skin.getSprite("pocket_effect"));
        // The glow is nudged by corner: 2 pixels left for right-side pockets, and 3 pixels up for
        // bottom pockets or 3 down for top ones.
        pocketGlow.setPosition((pocketPosition == PocketPosition.BOTTOM_LEFT || pocketPosition == PocketUserData.PocketPosition.TOP_LEFT ? 0 : -2) + body.getPosition().x * 100 - pocketGlow.getWidth() / 2, (pocketPosition == PocketPosition.BOTTOM_LEFT || pocketPosition == PocketPosition.BOTTOM_RIGHT ? 3 : -3) + body.getPosition().y * 100 - pocketGlow.getHeight() / 2);
        pocketGlow.setAlpha(0);
    }

    public void animate(){
        // Full ring opacity means an animation is running, so repeated calls are ignored until the
        // completion callback sets the alpha back to 0.
        if(img.getColor().a == 1) return;

        img.setAlpha(1);
        // Rotation restarts at 0, so each tween spins exactly one full turn.
        img.setRotation(0);

        pocketGlow.setAlpha(1);
        Tween.to(img, SpriteAccessor.ROTATION, 1).target(360).setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int type, BaseTween<?> source)
            {
                img.setAlpha(0);
                pocketGlow.setAlpha(0);
            }
        }).start(game.tweenManager);
    }

    public void draw(Batch batch)
    {
        pocketGlow.draw(batch);
        img.draw(batch);
    }

    public Body getBody()
    {
        return body;
    }

    public void setBody(Body body)
    {
        this.body = body;
    }
}
