/*
 * Loads the game's sound effects from the application's asset manager and plays each one only
 * while the sound preference is on. The music, sound and vibration switches are read from and
 * written to the application's preferences, and each defaults to on when its key is absent. init
 * must run after those assets are loaded and before any play method, because the play methods use
 * the fields it fills. The collision effect is held as a Music, which lets playCollisionSound skip
 * starting it while a previous collision is still sounding.
 */
package com.renreto.carrom.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.renreto.carrom.CarromGame;

public class SoundManager
{
    /**
     * A single Music instance, so at most one collision clip plays at a time.
     */
    private static Music collision;
    private static Sound clickSound;
    private static Sound strikerHit;
    private static Sound tokenHit;
    private static Sound tokenInSound;
    private static Sound queenCoveredSound;
    private static Sound foulSound;
    private static Sound queenInSound;
    private static Sound winSound;

    /**
     * Every field stays null until this runs, so a play call made before init fails as soon as
     * sound is on.
     */
    public static void init()
    {
        // The running application listener must be a CarromGame, or this cast throws
        // ClassCastException.
        CarromGame game = (CarromGame) Gdx.app.getApplicationListener();

        clickSound = game.manager.get("sound/m_click.mp3", Sound.class);
        tokenInSound = game.manager.get("sound/normal token in .mp3", Sound.class);
        queenInSound = game.manager.get("sound/red token.mp3", Sound.class);
        strikerHit = game.manager.get("sound/stricker hit .mp3", Sound.class);
        winSound = game.manager.get("sound/win.mp3", Sound.class);
        queenCoveredSound = game.manager.get("sound/queen covered.mp3", Sound.class);
        collision = game.manager.get("sound/collision.mp3", Music.class);
        foulSound = game.manager.get("sound/foul.mp3", Sound.class);
        tokenHit = game.manager.get("sound/token hit.mp3", Sound.class);

    }

    public static boolean isMusicOn()
    {
        CarromGame game = (CarromGame) Gdx.app.getApplicationListener();
        // Reads the preference on every call, so a change made through setMusicOn is seen at once.
        return game.pref.getBoolean("IS_MUSIC_ON", true);
    }

    public static boolean isSoundOn()
    {
        CarromGame game = (CarromGame) Gdx.app.getApplicationListener();
        return game.pref.getBoolean("IS_SOUND_ON", true);
    }

    public static boolean isVibrationOn()
    {
        CarromGame game = (CarromGame) Gdx.app.getApplicationListener();
        return game.pref.getBoolean("IS_VIBRATION_ON", true);
    }

    public static void playClickSound()
    {
        if (isSoundOn())
            clickSound.play();
    }
    public static void playCollisionSound()
    {
        if (isSoundOn())
        {
            // Starts the clip only when it is idle, so collisions in quick succession don't
            // restart or stack it.
            if (!collision.isPlaying())
                collision.play();
        }

    }
    public static void playFoulSound()
    {
        if (isSoundOn())
            foulSound.play();
    }

    public static void playGameMusic()
    {}

    public static void playPopUpSound()
    {
    }

    public static void playQueenCoveredSound()
    {
        if (isSoundOn())
            queenCoveredSound.play();
    }

    /**
     * Delegates to the token-hit effect, so striker and token impacts make the same sound.
     */
    public static void playStrikerHitSound()
    {
        playTokenHitSound();
    }

    public static void playTokenHitSound()
    {
        if (isSoundOn())
            tokenHit.play();
    }
    public static void playWinSound()
    {
        if (isSoundOn())
            winSound.play();
    }

    /**
     * isQueen picks the queen-pocketed effect; any other pocketed token gets the normal one.
     */
    public static void playTokenInSound(boolean isQueen)
    {
        if (isSoundOn())
            if (isQueen)
                queenInSound.play();
            else
                tokenInSound.play();
    }


    public static void setMusicOn(boolean flag)
    {
        CarromGame game = (CarromGame) Gdx.app.getApplicationListener();
        // flush writes the preference right away so the choice survives a restart; the game is
        // muted exactly when music is switched off.
        game.pref.putBoolean("IS_MUSIC_ON", flag).flush();
        game.setAppMuted(!flag);
    }

    public static void setSoundOn(boolean flag)
    {
        CarromGame game = (CarromGame) Gdx.app.getApplicationListener();
        // Only the play methods consult this flag, at call time, so a change applies from the next
        // effect on.
        game.pref.putBoolean("IS_SOUND_ON", flag).flush();
    }

    public static void setVibrationOn(boolean flag)
    {
        CarromGame game = (CarromGame) Gdx.app.getApplicationListener();
        game.pref.putBoolean("IS_VIBRATION_ON", flag).flush();
    }

}
