/*
 * A popup offering six entry amounts. spriteNames and amounts are parallel arrays: the image at
 * index i is tagged with amounts[i] and shares one BetClickListener. A tap animates the image,
 * closes the dialog through onBackPressed and passes the amount to the supplied listener after a
 * short delay. The popup is 460 px high and centred at (360, 640).
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.sound.SoundManager;

public class ChooseBetAmountDialog extends MyDialog{

    public interface BetAmountSelectedListener {
        public void onBetAmountSelected(int amount);
    }

    /**
     * Index-aligned with amounts; the loop runs over this array's length, so amounts must be at
     * least as long.
     */
    String [] spriteNames = {
            "bet1",
            "bet2",
            "bet3",
            "bet-4",
            "bet-5",
            "bet-6",
    };
    /**
     * Amounts in the same order as the images; "bet1" maps to 500 and "bet-6" to 10000.
     */
    int [] amounts = {
            500, 1000, 2500, 5000, 7500, 10000,
    };
    public ChooseBetAmountDialog(CarromGame game, BetAmountSelectedListener listener) {
        super(game);

        Image popupbg = new Image(game.skin.getDrawable("popupBg"));
        popupbg.setHeight(460);
        popupbg.setPosition(360, 640, Align.center);
        addActor(popupbg);

        Label.LabelStyle style = new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52"));
        style.background = game.skin.getDrawable("headerBg");
        Label title = new Label("Entry", style);
        // Centring on popupbg.getTop() - 20 makes the header straddle the popup's top edge.
        title.setPosition(popupbg.getX()+popupbg.getWidth()/2, popupbg.getTop() - 20, Align.center);
        addActor(title);

        Image shade = new Image(game.skin.getDrawable("black-shade"));
        shade.setWidth(popupbg.getWidth()*0.85f);
        shade.setHeight(300);
        // Centre y is top - 90 - 150, which places the 300 px shade's top 90 px below the popup's
        // top.
        shade.setPosition(popupbg.getX()+popupbg.getWidth()*0.5f, popupbg.getTop() - 90 - shade.getHeight()*0.5f, Align.center);
        addActor(shade);

        style = new Label.LabelStyle(game.agency25, Color.valueOf("#FFEC52"));
        Label subtitle = new Label("Select your Entry", style);
        subtitle.setPosition(shade.getX()+shade.getWidth()/2, shade.getTop() - 20, Align.center);
        addActor(subtitle);

        Table table = new Table();
        table.align(Align.center);
        // The table covers the shade's full width but only 80% of its height (240 px), leaving the
        // top for the subtitle.
        table.setSize(shade.getWidth(), shade.getHeight()*0.8f);
        // Unlike the other actors, this uses bottom-left positioning: it starts at the shade's
        // corner, raised 5 px.
        table.setPosition(shade.getX(), shade.getY()+5);
        addActor(table);

        // A single shared listener means its animating flag guards all six images together.
        BetClickListener clickListener = new BetClickListener(this, game, listener);

        for(int i = 0;i < spriteNames.length;i++){
            Image image = new Image(game.skin.getDrawable("bet/"+spriteNames[i]));
            image.setUserObject(amounts[i]);
            image.addListener(clickListener);
            table.add(image).pad(5);

            // Breaks after indices 2 and 5, giving two rows of three.
            if((i+1)%3 == 0){
                table.row();
            }
        }

    }

    @Override
    public void onBackPressed() {
        SoundManager.playClickSound();
        hide();
    }
}
