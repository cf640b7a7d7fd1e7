package com.relax.game.utils.util;

import android.content.Context;

/**
 * Stand-in for the maker's utility library, which is not served: display units.
 */
public final class DisplayUtil {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
