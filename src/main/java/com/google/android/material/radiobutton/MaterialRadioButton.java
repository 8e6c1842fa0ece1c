/*
 * A radio button that can tint its circle from theme colors. The constructor reads an explicit
 * buttonTint and the useMaterialThemeColors flag. On attach, the theme tint is applied only when
 * the flag is on and no tint is set yet. setUseMaterialThemeColors switches between that lazily
 * built tint and no tint at all. The static state table and the four colors built from the theme
 * are matched by index.
 */
package com.google.android.material.radiobutton;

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

public final class MaterialRadioButton extends AppCompatRadioButton {
   public static final int[][] ENABLED_CHECKED_STATES;
   public boolean useMaterialThemeColors;
   public ColorStateList materialThemeColorsTintList;

   public MaterialRadioButton(Context context, AttributeSet attrs) {
      super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle,
              R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
      Context themedContext = this.getContext();
      // Reads through the overlay-wrapped context so that theme attributes resolve against the
      // default radio button style; the TypedArray is recycled once both values are read.
      TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle,
              R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
      if(attributes.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
         CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, attributes, R.styleable.MaterialRadioButton_buttonTint));
      }

      this.useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
      attributes.recycle();
   }

   private ColorStateList getMaterialThemeColorsTintList() {
      // Built once and then cached, so a later theme change does not reach a button that has
      // already made its list.
      if(this.materialThemeColorsTintList == null) {
         int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
         int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
         int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
         int[][] states = ENABLED_CHECKED_STATES;
         int[] colors = new int[4];
         // Index i of colors belongs to ENABLED_CHECKED_STATES[i]: enabled and checked gets
         // colorControlActivated at full strength, enabled and unchecked gets colorOnSurface at
         // 0.54 over the surface, and both disabled rows get it at 0.38.
         colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0F);
         colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54F);
         colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
         colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
         this.materialThemeColorsTintList = new ColorStateList(states, colors);
      }

      return this.materialThemeColorsTintList;
   }

   @Override
   public final void onAttachedToWindow() {
      super.onAttachedToWindow();
      // A tint already set from the layout or from code wins; the theme tint only fills in when
      // none exists.
      if(this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
         this.setUseMaterialThemeColors(true);
      }

   }

   public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
      this.useMaterialThemeColors = useMaterialThemeColors;
      ColorStateList tint;
      if(useMaterialThemeColors) {
         tint = this.getMaterialThemeColorsTintList();
      } else {
         // False clears the tint outright, including one that came from buttonTint.
         tint = null;
      }

      CompoundButtonCompat.setButtonTintList(this, tint);
   }

   static {
      // A negative attribute id means the state must be absent. ColorStateList takes the first row
      // that matches, so a view reporting only state_checked falls through to the disabled-checked
      // row.
      int[] enabledChecked = new int[]{android.R.attr.state_enabled, android.R.attr.state_checked};
      int[] enabledUnchecked = new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked};
      int[] disabledChecked = new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked};
      int[] disabledUnchecked = new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked};
      int[][] states = new int[4][];
      states[0] = enabledChecked;
      states[1] = enabledUnchecked;
      states[2] = disabledChecked;
      states[3] = disabledUnchecked;
      ENABLED_CHECKED_STATES = states;
   }
}
