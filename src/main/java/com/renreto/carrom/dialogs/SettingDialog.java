/*
 * Builds the settings popup. It has a background panel with a header, and three toggle rows for
 * music, sound and vibration whose starting state comes from SoundManager. Below them is a row of
 * image buttons for rate, help and share, plus a no-ads purchase button while ads are not marked
 * removed. ToggleRow keeps one checked flag per row, flips it on each tap and passes it to the
 * subclass's onToggled, while draw copies the flag onto the row's three buttons. Rate and help act
 * after a delay run by carromGame.tweenManager, so those timelines only advance while that manager
 * is updated.
 */
package com.renreto.carrom.dialogs;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.PurchaseListener;
import com.renreto.carrom.screens.HelpScreen;
import com.renreto.carrom.sound.SoundManager;

public class SettingDialog extends MyDialog {
    public SettingDialog(final CarromGame carromGame) {
        super(carromGame);

        Image image = new Image(carromGame.skin.getDrawable("popupBg"));
        // The panel is cut to 90% of its drawable height and centered on (360, 640); every other
        // placement is measured from its edges.
        image.setHeight(image.getHeight() * 0.9f);
        image.setPosition(360f, 640f, Align.center);
        addActor(image);

        Label.LabelStyle labelStyle = new Label.LabelStyle(carromGame.agency50, Color.valueOf("#FFEC52"));
        labelStyle.background = carromGame.skin.getDrawable("headerBg");

        Actor settingText = new Label("SETTINGS", labelStyle);
        settingText.setPosition(image.getX() + image.getWidth() / 2, image.getTop() - 20, Align.center);
        addActor(settingText);

        setAnchorActor(image);

        final Image box = new Image(carromGame.skin.getDrawable("black-shade"));
        box.setWidth(image.getWidth() * 0.85f);
        // The shade strip spans 85% of the panel width and is centered 50 units above the panel's
        // middle; the toggle rows hang from its top.
        box.setPosition(image.getX() + image.getWidth() * 0.5f, image.getY() + 50 + image.getHeight() * 0.5f, Align.center);
        addActor(box);

        final MusicToggle musicToggle = new MusicToggle(this, carromGame.skin.getDrawable("music_on-text"), carromGame.skin.getDrawable("music-off-text")
                , carromGame.skin.getDrawable("music-on"), carromGame.skin.getDrawable("music--off")
                , carromGame.skin.getDrawable("on"), carromGame.skin.getDrawable("off"));

        // The center sits one row height below the box top; with ToggleRow's 48-unit height that
        // puts the center 48 and the bottom edge 72 below the box top.
        musicToggle.setPosition(image.getX() + image.getWidth() * 0.5f, box.getTop() - musicToggle.getHeight(), Align.center);
        addActor(musicToggle);
        // A checked row means off, so the saved flag is negated; setChecked only stores it and
        // never calls onToggled, so opening the dialog plays no click and changes no setting.
        musicToggle.setChecked(!SoundManager.isMusicOn());

        final SoundToggle soundToggle = new SoundToggle(this, carromGame.skin.getDrawable("sound-on_text"), carromGame.skin.getDrawable("sound-off-_Text")
                , carromGame.skin.getDrawable("sound-on"), carromGame.skin.getDrawable("sound-off")
                , carromGame.skin.getDrawable("on"), carromGame.skin.getDrawable("off"));

        // getY is the bottom edge, so centering 1.5 heights below it leaves a one-row gap: a music
        // bottom at top-72 gives a sound center at top-144 and a sound bottom at top-168.
        soundToggle.setPosition(image.getX() + image.getWidth() * 0.5f, musicToggle.getY() - soundToggle.getHeight() * 1.5f, Align.center);
        addActor(soundToggle);
        soundToggle.setChecked(!SoundManager.isSoundOn());

        final VibrationToggle vibrationToggle = new VibrationToggle(this, carromGame.skin.getDrawable("vibration_on-text"), carromGame.skin.getDrawable("vibration-off-text")
                , carromGame.skin.getDrawable("vibration_on"), carromGame.skin.getDrawable("vibration_off")
                , carromGame.skin.getDrawable("on"), carromGame.skin.getDrawable("off"));

        vibrationToggle.setPosition(image.getX() + image.getWidth() * 0.5f, soundToggle.getY() - vibrationToggle.getHeight() * 1.5f, Align.center);
        addActor(vibrationToggle);
        vibrationToggle.setChecked(!SoundManager.isVibrationOn());

        TextureRegion region = carromGame.skin.getRegion("star_setting");
        // The sheet holds two equal frames side by side; splitting at half width yields one row,
        // where [0][0] is the up image and [0][1] the pressed image.
        TextureRegion[][] regions = region.split(region.getRegionWidth() / 2, region.getRegionHeight());

        Actor actor = new ImageButton(new TextureRegionDrawable(regions[0][0]), new TextureRegionDrawable(regions[0][1]));
        // Default layout for three buttons, each 100 units above the panel bottom: rate at 25%,
        // help at 50% and share at 75% of the panel width.
        actor.setPosition(image.getX() + image.getWidth() * 0.25f, image.getY() + 100, Align.center);
        addActor(actor);

        region = carromGame.skin.getRegion("help");
        regions = region.split(region.getRegionWidth() / 2, region.getRegionHeight());

        final ImageButton helpButton = new ImageButton(new TextureRegionDrawable(regions[0][0]), new TextureRegionDrawable(regions[0][1]));
        helpButton.setPosition(image.getRight() - image.getWidth() * 0.5f, image.getY() + 100, Align.center);
        addActor(helpButton);

        region = carromGame.skin.getRegion("share");
        regions = region.split(region.getRegionWidth() / 2, region.getRegionHeight());

        final Actor shareButton = new ImageButton(new TextureRegionDrawable(regions[0][0]), new TextureRegionDrawable(regions[0][1]));
        shareButton.setPosition(image.getRight() - image.getWidth() * 0.25f, image.getY() + 100, Align.center);
        addActor(shareButton);

        // The flag defaults to false, so the no-ads button is added unless the preference was
        // saved as true; adding it re-spaces all four buttons.
        if (!carromGame.pref.getBoolean("IS_ADS_REMOVED", false)) {
            region = carromGame.skin.getRegion("no-ads");
            regions = region.split(region.getRegionWidth() / 2, region.getRegionHeight());

            final ImageButton noAdsButton = new ImageButton(new TextureRegionDrawable(regions[0][0]), new TextureRegionDrawable(regions[0][1]));
            noAdsButton.setPosition(image.getRight() - image.getWidth() * 0.2f, image.getY() + 100, Align.center);
            addActor(noAdsButton);

            // With four buttons, the centers move to 20%, 40%, 60% and 80% of the panel width.
            actor.setPosition(image.getX() + image.getWidth() * 0.2f, image.getY() + 100, Align.center);
            helpButton.setPosition(image.getX() + image.getWidth() * 0.4f, image.getY() + 100, Align.center);
            shareButton.setPosition(image.getRight() - image.getWidth() * 0.4f, image.getY() + 100, Align.center);

            noAdsButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    SoundManager.playClickSound();
                    carromGame.buyItems("noads", new PurchaseListener() {
                        @Override
                        public void onPurchased(String item) {
                            // Only the noads item counts: the button fades to 40% opacity over 0.2
                            // s and stops taking touches, but it stays in the dialog.
                            if (item.equals("noads")) {
                                noAdsButton.addAction(Actions.alpha(0.4f, 0.2f));
                                noAdsButton.setTouchable(Touchable.disabled);
                            }
                        }
                    });
                }
            });
        }

        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClickSound();

                // The dialog hides first; the RateDialog is created 0.6 s later by a timeline that
                // runs only while carromGame.tweenManager is updated.
                hide();
                Timeline.createSequence().delay(0.6f).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        new RateDialog(carromGame).show(carromGame.stage);
                    }
                }).start(carromGame.tweenManager);
            }
        });

        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // onBackPressed plays the click and hides this dialog before the share call.
                onBackPressed();
                carromGame.shareApp();
            }
        });

        helpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                onBackPressed();

                Timeline.createSequence().delay(0.5f).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // The screen current when the timeline fires is passed to HelpScreen with
                        // the game.
                        carromGame.setScreen(new HelpScreen(carromGame, carromGame.getScreen()));
                    }
                }).start(carromGame.tweenManager);
            }
        });
    }

    @Override
    public void onBackPressed() {
        SoundManager.playClickSound();
        hide();
    }

    /**
     * An inner, non-static class, so each row needs an enclosing SettingDialog. One checked flag
     * drives the icon, title and state buttons, where checked selects the second drawable of each
     * pair.
     */
    public abstract class ToggleRow extends WidgetGroup {

        public final ImageButton titleButton;
        public final ImageButton iconButton;
        public final ImageButton stateButton;
        /**
         * The row's source of truth, written by setChecked and the click listener.
         */
        public boolean checked;

        public ToggleRow(Drawable title, Drawable titleChecked, Drawable icon, Drawable iconChecked, Drawable state, Drawable stateChecked) {
            // The size is fixed at 401 by 48. The icon stays at the origin, the title starts 10
            // units right of the icon and the state button 100 units past the title, both centered
            // vertically.
            setSize(401, 48);
            // The arguments are the up, down and checked images; down is null, so only the checked
            // flag swaps the image.
            titleButton = new ImageButton(title, null, titleChecked);
            iconButton = new ImageButton(icon, null, iconChecked);
            stateButton = new ImageButton(state, null, stateChecked);

            titleButton.setPosition(iconButton.getWidth() + 10, (getHeight() - titleButton.getHeight()) / 2);
            addActor(iconButton);
            addActor(titleButton);

            stateButton.setPosition(titleButton.getRight() + 100, (getHeight() - stateButton.getHeight()) / 2);
            addActor(stateButton);
            // Taps on the row or any of its buttons bubble to this listener, so the whole row
            // toggles.
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    // The flag flips before the callback, so onToggled sees the new value: a music
                    // row going from false to true passes true, and music is switched off.
                    checked = !checked;
                    onToggled(checked);
                }
            });
        }

        public abstract void onToggled(boolean checked);

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            // The flag is copied after drawing, so a change shows from the next frame; this also
            // overrides the checked state a Button sets on itself when tapped.
            titleButton.setChecked(checked);
            iconButton.setChecked(checked);
            stateButton.setChecked(checked);
        }

        public void setChecked(boolean value) {
            checked = value;
        }
    }
}
