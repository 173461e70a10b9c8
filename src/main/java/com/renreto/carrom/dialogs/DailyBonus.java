/*
 * A seven-row daily bonus list inside a scroll pane. Only the row for the day after the last
 * redeemed one (DAY_NO + 1) gets an enabled collect button. Collecting credits a fixed amount for
 * that day, logs it and saves three preferences before hiding the dialog. Rows pop in with
 * staggered scale animations, and for later days the pane is scrolled to bring them into view.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.constant.C;
import com.renreto.carrom.sound.SoundManager;

import java.util.Date;

public class DailyBonus extends MyDialog {

    /**
     * Seven entries; their order sets both the table's child order and each row's day number
     * (index + 1).
     */
    String[] spriteNames = {
            "day1",
            "day2",
            "day3",
            "day4",
            "day5",
            "day6",
            "day7"
    };

    public DailyBonus(final CarromGame carromGame) {
        super(carromGame);

        Image popupbg = new Image(carromGame.skin.getDrawable("popupBg"));
        popupbg.setSize(popupbg.getWidth()*1.2f, popupbg.getHeight()*1.3f);
        popupbg.setPosition(360, 640, Align.center);
        addActor(popupbg);

        Label.LabelStyle style = new Label.LabelStyle(carromGame.agency50, Color.valueOf("#FFEC52"));
        style.background = carromGame.skin.getDrawable("headerBg");
        Label title = new Label("DAILY BONUS", style);
        title.setPosition(popupbg.getX()+popupbg.getWidth()/2, popupbg.getTop() - 20, Align.center);
        addActor(title);


        Table table = new Table();
        final ScrollPane scrollPane = new ScrollPane(table);
        scrollPane.setSize(popupbg.getWidth()*0.95f, popupbg.getHeight()*0.82f);
        scrollPane.setScrollbarsVisible(true);
        scrollPane.setSmoothScrolling(true);

        // With no stored value the default 0 makes day 1 the collectable row.
        int lastRedeemedDay = carromGame.pref.getInteger(C.DAY_NO, 0);
        // Captured by the click handler, which relies on this value rather than reading the
        // button's user object.
        final int day = lastRedeemedDay+1;
        ClickListener listener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();

                SoundManager.playClickSound();

                // The pane's only child is the table, and the table's children are the DayItems in
                // insertion order, so index day - 1 is the active row.
                Table table = (Table)scrollPane.getChild(0);
                DayItem dayItem = (DayItem)table.getChild(day-1);
                // Disabling and dimming the button at once prevents a second collect before hide
                // finishes.
                DayItem.getButton(dayItem).setTouchable(Touchable.disabled);
                DayItem.getButton(dayItem).getColor().a = 0.6f;

                int amount = 0;
                // The listener is attached only to the row whose number equals day, so a click
                // always arrives with day in 1..7. Outside that range the amount stays 0 and
                // nothing is credited or logged.
                switch(day){
                    case 1: amount = 100;break;
                    case 2: amount = 250;break;
                    case 3: amount = 350;break;
                    case 4: amount = 500;break;
                    case 5: amount = 650;break;
                    case 6: amount = 750;break;
                    case 7: amount = 1000;break;
                }

                if(amount != 0) {
                    carromGame.showToast("You have collected "+amount+" coins.");
                    carromGame.setBalance(carromGame.getBalance()+amount);
                    carromGame.logEvent(C.DAILY_BONUS_COLLECTED+"_"+amount, true);
                }

                // The modulo wraps the cycle: after day 7 the value 0 is saved, so the next visit
                // offers day 1 again, while day 3 saves 3.
                carromGame.pref.putInteger(C.DAY_NO, day%7).flush();
                carromGame.pref.putBoolean(C.DAILY_BONUS_AVAILABLE, false).flush();
                // The redeem date is stored as a string produced by the game's own format method.
                carromGame.pref.putString(C.DAILY_BONUS_REDEEM_DATE, carromGame.format(new Date())).flush();
                hide();
            }
        };

        // Each row's grow duration is 0.5 * delay, with delay rising by 0.5 per row: row 1 takes
        // 0.5 s and row 7 takes 2.0 s, so lower rows settle later.
        float delay = 1f;
        Interpolation interpolation = Interpolation.swing;
        for(int i = 0;i < spriteNames.length;i++){
            DayItem dayItem = new DayItem(carromGame.skin.getDrawable("daily_bonus/"+spriteNames[i]), carromGame.skin.getRegion("collect"));
            DayItem.getButton(dayItem).setUserObject(i+1);

            // Every row except the active one is dimmed to 60% alpha and made untouchable, so
            // earlier and later days cannot be collected.
            if(day != i+1){
                DayItem.getButton(dayItem).getColor().a = 0.6f;
                DayItem.getButton(dayItem).setTouchable(Touchable.disabled);
            }else{
                DayItem.getButton(dayItem).addListener(listener);
            }
            table.add(dayItem).width(dayItem.getWidth()).height(dayItem.getHeight()).padBottom(8);
            table.row();

            // A centred origin makes the half-to-full scale grow from each row's middle rather
            // than its corner.
            dayItem.setOrigin(Align.center);
            dayItem.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f), Actions.scaleTo(1f, 1f, 0.5f*delay, interpolation)));

            delay += 0.5f;
        }

        // Centring at getTop() - 90 - height/2 puts the pane's top 90 px below the popup's top,
        // under the header.
        scrollPane.setPosition(popupbg.getX()+popupbg.getWidth()/2, popupbg.getTop()-90-scrollPane.getHeight()/2, Align.center);
        addActor(scrollPane);
        if(day > 3){
            // later days sit further down the list, so scroll to the bottom
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // scrollTo(0, 0, 0, 0) targets y = 0, the bottom of the content in libGDX's
                    // y-up coordinates.
                    scrollPane.scrollTo(0, 0, 0, 0);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        SoundManager.playClickSound();
        hide();
    }

    /**
     * One row: a day background image sized to its drawable, plus a collect button made from the
     * two halves of the "collect" region (up state on the left, pressed state on the right). The
     * button sits 15 px in from the row's right edge and 17 px up from its bottom.
     */
    public class DayItem extends WidgetGroup{
        public final ImageButton button;

        public DayItem(Drawable drawable, TextureRegion collect) {
            super();

            Image image = new Image(drawable);
            setSize(image.getWidth(), image.getHeight());
            addActor(image);

            TextureRegion[][] buttonsplit = collect.split(collect.getRegionWidth()/2, collect.getRegionHeight());
            button = new ImageButton(new TextureRegionDrawable(buttonsplit[0][0]), new TextureRegionDrawable(buttonsplit[0][1]));
            button.setPosition(getRight()-button.getWidth()-15, 17);
            addActor(button);
        }

        /**
         * Returns the row's button; the dialog uses this accessor for every enable, dim and
         * listener step.
         */
        public static ImageButton getButton(DayItem dayItem) {
            return dayItem.button;
        }
    }
}
