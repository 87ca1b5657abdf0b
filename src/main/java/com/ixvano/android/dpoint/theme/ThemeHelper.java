package com.ixvano.android.dpoint.theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.enumerate.TabPosition;
import com.ixvano.android.dpoint.theme.dress.ColorTheme;

import colorfactory.ColorResolverFactory;
import colorresolver.ColorResolver;

/**
 * Gives screens the colours of the dress (colour theme) in use.
 */
public class ThemeHelper {

    /**
     * @param context any context
     * @return the dress in use as a {@link ColorTheme}: the point-earning colour as tab background
     *         and one text colour per {@link TabPosition}, in position order
     */
    public ColorTheme getColorTheme(final Context context) {
        final ColorResolver resolver = new ColorResolverFactory().create(context);
        final TabPosition[] positions = TabPosition.values();
        final int[] textColors = new int[positions.length];
        for (final TabPosition position : positions) {
            textColors[position.getPosition()] = ContextCompat.getColor(context, resolver.getColorRes(position));
        }
        return new ColorTheme(resolver.getColorRes(TabPosition.TAB_ACCUMULATE_POSITION), textColors);
    }
}
