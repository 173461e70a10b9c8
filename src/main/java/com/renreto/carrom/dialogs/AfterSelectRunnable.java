/*
 * Runs after a bet image's tap animation. It clears the listener's animating flag and closes the
 * dialog. When a listener exists and the tapped actor carries an amount, it schedules a timeline
 * 0.6 s later on the game's tween manager, whose SelectionCallback reports that amount.
 */
package com.renreto.carrom.dialogs;

import aurelienribon.tweenengine.Timeline;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class AfterSelectRunnable implements Runnable {
    final BetClickListener clickListener;
    private final Actor target;

    public AfterSelectRunnable(BetClickListener clickListener, Actor target) {
        this.clickListener = clickListener;
        this.target = target;
    }

    @Override
    public void run() {
        // Resetting the flag lets BetClickListener accept the next tap.
        clickListener.animating = false;
        clickListener.dialog.onBackPressed();

        if (clickListener.listener != null) {
            if (target != null && target.getUserObject() != null) {
                // The cast relies on ChooseBetAmountDialog having stored an Integer amount as the
                // image's user object.
                int amount = (Integer) target.getUserObject();
                Timeline.createSequence()
                        .delay(0.6f)
                        .setCallback(new SelectionCallback(this, amount))
                        .start(clickListener.game.tweenManager);
            }
        }
    }
}
