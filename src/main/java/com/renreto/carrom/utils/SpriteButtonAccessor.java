package com.renreto.carrom.utils;

/**
 * Tween accessor registered for SpriteButton; a button is a sprite, so it takes the sprite types.
 */
public class SpriteButtonAccessor extends SpriteAccessor {
}
