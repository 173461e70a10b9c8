/*
 * A "FREE COINS" popup showing a coin image on a dark panel, with a done button. Both the button
 * and the back key go through onBackPressed, which plays a click sound and hides the dialog. The
 * dialog itself changes no balance.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.sound.SoundManager;

public class CongratsDialog extends MyDialog{
    public CongratsDialog(CarromGame game) {
        super(game);

        Image popupbg = new Image(game.skin.getDrawable("popupBg"));
        popupbg.setHeight(460);
        // The widening scales the drawable's own width by 10%; the height is fixed at 460.
        popupbg.setWidth(popupbg.getWidth()*1.1f);
        popupbg.setPosition(360, 640, Align.center);
        addActor(popupbg);

        Label.LabelStyle style = new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52"));
        style.background = game.skin.getDrawable("headerBg");
        Label title = new Label("FREE COINS", style);
        title.setPosition(popupbg.getX()+popupbg.getWidth()/2, popupbg.getTop() - 20, Align.center);
        addActor(title);

        Image shade = new Image(game.skin.getDrawable("black-shade"));
        shade.setWidth(popupbg.getWidth()*0.85f);
        shade.setHeight(220);
        // As in the other dialogs, the panel's top lands 90 px below the popup's top; with a
        // height of 220 its centre sits 200 px below that top.
        shade.setPosition(popupbg.getX()+popupbg.getWidth()*0.5f, popupbg.getTop() - 90 - shade.getHeight()*0.5f, Align.center);
        addActor(shade);

        Image giftCoins = new Image(game.skin.getDrawable("free-coins-2"));
        giftCoins.setPosition(shade.getX()+shade.getWidth()/2, shade.getY()+shade.getHeight()/2, Align.center);
        addActor(giftCoins);

        //done button
        TextureRegion doneall = game.skin.getRegion("done");

        // The "done" region holds both button states side by side, so splitting at half width
        // yields one row of two cells; a 300 px wide region gives two 150 px halves.
        TextureRegion[][] donesplit = doneall.split(doneall.getRegionWidth()/2, doneall.getRegionHeight());
        // The left half [0][0] is the up state and the right half [0][1] is the pressed state.
        Button done = new ImageButton(new TextureRegionDrawable(donesplit[0][0]), new TextureRegionDrawable(donesplit[0][1]));
        done.setPosition(popupbg.getX()+popupbg.getWidth()*0.5f, popupbg.getY()+80, Align.center);
        addActor(done);
        done.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // Routing the click through onBackPressed keeps the button and the back key
                // behaving the same way.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        SoundManager.playClickSound();

        hide();
    }
}
