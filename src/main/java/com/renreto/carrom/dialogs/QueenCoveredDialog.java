package com.renreto.carrom.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;

/**
 * Full-screen "queen covered" notice that pops in and closes by itself, like FoulDialog.
 */
public class QueenCoveredDialog extends MyDialog {

    public QueenCoveredDialog(CarromGame game) {
        super(game);

        // No background: the board stays undimmed behind the strip.
        setBackground(null);

        Actor stripImage = new Image(game.skin.getDrawable("gameplay-port-strp"));
        stripImage.setPosition(CarromGame.WIDTH / 2f, CarromGame.HEIGHT / 2f, Align.center);
        addActor(stripImage);

        Actor text = new Label("QUEEN COVERED", new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52")));
        text.setPosition(CarromGame.WIDTH / 2f, CarromGame.HEIGHT / 2f, Align.center);
        addActor(text);
    }

    @Override
    public MyDialog show(Stage stage) {
        // Pop in, stay for a second, then hide on its own.
        getContainer().setOrigin(Align.center);
        // The pop-in, the pause and the self-hide are queued on the container before super.show,
        // which gets a null action so that no second animation is added.
        getContainer().addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.2f),
                Actions.delay(1f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // If back already started a hide, this second hide only queues a removal
                        // that finds the dialog gone.
                        hide();
                    }
                })));
        return super.show(stage, null);
    }
}
