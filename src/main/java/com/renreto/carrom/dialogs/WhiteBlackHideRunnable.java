/*
 * Closes the game-mode dialog via onBackPressed, which plays the click sound and hides it. It then
 * runs a 0.6-second empty timeline on the game's tween manager, whose callback reports the
 * white-and-black choice.
 */
package com.renreto.carrom.dialogs;

import aurelienribon.tweenengine.Timeline;

public class WhiteBlackHideRunnable implements Runnable {

    public final WhiteBlackClickListener clickListener;

    public WhiteBlackHideRunnable(WhiteBlackClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.dialog.onBackPressed();
        // Report the selection once the dialog has had time to close.
        Timeline timeline = Timeline.createSequence().delay(0.6f).setCallback(new WhiteBlackSelectCallback(this));
        timeline.start(clickListener.game.tweenManager);
    }
}
