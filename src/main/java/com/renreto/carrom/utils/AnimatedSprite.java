/*
 * Draws a sprite that plays a frame animation, then holds one still frame for a pause before
 * playing the animation again from the start. Each draw or getFrame call advances time by the
 * frame delta through update, so calling both in one frame advances it twice. The animation runs
 * until the next step would finish it, then switches to waiting and shows frames[waitFrameIndex]
 * for waitTime seconds.
 */
package com.renreto.carrom.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class AnimatedSprite extends Sprite {
    final private TextureRegion[] frames;
    final private Animation<TextureRegion> animation;
    private int waitFrameIndex;
    private float stateTime;
    private float waitTime = 1;
    private float waitStateTime = 0;
    private boolean haveToWait;

    public AnimatedSprite(ArrayList<TextureRegion> frames) {
        this(0.1f, frames);
    }

    /**
     * Looks one delta ahead: with five frames at 0.1 s, waiting begins once stateTime plus the
     * delta reaches 0.5 s, so the last frame is never skipped past.
     */
    private void update() {
        if (!haveToWait)
            if (animation.isAnimationFinished(stateTime + Gdx.graphics.getDeltaTime())) {
                haveToWait = true;
                waitStateTime = 0;
            }
        if (!haveToWait)
            stateTime += Gdx.graphics.getDeltaTime();
        else {
            waitStateTime += Gdx.graphics.getDeltaTime();
            if (waitStateTime >= waitTime) {
                haveToWait = false;
                // Restarts at one delta rather than zero, because the current frame's time already
                // counts toward the new cycle.
                stateTime = Gdx.graphics.getDeltaTime();
            }
        }
    }

    @Override
    public void draw(Batch batch) {
        update();
        // With a negative waitFrameIndex nothing is drawn, not even the moving animation.
        if (waitFrameIndex >= 0)
            batch.draw(haveToWait ? frames[waitFrameIndex] : animation.getKeyFrame(stateTime), getX(), getY(),
                    getOriginX(), getOriginY(),
                    getWidth(), getHeight(),
                    getScaleX(), getScaleY(),
                    getRotation());
    }

    public TextureRegion getFrame() {
        update();
        // While waiting with a negative waitFrameIndex this returns null, so callers must handle a
        // missing frame.
        if (haveToWait) {
            if (waitFrameIndex >= 0)
                return frames[waitFrameIndex];
            else
                return null;
        } else {
            return animation.getKeyFrame(stateTime);
        }
    }

    public void setFrameDuration(float dur) {
        this.animation.setFrameDuration(dur);
    }

    public void setPlayMode(Animation.PlayMode mode) {
        this.animation.setPlayMode(mode);
    }

    public void setWaitFrameIndex(int waitFrameIndex) {
        this.waitFrameIndex = waitFrameIndex;
    }

    public void setWaitTime(float waitTime) {
        this.waitTime = waitTime;
    }

    public AnimatedSprite(float duration, ArrayList<TextureRegion> frames) {
        this(duration, frames, Animation.PlayMode.LOOP);
    }

    public AnimatedSprite(float duration, ArrayList<TextureRegion> frames, Animation.PlayMode playMode) {
        // The list must not be empty; the first frame sets the sprite's initial region and size.
        super(frames.get(0));
        this.frames = new TextureRegion[frames.size()];
        for (int i = 0; i < frames.size(); i++)
            this.frames[i] = frames.get(i);
        this.animation = new Animation<TextureRegion>(duration, this.frames);
        this.animation.setPlayMode(playMode);
        // By default the pause shows the last frame, and it lasts one second unless setWaitTime
        // changes it.
        this.waitFrameIndex = this.frames.length - 1;
    }
}
