package com.renreto.carrom.utils;

import com.badlogic.gdx.utils.Disposable;

/**
 * Position, size and 0 to 100 progress of a horizontal loading bar. It holds no GL resource, so
 * dispose has nothing to free.
 */
public class ProgressBar implements Disposable {

    /**
     * progress is a percentage, kept within 0 to 100 by setProgress.
     */
    private float x, y, width, thickness, progress;

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    /**
     * Values outside 0 to 100 are clamped.
     */
    public void setProgress(float progress) {
        // min caps the value at 100, then max lifts it to at least 0; for example 130 becomes 100
        // and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
    }

    @Override
    public void dispose() {
    }
}
