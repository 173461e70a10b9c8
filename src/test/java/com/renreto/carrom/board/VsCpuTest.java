/*
 * Plays free-style games against the CPU through the home screen, bet dialogs and result dialog.
 * The tests run in name order against one game run, so the balance carries over from test to test:
 * 2000, then 1000 after the bet, 1000 after the loss, 0 after the next bet, 2000 after the win,
 * 1000 after a further bet, and 2000 after the draw. The coin first comes up false so that the CPU
 * starts; test g sets it to true so that the player starts each restarted game.
 */
package com.renreto.carrom.board;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.ai.AI;
import com.renreto.carrom.ai.Shot;
import com.renreto.carrom.dialogs.BetClickListener;
import com.renreto.carrom.dialogs.FreeStyleClickListener;
import com.renreto.carrom.dialogs.MyDialog;
import com.renreto.carrom.dialogs.NoCoinsAlertDialog;
import com.renreto.carrom.dialogs.QueenCoveredDialog;
import com.renreto.carrom.dialogs.ResultDialog;
import com.renreto.carrom.screens.GameScreen;
import com.renreto.carrom.screens.HomeScreen;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.List;

import static com.renreto.carrom.GameHarness.*;
import static com.renreto.carrom.board.BoardPlay.*;
import static org.junit.Assert.*;

/**
 * Free-style games against the CPU for a bet of 1000 from a balance of 2000: the CPU starts the
 * first game, the player the two that are restarted from its result.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VsCpuTest {
    @BeforeClass
    public static void startLaterRun() throws Exception {
        // False gives the first turn to the CPU at the top.
        BoardPlay.startLaterRun(false);
    }

    /** Vs CPU, once the home screen's buttons have slid in, free style, and the bet of the given amount. */
    static void betOn(int amount) throws Exception {
        Sprite vsCpu = field(game.getScreen(), "vsCpu");
        // Waits until the button has slid to the centre, so that the tap reaches it.
        waitFor(() -> vsCpu.getX() == (CarromGame.WIDTH - vsCpu.getWidth()) / 2, 30);
        tap(vsCpu);
        press(withListener(FreeStyleClickListener.class).get(0));
        // Each bet button carries its amount as its user object, and equals compares it with the
        // boxed int, so only the button of that amount is pressed.
        for (Actor bet : withListener(BetClickListener.class))
            if (bet.getUserObject().equals(amount))
                press(bet);
    }

    static void waitForPlayersTurn() throws Exception {
        // Waits up to 90 s, because the CPU may take several shots before the player's turn comes.
        waitFor(() -> bottom.isPlayerTurn && !bottom.striker.isOnMove(), 90);
    }

    /**
     * Joins the texts of every label with '|', so that a check such as startsWith("YOU LOOSE|")
     * matches one whole label.
     */
    static String text(ResultDialog dialog) throws Exception {
        return gl(() -> {
            StringBuilder all = new StringBuilder();
            for (Actor a : dialog.getContainer().getChildren())
                if (a instanceof Label)
                    all.append(((Label) a).getText()).append('|');
            return all.toString();
        });
    }

    /** Home is the left button of the result, new game the right one. */
    static void pressResultButton(boolean newGame) throws Exception {
        ResultDialog result = find(ResultDialog.class);
        ImageButton button = gl(() -> {
            ImageButton found = null;
            // Keeps the rightmost button when newGame is true and the leftmost when it is false.
            // For example, with buttons at x 100 and x 400, found starts at 100; then 400 > 100 is
            // true, which equals newGame only for a new game, so 400 is kept.
            for (Actor a : result.getContainer().getChildren())
                if (a instanceof ImageButton && (found == null || a.getX() > found.getX() == newGame))
                    found = (ImageButton) a;
            return found;
        });
        press(button);
        // Waits until the dialog has left the stage. A new game also waits until the board has
        // cleared its game-over mark, so that the next test starts on the fresh board.
        waitFor(() -> result.getStage() == null, 30);
        if (newGame)
            waitFor(() -> !(Boolean) field(board, "gameOverMarked"), 30);
    }

    /** Lets the player's turn run out for the third time; the player has not shot. */
    static ResultDialog thirdTimeOut() throws Exception {
        waitForPlayersTurn();
        // Raises the miss count to 2 on the game thread; the turn timer that is already running
        // then adds the third miss.
        gl(() -> {
            while (bottom.getChanceMissCount() < 2)
                bottom.icrementChanceMissCount();
        });
        return waitFind(ResultDialog.class, 30);
    }

    @Test
    public void a_betAboveTheBalanceShowsNoCoins() throws Exception {
        // 2500 is above the balance of 2000, so the no-coins alert shows, no money moves and the
        // home screen stays.
        betOn(2500);
        waitFind(NoCoinsAlertDialog.class, 30);
        assertEquals(2000, game.getBalance());
        assertTrue(game.getScreen() instanceof HomeScreen);
        // After F1 goes to the input processor, the test waits until the alert has left the stage.
        key(Keys.F1);
        waitFor(() -> find(game.stage.getRoot(), NoCoinsAlertDialog.class) == null, 30);
    }

    @Test
    public void b_betLeavesTheBalanceAndTheCpuStarts() throws Exception {
        // The bet comes off the balance as the game starts: 2000 - 1000 = 1000.
        betOn(1000);
        waitFor(() -> game.getScreen() instanceof GameScreen, 30);
        boardShown();
        assertEquals(1000, ((GameScreen) game.getScreen()).getBetAmount());
        assertEquals(1000, game.getBalance());
        assertEquals(PlayMode.CPU, board.getPlayMode());
        assertFalse(board.isBlackNWhiteGame());
        assertTrue(top.isBot() && top.isPlayerTurn);
    }

    @Test
    public void c_playerShootsByDraggingBackFromTheStriker() throws Exception {
        waitForPlayersTurn();
        waitFor(() -> find(game.stage.getRoot(), MyDialog.class) == null, 10);
        Vector2 s = gl(() -> bottom.striker.getBody().getPosition().cpy().scl(100));
        // Pulls 80 px straight down from the striker and lets go. The striker must move more than
        // 0.2 m within 5 s.
        drag(s.x, s.y, s.x, s.y - 80);
        waitFor(() -> bottom.striker.getBody().getPosition().dst(s.x / 100, s.y / 100) > 0.2f, 5);
        waitFor(() -> !bottom.striker.isOnMove(), 30);
    }

    @Test
    public void d_cpuTakesItsTurnsAndPockets() throws Exception {
        // Each CPU spot is handed on off its baseline's centre line: it is brought back onto the
        // line and keeps its x.
        List<float[]> spots = new ArrayList<>();
        List<Shot> shots = new ArrayList<>();
        AI cpu = top.getPlayerAI();
        // Wraps the CPU's AI. Each shot's spot is recorded, and then 0.5 is added to its y, so the
        // board gets a spot off the line. Afterwards the recorded spots must equal the shots'
        // final values.
        top.setPlayerAI((pieces, striker, carromBoard, player) -> {
            Shot shot = cpu.getShot(pieces, striker, carromBoard, player);
            if (shot != null) {
                spots.add(new float[]{shot.strikerX, shot.strikerY});
                shots.add(shot);
                shot.strikerY += 0.5f;
            }
            return shot;
        });
        // In free style a piece goes to whoever's turn it fell in; the player shoots along the baseline.
        long end = System.currentTimeMillis() + 150_000;
        // Loops until the CPU has covered a piece and at least one wrapped shot was taken.
        while (gl(() -> top.coveredPieces.isEmpty() || shots.isEmpty())) {
            assertTrue("the CPU pockets within 150 s", System.currentTimeMillis() < end);
            // only a turn that is ready now, so that it can't time out while a dialog shows
            if (gl(() -> bottom.isPlayerTurn && ready(bottom)))
                shoot();
            Thread.sleep(200);
        }
        // Puts the original AI back, so that the later tests play against the plain CPU.
        top.setPlayerAI(cpu);
        for (int i = 0; i < shots.size(); i++) {
            // After the board's handling, x is unchanged and y is back at the recorded value.
            assertEquals(spots.get(i)[0], shots.get(i).strikerX, 1e-6f);
            assertEquals(spots.get(i)[1], shots.get(i).strikerY, 1e-6f);
        }
    }

    @Test
    public void e_timeOutPassesTheTurnEvenAfterAPocketingShot() throws Exception {
        waitForPlayersTurn();
        // ANY picks the first live piece that is not the queen.
        Body piece = gl(() -> onTable(PieceType.ANY).getBody());
        shoot(piece);
        assertTrue("a pocketing shot keeps the turn", gl(() -> bottom.isPlayerTurn));
        long start = System.currentTimeMillis();
        waitFor(() -> top.isPlayerTurn, 30);
        // The turn passes only when the timer runs out, which is more than 13 s after the
        // pocketing shot came to rest.
        assertTrue(System.currentTimeMillis() - start > 13_000);
    }

    @Test
    public void f_thirdTimeOutLosesTheGame() throws Exception {
        long losses = game.getLooseCount(false);
        ResultDialog result = thirdTimeOut();
        assertTrue(text(result).startsWith("YOU LOOSE|"));
        // The lost bet is not returned, so the balance stays at 1000. The loss counter grows by
        // one.
        assertEquals(losses + 1, game.getLooseCount(false));
        assertEquals(1000, game.getBalance());
        assertTrue(bottom.coveredPieces.isEmpty());
    }

    @Test
    public void g_newGameFromTheResultTakesTheBetAgain() throws Exception {
        // Set before the restart, so that the new game's toss gives the bottom player the first
        // turn.
        coin = true;
        pressResultButton(true);
        assertTrue(board.pieceList.size() == 19 && bottom.isPlayerTurn);
        // The new game takes the bet again: 1000 - 1000 = 0.
        assertEquals(0, game.getBalance());
        assertTrue(top.coveredPieces.isEmpty());
    }

    @Test
    public void h_winPaysTwiceTheBet() throws Exception {
        List<Body> falling = gl(() -> {
            List<Body> all = new ArrayList<>();
            for (PieceUserData p : board.pieceList)
                all.add(p.getBody());
            // the queen is followed by a piece that covers it
            all.add(0, all.remove(1));
            return all;
        });
        shoot(falling.toArray(new Body[0]));
        ResultDialog result = waitFind(ResultDialog.class, 30);
        assertNotNull(find(QueenCoveredDialog.class));
        assertTrue(text(result).contains("YOU WON|"));
        // A win pays twice the bet of 1000, so the balance goes from 0 to 2000.
        assertTrue(text(result).contains("Prize Won - $2000"));
        assertEquals(2000, game.getBalance());
        assertEquals(1, game.getWinCount(false));
    }

    @Test
    public void i_drawReturnsTheBet() throws Exception {
        // A new game takes 1000 of the 2000. This time the third time-out ends in a draw, which
        // pays the 1000 back.
        pressResultButton(true);
        assertEquals(1000, game.getBalance());
        ResultDialog result = thirdTimeOut();
        assertTrue(text(result).contains("Prize Won - $1000"));
        assertEquals(2000, game.getBalance());
        assertEquals(1, game.getDrawCount(false));
    }

    @Test
    public void j_homeFromTheResult() throws Exception {
        // Left button, back to the home screen.
        pressResultButton(false);
        waitFor(() -> game.getScreen() instanceof HomeScreen, 30);
    }

    @Test
    public void k_queenFallingAsTheShotEndsGoesBackToTheCentre() throws Exception {
        betOn(1000);
        waitFor(() -> game.getScreen() instanceof GameScreen, 30);
        boardShown();
        waitForPlayersTurn();
        waitFor(() -> find(game.stage.getRoot(), MyDialog.class) == null, 10);
        PieceUserData queen = gl(() -> onTable(PieceType.QUEEN));
        // the first pocketed piece is the queen, just before the striker comes to rest
        Vector2 s = gl(() -> bottom.striker.getBody().getPosition().cpy().scl(100));
        drag(s.x, s.y, s.x - 45, s.y);
        // Sinks the queen only once the striker has slowed below 0.05, so that it falls just
        // before the shot ends.
        waitFor(() -> bottom.striker.getBody().getLinearVelocity().len() < 0.05f, 30);
        sink(queen.getBody());
        waitFor(() -> !bottom.striker.isOnMove(), 30);
        // The pocketed queen's entry leaves the piece list, and a queen that is not dead stands at
        // the centre again.
        waitFor(() -> !board.pieceList.contains(queen), 10);
        assertFalse(bottom.coveredPieces.contains(queen));
        PieceUserData back = gl(() -> onTable(PieceType.QUEEN));
        assertNotNull(back);
        assertEquals(board.getX() + board.getWidth() / 2, back.getBody().getPosition().x * 100, 1);
    }
}
