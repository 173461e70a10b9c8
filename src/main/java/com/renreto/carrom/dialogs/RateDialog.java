/*
 * Builds a "rate us" popup on top of MyDialog. A background image is centered at (360, 640), and
 * the title, game-name image, shaded panel, RatingBar and both buttons are placed from that
 * background's bounds or from each other, so moving the background moves the whole layout. "Not
 * now" only closes the popup. Submit requires a rating above zero. Ratings below 3 close it and
 * then open FeedbackDialog after a 0.6 second delay run on game.tweenManager, and higher ratings
 * close it and call game.launchRateUs().
 */
package com.renreto.carrom.dialogs;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenCallback;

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
import com.renreto.carrom.utils.RatingBar;

public class RateDialog extends MyDialog {

    public RateDialog(CarromGame game) {
        super(game);

        // The background is added first so every later actor draws above it.
        Actor popupBg = new Image(game.skin.getDrawable("popupBg"));
        popupBg.setPosition(360, 640, Align.center);
        addActor(popupBg);

        Label.LabelStyle labelStyle = new Label.LabelStyle(game.agency50,
                Color.valueOf("#FFEC52"));
        labelStyle.background = game.skin.getDrawable("headerBg");
        Actor lblTitle = new Label("RATE US", labelStyle);
        lblTitle.setPosition(popupBg.getX() + popupBg.getWidth() / 2, popupBg.getTop() - 20, Align.center);
        addActor(lblTitle);

        Actor gamename = new Image(game.skin.getDrawable("game-name"));
        // Halve the size before setPosition, because Align.center positioning uses the current
        // size to find the corner.
        gamename.setSize(gamename.getWidth() * 0.5f, gamename.getHeight() * 0.5f);
        gamename.setPosition(popupBg.getX() + popupBg.getWidth() * 0.5f, popupBg.getTop() - 150, Align.center);
        addActor(gamename);

        Actor shade = new Image(game.skin.getDrawable("black-shade"));
        shade.setWidth(popupBg.getWidth() * 0.85f);
        shade.setHeight(220);
        // Worked through: the center y is gamename.getY() + 40 - 110, so the 220-high shade's top
        // edge lands 40 units above the bottom of the game-name image.
        shade.setPosition(popupBg.getX() + popupBg.getWidth() * 0.5f, gamename.getY() + 40 - shade.getHeight() * 0.5f, Align.center);
        addActor(shade);

        Image rate_us2 = new Image(game.skin.getDrawable("rate-us2"));
        rate_us2.setPosition(shade.getX() + shade.getWidth() * 0.5f, shade.getTop() - rate_us2.getHeight(), Align.center);
        addActor(rate_us2);

        RatingBar ratingBar = new RatingBar(game.skin.getDrawable("star"), game.skin.getDrawable("star-fill"));
        // The bar's center sits half its height above shade.getY() + 10, which puts its bottom
        // edge 10 units above the shade's bottom.
        ratingBar.setPosition(shade.getX() + shade.getWidth() * 0.5f, shade.getY() + 10 + ratingBar.getHeight() * 0.5f, Align.center);
        addActor(ratingBar);

        TextureRegion region = game.skin.getRegion("not-now-2");
        // The region holds two frames side by side: split[0][0] (left half) is the button's up
        // image and split[0][1] (right half) is its down image; with an odd width the leftover
        // pixel column is ignored.
        TextureRegion[][] split = region.split(region.getRegionWidth() / 2, region.getRegionHeight());
        ImageButton notnow = new ImageButton(new TextureRegionDrawable(split[0][0]), new TextureRegionDrawable(split[0][1]));
        // The two buttons mirror each other, one a quarter of the background's width from its left
        // edge, the other a quarter from its right edge, both 100 units above its bottom.
        notnow.setPosition(popupBg.getX() + popupBg.getWidth() * 0.25f, popupBg.getY() + 100, Align.center);
        addActor(notnow);

        region = game.skin.getRegion("submit");
        split = region.split(region.getRegionWidth() / 2, region.getRegionHeight());
        ImageButton rate = new ImageButton(new TextureRegionDrawable(split[0][0]), new TextureRegionDrawable(split[0][1]));
        rate.setPosition(popupBg.getRight() - popupBg.getWidth() * 0.25f, popupBg.getY() + 100, Align.center);
        addActor(rate);

        notnow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                onBackPressed();
            }
        });

        rate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // A rating of zero means no star was chosen, so the popup stays open and only a
                // toast is shown.
                if (ratingBar.getRating() > 0) {
                    onBackPressed();
                    // Low ratings open the feedback dialog after the popup closes
                    if (ratingBar.getRating() < 3) {
                        // The callback fires only while game.tweenManager is being updated, and
                        // each low-rated submit builds a new FeedbackDialog.
                        Timeline.createSequence().delay(0.6f)
                                .setCallback(new TweenCallback() {
                                    @Override
                                    public void onEvent(int type, BaseTween<?> source) {
                                        new FeedbackDialog(game).show(game.stage);
                                    }
                                })
                                .start(game.tweenManager);
                    } else {
                        // Ratings of 3 and above reach this branch.
                        game.launchRateUs();
                    }
                } else {
                    game.showToast("Please rate first.");
                }
            }
        });

        Actor rate_us_corner_star = new Image(game.skin.getDrawable("rate-us-corner-star"));
        // The offsets pull the star past the background's bottom-left corner; it is added last so
        // it draws over everything else.
        rate_us_corner_star.setPosition(popupBg.getX() - 35, popupBg.getY() - 23);
        addActor(rate_us_corner_star);
    }

    @Override
    public void onBackPressed() {
        // Both buttons close through here, so each close plays the click sound.
        SoundManager.playClickSound();
        hide();
    }
}
