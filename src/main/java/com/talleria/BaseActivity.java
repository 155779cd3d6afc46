/*
 * Base class for the app's activities; getTime formats the current moment as year-month-day
 * hour:minute:second in the device's default time zone.
 */
package com.talleria;

import android.support.v7.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
