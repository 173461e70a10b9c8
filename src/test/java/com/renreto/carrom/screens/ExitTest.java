package com.renreto.carrom.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.dialogs.ExitDialog;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.renreto.carrom.GameHarness.*;
import static org.junit.Assert.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {
    static CarromGame game;

    /** Shares this class's game start: a bonus last redeemed before yesterday resets the streak. */
    @Test
    public void a_olderRedeemResetsTheStreak() throws Exception {
        game = start("DAY_NO", "3", "DAILY_BONUS_AVAILABLE", "false", "DAILY_BONUS_REDEEM_DATE", "01-01-2020");
        waitFor(() -> game.getScreen() != null, 30);
        assertEquals(0, game.pref.getInteger("DAY_NO", -1));
        assertTrue(game.pref.getBoolean("DAILY_BONUS_AVAILABLE"));
    }

    @Test
    public void b_backOpensExitDialogWhoseYesLeaves() throws Exception {
        waitFor(() -> game.getScreen() instanceof HomeScreen, 60);
        CountDownLatch disposed = new CountDownLatch(1);
        gl(() -> Gdx.app.addLifecycleListener(new LifecycleListener() {
            public void pause() {
            }

            public void resume() {
            }

            public void dispose() {
                disposed.countDown();
            }
        }));
        key(Keys.BACK);
        ExitDialog dialog = waitFind(ExitDialog.class, 30);
        key(Keys.F1);
        waitFor(() -> dialog.getStage() == null, 30);
        key(Keys.F1);
        ExitDialog again = waitFind(ExitDialog.class, 30);

        ImageButton yes = gl(() -> {
            ImageButton left = null;
            for (Actor a : again.getContainer().getChildren())
                if (a instanceof ImageButton && (left == null || a.getX() < left.getX()))
                    left = (ImageButton) a;
            return left;
        });
        waitReady(yes);
        Vector2 at = gl(() -> yes.localToStageCoordinates(new Vector2(yes.getWidth() / 2, yes.getHeight() / 2)));
        touch(at.x, at.y);
        assertTrue("the app did not close", disposed.await(30, TimeUnit.SECONDS));
    }
}
