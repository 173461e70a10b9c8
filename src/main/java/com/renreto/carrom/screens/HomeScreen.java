/*
 * Builds the home menu: it draws the background, title, profile, coin balance, play buttons,
 * bottom bar and ad/store buttons, and routes taps on them to dialogs, purchases, rewarded videos
 * or a new GameScreen. The constructor only fetches sprites from the skin, while show() resets
 * every position off-screen and plays a fixed intro sequence on the shared tween manager, so the
 * intro replays each time the screen is shown. touchUp hit-tests sprites in a fixed order and uses
 * the animating flag to ignore taps while a button's press animation runs. Bet amounts are checked
 * against and deducted from the game-wide balance, and rewarded videos add to it.
 */
package com.renreto.carrom.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.PurchaseListener;
import com.renreto.carrom.VideoAdsListener;
import com.renreto.carrom.board.PlayMode;
import com.renreto.carrom.dialogs.ChooseBetAmountDialog;
import com.renreto.carrom.dialogs.ComingSoonDialog;
import com.renreto.carrom.dialogs.CongratsDialog;
import com.renreto.carrom.dialogs.ExitDialog;
import com.renreto.carrom.dialogs.GameModeDialog;
import com.renreto.carrom.dialogs.NoCoinsAlertDialog;
import com.renreto.carrom.dialogs.SettingDialog;
import com.renreto.carrom.dialogs.StoreDialog;
import com.renreto.carrom.sound.SoundManager;
import com.renreto.carrom.utils.BottomOption;
import com.renreto.carrom.utils.NativeAdIcon;
import com.renreto.carrom.utils.ProfileFrame;
import com.renreto.carrom.utils.SpriteAccessor;
import com.renreto.carrom.utils.Swing;

public class HomeScreen implements ScreenHandler {

	private CarromGame game;
	
	/**
	 * Sprites come from the shared skin; their positions are rewritten in show() and moved by
	 * tweens, so they are state that persists across visits to this screen.
	 */
	private final Sprite bg, title, vsCpu, vs2p, vsOnline, setting, coinBar, noAds, freeCoinsIcon;
	private final ProfileFrame profile;
	private final BottomOption bottomBar;
	private final NativeAdIcon nativeAdIcon;
	
	/**
	 * True from the moment a button's press animation starts until its callback runs; while set,
	 * touchUp swallows every tap so one press cannot open two dialogs.
	 */
	boolean animating;
	
	public HomeScreen(CarromGame game) {
		this.game = game;
		
		bg = game.skin.getSprite("bg");
		
		title = game.skin.getSprite("game-name");
		vsCpu = game.skin.getSprite("cpu");
		vs2p = game.skin.getSprite("2-player");
		vsOnline = game.skin.getSprite("vs-online");
		
		setting = game.skin.getSprite("setting");
		profile = new ProfileFrame(game);
		profile.setProfilePic(game.skin.getSprite("player_pic"));
		bottomBar = new BottomOption(game);
		coinBar = game.skin.getSprite("coin-bar");
		
		nativeAdIcon = new NativeAdIcon(game.skin.getSprite("adBg"), game.skin.getSprite("adFrame"));
				
		noAds = game.skin.getSprite("no-ads_spalsh");
		freeCoinsIcon = game.skin.getSprite("watch-video-splash");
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
	public boolean tap(float x, float y, int count) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean touchDown(float x, float y) {
		return false;
	}

	@Override
	public boolean touchDragged(float x, float y) {
		return false;
	}

	@Override
	public boolean onBackPress() {
		SoundManager.playClickSound();
		// Returning true marks the back press as handled, so the exit dialog replaces default back
		// behaviour.
		new ExitDialog(game).show(game.stage);
		return true;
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
	public void onSwipeDown(float velocityX, float velocityY) {
	}

	@Override
	public void render(float delta) {
		// Draw order is painter's order: background first, then frames, then the text that must
		// sit on top of them.
		bg.draw(game.batch);
		title.draw(game.batch);
		
		profile.draw(game.batch);
		game.agency25.setColor(Color.WHITE);
		// Draws the name centred (alignment 1) across the profile frame's width, anchored at the
		// frame's origin.
		game.agency25.draw(game.batch, game.getPlayerName(), profile.getX(), profile.getY(), profile.getWidth(), 1, false);
		setting.draw(game.batch);
		
		coinBar.draw(game.batch);
		game.agency37.setColor(Color.WHITE);
		// The balance text is centred in a 110-pixel box starting 70 pixels into the coin bar;
		// adding the cap height lifts the text so it lands about 25 pixels above the bar's bottom
		// edge.
		game.agency37.draw(game.batch, game.getFormattedBalance(), coinBar.getX() + 70, coinBar.getY() + 25 + game.agency37.getCapHeight(), 110, 1, false);
		
		vsCpu.draw(game.batch);
		vs2p.draw(game.batch);
		
		bottomBar.draw(game.batch);
		
		nativeAdIcon.draw(game.batch);
		
		noAds.draw(game.batch);
		freeCoinsIcon.draw(game.batch);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// Clears tweens left from a previous screen so they cannot keep moving these sprites after
		// they are reset below.
		game.tweenManager.killAll();
		
		// The title starts 50 pixels above centre; the first tween then lifts it to y = 750.
		title.setPosition((CarromGame.WIDTH - title.getWidth())/2f, (CarromGame.HEIGHT - title.getHeight())/2f + 50f);
		// Buttons start just outside the left or right edge so the intro can slide them in
		// horizontally.
		vsCpu.setPosition(-vsCpu.getWidth(), 550f);
		vs2p.setPosition(CarromGame.WIDTH + vs2p.getWidth(), 350f);
		vsOnline.setPosition(-vsOnline.getWidth(), 280);
		bottomBar.setY(-bottomBar.getHeight() * 2);
		
		profile.setPosition(5f, CarromGame.HEIGHT - profile.getHeight() - 5f);
		setting.setPosition(715f - setting.getWidth(), CarromGame.HEIGHT - setting.getHeight() - 5f);
		
		// Placed with its bottom at the screen's top edge, so it is hidden until it drops down.
		coinBar.setPosition((CarromGame.WIDTH - coinBar.getWidth())/2f, CarromGame.HEIGHT);
		
		// Parked off-screen until the intro sequence finishes and the callback places it.
		nativeAdIcon.setPosition(-200f, 0);
		
		noAds.setPosition(CarromGame.WIDTH, 150f);
		freeCoinsIcon.setPosition(-freeCoinsIcon.getWidth(), 150f);
		
		// A sequence runs each tween after the previous one: 0.5 s for the title plus seven 0.2 s
		// slides gives 1.9 s before the callback fires on completion.
		Timeline.createSequence()
			.push(Tween.to(title, SpriteAccessor.POS_Y, 0.5f).target(750f))
			
			.push(Tween.to(vsCpu, SpriteAccessor.POS_X, 0.2f).target((CarromGame.WIDTH - vsCpu.getWidth())/2f).ease(Swing.OUT))
			.push(Tween.to(vs2p, SpriteAccessor.POS_X, 0.2f).target((CarromGame.WIDTH - vs2p.getWidth())/2f).ease(Swing.OUT))
			.push(Tween.to(vsOnline, SpriteAccessor.POS_X, 0.2f).target((CarromGame.WIDTH - vsOnline.getWidth())/2f).ease(Swing.OUT))
			
			.push(Tween.to(bottomBar, SpriteAccessor.POS_Y, 0.2f).target(0))
			
			.push(Tween.to(coinBar, SpriteAccessor.POS_Y, 0.2f).target(CarromGame.HEIGHT - coinBar.getHeight() - 15f))
			
			.push(Tween.to(noAds, SpriteAccessor.POS_X, 0.2f).target(CarromGame.WIDTH - (game.pref.getBoolean("IS_ADS_REMOVED", false) ? 0f : noAds.getWidth())))
			.push(Tween.to(freeCoinsIcon, SpriteAccessor.POS_X, 0.2f).target(0))
			
			.setCallback(new TweenCallback() {
				
				// Moves the ad icon to the top centre only after the other elements are in place,
				// then plays its own entrance.
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					
					nativeAdIcon.setPosition((CarromGame.WIDTH - nativeAdIcon.getWidth())/2f, 770f);
					nativeAdIcon.animate(0.2f, game.tweenManager);
					
				}
				
			})
			
			.start(game.tweenManager);
		
		// Shows the banner only when it is allowed on every screen; hide() skips hiding it in that
		// same case.
		if(game.canShowBannerAdOnEveryScreen){
			game.showBannerAd();
		}
		
		// Started outside the timeline, so it runs alongside the intro rather than after it.
		bottomBar.animateDailyBonusIfNotCollected(game.tweenManager);
		
	}

	@Override
	public boolean touchUp(float x, float y) {
		
		// Consumes the tap without acting while a press animation is still running.
		if(animating) {
			return true;
		}
		
		// Branches are tested in order, so where bounds overlap the earlier sprite wins.
		if(vsCpu.getBoundingRectangle().contains(x, y)) {
			
			SoundManager.playClickSound();
			
			animating = true;
			game.animate(vsCpu, new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					
					animating = false;
					
					game.logEvent("HOME_SCREEN_VS_CPU_CLICKED", true);
					
					new GameModeDialog(game, new GameModeDialog.GameModeListener() {
						
						@Override
						public void onGameModeSelected(final boolean blackNWhite) {
							game.logEvent("HOME_SCREEN_VS_CPU_MODE_SELECTED_" + (blackNWhite ? "BLACK_N_WHITE" : "FREE_STYLE"), true);
							new ChooseBetAmountDialog(game, new ChooseBetAmountDialog.BetAmountSelectedListener() {
								
								@Override
								public void onBetAmountSelected(int amount) {
									// Example: with a balance of 1000 and a bet of 500, the game
									// starts and the balance becomes 500; a bet of 1500 shows the
									// no-coins alert and deducts nothing.
									if(game.getBalance() >= amount){
										//proceed
										GameScreen gameScreen = new GameScreen(game, PlayMode.CPU, blackNWhite);
										gameScreen.setBetAmount(amount);
										game.setScreen(gameScreen);
										
										//reduce the balance by the bet amount
										game.setBalance(game.getBalance() - gameScreen.getBetAmount());
										
										game.logEvent("HOME_SCREEN_VS_CPU_GAME_STARTED_WITH_BET_AMOUNT_" + gameScreen.getBetAmount(), true);
										
									}else{
										new NoCoinsAlertDialog(game).show(game.stage);
										
										game.logEvent("HOME_SCREEN_VS_CPU_NO_COINS_ALERT_SHOWN_FOR_" + amount, true);
										
									}
								}
							}).show(game.stage);
						}
					}).show(game.stage);
				}
			});
			
			return true;
			
		}else if(vs2p.getBoundingRectangle().contains(x, y)) {
			
			SoundManager.playClickSound();
			
			animating = true;
			game.animate(vs2p, new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					
					animating = false;
					
					new GameModeDialog(game, new GameModeDialog.GameModeListener() {
						
						@Override
						public void onGameModeSelected(boolean blackNWhite) {
							// Two-player games take no bet, so no balance check or deduction
							// happens here.
							game.setScreen(new GameScreen(game, PlayMode.TWO_PLAYER, blackNWhite));
							
							game.logEvent("HOME_SCREEN_VS_2P_CLICKED", true);
							
						}
					}).show(game.stage);
				}
			});
			
			return true;
			
		}else if(vsOnline.getBoundingRectangle().contains(x, y)) {
			
			SoundManager.playClickSound();
			
			animating = true;
			game.animate(vsOnline, new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					
					animating = false;
					
					new ComingSoonDialog(game).show(game.stage);
					
					game.logEvent("HOME_SCREEN_VS_ONLINE_CLICKED", true);
					
				}
			});
			
			return true;
			
		}else if(profile.getBoundingRectangle().contains(x, y)) {
			
			SoundManager.playClickSound();
			
			game.logEvent("HOME_SCREEN_PROFILE_CLICKED", true);
			
			animating = true;
			// The profile tap only plays the press animation and clears the flag; no dialog
			// follows.
			game.animate(profile, new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {

					animating = false;
				}
			});
			
			return true;
			
		}else if(setting.getBoundingRectangle().contains(x, y)) {
			
			SoundManager.playClickSound();
			
			animating = true;
			game.animate(setting, new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					
					animating = false;
					new SettingDialog(game).show(game.stage);
					
					game.logEvent("HOME_SCREEN_SETTING_CLICKED", true);
					
				}
			});
			
			return true;
			
		}else if(coinBar.getBoundingRectangle().contains(x, y)) {
			
			SoundManager.playClickSound();
			
			animating = true;
			game.animate(coinBar, new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					
					animating = false;
					new StoreDialog(game).show(game.stage);
					
					game.logEvent("HOME_SCREEN_COIN_BAR_CLICKED", true);
					
				}
			});
			
			return true;
			
		}
		
		else if(game.getNativeAdIcon() != null && nativeAdIcon.getBoundingRectangle().contains(x, y)) {
			
			SoundManager.playClickSound();
			
			animating = true;
			
			game.animate(nativeAdIcon, new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					
					animating = false;
					
					game.showNativeAdIconAd();
					
					game.logEvent("HOME_SCREEN_NATIVE_ICON_AD_CLICKED", true);
				}
			});
			
			return true;
		}
		
		//no-ads button
		else if(noAds.getBoundingRectangle().contains(x, y)) {
			
			SoundManager.playClickSound();
			
			animating = true;
			
			game.animate(noAds, new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					
					animating = false;
					
					game.buyItems("noads", new PurchaseListener() {
						
						@Override
						public void onPurchased(String productId) {
							
							// Slides the button to x = WIDTH, the same off-screen spot show() uses
							// once the ads-removed preference is true.
							if(productId.equals("noads")) {
								Tween.to(noAds, SpriteAccessor.POS_X, 0.2f)
										.target(CarromGame.WIDTH)
										.start(game.tweenManager);
							}
							
						}
					});
				}
			});
			
			return true;
		}
		
		//video ads button
		else if(freeCoinsIcon.getBoundingRectangle().contains(x, y)) {
			
			SoundManager.playClickSound();
			
			animating = true;
			
			game.animate(freeCoinsIcon, new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					
					animating = false;
					
					game.logEvent("WATCH_VIDEO_CLICKED_FROM_HOMESCREEN", true);
					
					// The availability check runs before any listener is set up; if it fails, only
					// a toast is shown.
					if(game.isVideoAdsAvailable(true)) {
						game.showVideoAds(true, new VideoAdsListener() {
							
							@Override
							public void onVideoCompleted(boolean skipped) {
								
								if(!skipped) {
									
									game.logEvent("REWARDED_VIDEO_SHOWN", true);
									
									// The 500-coin reward is granted only for a video watched to
									// the end; a skipped video just logs and shows a toast.
									game.setBalance(game.getBalance() + 500);
									
									// Waits 0.6 s after crediting the coins before the congrats
									// dialog opens.
									Timeline.createSequence()
										.delay(0.6f)
										
										.setCallback(new TweenCallback() {
											
											@Override
											public void onEvent(int type, BaseTween<?> source) {
												new CongratsDialog(game).show(game.stage);
											}
										})
									
										.start(game.tweenManager);
									
								}else {
									game.showToast("You have skipped the video");
									
									game.logEvent("REWARDED_VIDEO_SKIPPED", true);
								}
								
							}
							
							@Override
							public void fail() {
								game.showToast("Unable to show video");
								
								game.logEvent("REWARDED_VIDEO_FAILED_TO_SHOW", true);
							}
						});
						
					}else {
						game.showToast("Currently video ads is not available to show.");
					}
				}
			});
			
			return true;
		}
		
		// Taps that hit none of the sprites above go to the bottom bar, and its result becomes
		// this method's return value.
		return bottomBar.touchUp(x, y);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		// Mirrors show(): the banner is hidden on leaving only when it is not meant to stay up on
		// every screen.
		if(!game.canShowBannerAdOnEveryScreen){
			game.hideBannerAd();
		}
	}

	@Override
	public void dispose() {
	}

}
