// Stand-in for Material Components' ThemeEnforcement: obtains the styled attributes from the context (the Theme.AppCompat / Theme.MaterialComponents checks are left out: the app has no such theme).
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class ThemeEnforcement {
    private ThemeEnforcement() {
    }

    public static TypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs,
            int defStyleAttr, int defStyleRes, int... textAppearanceResIndices) {
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
