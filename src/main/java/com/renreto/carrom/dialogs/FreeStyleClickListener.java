/*
 * Starts the free-style choice when its image is clicked. The animating flag ignores further
 * clicks until FreeStyleSelectCallback clears it, and the image and a FreeStyleHideRunnable go to
 * game.animate.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.renreto.carrom.CarromGame;

public class FreeStyleClickListener extends ClickListener {

    /**
     * Set on the first accepted click and cleared only by FreeStyleSelectCallback. Each listener
     * instance keeps its own flag.
     */
    public boolean animating;
    public final GameModeDialog dialog;
    public final CarromGame game;
    public final Image image;
    public final GameModeDialog.GameModeListener listener;

    public FreeStyleClickListener(GameModeDialog dialog, CarromGame game, Image image, GameModeDialog.GameModeListener listener) {
        this.dialog = dialog;
        this.game = game;
        this.image = image;
        this.listener = listener;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        event.handle();
        if (animating) return;
        animating = true;
        game.animate(image, new FreeStyleHideRunnable(this));
    }
}
