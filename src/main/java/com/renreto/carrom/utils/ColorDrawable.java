/*
 * Draws a texture region tinted by a stored color. Before each of the two draw overloads, the
 * batch color is multiplied by the tint, and the parent then draws with that color. The tint is
 * copied in, so later changes to the caller's Color do not affect it.
 */
package com.renreto.carrom.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ColorDrawable extends TextureRegionDrawable {

    private static final Color tmpColor = new Color();

    private final Color tintColor = new Color(Color.WHITE);

    public ColorDrawable() {
        super();
    }

    private void setupTintColor(Batch batch) {
        // Multiplication is per component: a white tint leaves the batch color unchanged, and a
        // tint with alpha 0.5 halves the batch alpha. The shared tmpColor avoids allocating a new
        // color on each draw.
        batch.setColor(tmpColor.set(batch.getColor()).mul(tintColor));
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        setupTintColor(batch);
        super.draw(batch, x, y, width, height);
    }

    public void setTint(Color tintColor) {
        this.tintColor.set(tintColor);
    }

    public ColorDrawable(Color c) {
        super();
        setTint(c);
    }



    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height,
                     float scaleX, float scaleY, float rotation) {
        setupTintColor(batch);
        super.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }
}
