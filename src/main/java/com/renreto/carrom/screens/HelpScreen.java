/*
 * Runs the interactive tutorial on a plain board that is not a black-and-white game. show prepares
 * the board for the tutorial and opens the first tutorial dialog. start sets the instruction text
 * that render draws on a dark strip. onShooted opens the second dialog after a short delay.
 * Touches go straight to the board, while swipes, taps, flings and keys are ignored.
 */
package com.renreto.carrom.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.board.CarromBoard;
import com.renreto.carrom.dialogs.Tutorial2Dialog;
import com.renreto.carrom.dialogs.TutorialDialog;
import com.renreto.carrom.utils.Util;

public class HelpScreen implements ScreenHandler {
    private final Sprite bg;
    private final CarromBoard board;
    private final String theme;
    private CarromGame game;
    /**
     * Kept only so that getLastScreen can hand it back.
     */
    private Screen lastScreen;
    private Sprite helpMsgBg;
    private String helpMsg;
    /**
     * render draws the full-screen dark overlay only while this equals 0.
     */
    private int helpStep = -1;

    public HelpScreen(final CarromGame game, Screen lastScreen) {
        bg = game.skin.getSprite("bg");
        this.game = game;
        this.lastScreen = lastScreen;
        theme = MathUtils.randomBoolean() ? "" : "2";
        board = new CarromBoard(game.skin.getSprite("board" + theme), false, theme);
        // Centered once in the constructor, with no banner offset.
        board.setPosition((CarromGame.WIDTH - board.getWidth()) / 2, (CarromGame.HEIGHT - board.getHeight()) / 2);
        helpMsgBg = new Sprite(game.skin.getSprite("help-black-strip"));
        // The message strip is horizontally centered and sits 250 units below the top of the
        // screen.
        helpMsgBg.setPosition((CarromGame.WIDTH - helpMsgBg.getWidth()) / 2, CarromGame.HEIGHT - 250);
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

    public Screen getLastScreen() {
        return lastScreen;
    }

    @Override
    public void hide() {
        if (!game.canShowBannerAdOnEveryScreen)
            game.hideBannerAd();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean onBackPress() {
        // Returning false leaves the back press unhandled by this screen.
        return false;
    }

    public void onShooted() {
        // Waits 0.6 seconds after the shot before opening the second tutorial dialog, driven by
        // the game's tween manager.
        Timeline.createSequence().delay(.6f).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                new Tutorial2Dialog(game).show(game.stage);
            }
        }).start(game.tweenManager);
    }

    public void onStrikerPositionChanged() {
    }

    @Override
    public void onSwipeDown(float velocityX, float velocityY) {

    }

    @Override
    public void onSwipeLeft(float velocityX, float velocityY) {

    }

    @Override
    public void onSwipeRight(float velocityX, float velocityY) {

    }

    @Override
    public void onSwipeUp(float velocityX, float velocityY) {

    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        bg.draw(game.batch);
        board.draw(game.batch);
        if (helpStep == 0)
            Util.drawBackground(game.batch, 1, game.renderer, game.camera, 0, 0, CarromGame.WIDTH, CarromGame.HEIGHT);
        // Nothing is drawn until start sets a non-empty message.
        if (helpMsg != null && helpMsg.length() > 0) {
            helpMsgBg.draw(game.batch);
            game.agency37.setColor(Color.WHITE);
            // The font draws downward from y, so adding half the wrapped text height to the
            // strip's midline centers the text vertically. Wrapping uses 90% of the strip width.
            game.agency37.draw(game.batch, helpMsg, helpMsgBg.getX(), helpMsgBg.getY() + helpMsgBg.getHeight() * 0.5f
                    + Util.getStringHeight(helpMsg, game.agency37, helpMsgBg.getWidth() * 0.9f, Align.center, true) / 2
                    , helpMsgBg.getWidth() * 0.9f, Align.center, true);
        }
    }


    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        // The board is prepared before the dialog opens, so the dialog appears over a ready board.
        board.initForTutorial(theme);
        new TutorialDialog(game).show(game.stage);
        game.showBannerAd();
    }

    public void start() {
        helpMsg = "Drag the striker to aim and adjust the power. Release to shoot.";
    }

    @Override
    public boolean tap(float x, float y, int count) {
        return false;
    }

    @Override
    public boolean touchDown(float x, float y) {
        board.touchDown(x, y);
        return true;
    }

    @Override
    public boolean touchDragged(float x, float y) {
        board.touchDragged(x, y);
        return true;
    }

    @Override
    public boolean touchUp(float x, float y) {
        // Unlike touchDown and touchDragged, release reports whatever the board returns.
        return board.touchUp(x, y);
    }
}
