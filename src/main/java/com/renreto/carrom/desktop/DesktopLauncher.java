package com.renreto.carrom.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.renreto.carrom.CarromGame;

/**
 * Desktop start: a portrait window at half the game's 720x1280 virtual size, with no platform
 * resolver. Run it from the assets folder, where the game's internal files are.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Carrom");
        // Half of 720 by 1280 keeps the 9 by 16 portrait ratio, so the virtual view scales evenly.
        config.setWindowedMode(360, 640);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new CarromGame(null), config);
    }
}
