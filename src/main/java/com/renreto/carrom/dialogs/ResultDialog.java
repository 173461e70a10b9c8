/*
 * Shows the end-of-match popup. The constructor works out the winner from each player's
 * covered-piece count and stores whether the bottom player won. That result picks the title and
 * message and decides whether the confetti, bands and crown appear. The profile frame, name,
 * optional prize and two buttons are shown in every case. Home and play-again both hide the dialog
 * and, 0.6 seconds later on game.tweenManager, either switch to a new HomeScreen or reset the
 * board with the current GameScreen's theme, then request an interstitial ad. The back key is
 * ignored, and show() plays the win sound only after a win.
 */
package com.renreto.carrom.dialogs;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.board.CarromBoard;
import com.renreto.carrom.board.Player;
import com.renreto.carrom.screens.GameScreen;
import com.renreto.carrom.screens.HomeScreen;
import com.renreto.carrom.sound.SoundManager;

public class ResultDialog extends MyDialog {
    /**
     * Kept so show(), which runs after construction, knows the result without the board.
     */
    private final boolean userWon;

    public ResultDialog(final CarromGame game, final CarromBoard board, int prize) {
        super(game);

        Player winner = getWinnerPlayer(board);
        userWon = isUserIsWinner(board, winner);

        if (isUserIsWinner(board, winner)) {
            // A drawable-less, full-screen Image added before the background, so the effect
            // renders behind the popup; each frame it draws game.winEffect with that frame's delta
            // time, centered horizontally and 300 units above the actor's top, which is
            // CarromGame.HEIGHT while the actor stays at its default position.
            Actor confetti = new Image() {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    game.winEffect.setPosition(getWidth() / 2f, getTop() + 300f);
                    game.winEffect.draw(batch, Gdx.graphics.getDeltaTime());
                }
            };
            confetti.setSize(CarromGame.WIDTH, CarromGame.HEIGHT);

            addActor(confetti);
        }

        Drawable popupBg = game.skin.getDrawable("popupBg");
        Actor bg = new Image(popupBg);
        bg.setPosition(360, 640, Align.center);
        addActor(bg);

        Label.LabelStyle labelStyleTitle = new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52"));
        labelStyleTitle.background = game.skin.getDrawable("headerBg");
        String titleString = (isUserIsWinner(board, winner) ? "YOU WON" : "YOU LOOSE");
        Actor lblTitle = new Label(titleString, labelStyleTitle);
        lblTitle.setPosition(bg.getX() + bg.getWidth() / 2, bg.getTop() - 20, Align.center);
        addActor(lblTitle);

        if (isUserIsWinner(board, winner)) {
            Drawable win_band = game.skin.getDrawable("win-band");
            Actor band1 = new Image(win_band);
            // band1 is pinned to the background's right edge; band2, a mirrored copy, goes on the
            // left.
            band1.setPosition(bg.getRight() - band1.getWidth(), bg.getTop() - 20);
            addActor(band1);

            Sprite win_band_sprite = game.skin.getSprite("win-band");
            // The flip is applied to a new Sprite copy, so the skin's own "win-band" sprite keeps
            // its orientation.
            Sprite win_band_sprite2 = new Sprite(win_band_sprite);
            win_band_sprite2.flip(true, false);
            Actor band2 = new Image(win_band_sprite2);
            band2.setPosition(bg.getX(), bg.getTop() - 20);
            addActor(band2);

            Actor crown = new Image(game.skin.getDrawable("crown"));
            crown.setPosition(bg.getX() + bg.getWidth() / 2, bg.getTop() + 20 + crown.getHeight() / 2, Align.center);
            crown.setOrigin(Align.center);
            addActor(crown);
        }

        String msg = isUserIsWinner(board, winner) ? "CONGRATULATIONS!" : "Better luck next time";
        Label.LabelStyle labelStyle = new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52"));
        Actor lblCongrats = new Label(msg, labelStyle);
        lblCongrats.setPosition(bg.getX() + bg.getWidth() / 2, bg.getTop() - 130, Align.center);
        addActor(lblCongrats);

        Drawable drawable = game.skin.getDrawable("frame");
        // Draws the frame, then the profile picture over it, then the outline on top, all in the
        // same bounds.
        Actor brofileBg = new Image(drawable) {

            public Drawable outlineDrawable;
            public Sprite profileSprite;

            {
                outlineDrawable = game.skin.getDrawable("outframe");

                // On a win, the winner is the bottom player, so both branches give the bottom
                // player's picture.
                profileSprite = isUserIsWinner(board, winner) ? winner.getProfileImg() : board.bottomPlayer.getProfileImg();
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // With no profile picture, only the frame and outline are drawn.
                if (profileSprite != null) {
                    batch.draw(profileSprite, getX(), getY(), getWidth(), getHeight());
                }
                outlineDrawable.draw(batch, getX(), getY(), getWidth(), getHeight());
            }
        };
        brofileBg.setPosition(bg.getX() + bg.getWidth() / 2, lblCongrats.getY() - 70, Align.center);
        addActor(brofileBg);

        // Falls back to "Guest" when the board or its bottom player is null.
        String playerName = (board != null && board.bottomPlayer != null ? board.bottomPlayer.getName() : "Guest");
        Label.LabelStyle labelStyle1 = new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52"));
        Actor lblName = new Label(playerName, labelStyle1);
        lblName.setPosition(brofileBg.getX() + brofileBg.getWidth() / 2, brofileBg.getY() - 10 - lblName.getHeight() / 2, Align.center);
        addActor(lblName);

        // A prize of zero or less adds no label.
        if (prize > 0) {
            String prizeString = "Prize Won - $" + prize;
            Label.LabelStyle labelStyle2 = new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52"));
            Actor lblPrize = new Label(prizeString, labelStyle2);
            // Placed 20 units below the name label's bottom edge.
            lblPrize.setPosition(bg.getX() + bg.getWidth() / 2, lblName.getY() - 20 - lblPrize.getHeight() / 2, Align.center);
            addActor(lblPrize);
        }

        TextureRegion region = game.skin.getRegion("home");
        TextureRegion[][] split = region.split(region.getRegionWidth() / 2, region.getRegionHeight());
        ImageButton btnHome = new ImageButton(new TextureRegionDrawable(split[0][0]), new TextureRegionDrawable(split[0][1]));
        btnHome.setPosition(bg.getX() + bg.getWidth() * 0.3f, bg.getY() + 100, Align.center);
        addActor(btnHome);

        region = game.skin.getRegion("new-game-");
        split = region.split(region.getRegionWidth() / 2, region.getRegionHeight());
        ImageButton btnPlayAgain = new ImageButton(new TextureRegionDrawable(split[0][0]), new TextureRegionDrawable(split[0][1]));
        btnPlayAgain.setPosition(bg.getRight() - bg.getWidth() * 0.3f, bg.getY() + 100, Align.center);
        addActor(btnPlayAgain);

        btnHome.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClickSound();
                hide();
                // The 0.6 second delay lets the hide finish before the screen changes.
                Timeline.createSequence().delay(0.6f).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        game.setScreen(new HomeScreen(game));
                        game.showInterstitialAds();
                    }
                }).start(game.tweenManager);
            }
        });

        btnPlayAgain.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                SoundManager.playClickSound();
                hide();
                Timeline.createSequence().delay(0.6f).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // The current screen must be a GameScreen here, or this cast throws
                        // ClassCastException; the board restarts in its existing play mode.
                        board.reset(board.getPlayMode(), ((GameScreen) game.getScreen()).getTheme());
                        game.showInterstitialAds();
                    }
                }).start(game.tweenManager);
            }
        });
    }

    /**
     * Outside black-and-white mode, equal counts return null, so a 5–5 result shows the losing
     * layout. In black-and-white mode a tie goes to topPlayer, and otherwise the player with more
     * covered pieces wins.
     */
    private Player getWinnerPlayer(CarromBoard board) {
        if (!board.isBlackNWhiteGame()) {
            if (board.bottomPlayer.getCoveredPieces().size() == board.topPlayer.getCoveredPieces().size()) {
                return null;
            } else if (board.bottomPlayer.getCoveredPieces().size() > board.topPlayer.getCoveredPieces().size()) {
                return board.bottomPlayer;
            } else {
                return board.topPlayer;
            }
        } else {
            if (board.bottomPlayer.getCoveredPieces().size() > board.topPlayer.getCoveredPieces().size()) {
                return board.bottomPlayer;
            } else {
                return board.topPlayer;
            }
        }
    }

    private boolean isUserIsWinner(CarromBoard board, Player winnerPlayer) {
        // Compares by reference, so the bottom player wins only if it is the exact object returned
        // as the winner.
        return board != null && winnerPlayer != null && winnerPlayer == board.bottomPlayer;
    }

    /**
     * Left empty, so the back key cannot dismiss the result; only the two buttons close it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public MyDialog show(Stage stage) {
        // The win sound plays only for a win.
        if (userWon)
            SoundManager.playWinSound();
        return super.show(stage);
    }
}
