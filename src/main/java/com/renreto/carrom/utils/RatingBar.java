/*
 * The width is five star widths plus four gaps. A touch at x is mapped to a star by dividing by
 * the star width plus the gap, and draw fills the first rating stars. Once touched, the rating
 * stays between 1 and 5.
 */
package com.renreto.carrom.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A row of five stars; touching or dragging over the row fills the stars up to the touched one.
 * The rating starts at 0, meaning none chosen.
 */
public class RatingBar extends Actor {

    private static final int STARS = 5;
    private static final float GAP = 10;

    private final Drawable star, starFill;
    private int rating;

    public RatingBar(Drawable star, Drawable starFill) {
        this.star = star;
        this.starFill = starFill;
        // For 40 px stars the width is 5 * 40 + 4 * 10 = 240.
        setSize(STARS * star.getMinWidth() + (STARS - 1) * GAP, star.getMinHeight());
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setRating(x);
                // Returning true claims the touch, so the drag events that follow come here.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                setRating(x);
            }
        });
    }

    private void setRating(float x) {
        // With 40 px stars the step is 50, so x = 120 gives index 2 and rating 3, and x = 45,
        // which falls in the gap, gives index 0 and rating 1.
        int index = (int) (x / (star.getMinWidth() + GAP));
        // A drag past either end is clamped: x = -60 gives index -1 and rating 1, and x = 300
        // gives index 6 and rating 5.
        rating = Math.max(1, Math.min(STARS, index + 1));
    }

    public int getRating() {
        return rating;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        float step = star.getMinWidth() + GAP;
        for (int i = 0; i < STARS; i++) {
            Drawable drawable = i < rating ? starFill : star;
            // Each star is drawn one step further along, at the star's width and the actor's
            // height, so the filled image takes the empty star's size.
            drawable.draw(batch, getX() + i * step, getY(), star.getMinWidth(), getHeight());
        }
    }
}
