// Stand-in for Material Components' MaterialColors: a colour attribute looked up in the view's theme, and one colour laid over another at an alpha.
package com.google.android.material.color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public class MaterialColors {
    private MaterialColors() {
    }

    public static int getColor(View view, int colorAttributeResId) {
        Context context = view.getContext();
        TypedValue typedValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(colorAttributeResId, typedValue, true)) {
            throw new IllegalArgumentException(String.format(
                    "%1$s requires a value for the %2$s attribute to be set in your app theme.",
                    view.getClass().getCanonicalName(), context.getResources().getResourceName(colorAttributeResId)));
        }
        return typedValue.resourceId != 0 ? context.getColor(typedValue.resourceId) : typedValue.data;
    }

    // The overlay's own alpha scaled by overlayAlpha, then composited source-over onto the background.
    public static int layer(int backgroundColor, int overlayColor, float overlayAlpha) {
        int fgA = Math.round(Color.alpha(overlayColor) * overlayAlpha);
        int bgA = Color.alpha(backgroundColor);
        int a = 0xFF - (((0xFF - bgA) * (0xFF - fgA)) / 0xFF);
        return Color.argb(a,
                composite(Color.red(overlayColor), fgA, Color.red(backgroundColor), bgA, a),
                composite(Color.green(overlayColor), fgA, Color.green(backgroundColor), bgA, a),
                composite(Color.blue(overlayColor), fgA, Color.blue(backgroundColor), bgA, a));
    }

    private static int composite(int fgC, int fgA, int bgC, int bgA, int a) {
        if (a == 0) {
            return 0;
        }
        return ((0xFF * fgC * fgA) + (bgC * bgA * (0xFF - fgA))) / (a * 0xFF);
    }
}
