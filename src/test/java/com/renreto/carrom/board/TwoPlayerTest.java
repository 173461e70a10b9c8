/*
 * Plays a black-and-white game between two people on one device, shot by shot. The tests run in
 * name order and share one game run and one board, so each test starts from the turns, covered
 * pieces and queen state the test before it left. The coin is fixed to come up true, so the bottom
 * player starts with white. Each test reads its outcome straight from the Player and board fields
 * on the game thread.
 */
package com.renreto.carrom.board;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.dialogs.ChooseBetAmountDialog;
import com.renreto.carrom.dialogs.FoulDialog;
import com.renreto.carrom.dialogs.QueenCoveredDialog;
import com.renreto.carrom.dialogs.WhiteBlackClickListener;
import com.renreto.carrom.screens.GameScreen;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static com.renreto.carrom.GameHarness.*;
import static com.renreto.carrom.board.BoardPlay.*;
import static org.junit.Assert.*;

/**
 * A black-and-white game between two players on one device, started from the home screen; the
 * rules are then played out shot by shot (see BoardPlay).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TwoPlayerTest {
    /**
     * Runs once, before the first test; every later test uses the board this run and the first
     * test set up.
     */
    @BeforeClass
    public static void startLaterRun() throws Exception {
        // True lets the bottom player start the game.
        BoardPlay.startLaterRun(true);
    }

    /**
     * Counts white pieces, with a different rule for each list. For bottom.coveredPieces, matched
     * by identity and not by contents, it counts every white. For any other list it counts only
     * whites that are not dead, so board.pieceList gives the whites still on the table.
     */
    static int whites(java.util.List<PieceUserData> pieces) {
        int n = 0;
        for (PieceUserData p : pieces)
            n += p.getType() == PieceType.WHITE && (pieces == bottom.coveredPieces || !p.isDead()) ? 1 : 0;
        return n;
    }

    @Test
    public void a_twoPlayersPlayWithoutBet() throws Exception {
        // The button slides in from the side and the test waits until it sits centred, so that the
        // tap cannot miss it.
        Sprite vs2p = field(game.getScreen(), "vs2p");
        waitFor(() -> vs2p.getX() == (CarromGame.WIDTH - vs2p.getWidth()) / 2, 30);
        tap(vs2p);
        // Clicks the first actor that carries the colour-choice listener, once it stands still and
        // a tap on its centre reaches it.
        press(withListener(WhiteBlackClickListener.class).get(0));
        waitFor(() -> game.getScreen() instanceof GameScreen, 30);
        boardShown();
        assertEquals(PlayMode.TWO_PLAYER, board.getPlayMode());
        assertTrue(board.isBlackNWhiteGame());
        assertFalse(top.isBot());
        // A game on one device asks for no bet, so the balance stays at the 2000 this run starts
        // with.
        assertNull(find(ChooseBetAmountDialog.class));
        assertEquals(0, ((GameScreen) game.getScreen()).getBetAmount());
        assertEquals(2000, game.getBalance());
        assertTrue(bottom.isPlayerTurn && bottom.type == PieceType.WHITE && top.type == PieceType.BLACK);
    }

    @Test
    public void b_ownPieceKeepsTheTurnOpponentsPiecePassesIt() throws Exception {
        PieceUserData white = gl(() -> onTable(PieceType.WHITE));
        // White falls while white is on turn, so the shooter is the bottom player and keeps the
        // turn.
        assertSame(bottom, shoot(white.getBody()));
        assertTrue(bottom.isPlayerTurn);
        assertTrue(bottom.coveredPieces.contains(white));

        PieceUserData black = gl(() -> onTable(PieceType.BLACK));
        // Bottom shoots again and pockets black, which goes to the top player's covered pieces and
        // passes the turn.
        shoot(black.getBody());
        assertTrue("black goes to the black side", top.coveredPieces.contains(black));
        assertTrue(top.isPlayerTurn);
    }

    @Test
    public void c_queenNotCoveredGoesBackToTheCentre() throws Exception {
        // Top is on turn after test b, so top pockets the queen.
        PieceUserData queen = gl(() -> onTable(PieceType.QUEEN));
        assertSame(top, shoot(queen.getBody()));
        assertTrue("a pocketed queen earns another shot", top.isPlayerTurn && top.haveToCoverQueen);
        // An empty shot leaves the queen uncovered, so it comes back and the turn passes. The body
        // position is in metres, times 100 to give pixels, and is checked against the board centre
        // to within 1 pixel.
        shoot();
        assertTrue(bottom.isPlayerTurn);
        assertFalse(top.coveredPieces.contains(queen));
        PieceUserData back = gl(() -> onTable(PieceType.QUEEN));
        assertNotNull(back);
        assertEquals(board.getX() + board.getWidth() / 2, back.getBody().getPosition().x * 100, 1);
    }

    @Test
    public void d_queenCoveredByTheNextOwnPiece() throws Exception {
        // Bottom pockets the queen, then covers it with its own piece on the next shot. The dialog
        // shows, and the turn stays with bottom.
        shoot(gl(() -> onTable(PieceType.QUEEN)).getBody());
        assertTrue(bottom.isPlayerTurn && bottom.haveToCoverQueen);
        shoot(gl(() -> onTable(PieceType.WHITE)).getBody());
        assertNotNull(waitFind(QueenCoveredDialog.class, 10));
        assertTrue(bottom.isQueenCovered && bottom.isPlayerTurn);
    }

    @Test
    public void e_pocketedStrikerIsAFoulThatReturnsAPiece() throws Exception {
        // Counts are taken before the foul, because the foul moves exactly one white from bottom's
        // covered pieces back to the table.
        int covered = gl(() -> whites(bottom.coveredPieces));
        int table = gl(() -> whites(board.pieceList));
        shoot(bottom.striker.getBody());
        assertNotNull(waitFind(FoulDialog.class, 10));
        waitFor(() -> top.isPlayerTurn, 30);
        assertEquals(covered - 1, (int) gl(() -> whites(bottom.coveredPieces)));
        assertEquals(table + 1, (int) gl(() -> whites(board.pieceList)));
        assertTrue(bottom.isQueenCovered);
    }

    @Test
    public void f_strikerBarMovesTheStrikerAndRefusesAPieceSpot() throws Exception {
        // The top player is on turn after test e. The pointer is held 100 px into the bar at
        // mid-height and then let go. The striker is expected at the pointer x plus half the knob
        // width.
        CarromBoard.StrikerBar bar = field(board, "strikerBar");
        Vector2 at = gl(() -> new Vector2(bar.getX() + 100, bar.getY() + bar.getHeight() / 2));
        hold(at);
        hold(null);
        float x = at.x + bar.getKnobWidth() / 2;
        assertEquals(x, top.striker.getBody().getPosition().x * 100, 1.5f);
        assertTrue(top.striker.isShotAllowed());
        // the top striker, turned to face its player, is drawn on its body
        Rectangle drawn = gl(() -> ((Sprite) field(top.striker, "strikerSprite")).getBoundingRectangle());
        assertEquals(x, drawn.x + drawn.width / 2, 1.5f);
        assertEquals(top.striker.getBody().getPosition().y * 100, drawn.y + drawn.height / 2, 1.5f);

        // A piece on the baseline where the striker is then dragged to
        PieceUserData piece = gl(() -> onTable(PieceType.BLACK));
        // Puts a black piece on the striker's baseline 150 px to the right; pixels are divided by
        // 100 to give metres.
        gl(() -> piece.getBody().setTransform((x + 150) / 100, top.striker.getBody().getPosition().y, 0));
        // Holding over the piece's spot refuses the shot, and letting go sends the striker back to
        // the last free spot x.
        hold(at.cpy().add(150, 0));
        assertFalse(top.striker.isShotAllowed());
        hold(null);
        assertEquals(x, top.striker.getBody().getPosition().x * 100, 1.5f);
        assertTrue(top.striker.isShotAllowed());
        // Moves the piece off the baseline so that later shots do not meet it.
        gl(() -> piece.getBody().setTransform(board.getX() / 100 + 3.5f, board.getY() / 100 + 3.5f, 0));
    }

    @Test
    public void g_turnChangePutsTheStrikerOffThePieces() throws Exception {
        // Pieces along the bottom baseline leave the striker (radius 0.25, pieces 0.17) one spot,
        // x from 3.31 to 3.35.
        float[] row = {1.45f, 1.81f, 2.17f, 2.53f, 2.89f, 3.77f, 4.13f, 4.49f, 4.85f, 5.21f, 5.57f};
        // Pieces go on the vertical middle of the bottom shooting area, which is the line the
        // bottom striker is placed on.
        float y = board.shootingRect[0].y + board.shootingRect[0].height / 2;
        gl(() -> {
            int i = 0;
            for (PieceUserData p : board.pieceList)
                if (!p.isDead() && i < row.length)
                    p.getBody().setTransform(row[i++], y, 0);
        });
        // Top shoots without pocketing anything, so the turn passes to bottom and the striker is
        // placed anew.
        assertSame(top, shoot());
        assertTrue(bottom.isPlayerTurn);
        CarromBoard.StrikerBar bar = field(board, "strikerBar");
        // The knob x is in pixels; it is divided by 100 to compare with the row in metres. A gap
        // of at least 0.42, the sum of the two radii, means no overlap.
        float striker = gl(() -> bar.getKnobX() / 100f);
        for (float x : row)
            assertTrue("striker at " + striker + " on the piece at " + x, Math.abs(striker - x) >= 0.42f);
    }
}
