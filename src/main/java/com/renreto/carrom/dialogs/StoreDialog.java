/*
 * Builds the coin store popup: one column of StoreItem tiles, each tagged with a purchase id, plus
 * a watch-video image that pays coins through watchVideoForCoins. The three string arrays are read
 * in parallel, so index i of each describes the same tile. All tiles share one ClickListener that
 * reads the id from the tapped tile and starts the purchase; once CarromGame reports success, it
 * credits the matching coin amount. Tiles pop in with staggered scale animations.
 */
package com.renreto.carrom.dialogs;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.PurchaseListener;
import com.renreto.carrom.VideoAdsListener;
import com.renreto.carrom.sound.SoundManager;

public class StoreDialog extends MyDialog {

    /**
     * Suffixes of the store/ region names used for each tile's price button sheet; this array
     * needs at least as many entries as spriteNames.
     */
    String[] buttonNames = {"1.99", "2.99", "3.99", "4.99", "5.99"};

    String[] spriteNames = {"1000", "2500", "best-deal", "7500", "10000"};

    /**
     * Purchase ids passed to buyItems; an id with no case in onPurchased credits nothing.
     */
    String[] skuIds = {"chips_1k", "chips_2.5k", "chips_7k_deal", "chips_7.5k", "chips_10k"};

    public StoreDialog(final CarromGame carromGame) {
        super(carromGame);
        Image image = new Image(carromGame.skin.getDrawable("popupBg"));
        // The panel is enlarged to 120% width and 130% height, then centered on (360, 640).
        image.setSize(image.getWidth() * 1.2f, image.getHeight() * 1.3f);

        image.setPosition(360f, 640f, Align.center);
        addActor(image);

        Label.LabelStyle labelStyle = new Label.LabelStyle(carromGame.agency50, Color.valueOf("#FFEC52"));
        labelStyle.background = carromGame.skin.getDrawable("headerBg");

        Actor buyCoins = new Label("BUY COINS", labelStyle);
        buyCoins.setPosition(image.getX() + image.getWidth() / 2, image.getTop() - 20, Align.center);
        addActor(buyCoins);

        ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClickSound();

                try {
                    // getListenerActor is the StoreItem the listener was added to, even when the
                    // tap lands on its price button, so the id comes from the tile's user object.
                    Actor actor = event.getListenerActor();

                    String sku = (String) actor.getUserObject();
                    carromGame.logEvent("PURCHASE_INITIATED_FOR_" + sku.toUpperCase(), true);
                    carromGame.buyItems(sku, new PurchaseListener() {
                        @Override
                        public void onPurchased(String item) {
                            carromGame.logEvent("PURCHASE_COMPLETED_FOR_" + item.toUpperCase(), true);
                            int amount = 0;
                            // The amount comes from the reported id: chips_2.5k adds 2500, turning
                            // a balance of 1200 into 3700. An unknown id leaves 0, so the balance
                            // does not change and no toast appears.
                            if ("chips_1k".equals(item)) {
                                amount = 1000;
                            } else if ("chips_2.5k".equals(item)) {
                                amount = 2500;
                            } else if ("chips_7k_deal".equals(item)) {
                                amount = 7000;
                            } else if ("chips_7.5k".equals(item)) {
                                amount = 7500;
                            } else if ("chips_10k".equals(item)) {
                                amount = 10000;
                            }

                            if (amount > 0) {
                                carromGame.setBalance(carromGame.getBalance() + amount);
                                carromGame.showToast(amount + " coins successfully added to your wallet.");
                            }
                        }
                    });


                } catch (Exception e) {
                    // Any exception while starting the purchase is printed and swallowed, so the
                    // tap ends without a purchase.
                    e.printStackTrace();
                }
            }
        };

        Interpolation interpolation = Interpolation.swing;
        // Grows by 0.5 per tile, so the scale-up durations are 0.5, 0.75, 1.0, 1.25 and 1.5 s.
        float delay = 1;

        Table table = new Table();
        table.setSize(image.getWidth() * 0.9F, image.getHeight() * 0.8F);
        for (int i = 0; i < spriteNames.length; i++) {
            StoreItem storeItem = new StoreItem(carromGame.skin.getDrawable("store/" + spriteNames[i]),
                    carromGame.skin.getRegion("store/" + buttonNames[i]));

            storeItem.setUserObject(skuIds[i]);
            storeItem.addListener(clickListener);
            // One tile per row; each cell is fixed to the tile's size with 8 units below it.
            table.add(storeItem).width(storeItem.getWidth()).height(storeItem.getHeight()).padBottom(8);
            table.row();

            storeItem.setOrigin(Align.center);
            // Scaling is around the center set above: the tile snaps to half size, then swings
            // back to full size.
            storeItem.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f), Actions.scaleTo(1F, 1F, 0.5F * delay, interpolation)));
            delay += 0.5f;
        }

        table.setPosition(image.getX() + image.getWidth() / 2, image.getTop() - 90 - table.getHeight() / 2, Align.center);
        addActor(table);


        Actor actor = new Image(carromGame.skin.getDrawable("watch-video-"));
        // The top minus the full height is the panel bottom, so the image is centered half its
        // height below it, then raised 15 units: its top edge ends 15 units above the panel
        // bottom.
        actor.setPosition(360f, image.getTop() - image.getHeight() - actor.getHeight() / 2 + 15, Align.center);
        addActor(actor);

        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                carromGame.logEvent("WATCH_VIDEO_CLICKED_FROM_BUY_SCREEN", true);

                // Passing null means no dialog is hidden when the reward is paid.
                watchVideoForCoins(carromGame, null);
            }
        });
    }

    /**
     * The watch-video button of the store and of the no-coins alert: a video not skipped pays 500
     * coins and hides rewardedFrom, when one is given.
     */
    static void watchVideoForCoins(final CarromGame carromGame, final MyDialog rewardedFrom) {
        // Availability is checked first; if no video is available, only a toast is shown and no
        // listener is registered.
        if (carromGame.isVideoAdsAvailable(true)) {
            carromGame.showVideoAds(true, new VideoAdsListener() {
                @Override
                public void fail() {
                    carromGame.showToast("Unable to show video");
                    carromGame.logEvent("REWARDED_VIDEO_FAILED_TO_SHOW", true);
                }

                @Override
                public void onVideoCompleted(boolean skipped) {
                    // A finished video adds 500 coins, turning 1200 into 1700, and CongratsDialog
                    // opens 0.6 s later through the tween manager; a skipped video pays nothing.
                    if (!skipped) {
                        carromGame.logEvent("REWARDED_VIDEO_SHOWN", true);
                        carromGame.setBalance(carromGame.getBalance() + 500L);
                        if (rewardedFrom != null)
                            rewardedFrom.hide();
                        Timeline.createSequence().delay(0.6f).setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                new CongratsDialog(carromGame).show(carromGame.stage);
                            }
                        }).start(carromGame.tweenManager);
                    } else {
                        carromGame.showToast("You have skipped the video");
                        carromGame.logEvent("REWARDED_VIDEO_SKIPPED", true);
                    }
                }
            });
        } else {
            carromGame.showToast("Currently video ads is not available to show.");
        }
    }

    @Override
    public void onBackPressed() {
        SoundManager.playClickSound();
        hide();
    }

    public class StoreItem extends WidgetGroup {
        public final ImageButton priceButton;

        public StoreItem(Drawable main, TextureRegion button) {
            Actor actor = new Image(main);
            // The tile is exactly the size of its main image, and the price button is laid over
            // it.
            setSize(actor.getWidth(), actor.getHeight());
            addActor(actor);

            TextureRegion[][] regions = button.split(button.getRegionWidth() / 2, button.getRegionHeight());

            priceButton = new ImageButton(new TextureRegionDrawable(regions[0][0]), new TextureRegionDrawable(regions[0][1]));
            // At construction the group sits at x 0, so getRight equals the width: the button is
            // right-aligned 15 units in from the edge and 29.5 units up from the bottom.
            priceButton.setPosition(getRight() - priceButton.getWidth() - 15, 29.5f);
            addActor(priceButton);
        }
    }
}
