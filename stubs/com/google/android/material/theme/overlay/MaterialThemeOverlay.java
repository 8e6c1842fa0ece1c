// Stand-in for Material Components' MaterialThemeOverlay: wraps the context in the view's materialThemeOverlay theme (if the app declares that attribute and the view or its style sets it), android:theme applied over it.
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

public class MaterialThemeOverlay {
    private MaterialThemeOverlay() {
    }

    public static Context wrap(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        int overlayAttr = context.getResources().getIdentifier("materialThemeOverlay", "attr", context.getPackageName());
        if (overlayAttr == 0) {
            return context;
        }
        TypedArray a = context.obtainStyledAttributes(set, new int[] {overlayAttr}, defStyleAttr, defStyleRes);
        int materialThemeOverlayId = a.getResourceId(0, 0);
        a.recycle();
        if (materialThemeOverlayId == 0) {
            return context;
        }
        Context contextThemeWrapper = new ContextThemeWrapper(context, materialThemeOverlayId);
        a = context.obtainStyledAttributes(set, new int[] {android.R.attr.theme});
        int androidThemeOverlayId = a.getResourceId(0, 0);
        a.recycle();
        if (androidThemeOverlayId != 0) {
            contextThemeWrapper.getTheme().applyStyle(androidThemeOverlayId, true);
        }
        return contextThemeWrapper;
    }
}
