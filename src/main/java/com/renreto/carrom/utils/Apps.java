/*
 * Plain data holder for one promoted app: package, name, links and display flags.
 */
package com.renreto.carrom.utils;

public class Apps {
    public String pkg;
    public String app_name;
    public String click_url;
    public String icon_url;
    public boolean is_new;
    public boolean is_forExitScreen;
    public boolean is_forMoreApps;
}
