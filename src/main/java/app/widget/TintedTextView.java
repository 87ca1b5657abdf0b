/*
 * A radio button whose button drawable tint comes either from a styled attribute or from colors
 * resolved from the current theme. The constructor wraps the context in a theme overlay, applies
 * any tint attribute and stores the theme-color switch. onAttachedToWindow later applies theme
 * colors only if the switch is on and no tint is set. The theme-based ColorStateList is built on
 * first use and cached.
 */
package app.widget;

import material.AttrResources;
import material.StyleResources;
import material.StyleableResources;

import tint.TintResources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import color.ThemeColors;
import theme.ThemeOverlays;

public class TintedTextView extends AppCompatRadioButton {

    private static final int DEF_STYLE_RES = StyleResources.defaultStyleRes;


    /**
     * Rows are matched in order, and a negative id means the state must be absent. Indexes 0 to 3
     * line up with the colors array built in getMaterialThemeColorsTintList.
     */
    private static final int[][] DEFAULT_TINT_STATES = new int[][] {
            new int[] {android.R.attr.state_enabled,    android.R.attr.state_checked},
            new int[] {android.R.attr.state_enabled,    -android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled,   android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled,   -android.R.attr.state_checked}
    };

    // 按主题颜色生成的着色列表，首次使用时创建
    @Nullable
    private ColorStateList materialThemeColorsTintList;
    private boolean useMaterialThemeColors;

    public TintedTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, AttrResources.defaultStyleAttr);
    }

    public TintedTextView(@NonNull Context context, @Nullable AttributeSet attrs,int defStyleAttr) {

        // The overlay wraps the context before super runs, so the view is built with the overlay
        // theme.
        super(ThemeOverlays.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

        // Reassigned so that attribute reading and color lookups use the wrapped context, not the
        // one passed in.
        context = getContext();
        // 获取在属性集中定义的自定义属性
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(
                context, attrs, StyleableResources.tintedTextViewStyleable, defStyleAttr, DEF_STYLE_RES);

        // A tint from XML is applied at once and later makes onAttachedToWindow skip theme colors,
        // since a tint is then already present.
        if (a.hasValue(StyleableResources.textTintAttr)) CompoundButtonCompat.setButtonTintList(this, TintResources.getColorStateList(context, a, StyleableResources.textTintAttr));
        useMaterialThemeColors = a.getBoolean(StyleableResources.useMaterialThemeColorsAttr, false);

        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialThemeColorsTintList == null) {
            int colorPrimary = ThemeColors.resolveColor(this, AttrResources.colorPrimaryAttr);
            int colorControlActivated = ThemeColors.resolveColor(this, AttrResources.colorOnSurfaceAttr);
            int colorSurface = ThemeColors.resolveColor(this, AttrResources.colorSurfaceAttr);
            int[][] states = DEFAULT_TINT_STATES;
            int[] colors = new int[states.length];
            // Enabled and checked uses the primary color with factor 1.00, enabled and unchecked
            // uses 0.54, and both disabled rows use 0.38, each passed with the surface color to
            // compositeColors.
            colors[0] = ThemeColors.compositeColors(colorSurface, colorPrimary,1.00F);
            colors[1] = ThemeColors.compositeColors(colorSurface, colorControlActivated,0.54F);
            colors[2] = ThemeColors.compositeColors(colorSurface, colorControlActivated,0.38F);
            colors[3] = ThemeColors.compositeColors(colorSurface, colorControlActivated,0.38F);
            this.materialThemeColorsTintList = new ColorStateList(states, colors);
        }

        return this.materialThemeColorsTintList;
    }

    /**
     * 若启用了主题颜色且尚未设置按钮着色，则应用主题颜色。
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach; once any tint is set, including the cached list from an earlier
        // attach, the null check stops it from being applied again.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }

    }

    /**
     * 启用时使用主题颜色作为按钮着色，禁用时清除按钮着色。
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false sets the tint to null, which also removes a tint that came from the XML
        // attribute.
        if (useMaterialThemeColors) CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        else CompoundButtonCompat.setButtonTintList(this, null);
    }
}
