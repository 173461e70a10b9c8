package com.renreto.carrom.board;

/**
 * Kind of a carrom piece, and the kind a player plays for. ANY is the free-style side, which may
 * pocket every piece but the queen.
 */
public enum PieceType {
    /**
     * ANY gets its own rule in UtilityFunctions, so a new type must be checked there as well.
     */
    BLACK, WHITE, QUEEN, ANY
}
