/*
 * Shows a translucent info band that explains token scoring: a title, badges for the white, queen
 * and black tokens with their point values, and the win target underneath. Back press hides it
 * without playing a click sound.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;

public class FreeStylePointsInfoDialog extends MyDialog {

    public FreeStylePointsInfoDialog(CarromGame game) {
        super(game);

        // A 720x250 pixmap filled with black at 0.7 alpha gives a see-through band. It is disposed
        // right after the texture is built from it.
        Pixmap pixmap = new Pixmap(720, 250, Pixmap.Format.Alpha);
        pixmap.setColor(new Color(0, 0, 0, 0.7F));
        pixmap.fill();

        Actor bg = new Image(new Texture(pixmap));
        pixmap.dispose();

        bg.setPosition(CarromGame.WIDTH / 2f, CarromGame.HEIGHT / 2f, Align.center);
        addActor(bg);

        Label textLabel = new Label("Each Token give different points", new Label.LabelStyle(game.agency50, Color.WHITE));
        // The title's top sits 5 units below the band top. The bottom text is likewise kept 10
        // units above the band bottom.
        textLabel.setPosition(CarromGame.WIDTH / 2f, bg.getTop() - 5f - textLabel.getHeight() / 2f, Align.center);
        addActor(textLabel);

        Actor whitePoints = new PointsBadge(game, game.skin.getSprite("white2"), "20 Points");
        // The badges are centred at x 180, at the screen middle and at WIDTH minus 180, all on the
        // vertical centre line.
        whitePoints.setPosition(180f, CarromGame.HEIGHT / 2f, Align.center);
        addActor(whitePoints);

        Actor redPoints = new PointsBadge(game, game.skin.getSprite("queen"), "50 Points");
        redPoints.setPosition(CarromGame.WIDTH / 2f, CarromGame.HEIGHT / 2f, Align.center);
        addActor(redPoints);

        Actor blackPoints = new PointsBadge(game, game.skin.getSprite("black2"), "10 Points");
        blackPoints.setPosition(CarromGame.WIDTH - 180f, CarromGame.HEIGHT / 2f, Align.center);
        addActor(blackPoints);

        Actor winText = new Label("Get 170 points to win the match", new Label.LabelStyle(game.agency25, Color.WHITE));
        winText.setPosition(CarromGame.WIDTH / 2f, bg.getY() + 10f + winText.getHeight() / 2f, Align.center);
        addActor(winText);

    }

    @Override
    public void onBackPressed() {
        hide();
    }

    public class PointsBadge extends WidgetGroup {

        public PointsBadge(CarromGame game, Sprite sprite, String tokenPoints) {
            sprite.setSize(51, 51);
            Image tokenImage = new Image(sprite);
            tokenImage.setSize(sprite.getWidth(), sprite.getHeight());
            Actor pointsText = new Label(tokenPoints, new Label.LabelStyle(game.agency37, Color.WHITE));
            // The badge width covers the 51-unit icon, a 5-unit gap and the label. For example, a
            // 120-wide label gives 176. The height follows the icon, so the label is centred
            // vertically within it.
            setSize(tokenImage.getWidth() + 5f + pointsText.getWidth(), tokenImage.getHeight());
            addActor(tokenImage);
            pointsText.setPosition(tokenImage.getWidth() + 5f, (getHeight() - pointsText.getHeight()) / 2f);
            addActor(pointsText);
        }
    }
}
