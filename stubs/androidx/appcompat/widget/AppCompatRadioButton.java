// Stand-in for AndroidX AppCompat's AppCompatRadioButton: the framework RadioButton, styled from the theme's radioButtonStyle.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class AppCompatRadioButton extends RadioButton {
    public AppCompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
