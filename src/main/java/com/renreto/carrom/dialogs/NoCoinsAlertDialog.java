/*
 * Lays out a shorter no-coins popup and wires its two exits. The store button logs the tap, closes
 * this dialog, then opens a new StoreDialog on the game stage after a tween delay. The video
 * button logs the tap and plays the click itself, because it does not go through onBackPressed. It
 * leaves this dialog open and passes it on to StoreDialog.watchVideoForCoins.
 */
package com.renreto.carrom.dialogs;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.constant.C;
import com.renreto.carrom.sound.SoundManager;

/**
 * Shown when the bet is above the balance; offers the store or a rewarded video for 500 coins.
 */
public class NoCoinsAlertDialog extends MyDialog {

    public NoCoinsAlertDialog(final CarromGame game) {
        super(game);

        Image popupbg = new Image(game.skin.getDrawable("popupBg"));
        // The height is set before centring, because Align.center places the image using its
        // current size.
        popupbg.setHeight(460);
        popupbg.setPosition(360, 640, Align.center);
        addActor(popupbg);

        Label.LabelStyle style = new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52"));
        style.background = game.skin.getDrawable("headerBg");
        Label title = new Label("NO COINS", style);
        title.setPosition(popupbg.getX() + popupbg.getWidth() / 2, popupbg.getTop() - 20, Align.center);
        addActor(title);

        Label message = new Label("You don't have enough coins for this entry.\n\nBuy coins or watch a video to get free coins.",
                new Label.LabelStyle(game.agency37, Color.valueOf("#FFEC52")));
        message.setWrap(true);
        message.setAlignment(Align.center);
        message.setWidth(popupbg.getWidth() * 0.85f);
        // The wrap width must be set first, since the preferred height of wrapped text depends on
        // it.
        message.setHeight(message.getPrefHeight());
        // The centre is 90 plus half the message height below the popup top, so the text's top
        // edge is 90 below the top whatever its line count.
        message.setPosition(popupbg.getX() + popupbg.getWidth() / 2, popupbg.getTop() - 90 - message.getHeight() / 2, Align.center);
        addActor(message);

        ImageButton store = new ImageButton(game.skin.getDrawable("store"), game.skin.getDrawable("store2"));
        store.setPosition(popupbg.getX() + popupbg.getWidth() * 0.5f, popupbg.getY() + 100, Align.center);
        addActor(store);

        // As in the store, the video button hangs below the popup, its top 15 above the bottom.
        Image watchVideo = new Image(game.skin.getDrawable("watch-video-"));
        // 360 is the screen's horizontal centre, which is also the popup's centre.
        watchVideo.setPosition(360f, popupbg.getY() - watchVideo.getHeight() / 2 + 15, Align.center);
        addActor(watchVideo);

        store.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.logEvent(C.STORE_OPEN_FROM_NO_COINS_ALERT, true);
                // onBackPressed plays the click sound, so this path needs no separate sound call.
                onBackPressed();
                // The store opens once this dialog has had time to close.
                Timeline.createSequence().delay(0.6f).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // The delay runs on the game's tween manager, so the new dialog appears
                        // only while that manager is being updated.
                        new StoreDialog(game).show(game.stage);
                    }
                }).start(game.tweenManager);
            }
        });

        watchVideo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClickSound();
                game.logEvent(C.WATCH_VIDEO_CLICKED_FROM_NO_COINS_ALERT, true);
                StoreDialog.watchVideoForCoins(game, NoCoinsAlertDialog.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The click plays here for the back and F1 keys as well as the store button.
        SoundManager.playClickSound();
        hide();
    }
}
