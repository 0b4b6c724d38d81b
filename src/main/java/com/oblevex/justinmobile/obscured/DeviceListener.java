/*
 * Walks a view tree depth-first and gives each text view found one of two bundled font assets. The
 * bold file is used when the view's current typeface is bold, and the light file otherwise. Loaded
 * typefaces go into a static map keyed by style name, so each asset is read from the app's assets
 * once and then reused across views and calls.
 */
package com.oblevex.justinmobile.obscured;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class DeviceListener {

    public static HashMap<String, Typeface> typefaceCache = new HashMap<>();
    public static HashMap<String, String> fontPaths = new HashMap<>();

    static {
        fontPaths.put(FontStyle.LIGHT, "fonts/Roboto-Light.ttf");
        fontPaths.put(FontStyle.BOLD, "fonts/Roboto-Bold.ttf");
    }

    public interface FontStyle {
        String LIGHT = "Light";
        String BOLD = "Bold";
    }

    public static void applyFonts(Context context, final View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                applyFonts(context, ((ViewGroup) v).getChildAt(i));
            }
        } else if (v instanceof TextView) {

            TextView textView = (TextView) v;

            Typeface currentFont = textView.getTypeface();
            String style = FontStyle.LIGHT;
            // Only plain BOLD picks the bold file, because this is an equality check. A
            // BOLD_ITALIC or null typeface falls back to LIGHT.
            if (currentFont != null && currentFont.getStyle() == Typeface.BOLD) {
                style = FontStyle.BOLD;
            }

            String fontPath = fontPaths.get(style);
            if (!typefaceCache.containsKey(style)) {
                typefaceCache.put(style, Typeface.createFromAsset(context.getAssets(), fontPath));
            }

            textView.setTypeface(typefaceCache.get(style));
        }
    }
}
