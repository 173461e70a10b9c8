package com.renreto.carrom.utils;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * The game's shape renderer; every call it gets is libGDX's own, including ShapeType.
 */
public class MyShapeRenderer extends ShapeRenderer {
}
