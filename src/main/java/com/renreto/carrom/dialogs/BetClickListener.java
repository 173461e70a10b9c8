/*
 * One instance is shared by every bet image in a ChooseBetAmountDialog. A tap marks it animating,
 * starts the game's animation on the tapped actor and hands an AfterSelectRunnable to run
 * afterwards. That runnable clears the flag.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.renreto.carrom.CarromGame;

public class BetClickListener extends ClickListener {
    final ChooseBetAmountDialog dialog;
    final CarromGame game;
    final ChooseBetAmountDialog.BetAmountSelectedListener listener;
    boolean animating;

    public BetClickListener(ChooseBetAmountDialog dialog, CarromGame game, ChooseBetAmountDialog.BetAmountSelectedListener listener) {
        super();
        this.dialog = dialog;

        this.game = game;
        this.listener = listener;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Marking the event handled stops it from travelling further up the actor hierarchy.
        event.handle();
        // Taps arriving while an animation is running are dropped, so a bet cannot be chosen
        // twice.
        if (animating) {
            return;
        }
        animating = true;
        // The target is the tapped Image itself, which carries the bet amount as its user object.
        Actor target = event.getTarget();
        game.animate(target, new AfterSelectRunnable(this, target));
    }
}
