package com.relax.game.utils.util;

import android.os.Build;

/**
 * Stand-in for the maker's utility library, which is not served.
 */
public final class Util {

    /**
     * Below Android O a launcher cannot be asked to pin a widget, so a shortcut is offered instead.
     */
    public static boolean prefersShortcut() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }
}
