/*
 * Gathers static helpers shared across the app: shared date formats, ListView height sizing,
 * toasts, logcat logging, and reading and writing small values in two private SharedPreferences
 * files. saveLogin writes the login and birthdate, and getLogin and getBirthdate read them back.
 * The birthdate goes through dateFormat in both directions, so that pattern is in effect its
 * storage format. The biometric flag lives in its own preferences file, written by
 * setBiometricEnabled and read by isBiometricEnabled. rendezVousByTime orders appointments by
 * time, with nulls last.
 */
package com.belnonia.siaci.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.activities.BaseActivity;
import com.belnonia.siaci.model.SiaciRendezVous;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * The formats are static and shared by every caller. They use the device's default locale, so
     * the month and day names that localDateFormat prints follow the device language.
     */
    public final static DateFormat dateTimeMillisFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSS", Locale.getDefault());
    public final static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public final static DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * dateFormat is also the stored form of the birthdate, so changing its pattern would make
     * getBirthdate fail to parse values saved earlier.
     */
    public final static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    public final static DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public final static DateFormat localDateFormat = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());

    /**
     * Sizes a ListView to show all rows without scrolling. It measures every adapter row with
     * unspecified constraints and adds one divider between each pair of rows, so three 40px rows
     * with a 2px divider give 40*3 + 2*2 = 124px. It does nothing when there is no adapter.
     */
    public static void setListViewHeightToContent(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for(int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as the convert view builds a fresh row each time, so the measurement
            // does not depend on recycled views.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static String getLogin(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("com.belnonia.siaci.userid", Context.MODE_PRIVATE);
        String login = sp.getString("login", null);
        return login;
    }


    /**
     * Reads the birthdate string saved by saveLogin and parses it with dateFormat. Returns null
     * when no birthdate is stored or when parsing fails; a parse failure is logged.
     */
    public static Calendar getBirthdate(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("com.belnonia.siaci.userid", Context.MODE_PRIVATE);
        String date = sp.getString("birthdate", null);
        Calendar cal = null;
        try {
            if(date != null) {
                Date dateObj = dateFormat.parse(date);
                cal = Calendar.getInstance();
                cal.setTime(dateObj);
            }
        } catch(ParseException e) {
            logError(e);
        }

        return cal;
    }


    /**
     * Returns "V " followed by the package's versionName, or an empty string when the package
     * lookup fails.
     */
    public static String getVersionName(BaseActivity activity) {
        String returnName = "";
        String name = "";
        try {
            name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            returnName = String.format("V %1$s", name);
        } catch(PackageManager.NameNotFoundException e) {
            returnName = "";
            logError(e);
        }
        return returnName;
    }


    /**
     * Logs to logcat under the SIACI tag, with the exception's message and its stack trace.
     */
    public static void logError(Exception e) {
        Log.e("SIACI", e.getMessage(), e);
    }

    public static void logInfo(String message) {
        Log.i("SIACI", message);
    }

    /**
     * apply writes to disk asynchronously, but the in-memory preferences are updated at once, so a
     * read right after this call in the same process already sees the new value.
     */
    public static void setBiometricEnabled(Context context, Boolean enabled) {
        SharedPreferences sp = context.getSharedPreferences("com.belnonia.siaci.biometric", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.remove("biometric.app.enable");
        ed.putBoolean("biometric.app.enable", enabled);
        ed.apply();
    }

    /**
     * Defaults to false when the flag has never been written.
     */
    public static Boolean isBiometricEnabled(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.belnonia.siaci.biometric", Context.MODE_PRIVATE);
        return sp.getBoolean("biometric.app.enable", false);
    }


    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 on the next day
     * count as different days. Returns false if either date is null.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if(date1 == null || date2 == null) return false;

        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);
        return (c1.get(Calendar.YEAR) == c2.get(
                Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Both keys are cleared first, so a null birthdate leaves no birthdate stored and getBirthdate
     * then returns null. A non-null birthdate is stored as dd/MM/yyyy text.
     */
    public static void saveLogin(Context context, String login, Date birthdate) {
        Log.d("SIACI Utils", "Saving login " + login + " & date " + birthdate);
        final SharedPreferences sp = context.getSharedPreferences("com.belnonia.siaci.userid", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.remove("login");
        ed.remove("birthdate");
        ed.putString("login", login);
        if(birthdate != null) ed.putString("birthdate", dateFormat.format(birthdate));
        ed.apply();
    }

    /**
     * Returns the given text only when it is non-null and the logged user's brand equals, ignoring
     * case, one of two brand string resources. In every other case, including a null text, it
     * returns a third brand string resource instead.
     */
    public static String brandedText(String text, Context context) {
        String str = SiaciApplication.getLoggedUser().getBrand();

        if(text != null && (context.getString(R.string.brand_previnter)
                .equalsIgnoreCase(str) || context.getString(R.string.brand_asfe)
                .equalsIgnoreCase(str))) {
            return text;
        }

        return context.getString(R.string.brand_msh_international);
    }

    /**
     * Sets a fixed height of row height times row count, with no room for dividers; for example,
     * 48px and 5 rows give 240px.
     */
    public static void setListViewHeight(ListView listView, int stringHeightPx, int rowCount) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = stringHeightPx * rowCount;
        listView.setLayoutParams(params);
    }

    /**
     * Divides densityDpi by the 160 dpi baseline, so 10dp on a 480 dpi screen gives 10 * 3 = 30px.
     * The result is not rounded.
     */
    public static double dpToPx(double dp, Context context) {
        // Get the screen's density in dpi
        final float scale = context.getResources().getDisplayMetrics().densityDpi;

        // Convert the dps to pixels, based on the 160 dpi baseline
        double pixels = dp * (scale / 160.0);

        return pixels;
    }

    /**
     * Orders appointments by ascending appointment time and places null entries after all non-null
     * ones; two nulls compare equal.
     */
    public static final Comparator<SiaciRendezVous> rendezVousByTime = new Comparator<SiaciRendezVous>() {

        @Override
        public int compare(SiaciRendezVous lhs, SiaciRendezVous rhs) {
            int ret = 0;
            if(lhs == null) {
                ret = (rhs == null) ? 0 : 1;
            } else if(rhs == null) {
                ret = -1;
            } else {
                ret = Long.compare(lhs.getAppointmentTime(), rhs.getAppointmentTime());

                // Collapses the comparison result to exactly -1, 0 or 1.
                if(ret < 0) {
                    ret = -1;
                } else if(ret > 0) {
                    ret = 1;

                }
            }
            return ret;
        }
    };

}
