/*
 * A popup telling the player that online play is not yet available. Closing it plays a click
 * sound, hides the dialog and then requests an interstitial ad from the game.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.sound.SoundManager;

public class ComingSoonDialog extends MyDialog{

    /**
     * Kept so onBackPressed can reach the game after construction.
     */
    private CarromGame game;

    public ComingSoonDialog(CarromGame game) {
        super(game);
        this.game = game;
        Image popupbg = new Image(game.skin.getDrawable("popupBg"));
        popupbg.setHeight(320);
        popupbg.setPosition(360, 640, Align.center);
        addActor(popupbg);
        setAnchorActor(popupbg);

        Label.LabelStyle style = new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52"));
        style.background = game.skin.getDrawable("headerBg");
        Label title = new Label("COMING SOON", style);
        title.setPosition(popupbg.getX()+popupbg.getWidth()/2, popupbg.getTop() - 20, Align.center);
        addActor(title);

        style = new Label.LabelStyle(game.agency37, Color.valueOf("#FFEC52"));
        Label message = new Label("Online game play will be available in next update.\n\nThanks for showing your interest.", style);
        // Wrapping to 85% of the popup width breaks the two-paragraph message into lines.
        message.setWrap(true);
        message.setWidth(popupbg.getWidth()*0.85f);
        message.setPosition(popupbg.getX()+popupbg.getWidth()/2, popupbg.getTop() - 100 - message.getHeight()/2, Align.center);
        addActor(message);
    }

    @Override
    public void onBackPressed() {
        SoundManager.playClickSound();
        hide();
        // Runs on every dismissal, after the dialog has been hidden.
        game.showInterstitialAds();
    }
}
