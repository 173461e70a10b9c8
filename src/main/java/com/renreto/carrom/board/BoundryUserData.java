package com.renreto.carrom.board;

/**
 * Marks a cushion body, so contacts with the board edge can be told apart from pieces and pockets.
 */
public class BoundryUserData {
}
