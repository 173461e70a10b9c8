/*
 * Tween callback that ends one free-coins pulse. It clears the button's animating flag, then after
 * 0.4 s fires a BonusRecheck, which may start the next pulse.
 */
package com.renreto.carrom.utils;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

public class BonusTimer implements TweenCallback {
    public final BottomOption option;
    public final TweenManager manager;

    public BonusTimer(BottomOption option, TweenManager manager) {
        this.option = option;
        this.manager = manager;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        option.freeCoins.isAnimating = false;
        Timeline.createSequence().delay(0.4f).setCallback(new BonusRecheck(this)).start(manager);
    }
}
