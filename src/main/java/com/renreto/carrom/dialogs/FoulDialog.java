/*
 * Shows a brief FOUL banner: a strip and the foul text centred on a fully transparent full-screen
 * background. Each show scales the dialog's container from zero to full size in 0.2 s and keeps it
 * up for one second. It then hides itself through its own action, so callers need not dismiss it.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;

public class FoulDialog extends MyDialog {


    public FoulDialog(CarromGame game) {
        super(game);

        // A 720x1280 alpha-only pixmap filled with zero alpha becomes an invisible dialog
        // background. The pixmap is disposed once the texture has been built from it.
        Pixmap pixmap = new Pixmap(720, 1280, Pixmap.Format.Alpha);
        pixmap.setColor(new Color(0, 0, 0, 0));
        pixmap.fill();
        setBackground(new TextureRegionDrawable(new Texture(pixmap)));
        pixmap.dispose();

        Actor stripImage = new Image(game.skin.getDrawable("gameplay-port-strp"));
        stripImage.setPosition(CarromGame.WIDTH / 2f, CarromGame.HEIGHT / 2f, Align.center);
        addActor(stripImage);

        Actor foulText = new Image(game.skin.getDrawable("foul_text"));
        foulText.setPosition(CarromGame.WIDTH / 2f, CarromGame.HEIGHT / 2f, Align.center);
        addActor(foulText);
    }

    @Override
    public void hide(Action action) {
        super.hide(action);
    }

    @Override
    public MyDialog show(Stage stage) {
        SequenceAction sequence = Actions.sequence(
                Actions.scaleTo(0, 0),
                Actions.scaleTo(1, 1, 0.2f)
        );
        // Pop in, stay for a second, then hide on its own.
        SequenceAction myAction = Actions.sequence(sequence, Actions.delay(1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                FoulDialog.this.hide();
            }
        }));
        // Centring the origin makes the scale tween grow from the middle rather than from the
        // bottom-left corner.
        getContainer().setOrigin(Align.center);
        getContainer().addAction(myAction);
        return super.show(stage, null);
    }

}
