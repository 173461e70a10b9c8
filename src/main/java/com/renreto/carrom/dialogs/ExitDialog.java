/*
 * Builds a popup that asks whether to leave the game: a resized panel with a header, a shaded
 * icon, two two-state image buttons and a bar near the bottom of the screen. Yes plays the click
 * sound, hides the dialog and then calls game.exitGame(). Not-now goes through onBackPressed,
 * which plays the same sound and only hides it.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.sound.SoundManager;
import com.renreto.carrom.utils.MoreAppBar;

public class ExitDialog extends MyDialog {

    public ExitDialog(final CarromGame game) {
        super(game);

        Actor bg = new Image(game.skin.getDrawable("popupBg"));
        // The height is cut to 80% before centring, so setPosition with Align.center works from
        // the reduced height. Swapping these two lines would leave the panel off centre.
        bg.setHeight(bg.getHeight() * 0.8f);
        bg.setPosition(CarromGame.WIDTH / 2f, CarromGame.HEIGHT / 2f, Align.center);
        addActor(bg);

        Label.LabelStyle labelStyle = new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52"));
        labelStyle.background = game.skin.getDrawable("headerBg");

        Actor label = new Label("EXIT", labelStyle);
        label.setPosition(bg.getX() + bg.getWidth() / 2f, bg.getTop() - 20f, Align.center);
        addActor(label);

        Actor shade = new Image(game.skin.getDrawable("black-shade"));
        Actor exitImage = new Image(game.skin.getDrawable("exit"));
        // The shade is centred on the same point as the icon, 30 units above the panel's middle.
        // It is added first, so the icon draws over it. Its size is 80% of the panel width by 1.5
        // times the icon height.
        exitImage.setPosition(bg.getX() + bg.getWidth() * 0.5f, bg.getY() + 30f + bg.getHeight() * 0.5f, Align.center);
        shade.setSize(bg.getWidth() * 0.8f, exitImage.getHeight() * 1.5f);
        shade.setPosition(bg.getX() + bg.getWidth() * 0.5f, bg.getY() + 30f + bg.getHeight() * 0.5f, Align.center);
        addActor(shade);
        addActor(exitImage);

        // Button regions hold the up and down states side by side.
        TextureRegion region = game.skin.getRegion("yes");
        // Splitting at half the region width gives one row of two cells. For example, a 200-wide
        // region gives two 100-wide frames, with [0][0] as the up drawable and [0][1] as the down
        // one.
        TextureRegion[][] yesSelected = region.split(region.getRegionWidth() / 2, region.getRegionHeight());
        Actor yes = new ImageButton(new TextureRegionDrawable(yesSelected[0][0]), new TextureRegionDrawable(yesSelected[0][1]));
        // Both buttons sit 100 units above the panel bottom, one at a quarter and one at three
        // quarters of its width.
        yes.setPosition(bg.getX() + bg.getWidth() * 0.25f, bg.getY() + 100f, Align.center);
        addActor(yes);

        TextureRegion notNow = game.skin.getRegion("not-now");
        TextureRegion[][] notNowSelected = notNow.split(notNow.getRegionWidth() / 2, notNow.getRegionHeight());
        Actor no = new ImageButton(new TextureRegionDrawable(notNowSelected[0][0]), new TextureRegionDrawable(notNowSelected[0][1]));
        no.setPosition(bg.getRight() - bg.getWidth() * 0.25f, bg.getY() + 100f, Align.center);
        addActor(no);

        yes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClickSound();
                hide();
                game.exitGame();
            }
        });

        no.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // Reuses the back-key path, so the cancel button and the back key share one
                // sound-and-hide sequence.
                onBackPressed();
            }
        });

        Actor moreAppBar = new MoreAppBar(game, "com.renreto.carrom.multiplayer", false, true, game.getDeviceDetailsJson());
        moreAppBar.setPosition(CarromGame.WIDTH / 2f, 100f, Align.center);
        addActor(moreAppBar);
    }

    @Override
    public void onBackPressed() {
        SoundManager.playClickSound();
        hide();
    }
}
