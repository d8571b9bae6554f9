/*
 * Builds the float menu from a layout, adds one clickable text entry per item, and attaches the
 * menu to the activity's content at the start edge, centred vertically. The menu is kept in one
 * static field, and show removes the previous one first, so at most one is attached at a time.
 */
package com.yr.gamesdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.FloatBean;

import java.util.List;

/**
 * The float menu over the game's screen: one entry per item, each opening the item's link.
 */
public class FloatViewManager {
    private static LinearLayout menu;

    public static void show(final Activity activity, List<FloatBean.DataBean> items) {
        // Removes any earlier menu first, even one attached to another activity.
        destroy();
        menu = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.yr_sdk_float_menu, null);
        for (final FloatBean.DataBean item : items) {
            TextView entry = new TextView(activity);
            entry.setText(item.getName());
            entry.setTextColor(activity.getResources().getColor(R.color.yr_sdk_float_text));
            // setPadding takes pixels, so the 16 is not scaled by screen density.
            entry.setPadding(16, 16, 16, 16);
            entry.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()))));
            menu.addView(entry);
        }
        activity.addContentView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * Only hides the menu; it stays attached until destroy or the next show.
     */
    public static void hide() {
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
    }

    public static void destroy() {
        if (menu != null && menu.getParent() != null) {
            ((ViewGroup) menu.getParent()).removeView(menu);
        }
        menu = null;
    }
}
