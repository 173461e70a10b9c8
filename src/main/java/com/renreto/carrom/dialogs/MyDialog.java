package com.renreto.carrom.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.renreto.carrom.CarromGame;

/**
 * Base of every popup: a full-screen group over a dimmed background. Added actors go into a
 * container that pops in on show and shrinks away on hide. While shown, the dialog holds the
 * stage's keyboard focus, so back and F1 reach onBackPressed before any screen, and touches do
 * not fall through to the screen below.
 */
public class MyDialog extends Group {

    /**
     * Skin key under which addPopupBgToSkin stores the dim texture and getDrawable finds it again;
     * every dialog shares that one texture.
     */
    private static final String POPUP_BG = "popupTransparentBg";

    protected final CarromGame game;
    private final Group container = new Group();
    private Drawable background;
    private Actor anchorActor;

    public MyDialog(CarromGame game) {
        this.game = game;
        setSize(CarromGame.WIDTH, CarromGame.HEIGHT);
        container.setSize(CarromGame.WIDTH, CarromGame.HEIGHT);
        container.setOrigin(Align.center);
        // Taps that hit no child land on the dialog itself, which stands for the background.
        container.setTouchable(Touchable.childrenOnly);
        // The parent's addActor is called directly, because this class's own addActor puts actors
        // into the container and would try to add the container to itself.
        super.addActor(container);
        // addPopupBgToSkin must already have run on this skin, or the skin has no drawable under
        // this key.
        background = getDrawable(game.skin);

        addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode != Input.Keys.BACK && keycode != Input.Keys.F1) return false;
                // While the hide animation runs the key is still consumed, but onBackPressed is
                // not called a second time.
                if (!isHiding()) onBackPressed();
                return true;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Claiming every touch makes touchUp arrive here and keeps the touch from reaching
                // the screen below.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A tap on the background outside the anchor actor counts as back.
                if (anchorActor != null && event.getTarget() == MyDialog.this && !isHiding()) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Builds the dim background from a Pixmap, so it can run before any asset is loaded; it is
     * added once per skin.
     */
    public static void addPopupBgToSkin(Skin skin) {
        // Without this check, a second call would build another texture and add it under the same
        // name.
        if (skin.has(POPUP_BG, Texture.class)) return;
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        // Black at 70% alpha, stretched over the whole dialog by draw.
        pixmap.setColor(new Color(0, 0, 0, 0.7f));
        pixmap.fill();
        skin.add(POPUP_BG, new Texture(pixmap));
        // The Texture has already taken the pixels, so the Pixmap can be freed here.
        pixmap.dispose();
    }

    public static Drawable getDrawable(Skin skin) {
        return skin.getDrawable(POPUP_BG);
    }

    @Override
    public void addActor(Actor actor) {
        // Every child goes into the container so that it scales and fades with the show and hide
        // animations.
        container.addActor(actor);
    }

    public Group getContainer() {
        return container;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * The actor that holds the popup; once set, a tap outside every child closes the dialog
     * through onBackPressed.
     */
    public void setAnchorActor(Actor anchorActor) {
        this.anchorActor = anchorActor;
    }

    private boolean isHiding() {
        // A disabled container is the hiding flag; only hide sets it, and nothing clears it, so a
        // dialog is not reused once hidden.
        return container.getTouchable() == Touchable.disabled;
    }

    public MyDialog show(Stage stage) {
        return show(stage, Actions.parallel(
                Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut)),
                Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.2f))));
    }

    /**
     * Adds the dialog on top of the stage; a null action shows it without animation.
     */
    public MyDialog show(Stage stage, Action action) {
        stage.addActor(this);
        // Without the focus, the keyUp listener above would never see back or F1.
        stage.setKeyboardFocus(this);
        if (action != null) container.addAction(action);
        return this;
    }

    public void hide() {
        hide(Actions.parallel(Actions.scaleTo(0, 0, 0.3f, Interpolation.pow2In), Actions.fadeOut(0.3f)));
    }

    /**
     * Runs the action on the container, then removes the dialog; the dialog takes no more input
     * meanwhile.
     */
    public void hide(Action action) {
        // Set before the animation starts, so that input arriving during the hide is ignored.
        container.setTouchable(Touchable.disabled);
        Action remove = Actions.run(new Runnable() {
            @Override
            public void run() {
                removeFromStage();
            }
        });
        container.addAction(action == null ? remove : Actions.sequence(action, remove));
    }

    private void removeFromStage() {
        Stage stage = getStage();
        // remove() is false when the dialog already has no parent, for example when hide ran
        // twice, so the focus is handed on only once.
        if (!remove() || stage == null) return;
        // The key focus goes back to the dialog now on top, if one is still shown.
        Array<Actor> actors = stage.getActors();
        // The search starts from the end because later actors are drawn on top.
        for (int i = actors.size - 1; i >= 0; i--) {
            if (actors.get(i) instanceof MyDialog) {
                stage.setKeyboardFocus(actors.get(i));
                return;
            }
        }
    }

    /**
     * Called for the back key, F1 and taps outside the anchor actor; closes the dialog unless a
     * subclass does otherwise.
     */
    public void onBackPressed() {
        hide();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (background != null) {
            // The background fades with the container's show and hide animations.
            Color color = getColor();
            // The container alpha scales the 0.7 dim, so halfway through a fade the background is
            // 0.7 × 0.5 = 0.35 dark.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha * container.getColor().a);
            background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        super.draw(batch, parentAlpha);
    }
}
