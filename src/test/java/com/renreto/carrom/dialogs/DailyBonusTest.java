/*
 * Checks the daily bonus after a redemption made yesterday. The game starts with stored
 * preferences, and the test waits for the home screen and its bottom bar. It then opens the bonus
 * dialog from the free-coins control and collects the seventh day item, and checks the balance,
 * the toast and the stored day.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.screens.HomeScreen;
import org.junit.Test;

import java.util.Calendar;

import static com.renreto.carrom.GameHarness.*;
import static org.junit.Assert.*;

public class DailyBonusTest {
    /** Redeemed day 6 yesterday: the streak holds, so day 7 is offered, and collecting it wraps to day 1. */
    @Test
    public void redeemedYesterdayKeepsTheStreakAndDaySevenWraps() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // The redeem date is written as two-digit day, two-digit month and four-digit year joined
        // by hyphens, taken from yesterday's calendar.
        CarromGame game = start("DAY_NO", "6", "DAILY_BONUS_AVAILABLE", "false",
                "DAILY_BONUS_REDEEM_DATE", String.format("%1$td-%1$tm-%1$tY", yesterday));
        waitFor(() -> game.getScreen() instanceof HomeScreen, 60);
        assertTrue(game.pref.getBoolean("DAILY_BONUS_AVAILABLE"));
        assertEquals(6, game.pref.getInteger("DAY_NO"));
        Sprite bar = field(game.getScreen(), "bottomBar");
        // The test waits until the bar rests at y 0 before it taps the control inside it.
        waitFor(() -> bar.getY() == 0, 30);
        long balance = game.getBalance();
        tap(field(bar, "freeCoins"));
        DailyBonus bonus = waitFind(DailyBonus.class, 30);
        Table days = gl(() -> find(bonus, Table.class));
        // Day 1 is already past in this streak, so its button takes no touches.
        assertEquals(Touchable.disabled, gl(() -> ((DailyBonus.DayItem) days.getChild(0)).button.getTouchable()));
        press(gl(() -> ((DailyBonus.DayItem) days.getChild(6)).button));
        waitFor(() -> bonus.getStage() == null, 30);
        assertEquals(balance + 1000, game.getBalance());
        assertEquals("You have collected 1000 coins.", toastText());
        // Collecting day 7 stores 0, so the next offer starts again at day 1.
        assertEquals(0, game.pref.getInteger("DAY_NO", -1));
    }
}
