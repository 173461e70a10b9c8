/*
 * Draws a sprite that shows the default icon, the game's native ad icon on top of it, and a frame
 * over both. All three layers share this sprite's size, scale, rotation and alpha. animate tweens
 * this sprite's rotation, and the layered sprites pick it up on each draw.
 */
package com.renreto.carrom.utils;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renreto.carrom.CarromGame;

public class NativeAdIcon extends Sprite {

    private Sprite adIcon;
    private Sprite adFrame;
    private final CarromGame game;

    public NativeAdIcon(Sprite defaultIcon, Sprite adFrame) {
        super(defaultIcon);
        this.adFrame = adFrame;
        // Requires the running application listener to be a CarromGame, or the cast fails.
        this.game = (CarromGame) Gdx.app.getApplicationListener();
    }

    private void drawSprite(Batch batch, Sprite sprite, int left, int bottom, int extraWidth, int extraHeight) {
        if (sprite == null) return;
        sprite.setSize(getWidth() + extraWidth, getHeight() + extraHeight);
        // Centering the origin keeps rotation and scale about each layer's own middle.
        sprite.setOriginCenter();
        sprite.setScale(getScaleX(), getScaleY());
        sprite.setRotation(getRotation());
        sprite.setAlpha(getColor().a);
        sprite.setPosition(getX() + left, getY() + bottom);
        sprite.draw(batch);

    }

    public void animate(float time, TweenManager tweenManager) {

        // Swings to -10, +10, -10 and back to 0 degrees over time/4, time/2, time/2 and time/4;
        // for example, time 2 gives a 3 second swing. It repeats back and forth without end, with
        // 3 seconds between repeats.
        Timeline.createSequence()
                .push(Tween.to(NativeAdIcon.this, SpriteAccessor.ROTATION, time / 4f)
                        .target(-10f))
                .push(Tween.to(NativeAdIcon.this, SpriteAccessor.ROTATION, time * 2f / 4f)
                        .target(10f))
                .push(Tween.to(NativeAdIcon.this, SpriteAccessor.ROTATION, time * 2f / 4f)
                        .target(-10f))
                .push(Tween.to(NativeAdIcon.this, SpriteAccessor.ROTATION, time / 4f)
                        .target(0f))
                .repeatYoyo(Tween.INFINITY, 3f).start(tweenManager);
    }

    @Override
    public void draw(Batch batch) {
        adIcon = game.getNativeAdIcon();
        // Outside desktop, nothing is drawn until the game has an ad icon.
        if(adIcon==null&& Gdx.app.getType()!= Application.ApplicationType.Desktop)return;
        super.draw(batch);
        // The ad icon is 10 smaller each way and shifted 5 right and 7 up, so a 100 by 100 icon
        // gets a 90 by 90 inset. The frame is drawn last, on top.
        drawSprite(batch, adIcon, 5, 7, -10, -10);
        drawSprite(batch, adFrame, 0, 0, 0, 0);
    }
}
