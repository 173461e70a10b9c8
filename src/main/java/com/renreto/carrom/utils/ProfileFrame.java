/*
 * Draws a player's base frame, the profile picture stretched to the outer frame's bounds, and the
 * outer frame on top. During a turn with the timer enabled, a bar between these layers shrinks
 * from full to empty over 15 seconds. elapsedTime grows only on frames where the bar is drawn, and
 * isTimeOver reads the time left as of the last such frame.
 */
package com.renreto.carrom.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renreto.carrom.CarromGame;

public class ProfileFrame extends Sprite {

    private Sprite profilePic;
    private final Sprite frame;
    float MAX_TIME_ALLOWED = 15;
    float elapsedTime;
    private boolean isTimerEnabled;
    private CarromGame game;
    private float restTime;


    public ProfileFrame(CarromGame game) {
        super(new Sprite(game.skin.getSprite("frame")));
        frame = new Sprite(game.skin.getSprite("outframe"));
        this.game = game;
    }

    /**
     * Ends the batch for shape drawing and begins it again, so the batch must be active. After 12
     * seconds, restTime is 3: below 5 the bar turns red, and its height is 3/15 of the inner area,
     * which is inset 8 at the sides and 10 at top and bottom.
     */
    private void drawTimer(Batch batch) {
        batch.end();
        elapsedTime += Gdx.graphics.getDeltaTime();
        restTime = MAX_TIME_ALLOWED - elapsedTime;
        if (restTime > 0) {
            game.renderer.setColor(restTime > 5 ? Color.GREEN : Color.RED);
            game.renderer.getColor().a = 0.6f;
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            game.renderer.begin(MyShapeRenderer.ShapeType.Filled);
            game.renderer.rect(getX() + 8, getY() + 10, getWidth() - 16,
                    (getHeight() - 20) * (restTime / MAX_TIME_ALLOWED));
            game.renderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
        batch.begin();
    }

    public void draw(Batch batch, boolean isTurn) {
        super.draw(batch);
        if (profilePic != null) {
            batch.draw(profilePic, frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
        }
        if (isTurn && isTimerEnabled)
            drawTimer(batch);
        frame.draw(batch);
    }

    public Sprite getImage() {
        return profilePic;
    }

    /**
     * restTime starts at 0, so this returns true until drawTimer has run. resetTimer does not
     * change it until the next timer frame.
     */
    public boolean isTimeOver() {
        return restTime <= 0;
    }

    public boolean isTimerEnabled() {
        return isTimerEnabled;
    }

    public void resetTimer() {
        elapsedTime = 0;
    }


    /**
     * Moves the outer frame as well; setX and setY go through here so both stay aligned.
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        frame.setPosition(x, y);
    }

    public void setProfilePic(Sprite profilePic) {
        this.profilePic = profilePic;
    }

    public void setTimerEnabled(boolean timerEnabled) {
        this.isTimerEnabled = timerEnabled;
    }

    @Override
    public void setX(float x) {
        setPosition(x, getY());
    }

    @Override
    public void setY(float y) {
        setPosition(getX(), y);
    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);
        if (profilePic != null) {
            batch.draw(profilePic, frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
        }
        frame.draw(batch);
    }
}
