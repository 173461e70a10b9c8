package com.renreto.carrom.ai;

import com.renreto.carrom.board.CarromBoard;
import com.renreto.carrom.board.PieceUserData;
import com.renreto.carrom.board.Player;
import com.renreto.carrom.board.StrikerUserData;

import java.util.ArrayList;

/**
 * Plans a shot for a computer-controlled player, or returns null when it has none.
 */
public interface AI {

    /**
     * The pieces list may still hold pocketed pieces; AIPlayerImpl drops dead ones before
     * planning.
     */
    Shot getShot(ArrayList<PieceUserData> pieces, StrikerUserData striker, CarromBoard board, Player player);
}
