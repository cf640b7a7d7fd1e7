package com.relax.game.utils.util;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Stand-in for the maker's utility library, which is not served: the app's one MMKV store.
 */
public final class MmkvUtil {

    public static MMKV getMmkv(Context context) {
        return new MMKV(context);
    }
}
