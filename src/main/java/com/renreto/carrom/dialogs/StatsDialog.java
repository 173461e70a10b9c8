/*
 * Builds the stats popup: a panel with a header, a shaded box holding two StatsRow lines of win,
 * loss and total counts read from CarromGame, and a back button. The first row uses
 * getWinCount(false) and getLooseCount(false), the second the true variants. Every close goes
 * through hide, which also asks the game to show an interstitial ad.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.sound.SoundManager;

public class StatsDialog extends MyDialog {

    /**
     * Kept for the hide override, which runs after the constructor has finished.
     */
    private CarromGame game;

    public StatsDialog(final CarromGame carromGame) {
        super(carromGame);
        this.game = carromGame;

        Image image = new Image(carromGame.skin.getDrawable("popupBg"));
        // The panel is 70% of its drawable height, centered on (360, 640).
        image.setHeight(image.getHeight() * 0.7f);
        image.setPosition(360f, 640f, Align.center);
        addActor(image);

        Label.LabelStyle labelStyle = new Label.LabelStyle(carromGame.agency50, Color.valueOf("#FFEC52"));
        labelStyle.background = carromGame.skin.getDrawable("headerBg");

        Actor statsText = new Label("STATS", labelStyle);
        statsText.setPosition(image.getX() + image.getWidth() / 2, image.getTop() - 20, Align.center);
        addActor(statsText);

        final Image box = new Image(carromGame.skin.getDrawable("black-shade"));
        box.setWidth(image.getWidth() * 0.85f);
        box.setHeight(220);
        // Align.center puts the middle of this 220-unit box 110 units lower, so its top edge sits
        // 90 units under the panel top.
        box.setPosition(image.getX() + image.getWidth() * 0.5f, image.getTop() - 90 - box.getHeight() * 0.5f, Align.center);
        addActor(box);

        Actor statsBox = new Image(carromGame.skin.getDrawable("stats-box"));
        statsBox.setPosition(box.getX() + box.getWidth() / 2, box.getY() + box.getHeight() / 2, Align.center);
        addActor(statsBox);

        Actor freeStyleRow = new StatsRow(carromGame, carromGame.getWinCount(false), carromGame.getLooseCount(false));
        // Rows are 50 units tall and share an x offset of 95 from the stats box; the first row's
        // top is 45 below the box top, the second's 105 below, which leaves a 10-unit gap.
        freeStyleRow.setPosition(statsBox.getX() + 95, statsBox.getTop() - 45 - freeStyleRow.getHeight());
        addActor(freeStyleRow);

        Actor blackAndWhiteRow = new StatsRow(carromGame, carromGame.getWinCount(true), carromGame.getLooseCount(true));
        blackAndWhiteRow.setPosition(statsBox.getX() + 95, statsBox.getTop() - 105 - blackAndWhiteRow.getHeight());
        addActor(blackAndWhiteRow);

        TextureRegion region = carromGame.skin.getRegion("back");
        TextureRegion[][] regions = region.split(region.getRegionWidth() / 2, region.getRegionHeight());

        Actor actor = new ImageButton(new TextureRegionDrawable(regions[0][0]), new TextureRegionDrawable(regions[0][1]));
        actor.setPosition(image.getX() + image.getWidth() * 0.5f, image.getY() + 70, Align.center);
        addActor(actor);

        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // The back button and the back key both go through onBackPressed, so both end in
                // the interstitial.
                onBackPressed();
            }
        });
    }

    @Override
    public void hide() {
        super.hide();
        // Runs after super.hide on every close, whichever path triggered it.
        game.showInterstitialAds();
    }

    @Override
    public void onBackPressed() {
        SoundManager.playClickSound();
        hide();
    }

    public class StatsRow extends WidgetGroup {
        public StatsRow(CarromGame carromGame, long win, long loose) {
            // Three equal columns of 325/3 ≈ 108.3 units, at x 0, 108.3 and 216.7, hold win, loss
            // and total, each label centered in its cell.
            setSize(325, 50);
            Label.LabelStyle labelStyle = new Label.LabelStyle(carromGame.agency25, Color.valueOf("#FFEC52"));
            Label winLabel = new Label(""+win, labelStyle);
            winLabel.setSize(getWidth() / 3, getHeight());
            winLabel.setAlignment(Align.center);
            addActor(winLabel);

            Label lossLabel = new Label(""+loose, labelStyle);
            lossLabel.setSize(getWidth() / 3, getHeight());
            lossLabel.setAlignment(Align.center);
            lossLabel.setX(lossLabel.getWidth());
            addActor(lossLabel);

            // The total is the sum of the two counts; 7 wins and 3 losses show 10.
            Label totalLabel = new Label(""+(win+loose), labelStyle);
            totalLabel.setSize(getWidth() / 3, getHeight());
            totalLabel.setAlignment(Align.center);
            totalLabel.setX(totalLabel.getWidth()*2);
            addActor(totalLabel);
        }
    }
}
