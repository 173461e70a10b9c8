/*
 * Runs when the AI move's delay ends. It asks the AI for a shot and pulls the striker's start
 * point into the player's shooting rectangle. It then either tweens the striker there, handing
 * control to ShotAdjustCallback, or asks the board to try the AI move again.
 */
package com.renreto.carrom.board;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.renreto.carrom.ai.AI;
import com.renreto.carrom.ai.Shot;
import com.renreto.carrom.utils.BodyAccessor;

import net.dermetfan.gdx.physics.box2d.Box2DUtils;

/**
 * Holds the board, AI and player together so that ShotAdjustCallback can reach all three after the
 * placement tween.
 */
public class AiMoveCallback implements TweenCallback {
    public final CarromBoard board;
    public final AI ai;
    public final Player player;

    public AiMoveCallback(CarromBoard board, AI ai, Player player) {
        super();
        this.board = board;
        this.ai = ai;
        this.player = player;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        Shot shot = ai.getShot(board.pieceList, player.getStriker(),
                board, player);
        // With no shooting rectangles or no shot from the AI, the move ends here and nothing
        // reschedules it.
        if (board.shootingRect == null || shot == null) {
            return;
        }
        if (!board.shootingRect[player.shootingRectIndex]
                .contains(shot.strikerX, shot.strikerY)) {
            Rectangle rect = board.shootingRect[player.shootingRectIndex];
            // Half a striker width in from each end keeps the whole striker inside the rectangle.
            // Example: rect.x 1.5, width 4.2, striker width 0.5 give minX 1.75 and maxX 5.45.
            float minX = rect.x
                    + Box2DUtils.width(player.striker.getBody())
                    / 2, maxX = rect.x + rect.width
                    - Box2DUtils
                    .width(player.striker.getBody())
                    / 2;
            // An out-of-range x is snapped to the nearer end at half a striker width inside the
            // rectangle; an x in range stays, when only y was off.
            shot.strikerX = shot.strikerX < minX ? minX
                    : Math.min(shot.strikerX, maxX);
            // y always goes to the rectangle's vertical middle, which is where
            // resetStrikerPosition puts the striker too.
            shot.strikerY = rect.y + rect.height / 2;
        }

        // makeAIMove returns at once if the turn has passed. Otherwise it schedules another try
        // one second later.
        if ((board.shootingRect[player.shootingRectIndex]
                .contains(shot.strikerX, shot.strikerY))
                && player.isPlayerTurn) {
            // Both trigger flags are needed because ShotAdjustCallback switches adjust mode on at
            // START and fires the shot at COMPLETE.
            Tween.to(player.getStriker().getBody(), BodyAccessor.CPOS_XY, 0.2f)
                    .target(shot.strikerX, shot.strikerY)
                    .setCallbackTriggers(TweenCallback.START | TweenCallback.COMPLETE)
                    .setCallback(new ShotAdjustCallback(this, shot))
                    .start(board.game.tweenManager);
        } else {
            Gdx.app.log("AI MOVE STRIKER POSITION OUT OF BOUNDARY", shot.toString());
            board.makeAIMove(player);
        }
    }
}
