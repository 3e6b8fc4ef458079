package com.dorririx.mysmartstar;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * Iconify font module: the StIcon glyphs and the assets path of their font file.
 */
public class StIconModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "iconify/st-icons.ttf";
    }

    @Override
    public Icon[] characters() {
        return StIcon.values();
    }
}
