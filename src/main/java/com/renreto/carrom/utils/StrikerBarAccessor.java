package com.renreto.carrom.utils;

import aurelienribon.tweenengine.TweenAccessor;

import com.renreto.carrom.board.CarromBoard;

/**
 * Tween accessor for the striker bar's hint animation: the knob offset along the bar and the bar's
 * alpha.
 */
public class StrikerBarAccessor implements TweenAccessor<CarromBoard.StrikerBar> {

    /**
     * These are tween type ids; each needs a case in both getValues and setValues.
     */
    public static final int KNOB_X = 0;
    public static final int ALPHA = 1;

    @Override
    public int getValues(CarromBoard.StrikerBar target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case KNOB_X:
                // getKnobX is the absolute knob centre; the tween works on the offset from the
                // bar's left edge that setKnobX takes.
                returnValues[0] = target.getKnobX() - target.getX() - target.getKnobWidth() / 2;
                // Example: a bar at x 100 with a 40-wide knob centred at 150 gives an offset of
                // 150 - 100 - 20 = 30.
                return 1;
            case ALPHA:
                returnValues[0] = target.getColor().a;
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(CarromBoard.StrikerBar target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case KNOB_X:
                // This takes the same offset that getValues returns, so a tween reads and writes
                // one quantity.
                target.setKnobX(newValues[0]);
                break;
            case ALPHA:
                target.setAlpha(newValues[0]);
                break;
        }
    }
}
