/*
 * Holds one typeface loaded from the font.ttf asset and applies it to text views. Null views, or
 * views passed before the font is loaded, are left unchanged.
 */
package com.velvotro.gi.tools;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceFactory {
    private static Typeface mTypeface;

    public static void setTypeface(AssetManager pAssets, String pFont) {
        mTypeface = Typeface.createFromAsset(pAssets, "font.ttf");
    }

    public static boolean setFontToTextView(TextView pView) {
        boolean toReturn = false;

        // Returns true only when the font was actually applied.
        if (mTypeface != null && pView != null) {
            pView.setTypeface(mTypeface);
            toReturn = true;
        }

        return toReturn;
    }
}
