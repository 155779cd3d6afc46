// Stand-in for the AndBase library class AbDialogUtil, written from the app's calls.
package com.andbase.library.util;

import android.content.Context;

public class AbDialogUtil {

    public static void removeDialog(Context context) {
        // This stand-in shows no progress dialog, so there is nothing to remove.
    }
}
