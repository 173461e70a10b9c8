/*
 * Draws the home-screen bottom bar with four equal-width button slots: store, free coins, stats
 * and more apps. setPosition lays the buttons out inside the bar, and touchUp turns a touch x into
 * a slot, opens that slot's dialog and logs an event. The daily-bonus pulse is a loop through the
 * tween manager: this class sets freeCoins animating, BonusTimer clears it 0.4 s later, and
 * BonusRecheck calls back here 0.4 s after that. The loop stops once the bonus preference is false
 * or the free-coins slot was tapped. The manager passed in must be updated every frame for the
 * loop to advance.
 */
package com.renreto.carrom.utils;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Base64Coder;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.dialogs.DailyBonus;
import com.renreto.carrom.dialogs.MoreAppDialog;
import com.renreto.carrom.dialogs.StatsDialog;
import com.renreto.carrom.dialogs.StoreDialog;
import com.renreto.carrom.sound.SoundManager;

public class BottomOption extends Sprite {

    private final SpriteButton store;
    /**
     * Package-private so BonusTimer can clear its animating flag.
     */
    final SpriteButton freeCoins;
    private final SpriteButton stats;
    private final SpriteButton moreApps;
    /**
     * Set on the first tap of the free-coins slot and never cleared here, so the pulse stops for
     * the life of this bar.
     */
    private boolean dailyBonusClicked;

    private CarromGame game;

    public BottomOption(CarromGame game) {
        super(game.skin.getSprite("down_bar"));
        // The height is fixed at 184 whatever the texture's height, and the buttons are centred
        // within it.
        setSize(getWidth(), 184);
        store = new SpriteButton(game.skin.getRegion("store"), game.skin.getRegion("store2"));
        freeCoins = new SpriteButton(game.skin.getSprite("free-coins"), game.skin.getSprite("free-coins2"));
        stats = new SpriteButton(game.skin.getSprite("stats"), game.skin.getSprite("stats2"));
        moreApps = new SpriteButton(game.skin.getSprite("more-apps"), game.skin.getSprite("more-apps2"));
        this.game = game;
        store.setAutoHandle(true);
        freeCoins.setAutoHandle(true);
        stats.setAutoHandle(true);
        moreApps.setAutoHandle(true);
        // Goes through the overridden setPosition, so it lays out the buttons and must come after
        // they are created.
        setPosition(0,0);
    }

    public void animateDailyBonusIfNotCollected(TweenManager manager) {
        // Checked again before every pulse, so tapping the slot or losing the bonus ends the loop
        // at the next recheck.
        if (game.pref.getBoolean("DAILY_BONUS_AVAILABLE", false) && !dailyBonusClicked) {
            freeCoins.isAnimating = true;
            Timeline.createSequence().delay(0.4f).setCallback(new BonusTimer(this, manager)).start(manager);
        }
    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);
        store.draw(batch);
        freeCoins.draw(batch);
        stats.draw(batch);
        moreApps.draw(batch);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Example: with a bar 720 wide, slotWidth is 180, so a button 100 wide in the stats slot
        // sits at x + 360 + 40. Each button is centred vertically and then dropped 8 units.
        float slotWidth = getWidth() / 4;
        store.setPosition(getX() + (slotWidth - store.getWidth()) / 2, getY() - 8 + (getHeight() - store.getHeight()) / 2);
        freeCoins.setPosition(getX() + slotWidth + (slotWidth - freeCoins.getWidth()) / 2, getY() - 8 + (getHeight() - freeCoins.getHeight()) / 2);
        stats.setPosition(getX() + 2*slotWidth + (slotWidth - stats.getWidth()) / 2, getY() - 8 + (getHeight() - stats.getHeight()) / 2);
        moreApps.setPosition(getX() + 3*slotWidth + (slotWidth - moreApps.getWidth()) / 2, getY() - 8 + (getHeight() - moreApps.getHeight()) / 2);
    }

    /**
     * Routes through setPosition so the buttons move with the bar.
     */
    @Override
    public void setX(float x) {
        setPosition(x, getY());
    }

    @Override
    public void setY(float y) {
        setPosition(getX(), y);
    }

    /**
     * Slot boundaries are measured from x = 0, which matches the bar as the constructor places it.
     * Example with width 720: x = 400 is above 360 but not above 540, so it opens stats. A touch
     * exactly on a boundary goes to the slot on its left.
     */
    public boolean touchUp(float x, float y) {
        if (getBoundingRectangle().contains(x, y)) {
            SoundManager.playClickSound();
            float slotWidth = getWidth() / 4;
            if(x > 3*slotWidth)
            {
                // The device details JSON is Base64-encoded before it is handed to the dialog.
                MoreAppDialog dialog = new MoreAppDialog(game.agency50, true, "com.renreto.carrom.multiplayer", Base64Coder.encodeString(game.getDeviceDetailsJson()));
                dialog.setAdActor(new Image(game.skin.getDrawable("ad")));
                dialog.setButton(new Image(game.skin.getDrawable("cross")));
                dialog.setMoreAppsImage(new Image(game.skin.getDrawable("icons/more-apps")));
                dialog.show(game.stage);
                game.logEvent("HOME_SCREEN_MORE_APPS_CLICKED", true);
            }
            else if(x > 2 * slotWidth)
            {
                StatsDialog statsDialog = new StatsDialog(game);
                statsDialog.show(game.stage);
                game.logEvent("HOME_SCREEN_STATS_CLICKED", true);
            }
            else if(x > slotWidth)
            {
                // The flag is set before the preference check, so even a tap with no bonus
                // available stops the pulse.
                dailyBonusClicked = true;
                game.logEvent("HOME_SCREEN_DAILY_BONUS_CLICKED", true);
                if(game.pref.getBoolean("DAILY_BONUS_AVAILABLE", false))
                    new DailyBonus(game).show(game.stage);
                else
                    game.showToast("No daily bonus available.");
            }
            else
            {
                game.logEvent("HOME_SCREEN_STORE_CLICKED", true);
                StoreDialog dialog = new StoreDialog(game);
                dialog.show(game.stage);
            }
            // The touch is consumed whenever it falls inside the bar, even between buttons.
            return true;
        }
        return false;
    }
}
