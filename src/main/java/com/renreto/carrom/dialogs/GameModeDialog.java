/*
 * Presents the two game modes on a shortened popup panel. Each mode image gets its own click
 * listener. That listener animates the image, closes this dialog through onBackPressed and, 0.6 s
 * later, calls GameModeListener with false for free style or true for white and black.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.sound.SoundManager;

public class GameModeDialog extends MyDialog {

    public interface GameModeListener {
        /**
         * isWhiteBlack is true for the white-and-black choice and false for free style. The
         * listener may be null, in which case no choice is reported.
         */
        void onGameModeSelected(boolean isWhiteBlack);
    }

    public GameModeDialog(final CarromGame game, final GameModeListener listener) {
        super(game);

        Actor bg = new Image(game.skin.getDrawable("popupBg"));
        // The height is reduced to 65% before centring, so the centre uses the new height.
        bg.setHeight(bg.getHeight() * 0.65f);
        bg.setPosition(CarromGame.WIDTH / 2f, CarromGame.HEIGHT / 2f, Align.center);
        addActor(bg);

        setAnchorActor(bg);

        Label.LabelStyle labelStyle = new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52"));
        labelStyle.background = game.skin.getDrawable("headerBg");

        Actor label = new Label("GAME MODE", labelStyle);
        label.setPosition(bg.getX() + bg.getWidth() / 2f, bg.getTop() - 20f, Align.center);
        addActor(label);

        Actor shade = new Image(game.skin.getDrawable("black-shade"));
        shade.setWidth(bg.getWidth() * 0.85f);
        shade.setHeight(200);
        // The 200-tall shade's top edge ends up 90 units below the panel top.
        shade.setPosition(bg.getX() + bg.getWidth() * 0.5f, bg.getTop() - 90 - shade.getHeight() * 0.5f, Align.center);
        addActor(shade);

        final Image freeStyle = new Image(game.skin.getDrawable("free-style"));
        // Each mode image is centred at a quarter or three quarters of the shade width, with its
        // top 10 units under the shade top. The separator sits at the shade's centre, between
        // them.
        freeStyle.setPosition(shade.getX() + shade.getWidth() * 0.25f, shade.getTop() - 10f - freeStyle.getHeight() / 2f, Align.center);
        addActor(freeStyle);

        Actor seperator = new Image(game.skin.getDrawable("white-line"));
        seperator.setPosition(shade.getX() + shade.getWidth() * 0.5f, shade.getY() + shade.getHeight() / 2f, Align.center);
        addActor(seperator);

        final Image whiteBlack = new Image(game.skin.getDrawable("white-&-black"));
        whiteBlack.setPosition(shade.getX() + shade.getWidth() * 0.75f, shade.getTop() - 10f - whiteBlack.getHeight() / 2f, Align.center);
        addActor(whiteBlack);

        freeStyle.addListener(new FreeStyleClickListener(this, game, freeStyle, listener));
        whiteBlack.addListener(new WhiteBlackClickListener(this, game, whiteBlack, listener));
    }

    @Override
    public void onBackPressed() {
        SoundManager.playClickSound();
        hide();
    }

}
