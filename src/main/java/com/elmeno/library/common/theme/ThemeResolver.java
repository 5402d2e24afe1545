/*
 * Maps a theme name to a style resource by comparing it against nine theme-name string resources
 * in turn.
 */
package com.elmeno.library.common.theme;

import android.content.Context;

import com.elmeno.app.musicplayer.R;

public class ThemeResolver {


    public static int resolveTheme(Context context, String theme) {

        // Calling equals on the resource string lets a null theme fall through every branch
        // without an exception.
        if (context.getString(R.string.theme_yellow).equals(theme)) {
            return R.style.ThemeYellow;
        } else if (context.getString(R.string.theme_go).equals(theme)) {
            return R.style.ThemeGO;
        } else if (context.getString(R.string.blue_dream).equals(theme)) {
            return R.style.BlueDream;
        } else if (context.getString(R.string.dark_world).equals(theme)) {
            return R.style.DarkWorld;
        } else if (context.getString(R.string.gray_cloud).equals(theme)) {
            return R.style.GrayCloud;
        } else if (context.getString(R.string.green_land).equals(theme)) {
            return R.style.GreenLand;
        } else if (context.getString(R.string.red_line).equals(theme)) {
            return R.style.RedLine;
        } else if (context.getString(R.string.sweet_dream).equals(theme)) {
            return R.style.SweetDream;
        } else if (context.getString(R.string.dark_theme).equals(theme)) {
            return R.style.AppTheme_Dark;
        }


        // Unknown or null names, such as a missing app_theme extra, get ThemeYellow, the same
        // style as the first match.
        return R.style.ThemeYellow;
    }


}
