/*
 * Lays out the feedback popup around the screen centre, each widget placed relative to the one
 * above it: the title at the popup top, the hint under the title, the text box under the hint, and
 * two buttons near the bottom. Both buttons end in onBackPressed, as do the back and F1 keys
 * through the base dialog, so closing always plays the click sound and runs the animated hide.
 * Submit trims and sends the text first. No anchor actor is set, so a tap on the dimmed background
 * does not close this dialog.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.sound.SoundManager;

/**
 * Feedback popup opened after a low rating: the player types a message and submit sends it through
 * the game, then the dialog closes.
 */
public class FeedbackDialog extends MyDialog {

    public FeedbackDialog(final CarromGame game) {
        super(game);

        Image popupBg = new Image(game.skin.getDrawable("popupBg"));
        // (360, 640) is the middle of the 720x1280 virtual screen that the dialog fills.
        popupBg.setPosition(360, 640, Align.center);
        addActor(popupBg);

        Label.LabelStyle labelStyle = new Label.LabelStyle(game.agency50, Color.valueOf("#FFEC52"));
        labelStyle.background = game.skin.getDrawable("headerBg");
        Label title = new Label("FEEDBACK", labelStyle);
        // The title's centre sits 20 below the popup top, so the header band overlaps the popup's
        // upper edge.
        title.setPosition(popupBg.getX() + popupBg.getWidth() / 2, popupBg.getTop() - 20, Align.center);
        addActor(title);

        Label hint = new Label("Tell us how we can make the game better", new Label.LabelStyle(game.agency25, Color.valueOf("#FFEC52")));
        // After the title is placed, getY is its bottom edge, so Align.top puts the hint's top 10
        // below the title.
        hint.setPosition(popupBg.getX() + popupBg.getWidth() / 2, title.getY() - 10, Align.top);
        addActor(hint);

        // The black shade is the text box and the white line its cursor.
        TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle(game.agency37, Color.WHITE,
                game.skin.getDrawable("white-line"), null, game.skin.getDrawable("black-shade"));
        final TextArea feedback = new TextArea("", fieldStyle);
        feedback.setSize(popupBg.getWidth() * 0.85f, 300);
        // The centre is 20 plus half of the 300 height below the hint's bottom, which leaves the
        // box's top edge 20 below the hint.
        feedback.setPosition(popupBg.getX() + popupBg.getWidth() / 2, hint.getY() - 20 - feedback.getHeight() / 2, Align.center);
        addActor(feedback);

        TextureRegion region = game.skin.getRegion("not-now-2");
        // Left half is the up image, right half the pressed image.
        TextureRegion[][] split = region.split(region.getRegionWidth() / 2, region.getRegionHeight());
        ImageButton notNow = new ImageButton(new TextureRegionDrawable(split[0][0]), new TextureRegionDrawable(split[0][1]));
        // The two buttons mirror each other a quarter of the popup width in from each side, both
        // 100 above the popup bottom.
        notNow.setPosition(popupBg.getX() + popupBg.getWidth() * 0.25f, popupBg.getY() + 100, Align.center);
        addActor(notNow);

        region = game.skin.getRegion("submit");
        split = region.split(region.getRegionWidth() / 2, region.getRegionHeight());
        ImageButton submit = new ImageButton(new TextureRegionDrawable(split[0][0]), new TextureRegionDrawable(split[0][1]));
        submit.setPosition(popupBg.getRight() - popupBg.getWidth() * 0.25f, popupBg.getY() + 100, Align.center);
        addActor(submit);

        notNow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                onBackPressed();
            }
        });

        submit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                // Trimming makes a message of only spaces or line breaks count as empty.
                String text = feedback.getText().trim();
                // An empty message is not sent and the dialog stays open.
                if (text.isEmpty()) {
                    game.showToast("Please write your feedback first.");
                    return;
                }
                // The text is sent and thanked for before the dialog starts to hide.
                game.sendFeedback(text);
                game.showToast("Thanks for your feedback.");
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Every close path ends here, so the click sound plays once per close, whether it comes
        // from a button or a key.
        SoundManager.playClickSound();
        hide();
    }
}
