/*
 * Decides whether a once-a-day prompt may show by comparing today's date string with the one
 * stored under a preference key. The first call on a new day stores that day and returns true, and
 * later calls that day return false. The accept and dismiss hooks do nothing unless overridden.
 */
package com.norretor.runtimepermission.landingpage;

import com.norretor.runtimepermission.prefs.PermissionPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DailyShowGate {

    public boolean shouldShowToday() {
        String today = formatToday(Calendar.getInstance().getTime());
        String saved = PermissionPrefs.getString("k_time_show_dialog", "");

        if (!today.equalsIgnoreCase(saved)) {
            saveShowDate(today);
            return true;
        }

        return false;
    }

    public void onAccepted() {
    }

    public void onDismissed() {
    }

    private String formatToday(Date date) {
        // MMddyyyy with Locale.US always gives eight ASCII digits, whatever the device locale, so
        // stored and fresh values stay comparable.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy", Locale.US);
        return dateFormat.format(date);
    }

    protected void saveShowDate(String today) {
        PermissionPrefs.putString("k_time_show_dialog", today);
    }
}
