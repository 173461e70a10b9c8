/*
 * Shows a tutorial popup with a heading, a dark strip carrying a one-line message, and a start
 * button, all positioned relative to the popup background. Clicking start plays the click sound,
 * hides the dialog and schedules a 0.6 second timeline on the game's tween manager. On the first
 * run, the timeline's callback starts a CPU game with a bet taken from the balance. Otherwise it
 * returns to the help screen's previous screen, or to a new home screen.
 */
package com.renreto.carrom.dialogs;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.board.PlayMode;
import com.renreto.carrom.screens.GameScreen;
import com.renreto.carrom.screens.HelpScreen;
import com.renreto.carrom.screens.HomeScreen;
import com.renreto.carrom.sound.SoundManager;

public class Tutorial2Dialog extends MyDialog {
	public Tutorial2Dialog(final CarromGame game) {
		super(game);
		final Image popupImg = new Image(game.skin.getDrawable("popupBg"));
		popupImg.setHeight(350);
		popupImg.setPosition(360.0f, 640.0f, Align.center);
		addActor(popupImg);
		
		Label.LabelStyle headerStyle = new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52"));
		headerStyle.background=game.skin.getDrawable("headerBg");
		Label heading = new Label("TUTORIAL", headerStyle);
		// The popup is centred at (360, 640) with height 350, so its top is at 815 and the
		// heading's centre sits 20 below that, at 795.
		heading.setPosition(popupImg.getX()+popupImg.getWidth()/2, popupImg.getTop()-20, Align.center);
		addActor(heading);
		
		final Image helpStripImg = new Image(game.skin.getDrawable("help-black-strip"));
		helpStripImg.setHeight(helpStripImg.getHeight()*1.3f);
		// Centring at top minus 80 minus half the scaled height puts the strip's top edge exactly
		// 80 below the popup's top.
		helpStripImg.setPosition(popupImg.getX()+popupImg.getWidth()*0.5f, popupImg.getTop()-80-helpStripImg.getHeight()*0.5f, Align.center);
		addActor(helpStripImg);
		Label.LabelStyle textStyle = new Label.LabelStyle(game.agency37, Color.valueOf("#FFEC52"));
		Label helpText = new Label(
				"You are ready for your first game.",
				textStyle);
		helpText.setPosition(helpStripImg.getX()+helpStripImg.getWidth()*0.5f, helpStripImg.getY()+helpStripImg.getHeight()*0.5f, Align.center);
		addActor(helpText);
		
		
		
		
		// the "start" region holds the up and down frames side by side
		TextureRegion playReg = game.skin.getRegion("start");
		TextureRegion[][] playRegFrames = playReg.split(playReg.getRegionWidth() / 2, playReg.getRegionHeight());
		final ImageButton startButton = new ImageButton(new TextureRegionDrawable(playRegFrames[0][0]), new TextureRegionDrawable(playRegFrames[0][1]));
		// The button's centre is 65 above the popup's bottom edge, which is at 465.
		startButton.setPosition(popupImg.getX()+popupImg.getWidth()*0.5f, popupImg.getY()+65, Align.center);
		addActor(startButton);

		
		startButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				SoundManager.playClickSound();
				hide();
				// The callback fires only while game.tweenManager is being updated, 0.6 seconds
				// after hide() was called.
				Timeline.createSequence().delay(0.6f)
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// A missing key defaults to true, so a fresh install takes the first-game
						// branch.
						if(game.pref.getBoolean("IS_FIRST_TIME", true)){
							GameScreen gs = new GameScreen(game, PlayMode.CPU, false);
							gs.setBetAmount(500);
							// The bet is charged before the game starts, so a balance of 1000
							// becomes 500.
							game.setBalance(game.getBalance()-gs.getBetAmount());
							game.setScreen(gs);
							// The flag is cleared and flushed only after the screen switch, so
							// every later click takes the else branch.
							game.pref.putBoolean("IS_FIRST_TIME", false).flush();
						}else{
							Screen previousScreen=null;
							// Only a HelpScreen can supply a previous screen; any other screen, or
							// a null previous screen, falls back to a new HomeScreen.
							if(game.getScreen() instanceof HelpScreen){
								previousScreen = ((HelpScreen)game.getScreen()).getLastScreen();
							}
							if(previousScreen!=null){
								game.setScreen(previousScreen);
							}else{
								game.setScreen(new HomeScreen(game));
							}
						}
					}
				})
				.start(game.tweenManager);	
			}
		});
		
	}

}
