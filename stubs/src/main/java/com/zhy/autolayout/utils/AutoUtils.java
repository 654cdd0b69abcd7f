// Stand-in for the autolayout library: only the members this app calls.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales a view tree from the design width (manifest meta-data "design_width", in px) to the
 * screen width. Without that meta-data the view is left as it is.
 */
public class AutoUtils {
    public static void autoSize(View view) {
        if (view == null) return;
        int design = designWidth(view.getContext());
        if (design <= 0) return;
        scale(view, (float) view.getResources().getDisplayMetrics().widthPixels / design);
    }

    private static int designWidth(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get("design_width");
            if (value instanceof Number) return ((Number) value).intValue();
            if (value != null) return Integer.parseInt(value.toString().trim());
        } catch (Exception ignored) {
        }
        return 0;
    }

    private static void scale(View view, float f) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = Math.max(1, Math.round(lp.width * f));
            if (lp.height > 0) lp.height = Math.max(1, Math.round(lp.height * f));
            view.setLayoutParams(lp);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * f), Math.round(view.getPaddingTop() * f),
                Math.round(view.getPaddingRight() * f), Math.round(view.getPaddingBottom() * f));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) scale(group.getChildAt(i), f);
        }
    }
}
