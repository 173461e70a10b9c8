package com.renreto.carrom.board;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.renreto.carrom.dialogs.MyDialog;
import com.renreto.carrom.screens.HomeScreen;

import java.util.Arrays;

import static com.renreto.carrom.GameHarness.*;
import static org.junit.Assert.assertTrue;

/**
 * Shared by the board's test classes, one game run per JVM. Where a piece has to fall, it is put
 * on a pocket while a real shot runs, and the board's own rules score it.
 */
class BoardPlay {
    static CarromBoard board;
    static Player bottom, top;
    /** What every coin toss (MathUtils.randomBoolean) comes up as; true lets the bottom player start. */
    static volatile boolean coin;

    static void startLaterRun(boolean coinComesUp) throws Exception {
        coin = coinComesUp;
        // Only nextBoolean is fixed; other random calls still come from an unseeded RandomXS128.
        MathUtils.random = new RandomXS128() {
            @Override
            public boolean nextBoolean() {
                return coin;
            }
        };
        // coin is set before start, so the game's first toss already uses it.
        start(false);
        waitFor(() -> game.getScreen() instanceof HomeScreen, 60);
    }

    static void boardShown() {
        board = field(game.getScreen(), "board");
        bottom = board.bottomPlayer;
        top = board.topPlayer;
    }

    static Player turn() {
        // When neither player is on turn, top is returned.
        return bottom.isPlayerTurn ? bottom : top;
    }

    static PieceUserData onTable(PieceType type) {
        for (PieceUserData p : board.pieceList)
            if (!p.isDead() && (p.getType() == type || type == PieceType.ANY && p.getType() != PieceType.QUEEN))
                return p;
        return null;
    }

    /** The player's striker is still and free, and no dialog stands over the board. */
    static boolean ready(Player p) {
        return !p.striker.isOnMove() && p.striker.isShotAllowed() && find(game.stage.getRoot(), MyDialog.class) == null;
    }

    /** Puts the bodies on the pockets, at rest, as if they had rolled there. */
    static void sink(Body... bodies) throws Exception {
        gl(() -> {
            for (int i = 0; i < bodies.length; i++) {
                // Bodies go round the four pockets; a fifth body lands on the first pocket again.
                Circle hole = board.holes[i % 4];
                bodies[i].setTransform(hole.x, hole.y, 0);
                bodies[i].setLinearVelocity(0, 0);
            }
        });
        waitFrames(1);
    }

    /**
     * The player on turn pulls back from the striker and lets go, sending it along the baseline;
     * the given bodies fall in the pockets while it runs, the first two in turn and the rest at
     * once. Returns the shooter once all is at rest.
     */
    static Player shoot(Body... falling) throws Exception {
        Player p = gl(BoardPlay::turn);
        waitFor(() -> ready(p), 30);
        // Body positions times 100 give virtual screen units.
        Vector2 s = gl(() -> p.striker.getBody().getPosition().cpy().scl(100));
        // The pull is 45 units along the baseline, starting from the striker's centre.
        drag(s.x, s.y, s.x - 45, s.y);
        assertTrue("the shot starts", gl(() -> p.striker.isOnMove()));
        // sink waits one frame after each call, so the first two pieces fall in separate frames
        // and in order.
        for (int i = 0; i < falling.length && i < 2; i++)
            sink(falling[i]);
        if (falling.length > 2)
            sink(Arrays.copyOfRange(falling, 2, falling.length));
        // After the striker stops, two more frames let the board settle the turn.
        waitFor(() -> !p.striker.isOnMove(), 30);
        waitFrames(2);
        return p;
    }
}
