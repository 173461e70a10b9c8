package com.renreto.carrom.screens;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.renreto.carrom.board.CarromBoard;
import com.renreto.carrom.board.PieceUserData;
import com.renreto.carrom.board.PlayMode;
import com.renreto.carrom.dialogs.Tutorial2Dialog;
import com.renreto.carrom.dialogs.TutorialDialog;
import org.junit.Test;

import java.util.List;

import static com.renreto.carrom.GameHarness.*;
import static org.junit.Assert.*;

/** The first run's tutorial: a practice shot that pockets its piece, then the first game. */
public class TutorialTest {
    @Test
    public void practiceShotLeadsToTheFirstGame() throws Exception {
        start(true);
        press(find(waitFind(TutorialDialog.class, 60), ImageButton.class));
        HelpScreen help = (HelpScreen) game.getScreen();
        waitFor(() -> field(help, "helpMsg") != null, 30);
        CarromBoard board = field(help, "board");
        CarromBoard.StrikerBar bar = field(board, "strikerBar");

        // The bar stops its hint once touched and puts the striker where it was touched.
        hold(gl(() -> new Vector2(180 - bar.getKnobWidth() / 2, bar.getY() + bar.getHeight() / 2)));
        hold(null);
        Vector2 striker = gl(() -> board.bottomPlayer.getStriker().getBody().getPosition().cpy());
        assertEquals(1.8f, striker.x, 0.02f);

        // The piece is set straight between the striker and the top left pocket.
        Circle hole = board.holes[1];
        Vector2 toHole = new Vector2(hole.x, hole.y).sub(striker);
        List<PieceUserData> pieces = field(board, "pieceList");
        gl(() -> pieces.get(0).getBody().setTransform(striker.cpy().mulAdd(toHole, 0.6f), 0));

        Vector2 from = striker.cpy().scl(100), back = from.cpy().mulAdd(toHole.nor(), -180);
        drag(from.x, from.y, back.x, back.y);
        press(find(waitFind(Tutorial2Dialog.class, 15), ImageButton.class));

        waitFor(() -> game.getScreen() instanceof GameScreen, 30);
        GameScreen first = (GameScreen) game.getScreen();
        assertEquals(PlayMode.CPU, ((CarromBoard) field(first, "board")).getPlayMode());
        assertEquals(500, first.getBetAmount());
        assertEquals(1500, game.getBalance());
        assertFalse(game.pref.getBoolean("IS_FIRST_TIME", true));
    }
}
