package com.renreto.carrom.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.renreto.carrom.CarromGame;

/**
 * A sprite with a normal and a pressed image. The owner hit-tests taps itself; the button only
 * shows the pressed image while it is animating, or, with auto handle on, while a finger is on it.
 */
public class SpriteButton extends Sprite {

    private final Sprite pressed;
    private boolean autoHandle;
    /**
     * While true the pressed image is drawn; BonusTimer and BonusRecheck flip it to blink the
     * button.
     */
    public boolean isAnimating;
    /**
     * Reused for every hit test, so drawing allocates nothing.
     */
    private final Vector3 tmp = new Vector3();

    public SpriteButton(TextureRegion normal, TextureRegion pressed) {
        super(normal);
        // This is a separate sprite that takes the normal sprite's bounds, origin, scale, rotation
        // and tint at draw time, so only the normal sprite needs moving.
        this.pressed = new Sprite(pressed);
    }

    public void setAutoHandle(boolean autoHandle) {
        this.autoHandle = autoHandle;
    }

    private boolean isTouched() {
        // Without auto handle, or with no finger down, touch never shows the pressed image.
        if (!autoHandle || !Gdx.input.isTouched()) return false;
        // Input is in window pixels with y down; unprojecting through the game camera turns it
        // into the world units of the bounding rectangle.
        tmp.set(Gdx.input.getX(), Gdx.input.getY(), 0);
        ((CarromGame) Gdx.app.getApplicationListener()).camera.unproject(tmp);
        // The bounding rectangle includes scale and rotation, so the hit area follows the drawn
        // image.
        return getBoundingRectangle().contains(tmp.x, tmp.y);
    }

    @Override
    public void draw(Batch batch) {
        if (isAnimating || isTouched()) {
            // The pressed image takes the normal image's place, size and tint.
            pressed.setBounds(getX(), getY(), getWidth(), getHeight());
            pressed.setOrigin(getOriginX(), getOriginY());
            pressed.setScale(getScaleX(), getScaleY());
            pressed.setRotation(getRotation());
            pressed.setColor(getColor());
            pressed.draw(batch);
        } else {
            super.draw(batch);
        }
    }
}
