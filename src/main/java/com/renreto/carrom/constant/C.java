/*
 * String constants shared across the game: a default display value and a set of keys whose text
 * equals their own name. In the shown dialogs, DAY_NO, DAILY_BONUS_AVAILABLE and
 * DAILY_BONUS_REDEEM_DATE serve as preference keys, and DAILY_BONUS_COLLECTED is an event name
 * prefix. Because each key's value is its name, renaming a value changes what is stored or logged
 * and orphans any data saved under the old text.
 */
package com.renreto.carrom.constant;

public class C {
    /**
     * Unlike every other constant here, this value is display text rather than a key matching its
     * own name.
     */
    public static final String DEFAULT_NAME = "Guest";

    /**
     * Three keys are declared in one statement; each still equals its own name.
     */
    public static final String IS_MUSIC_ON = "IS_MUSIC_ON", IS_SOUND_ON = "IS_SOUND_ON", IS_VIBRATION_ON = "IS_VIBRATION_ON";

    /**
     * DailyBonus reads this with a default of 0 as the last redeemed day and writes back day % 7,
     * so values written by that code stay in 0..6.
     */
    public static final String DAY_NO = "DAY_NO";
    /**
     * DailyBonus stores carromGame.format(new Date()) under this key each time a bonus is
     * collected.
     */
    public static final String DAILY_BONUS_REDEEM_DATE = "DAILY_BONUS_REDEEM_DATE";

    public static final String GAME_RESTARTED_IN = "GAME_RESTARTED_IN";

    public static final String PLAYER_NAME = "PLAYER_NAME";
    public static final String USER_AMOUNT = "USER_AMOUNT";

    public static final String FREE_STYLE_WIN = "FREE_STYLE_WIN";
    public static final String FREE_STYLE_LOOSE = "FREE_STYLE_LOOSE";
    public static final String FREE_STYLE_DRAW = "FREE_STYLE_DRAW";

    public static final String BLACK_N_WHITE_WIN = "BLACK_N_WHITE_WIN";
    public static final String BLACK_N_WHITE_LOOSE = "BLACK_N_WHITE_LOOSE";
    public static final String BLACK_N_WHITE_DRAW = "BLACK_N_WHITE_DRAW";
    public static final String IS_FIRST_TIME = "IS_FIRST_TIME";
    public static final String IS_ADS_REMOVED = "IS_ADS_REMOVED";

    /**
     * Event names; DailyBonus builds DAILY_BONUS_COLLECTED + "_" + amount, so collecting day 2
     * logs "DAILY_BONUS_COLLECTED_250".
     */
    public static final String HOME_SCREEN_DAILY_BONUS_CLICKED = "HOME_SCREEN_DAILY_BONUS_CLICKED";
    public static final String HOME_SCREEN_VS_2P_CLICKED = "HOME_SCREEN_VS_2P_CLICKED";
    public static final String HOME_SCREEN_VS_CPU_CLICKED = "HOME_SCREEN_VS_CPU_CLICKED";
    public static final String HOME_SCREEN_VS_CPU_MODE_SELECTED = "HOME_SCREEN_VS_CPU_MODE_SELECTED";
    public static final String HOME_SCREEN_VS_CPU_GAME_STARTED_WITH_BET_AMOUNT = "HOME_SCREEN_VS_CPU_GAME_STARTED_WITH_BET_AMOUNT";
    public static final String HOME_SCREEN_VS_CPU_NO_COINS_ALERT_SHOWN_FOR = "HOME_SCREEN_VS_CPU_NO_COINS_ALERT_SHOWN_FOR";
    public static final String GAME_RESTART_NO_COINS_ALERT_SHOWN_FOR = "GAME_RESTART_NO_COINS_ALERT_SHOWN_FOR";
    /**
     * Used as a preference key rather than an event: DailyBonus sets it to false once the day's
     * bonus is collected.
     */
    public static final String DAILY_BONUS_AVAILABLE = "DAILY_BONUS_AVAILABLE";
    public static final String DAILY_BONUS_COLLECTED = "DAILY_BONUS_COLLECTED";
    public static final String HOME_SCREEN_VS_ONLINE_CLICKED = "HOME_SCREEN_VS_ONLINE_CLICKED";
    public static final String HOME_SCREEN_MORE_APPS_CLICKED = "HOME_SCREEN_MORE_APPS_CLICKED";
    public static final String HOME_SCREEN_STATS_CLICKED = "HOME_SCREEN_STATS_CLICKED";
    public static final String HOME_SCREEN_PROFILE_CLICKED = "HOME_SCREEN_PROFILE_CLICKED";
    public static final String STORE_OPEN_FROM_NO_COINS_ALERT = "STORE_OPEN_FROM_NO_COINS_ALERT";
    public static final String HOME_SCREEN_STORE_CLICKED = "HOME_SCREEN_STORE_CLICKED";
    public static final String HOME_SCREEN_COIN_BAR_CLICKED = "HOME_SCREEN_COIN_BAR_CLICKED";
    public static final String HOME_SCREEN_SETTING_CLICKED = "HOME_SCREEN_SETTING_CLICKED";
    public static final String GAME_SCREEN_SETTING_CLICKED = "GAME_SCREEN_SETTING_CLICKED";
    public static final String PURCHASE_INITIATED_FOR = "PURCHASE_INITIATED_FOR";
    public static final String PURCHASE_COMPLETED_FOR = "PURCHASE_COMPLETED_FOR";
    public static final String REWARDED_VIDEO_SHOWN = "REWARDED_VIDEO_SHOWN";
    public static final String REWARDED_VIDEO_SKIPPED = "REWARDED_VIDEO_SKIPPED";
    public static final String REWARDED_VIDEO_FAILED_TO_SHOW = "REWARDED_VIDEO_FAILED_TO_SHOW";
    public static final String WATCH_VIDEO_CLICKED_FROM_NO_COINS_ALERT = "WATCH_VIDEO_CLICKED_FROM_NO_COINS_ALERT";
    public static final String HOME_SCREEN_NATIVE_ICON_AD_CLICKED = "HOME_SCREEN_NATIVE_ICON_AD_CLICKED";
    public static final String GAME_SCREEN_NATIVE_ICON_AD_CLICKED = "GAME_SCREEN_NATIVE_ICON_AD_CLICKED";
    public static final String INTERSTITIAL_AD_SHOWN_ON_EXIT = "INTERSTITIAL_AD_SHOWN_ON_EXIT";
    public static final String INTERSTITIAL_AD_LOAD_FAILED_ON_EXIT = "INTERSTITIAL_AD_LOAD_FAILED_ON_EXIT";
    public static final String ADS_NOT_AVAILABLE_ON_EXIT = "ADS_NOT_AVAILABLE_ON_EXIT";
}
