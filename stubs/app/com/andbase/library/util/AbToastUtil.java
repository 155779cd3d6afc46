// Stand-in for the AndBase library class AbToastUtil, written from the app's calls.
package com.andbase.library.util;

import android.content.Context;
import android.widget.Toast;

public class AbToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
