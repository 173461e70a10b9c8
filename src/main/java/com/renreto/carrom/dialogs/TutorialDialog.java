/*
 * Shows a tutorial popup whose message is an image placed in a dark strip under a heading, with a
 * start button at the bottom. Clicking start plays the click sound and hides the dialog. After a
 * 0.6 second timeline on the game's tween manager, it calls start() on the current screen. That
 * cast requires a HelpScreen to still be the active screen when the delay ends.
 */
package com.renreto.carrom.dialogs;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.TweenCallback;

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
import com.renreto.carrom.screens.HelpScreen;
import com.renreto.carrom.sound.SoundManager;

public class TutorialDialog extends MyDialog {

	public TutorialDialog(final CarromGame game) {
		super(game);
		
		final Image popupImg = new Image(game.skin.getDrawable("popupBg"));
		popupImg.setHeight(350);
		popupImg.setPosition(360.0f, 640.0f, Align.center);
		addActor(popupImg);
		
		Label.LabelStyle headerStyle = new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52"));
		headerStyle.background=game.skin.getDrawable("headerBg");
		Label heading = new Label("TUTORIAL", headerStyle);
		heading.setPosition(popupImg.getX()+popupImg.getWidth()/2, popupImg.getTop()-20, Align.center);
		addActor(heading);
		
		final Image helpStripImg = new Image(game.skin.getDrawable("help-black-strip"));
		// Only the height is scaled, by 1.3, from the drawable's own height; the strip's width
		// stays unchanged.
		helpStripImg.setHeight(helpStripImg.getHeight()*1.3f);
		helpStripImg.setPosition(popupImg.getX()+popupImg.getWidth()*0.5f, popupImg.getTop()-80-helpStripImg.getHeight()*0.5f, Align.center);
		addActor(helpStripImg);
		
		final Image helpText = new Image(game.skin.getDrawable("help-text"));
		// The text image keeps its drawable's size and is centred on the strip's middle point.
		helpText.setPosition(helpStripImg.getX()+helpStripImg.getWidth()*0.5f, helpStripImg.getY()+helpStripImg.getHeight()*0.5f, Align.center);
		addActor(helpText);
		
		
		// the "start" region holds the up and down frames side by side
		TextureRegion playReg = game.skin.getRegion("start");
		// Halving the width splits a region 200 pixels wide into two 100-pixel frames, at [0][0]
		// for up and [0][1] for down.
		TextureRegion[][] playRegFrames = playReg.split(playReg.getRegionWidth() / 2, playReg.getRegionHeight());
		final ImageButton startButton = new ImageButton(new TextureRegionDrawable(playRegFrames[0][0]), new TextureRegionDrawable(playRegFrames[0][1]));
		startButton.setPosition(popupImg.getX()+popupImg.getWidth()*0.5f, popupImg.getY()+65, Align.center);
		addActor(startButton);

		
		startButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Marking the event handled lets the stage report the click as consumed.
				event.handle();
				SoundManager.playClickSound();
				hide();
				// The callback runs only while game.tweenManager is being updated, 0.6 seconds
				// after hide(), and then hands control to the help screen.
				Timeline.createSequence().delay(0.6f)
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						((HelpScreen)game.getScreen()).start();
					}
				})
				.start(game.tweenManager);	
			}
		});
		
	}

}
