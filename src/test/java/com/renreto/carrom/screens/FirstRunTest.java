package com.renreto.carrom.screens;

import com.renreto.carrom.CarromGame;
import com.renreto.carrom.dialogs.TutorialDialog;
import org.junit.Test;

import static com.renreto.carrom.GameHarness.*;
import static org.junit.Assert.*;

public class FirstRunTest {
    @Test
    public void firstRunShowsLoadingThenTutorial() throws Exception {
        CarromGame game = start(true);
        waitFor(() -> game.getScreen() != null, 20);
        assertTrue(gl(() -> game.getScreen()) instanceof LoadingScreen);
        waitFor(() -> game.getScreen() instanceof HelpScreen, 60);
        assertNotNull(find(TutorialDialog.class));
    }
}
