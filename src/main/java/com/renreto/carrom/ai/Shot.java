package com.renreto.carrom.ai;

import com.badlogic.gdx.math.Vector2;
import com.renreto.carrom.board.PieceUserData;

/**
 * A planned AI shot in physics units: where the striker starts, the velocity it is given, the
 * piece it aims at and the corridor the striker sweeps on its way there.
 */
public class Shot {
    public float strikerX, strikerY;
    /**
     * Its length is the launch speed, already capped, and not a unit direction.
     */
    public Vector2 strikerVelocity;
    public PieceUserData piece;
    public Polygon path;

    public Shot(float strikerX, float strikerY, Vector2 strikerVelocity, PieceUserData piece, Polygon path) {
        this.strikerX = strikerX;
        this.strikerY = strikerY;
        this.strikerVelocity = strikerVelocity;
        this.piece = piece;
        this.path = path;
    }

    @Override
    public String toString() {
        // piece may be null, so its type is printed only when it is set.
        return "Shot[striker=(" + strikerX + "," + strikerY + "), velocity=" + strikerVelocity + ", piece="
                + (piece != null ? piece.getType() : null) + "]";
    }
}
