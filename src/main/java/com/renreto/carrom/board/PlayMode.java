package com.renreto.carrom.board;

/**
 * Who plays the top side: the CPU, a remote player, or a second player on the same device.
 */
public enum PlayMode {
    CPU, ONLINE, TWO_PLAYER
}
