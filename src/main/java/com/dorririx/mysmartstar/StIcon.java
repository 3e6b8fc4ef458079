/*
 * Lists the app's icon glyphs for Iconify: each constant carries a character from the Unicode
 * private use area, and key derives the name Iconify looks up.
 */
package com.dorririx.mysmartstar;

import com.joanzapata.iconify.Icon;

public enum StIcon implements Icon {
    st_device                   ( '\ue3eb'),
    st_control                  ( '\ue388'),
    st_alarm                    ( '\ue37e'),
    st_monitor                  ( '\ue38b'),
    st_system                   ( '\ue206'),
    st_one_key_pause            ( '\ue266'),

    st_dosing                   ( '\ue09c'),
    st_waterlevel               ( '\ue0a9'),
    st_waterlevel_error         ( '\ue0a6'),
    st_temp                     ( '\ue900'),
    st_ph                       ( '\ue404'),
    st_pwm                      ( '\ue45f'),
    st_orp                      ( '\ue405'),

    st_timer                    ( '\ue1c1'),
    st_delay                    ( '\ue1c3'),

    st_wave                     ( '\ue09f'),
    st_lights                   ( '\ue0b7'),
    st_fan                      ( '\ue37f'),

    st_power                    ( '\ue43d'),
    st_buzzer                   ( '\uea27'),
    st_monitor_temp             ( '\ue3cf'),

    st_save                     ( '\ue0fe'),
    st_reboot                   ( '\ue227'),
    st_reset                    ( '\ue0e2'),
    st_outlet                   ( '\ue228'),
    st_email                    ( '\ue3ec'),
    st_changepassword           ( '\ue1fe'),
    st_timeset                  ( '\ue1be'),
    st_about                    ( '\ue0dd'),
    st_refresh                  ( '\ue36f')
    ;

    /**
     * The font code point drawn for this icon, fixed per constant.
     */
    char character;
    static final int ICON_ALPHA = 192;
    static final int ICON_COLOR = 0xffffff;

    /**
     * Called once per constant at class initialisation.
     */
    StIcon(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        // Underscores become hyphens, e.g. st_one_key_pause gives st-one-key-pause, so renaming a
        // constant changes its key.
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
