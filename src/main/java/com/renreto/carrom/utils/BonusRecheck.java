/*
 * Tween callback that, when fired, asks the timer's bottom bar to start the next daily-bonus pulse
 * if the bonus is still uncollected.
 */
package com.renreto.carrom.utils;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

public class BonusRecheck implements TweenCallback {
    public final BonusTimer timer;

    public BonusRecheck(BonusTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        timer.option.animateDailyBonusIfNotCollected(timer.manager);
    }
}
