package com.renreto.carrom.board;

/**
 * Told by a Player when its shot has come to rest, or when its turn timer runs out.
 */
public interface OnMoveCompleteListener {

    void onMoveComplete(Player player);

    /**
     * Kept apart from onMoveComplete, so a timeout is never reported as a finished shot.
     */
    void onTimeOver(Player player);
}
