package com.renreto.carrom.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.renreto.carrom.CarromGame;

/**
 * Short message drawn near the bottom centre of the 720x1280 view on a dark box for its duration.
 * Only one toast is on screen: showing another replaces it.
 */
public class Toast {

    private static final float MAX_TEXT_WIDTH = 600, PADDING = 20, BOTTOM = 160;
    private static final Color BG_COLOR = new Color(0, 0, 0, 0.7f);

    private static BitmapFont font;
    private static Toast current;
    private static Texture pixel;
    /**
     * The layout and the colour are shared by all toasts, so drawing allocates nothing per frame.
     */
    private static final GlyphLayout layout = new GlyphLayout();
    private static final Color tmpColor = new Color();

    private final String text;
    private final long duration;
    private long shownAt;

    private Toast(String text, long duration) {
        this.text = text;
        this.duration = duration;
    }

    /**
     * @param duration time on screen in milliseconds
     */
    public static Toast makeText(String text, long duration) {
        return new Toast(text, duration);
    }

    public static void setDefaultFont(BitmapFont defaultFont) {
        font = defaultFont;
    }

    public Toast show() {
        shownAt = TimeUtils.millis();
        current = this;
        return this;
    }

    /**
     * Draws the shown toast, if any, and drops it once its time is up; must run inside an open
     * batch. Nothing is drawn until a font is set.
     */
    public static void update(Batch batch) {
        Toast toast = current;
        if (toast == null) return;
        // Expiry is checked before the font, so a toast still ends on time when no font is set.
        if (TimeUtils.timeSinceMillis(toast.shownAt) > toast.duration) {
            current = null;
            return;
        }
        if (font == null) return;
        // The 1x1 white texture is made on the first draw, when a GL context exists. Tinted with
        // BG_COLOR, it becomes the dark box.
        if (pixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            pixel = new Texture(pixmap);
            pixmap.dispose();
        }
        // Text wraps at 600 wide, so long messages grow taller and the box grows with them.
        layout.setText(font, toast.text, Color.WHITE, MAX_TEXT_WIDTH, Align.center, true);
        // For example, a 300 x 40 text gives a 340 x 80 box at x = (720 - 340) / 2 = 190.
        float width = layout.width + PADDING * 2, height = layout.height + PADDING * 2;
        float x = (CarromGame.WIDTH - width) / 2;
        // The batch colour is saved and restored, so the box tint does not carry over to later
        // draws.
        tmpColor.set(batch.getColor());
        batch.setColor(BG_COLOR);
        batch.draw(pixel, x, BOTTOM, width, height);
        batch.setColor(tmpColor);
        // The layout is centred within MAX_TEXT_WIDTH, so it is drawn from the middle of the view.
        font.draw(batch, layout, (CarromGame.WIDTH - MAX_TEXT_WIDTH) / 2, BOTTOM + PADDING + layout.height);
    }
}
