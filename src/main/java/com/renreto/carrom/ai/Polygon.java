package com.renreto.carrom.ai;

import com.badlogic.gdx.graphics.Color;

/**
 * An outline in physics units, as x, y pairs, with the colour it is drawn in.
 */
public class Polygon {
    /**
     * The array is kept as given, not copied, so changing it changes the drawn outline.
     */
    private final float[] vertices;
    private final Color color;

    public Polygon(float[] vertices, Color color) {
        this.vertices = vertices;
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public float[] getVertices() {
        return vertices;
    }
}
