/*
 * Static helpers for the game's drawing. They cover a circular crop of a sprite's texture region,
 * compact number formatting with k/m/b/t suffixes, rendering a string from a bitmap font's page
 * image into a texture, and text measurement. They also draw rounded rectangles and translucent
 * black overlays, apply linear filtering, and play short alpha pulses, on sprites through a
 * TweenManager or on actors through scene2d actions. Text measurement shares one static
 * GlyphLayout. The helpers that take a Batch expect it to be mid-draw: they end it, draw with the
 * shape renderer and begin it again.
 */
package com.renreto.carrom.utils;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.ObjectSet;
import com.renreto.carrom.CarromGame;

public class Util {
    /**
     * Indexed by coolFormat's iteration: 0 gives k, 1 gives m, 2 gives b and 3 gives t, each step
     * a further factor of 1000.
     */
    private static char[] suffixes = new char[]{'k', 'm', 'b', 't'};
    /**
     * Reused by both measurement methods, so each setText overwrites the previous result; use the
     * returned value rather than reading this field later.
     */
    static GlyphLayout layout = new GlyphLayout();

    public static void animate(Sprite scoreTextSprite, TweenCallback tweenCallback, TweenManager tweenManager) {
        // The alpha is dipped to 0.4 and brought back to 1 over two 0.2 s steps; the callback,
        // if given, is attached to the whole sequence.
        Timeline timeline = Timeline.createSequence().push(Tween.to(scoreTextSprite, SpriteAccessor.ALPHA, 0.2f).target(0.4f)).push(Tween.to(scoreTextSprite, SpriteAccessor.ALPHA, 0.2f).target(1f));
        if (tweenCallback != null) {
            timeline.setCallback(tweenCallback);
        }
        // Starts the sequence on the given manager; it advances only when that manager is updated
        // with the frame delta.
        timeline.start(tweenManager);
    }

    /**
     * Returns a new Sprite over a new Texture that holds a circular cut of the sprite's region;
     * the caller owns that texture and must dispose it, and the source sprite is not modified.
     */
    public static Sprite clip(Sprite sprite) {
        TextureData textureData = sprite.getTexture().getTextureData();
        // consumePixmap needs prepared data, so unprepared texture data is prepared first.
        if (!textureData.isPrepared()) {
            textureData.prepare();
        }
        Pixmap pixmap = textureData.consumePixmap();
        int regionX = sprite.getRegionX(),
                regionY = sprite.getRegionY(),
                regionWidth = sprite.getRegionWidth(),
                regionHeight = sprite.getRegionHeight();
        int offsetX = 0, offsetY = 0;
        // radius of the circle cut out of the centered square
        int radius = regionWidth / 2;
        // Crops the longer side of the region equally on both ends so the circle is cut from a
        // centred square; for a 100x60 region, offsetX = 20 and the radius is 30.
        if (regionWidth > regionHeight) {
            offsetX = (regionWidth - regionHeight) / 2;
            radius = regionHeight / 2;
        } else if (regionHeight > regionWidth) {
            offsetY = (regionHeight - regionWidth) / 2;
        }
        Pixmap texturePixmap = new Pixmap(radius * 2, radius * 2, Pixmap.Format.RGBA8888);
        Pixmap.Blending blending = texturePixmap.getBlending();
        // With blending off, drawPixel stores each value as is, so the transparent pixels replace
        // what is there instead of mixing with it.
        texturePixmap.setBlending(Pixmap.Blending.None);
        for (int i = 0; i < regionWidth; i++) {
            for (int j = 0; j < regionHeight; j++) {
                // Distance is measured from the point (radius, radius), the centre of the output
                // square; pixels inside the radius copy the source, all others become fully
                // transparent.
                double distance = Math.sqrt(((radius - i) *
                        (radius - i)) + ((radius - j) *
                        (radius - j)));
                if (distance < radius) {
                    texturePixmap.drawPixel(i, j, pixmap.getPixel(offsetX + regionX + i, offsetY + regionY + j));
                } else {
                    texturePixmap.drawPixel(i, j, 0x00000000);
                }
            }
        }
        // Puts back the blending mode read before the loop.
        texturePixmap.setBlending(blending);
        Texture texture = new Texture(texturePixmap);
        texturePixmap.dispose();
        // disposePixmap reports whether the pixmap from consumePixmap is the caller's to free, so
        // it is disposed only in that case.
        if (textureData.disposePixmap())
            pixmap.dispose();
        return new Sprite(texture);
    }

    /**
     * Divides by 1000, keeping one decimal, at each step and recurses with the next suffix while
     * the result is still 1000 or more. For example, 1234567 gives d = 1234.5 at iteration 0, so
     * it recurses; at iteration 1, d = 1.2, which is not round and not above 9.99, so the result
     * is 1.2m.
     */
    public static String coolFormat(double n, int iteration) {
        // Values below 99999 are printed whole, truncating any fraction; the recursion for millions
        // and up always takes a suffix.
        if (n < 99999 && iteration == 0)
            return "" + (int) n;
        double d = ((long) n / 100L) / 10.0;
        boolean isRound = (d * 10.0 % 10.0 == 0.0);
        // From 10 upward, or when the tenths digit is zero, the decimal is dropped: 150000 gives d
        // = 150.0 and prints 150k, while 1.2 keeps its decimal.
        return (d < 1000 ? ((d > 99.9 || isRound || d > 9.99 ? String.valueOf((int) d * 10 / 10) : "" + d) + "" + suffixes[iteration]) :
                coolFormat(d, iteration + 1));
    }

    /**
     * Renders text into a new texture by copying each glyph's rectangle from the font's first page
     * image. The texture is as wide as the measured string and twice the cap height tall, with
     * each glyph centred vertically. The caller owns and must dispose the result.
     */
    public static Texture getSpriteFor(String text, BitmapFont font, Color color) {
        int width = (int) getStringWidth(font, text);
        Pixmap pixmap = new Pixmap(width, (int) (font.getCapHeight() * 2), Pixmap.Format.Alpha);
        Color transparent = new Color(Color.BLACK);
        pixmap.setBlending(Pixmap.Blending.None);
        transparent.a = 0f;
        pixmap.setColor(transparent);
        pixmap.fill();
        BitmapFont.BitmapFontData bitmapFontData = font.getData();
        BitmapFont.Glyph glyph;
        // The page image is loaded again from internal files on every call and disposed once all
        // glyphs are copied.
        Pixmap sheet = new Pixmap(Gdx.files.internal(bitmapFontData.imagePaths[0]));
        sheet.setColor(color);

        // The pixmap is exactly width wide, so this starts at 0; each glyph then moves the pen by
        // its own width, with no kerning or extra spacing.
        int xPos = (pixmap.getWidth() - width) / 2;
        for (int i = 0; i < text.length(); i++) {
            glyph = bitmapFontData.getGlyph(text.charAt(i));
            pixmap.setColor(color);
            pixmap.drawPixmap(sheet,
                    xPos,
                    (pixmap.getHeight() - glyph.height) / 2,
                    glyph.srcX,
                    glyph.srcY,
                    glyph.width,
                    glyph.height);
            xPos += glyph.width;
        }
        sheet.dispose();
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Measures wrapped height: the text is laid out at labelWidth with the given alignment, so
     * text that wraps onto more lines gives a larger height.
     */
    public static float getStringHeight(String key, BitmapFont font, float labelWidth, int alignment, boolean ignoreEndSpace) {
        layout.setText(font, key, Color.BLACK, labelWidth, alignment, ignoreEndSpace);
        return layout.height;
    }

    /**
     * Single-line width of key in font, with no wrapping.
     */
    public static float getStringWidth(BitmapFont font, String key) {
        layout.setText(font, key);
        return layout.width;
    }

    /**
     * The renderer must already be begun. This draws a centre rectangle, four edge strips and four
     * quarter-circle arcs at the corners. For example, width 100, height 40 and roundness 10 give
     * an 80x20 centre and corner arcs of radius 10. A roundness above half the width or height
     * gives negative sizes.
     */
    public static void roundedRect(ShapeRenderer shapeRenderer, float x, float y, float width, float height, float roundness) {
        shapeRenderer.rect(x + roundness, y + roundness, width - 2 * roundness, height - 2 * roundness);
        shapeRenderer.rect(x + roundness, y, width - 2 * roundness, roundness);
        shapeRenderer.rect(x + width - roundness, y + roundness, roundness, height - 2 * roundness);
        shapeRenderer.rect(x + roundness, y + height - roundness, width - 2 * roundness, roundness);
        shapeRenderer.rect(x, y + roundness, roundness, height - 2 * roundness);
        // Arcs start at 180, 270, 0 and 90 degrees and each spans 90, filling the bottom-left,
        // bottom-right, top-right and top-left corners in that order.
        shapeRenderer.arc(x + roundness, y + roundness, roundness, 180, 90);
        shapeRenderer.arc(x + width - roundness, y + roundness, roundness, 270, 90);
        shapeRenderer.arc(x + width - roundness, y + height - roundness, roundness, 00, 90);
        shapeRenderer.arc(x + roundness, y + height - roundness, roundness, 90, 90);
    }

    /**
     * Sets linear min and mag filtering on the font's first page texture and returns the same font
     * for chaining.
     */
    public static BitmapFont applyFilter(BitmapFont bitmapFont) {
        bitmapFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return bitmapFont;
    }

    /**
     * Applies linear filtering to every page texture of the atlas and returns the same atlas.
     */
    public static TextureAtlas applyFilter(TextureAtlas textureAtlas) {
        ObjectSet.ObjectSetIterator<Texture> iterator = textureAtlas.getTextures().iterator();
        while (iterator.hasNext) {
            Texture texture = iterator.next();
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return textureAtlas;
    }

    public static Texture applyFilter(Texture texture) {
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Same pulse as the sprite version, but run through the actor's own actions, so it advances
     * only while the actor's stage acts.
     */
    public static void animate(Actor actor, Runnable r) {
        // A sequence, so the runnable fires only after the fade back to full alpha.
        SequenceAction sequence = Actions.sequence(Actions.alpha(0.4f, 0.2f), Actions.alpha(1f, 0.2f));
        if (r != null) {
            sequence.addAction(Actions.run(r));
        }
        actor.addAction(sequence);
    }

    public interface DownloadListener {
        void onDownloaded(Sprite s);
    }

    /**
     * Call this between batch.begin and batch.end. A batch and a ShapeRenderer cannot draw at the
     * same time, so the batch is ended, the shape is drawn in shapeType and the batch is begun
     * again.
     */
    public static void roundedRect(Batch batch, ShapeRenderer shapeRenderer, ShapeRenderer.ShapeType
            shapeType, float x, float y, float width, float height, float roundness) {
        batch.end();
        shapeRenderer.begin(shapeType);
        roundedRect(shapeRenderer, x, y, width, height, roundness);
        shapeRenderer.end();
        batch.begin();
    }

    /**
     * Dims the whole game area, from 0,0 to CarromGame.WIDTH by CarromGame.HEIGHT, with black
     * whose alpha is capped at 0.7: an alpha of 0.5 stays 0.5, while 0.9 becomes 0.7. Call this
     * while the batch is drawing.
     */
    public static void drawBackground(Batch batch, float alpha, ShapeRenderer shapeRenderer, OrthographicCamera camera) {
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // Standard alpha blending, so the translucent fill lets what lies beneath show through.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.BLACK);
        // setColor copied BLACK into the renderer's own colour, so changing its alpha here leaves
        // Color.BLACK untouched.
        shapeRenderer.getColor().a = Math.min(alpha, 0.7f);
        shapeRenderer.rect(0, 0, CarromGame.WIDTH, CarromGame.HEIGHT);
        shapeRenderer.end();
        batch.begin();

    }

    /**
     * Same overlay, limited to the rectangle at x, y of the given size and drawn through
     * MyShapeRenderer.
     */
    public static void drawBackground(Batch batch, float alpha, MyShapeRenderer shapeRenderer, OrthographicCamera camera, float x, float y, float width, float height) {
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(MyShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.BLACK);
        shapeRenderer.getColor().a = Math.min(alpha, 0.7f);
        shapeRenderer.rect(x, y, width, height);
        shapeRenderer.end();
        batch.begin();
    }
}
