/*
 * Closes the game-mode dialog through its back-press path. It then starts a 0.6-second empty
 * timeline on the game's tween manager, whose callback reports the free-style choice.
 */
package com.renreto.carrom.dialogs;

import aurelienribon.tweenengine.Timeline;

public class FreeStyleHideRunnable implements Runnable {

    public final FreeStyleClickListener clickListener;

    public FreeStyleHideRunnable(FreeStyleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.dialog.onBackPressed();
        // Report the selection once the dialog has had time to close.
        Timeline timeline = Timeline.createSequence().delay(0.6f).setCallback(new FreeStyleSelectCallback(this));
        timeline.start(clickListener.game.tweenManager);
    }
}
