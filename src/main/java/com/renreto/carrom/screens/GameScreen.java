/*
 * Runs one carrom match: it draws the background, settings icon, board, pot amount and ad icon,
 * and passes touches, drags, taps, swipes and key releases on to the board. The board reports back
 * through onFoul, onQueenCovered and onGameOver, which play sounds and open dialogs on the shared
 * stage. onGameOver also settles the bet stored through setBetAmount. show places the board and
 * icons and then initializes the board for the chosen play mode and theme.
 */
package com.renreto.carrom.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.board.CarromBoard;
import com.renreto.carrom.board.PlayMode;
import com.renreto.carrom.board.Player;
import com.renreto.carrom.dialogs.ExitDialog;
import com.renreto.carrom.dialogs.FoulDialog;
import com.renreto.carrom.dialogs.QueenCoveredDialog;
import com.renreto.carrom.dialogs.ResultDialog;
import com.renreto.carrom.dialogs.SettingDialog;
import com.renreto.carrom.sound.SoundManager;
import com.renreto.carrom.utils.NativeAdIcon;

public class GameScreen implements ScreenHandler {
    public static final float SCALE_FACTOR = 100;
    private CarromGame game;
    private final CarromBoard board;
    private final NativeAdIcon nativeAdIcon;
    private final Sprite bg, setting, betAmountCoins;
    private final String theme;
    private PlayMode playMode;
    /**
     * Stays zero until setBetAmount is called; at zero the pot is not drawn and every prize works
     * out to zero.
     */
    private int betAmount;

    public GameScreen(final CarromGame game, PlayMode playMode, boolean isBlackNWhite) {
        this.game = game;
        this.playMode = playMode;
        // Loads the Box2D native library before the board is created.
        Box2D.init();
        bg = this.game.skin.getSprite("bg");
        // Picks one of two themes at random, so the board sprite is either "board" or "board2";
        // the same suffix is passed on to the board.
        theme = MathUtils.randomBoolean() ? "" : "2";
        board = new CarromBoard(this.game.skin.getSprite("board" + theme), isBlackNWhite, theme);
        setting = this.game.skin.getSprite("settings-icon-game-play");
        betAmountCoins = this.game.skin.getSprite("game-play-middle-coins");
        nativeAdIcon = new NativeAdIcon(this.game.skin.getSprite("adBg"), this.game.skin.getSprite("adFrame"));
    }

    @Override
    public void dispose() {
        if (board != null)
            board.dispose();
    }

    @Override
    public boolean fling(float velocityX, float velocityY) {
        return false;
    }

    public int getBetAmount() {
        return betAmount;
    }

    public String getTheme() {
        return theme;
    }

    @Override
    public void hide() {
        game.releaseWakeLock();
        // The banner stays up when leaving only if the game allows banners on every screen.
        if (!game.canShowBannerAdOnEveryScreen)
            game.hideBannerAd();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        board.keyUp(keycode);
        return false;
    }

    @Override
    public boolean onBackPress() {
        SoundManager.playClickSound();
        new ExitDialog(game).show(game.stage);
        // Returning true consumes the back press; the exit dialog handles what comes next.
        return true;
    }

    public void onFoul(Player foulPlayer) {
        new FoulDialog(game).show(game.stage);
        SoundManager.playFoulSound();
    }

    /**
     * Settles the result from the sizes of the two players' covered-piece lists and pays out only
     * in CPU mode, e.g. bet 50 with 5 against 3 covered is a win paying 100, and 4 against 4 is a
     * draw returning 50. A loss pays nothing.
     */
    public void onGameOver(Player userPlayer, Player cpuPlayer) {
        int prize = 0;
        // In the normal game a tie is a draw, so the branch below it only catches a strictly lower
        // count.
        if (!board.isBlackNWhiteGame()) {
            if (userPlayer.getCoveredPieces().size() == cpuPlayer.getCoveredPieces().size()) {
                game.incrementDrawCount(false);
                if (playMode == PlayMode.CPU)
                    prize = betAmount;
            } else if (userPlayer.getCoveredPieces().size() <= cpuPlayer.getCoveredPieces().size())
                game.incrementLooseCount(false);
            else {
                game.incrementWinCount(false);
                if (playMode == PlayMode.CPU)
                    prize = betAmount * 2;
            }
        } else {
            // The black-and-white game has no draw: a tie counts as a loss for the user.
            if (userPlayer.getCoveredPieces().size() <= cpuPlayer.getCoveredPieces().size())
                game.incrementLooseCount(true);
            else {
                game.incrementWinCount(true);
                if (playMode == PlayMode.CPU)
                    prize = betAmount * 2;
            }

        }
        // Only winnings are added here; this method never deducts the bet.
        if (prize > 0)
            game.setBalance(game.getBalance() + prize);
        // The result dialog gets the prize, which is zero after a loss.
        new ResultDialog(game, board, prize).show(game.stage);
    }

    public void onQueenCovered(Player player) {
        new QueenCoveredDialog(game).show(game.stage);
        SoundManager.playQueenCoveredSound();
    }

    @Override
    public void onSwipeDown(float velocityX, float velocityY) {
        // All four swipe directions pass the raw velocity to the board, so the shot direction
        // comes from the velocity signs, not from which handler fired.
        board.fling(velocityX, velocityY);
    }

    @Override
    public void onSwipeLeft(float velocityX, float velocityY) {
        board.fling(velocityX, velocityY);
    }

    @Override
    public void onSwipeRight(float velocityX, float velocityY) {
        board.fling(velocityX, velocityY);
    }

    @Override
    public void onSwipeUp(float velocityX, float velocityY) {
        board.fling(velocityX, velocityY);
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        bg.draw(game.batch);
        setting.draw(game.batch);
        board.draw(game.batch);
        // Shows the pot, twice the bet, e.g. 100 for a bet of 50, on a coin strip 90 units above
        // the board's top edge.
        if (betAmount > 0) {
            betAmountCoins.setPosition((CarromGame.WIDTH - betAmountCoins.getWidth()) / 2, board.getY() + board.getHeight() + 90);
            betAmountCoins.draw(game.batch);
            game.agency37.setColor(Color.WHITE);
            // The label spans the full screen width and is centered; its baseline uses the font's
            // cap height, nudged down 10 units.
            game.agency37.draw(game.batch, "" + betAmount * 2, 0, betAmountCoins.getY() + game.agency37.getCapHeight() - 10,
                    CarromGame.WIDTH, Align.center, false);
        }
        nativeAdIcon.draw(game.batch);
    }


    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    public void setBetAmount(int betAmount) {
        this.betAmount = betAmount;
    }

    @Override
    public void show() {
        game.acquireWakeLock();
        // When a banner shows, everything is shifted down by the game's top margin so the banner
        // doesn't cover the board.
        int bannerPadding = 0;
        if (game.isBannerAdLoaded()) {
            game.showBannerAd();
            bannerPadding = game.topMargin;
        } else
            game.hideBannerAd();
        board.setPosition((CarromGame.WIDTH - board.getWidth()) / 2, -bannerPadding + (CarromGame.HEIGHT - board.getHeight()) / 2);
        // The settings icon sits just above the board's top edge, overlapping it by 20 units.
        setting.setPosition(0, board.getY() + board.getHeight() - 20);
        board.initialize(playMode, theme);
        // Uses the settings icon's Y, so the icon has to be placed before this line.
        nativeAdIcon.setPosition(CarromGame.WIDTH - nativeAdIcon.getWidth() - 10, setting.getY());
        nativeAdIcon.animate(0.2f, game.tweenManager);
    }

    @Override
    public boolean tap(float x, float y, int count) {
        board.tap(x, y, count);
        return false;
    }

    @Override
    public boolean touchDown(float x, float y) {
        board.touchDown(x, y);
        // Always claims touch-down so that the later drag and up events come to this screen.
        return true;
    }

    @Override
    public boolean touchDragged(float x, float y) {
        board.touchDragged(x, y);
        return false;
    }

    @Override
    public boolean touchUp(float x, float y) {
        // Release handling runs in priority order: ad icon, then board, then settings icon. Each
        // claims the touch before the next one is checked.
        if (game.getNativeAdIcon() != null) {
            if (nativeAdIcon.getBoundingRectangle().contains(x, y)) {
                SoundManager.playClickSound();
                game.showNativeAdIconAd();
                game.logEvent("GAME_SCREEN_NATIVE_ICON_AD_CLICKED", true);
                return true;
            }
        }
        if (board.touchUp(x, y))
            return true;
        if (setting.getBoundingRectangle().contains(x, y)) {
            SoundManager.playClickSound();
            new SettingDialog(game).show(game.stage);
            game.logEvent("GAME_SCREEN_SETTING_CLICKED", true);
        }
        // The release is reported as handled even when nothing was hit.
        return true;
    }
}
