/*
 * Listens to the striker-placement tween for an AI shot. Adjust mode is on while the striker
 * slides; at COMPLETE it is turned off and the board aims and fires the shot.
 */
package com.renreto.carrom.board;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.renreto.carrom.ai.Shot;

public class ShotAdjustCallback implements TweenCallback {
    public final AiMoveCallback callback;
    public final Shot shot;

    public ShotAdjustCallback(AiMoveCallback callback, Shot shot) {
        super();
        this.callback = callback;
        this.shot = shot;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE) {
            callback.player.getStriker().setOnAdjustMode(false);
            callback.board.drawShotWithArrow(callback.player, shot);
        } else {
            callback.player.getStriker().setOnAdjustMode(true);
        }
    }

}
