/*
 * Settings row for vibration: each tap plays the click sound and hands the negated checked flag to
 * SoundManager.setVibrationOn, since checked means vibration off.
 */
package com.renreto.carrom.dialogs;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.renreto.carrom.sound.SoundManager;

public class VibrationToggle extends SettingDialog.ToggleRow {
    public VibrationToggle(SettingDialog dialog, Drawable title, Drawable titleChecked, Drawable icon, Drawable iconChecked, Drawable state, Drawable stateChecked) {
        dialog.super(title, titleChecked, icon, iconChecked, state, stateChecked);
    }

    @Override
    public void onToggled(boolean checked) {
        SoundManager.playClickSound();
        SoundManager.setVibrationOn(!checked);
    }
}
