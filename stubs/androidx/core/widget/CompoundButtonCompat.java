// Stand-in for AndroidX Core's CompoundButtonCompat: hands the button tint on to the framework's CompoundButton.
package androidx.core.widget;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

public final class CompoundButtonCompat {
    private CompoundButtonCompat() {
    }

    public static void setButtonTintList(CompoundButton button, ColorStateList tint) {
        button.setButtonTintList(tint);
    }

    public static ColorStateList getButtonTintList(CompoundButton button) {
        return button.getButtonTintList();
    }
}
