package q5;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.eldazo.exocobio.overseadist.R;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.resources.MaterialResources;

public final class a_2 extends AppCompatRadioButton {
   public static final int[][] t;
   public boolean s;
   public ColorStateList r;

   public a_2(Context context, AttributeSet attrs) {
      super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle,
              R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
      Context themedContext = this.getContext();
      TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle,
              R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
      if(attributes.hasValue(0)) {
         CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, attributes, 0));
      }

      this.s = attributes.getBoolean(1, false);
      attributes.recycle();
   }

   private ColorStateList getMaterialThemeColorsTintList() {
      if(this.r == null) {
         int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
         int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
         int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
         int[][] states = t;
         int[] colors = new int[4];
         colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0F);
         colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54F);
         colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
         colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
         this.r = new ColorStateList(states, colors);
      }

      return this.r;
   }

   @Override
   public final void onAttachedToWindow() {
      super.onAttachedToWindow();
      if(this.s && CompoundButtonCompat.getButtonTintList(this) == null) {
         this.setUseMaterialThemeColors(true);
      }

   }

   public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
      this.s = useMaterialThemeColors;
      ColorStateList tint;
      if(useMaterialThemeColors) {
         tint = this.getMaterialThemeColorsTintList();
      } else {
         tint = null;
      }

      CompoundButtonCompat.setButtonTintList(this, tint);
   }

   static {
      int[] enabledChecked = new int[]{16842910, 16842912};
      int[] enabledUnchecked = new int[]{16842910, -16842912};
      int[] disabledChecked = new int[]{-16842910, 16842912};
      int[] disabledUnchecked = new int[]{-16842910, -16842912};
      int[][] states = new int[4][];
      states[0] = enabledChecked;
      states[1] = enabledUnchecked;
      states[2] = disabledChecked;
      states[3] = disabledUnchecked;
      t = states;
   }
}
