package q5;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.eldazo.exocobio.overseadist.R;

import i1.b_2;

import o5.m_2;

import p4.l4_2;
import p4.x0_2;

import r5.c_2;

public final class a_2 extends AppCompatRadioButton {
   public static final int[][] t;
   public boolean s;
   public ColorStateList r;

   public a_2(Context context, AttributeSet attrs) {
      super(b6.a_2.a(context, attrs, R.attr.radioButtonStyle,
              R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
      Context themedContext = this.getContext();
      TypedArray attributes = m_2.d(themedContext, attrs, l4_2.H, R.attr.radioButtonStyle,
              R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
      if(attributes.hasValue(0)) {
         b_2.c(this, c_2.a(themedContext, attributes, 0));
      }

      this.s = attributes.getBoolean(1, false);
      attributes.recycle();
   }

   private ColorStateList getMaterialThemeColorsTintList() {
      if(this.r == null) {
         int colorControlActivated = x0_2.F(this, R.attr.colorControlActivated);
         int colorOnSurface = x0_2.F(this, R.attr.colorOnSurface);
         int colorSurface = x0_2.F(this, R.attr.colorSurface);
         int[][] states = t;
         int[] colors = new int[4];
         colors[0] = x0_2.P(1.0F, colorSurface, colorControlActivated);
         colors[1] = x0_2.P(0.54F, colorSurface, colorOnSurface);
         colors[2] = x0_2.P(0.38F, colorSurface, colorOnSurface);
         colors[3] = x0_2.P(0.38F, colorSurface, colorOnSurface);
         this.r = new ColorStateList(states, colors);
      }

      return this.r;
   }

   @Override
   public final void onAttachedToWindow() {
      super.onAttachedToWindow();
      if(this.s && b_2.a(this) == null) {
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

      b_2.c(this, tint);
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
