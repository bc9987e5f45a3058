/*
 * Keeps per-student unread counts, two per-student dates, a stored id string, a wished flag, a
 * total count and an on/off flag in the private preferences file "notificationPref". The
 * constructor opens the file and creates one editor that every setter reuses. Each setter writes
 * through that editor and commits synchronously, so the value is on disk when the call returns.
 * Counts and dates are keyed by a type name plus the student id, so each student has separate
 * entries. setNotification and getNotification map the same numeric ids to the same keys, and
 * logoutUser wipes every key in the file.
 */
package in.ixvorio.schoolapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Class NotificationSession.
 */
public class NotificationSession {

    /**
     * Shared pref mode
     */
    int PRIVATE_MODE = 0;

    /**
     * Shared preferences file name
     */
    private static final String PREFER_NAME = "notificationPref";

    /**
     * All Shared Preferences Keys
     */
    private static final String IS_NOTIFICATION_ENABLE = "IsEnabled";
    /**
     * Count keys are prefixes: the student id is appended, so "leave_count" with student id "42"
     * becomes the key "leave_count42".
     */
    public static final String KEY_NOTIFICATION_LEAVE = "leave_count";
    public static final String KEY_NOTIFICATION_FEEDBACK = "feedback_count";
    public static final String KEY_NOTIFICATION_PTM = "ptm_count";
    public static final String KEY_NOTIFICATION_CIRCULAR = "circular_count";
    public static final String KEY_NOTIFICATION_EVENT = "event_count";
    public static final String KEY_NOTIFICATION_NEWS = "news_count";
    public static final String KEY_NOTIFICATION_ATTENDANCE = "attendance_count";
    public static final String KEY_NOTIFICATION_HOMEWORK = "homework_count";
    public static final String KEY_NOTIFICATION_ASSESSMENT = "assessement_count";
    public static final String KEY_NOTIFICATION_FEE = "fee_count";
    /**
     * Date keys hold strings for notification ids 12 and 14 only, and are also suffixed with the
     * student id.
     */
    public static final String KEY_NOTIFICATION_HDATE = "homework_date";
    public static final String KEY_NOTIFICATION_ADATE = "assessment_date";

    /**
     * The ids, wished and total keys are written without a student suffix, so one value is shared
     * by every student.
     */
    public static final String KEY_NOTIFICATION_IDS = "Notification_ids";

    public static final String KEY_EMAIL = "email";
    public static final String KEY_NAME = "name";
    public static final String KEY_WISHED = "wished";
    public static final String KEY_TOTAL_NOTIFICATION_COUNT = "total_notifcation";
    /**
     * Shared Preferences
     */
    SharedPreferences pref;

    /**
     * Editor for Shared preferences
     */
    SharedPreferences.Editor editor;

    /**
     * Context
     */
    Context _context;

    /**
     * Instantiates a new push notification shared pref.
     *
     * @param context the context
     */
    // Constructor
    public NotificationSession(Context context) {
        this._context = context;
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app only.
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        // One editor serves the object's whole life, so any puts still pending go out with the
        // next setter's commit.
        editor = pref.edit();
    }

    /**
     * Stores notification snooz status
     *
     * @param val notification status
     */
    public void snoozNotification(boolean val) {
        // Storing field name and value in pref
        editor.putBoolean(IS_NOTIFICATION_ENABLE, val);
        // commit changes
        editor.commit();
    }

    /**
     * Check if notification is snoozed
     *
     * @return notification status
     */
    public boolean checkNotificationSoonz() {
        // Returns false when the flag was never stored or after logoutUser cleared it.
        return pref.getBoolean(IS_NOTIFICATION_ENABLE, false);
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clears every key of this file, so all students' counts and dates fall back to their
        // defaults of 0 and null.
        editor.commit();
    }

    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isUserLoggedIn() {
        // Reads the same flag as checkNotificationSoonz, so both return the value last passed to
        // snoozNotification.
        return pref.getBoolean(IS_NOTIFICATION_ENABLE, false);
    }

    /**
     * Ids 8 to 11 write the same keys as ids 3, 5, 6 and 7, so setNotification(8, 2, s) overwrites
     * the count that getNotification(3, s) reads. An id outside 1 to 14 matches no case and only
     * commits pending edits.
     */
    public void setNotification(int notification_id, int value, String studentId) {
        // Storing field name and value in pref
        switch (notification_id) {
            case 1:
                editor.putInt(KEY_NOTIFICATION_ATTENDANCE + studentId, value);
                break;
            case 2:
                editor.putInt(KEY_NOTIFICATION_LEAVE + studentId, value);
                break;
            case 3:
                editor.putInt(KEY_NOTIFICATION_CIRCULAR + studentId, value);
                break;
            case 4:
                editor.putInt(KEY_NOTIFICATION_EVENT + studentId, value);
                break;
            case 5:
                editor.putInt(KEY_NOTIFICATION_NEWS + studentId, value);
                break;
            case 6:
                editor.putInt(KEY_NOTIFICATION_PTM + studentId, value);
                break;
            case 7:
                editor.putInt(KEY_NOTIFICATION_FEEDBACK + studentId, value);
                break;
            case 8:
                editor.putInt(KEY_NOTIFICATION_CIRCULAR + studentId, value);
                break;
            case 9:
                editor.putInt(KEY_NOTIFICATION_NEWS + studentId, value);
                break;
            case 10:
                editor.putInt(KEY_NOTIFICATION_PTM + studentId, value);
                break;
            case 11:
                editor.putInt(KEY_NOTIFICATION_FEEDBACK + studentId, value);
                break;
            case 12:
                editor.putInt(KEY_NOTIFICATION_HOMEWORK + studentId, value);
                // Setting a homework count also blanks the homework date, so setDate(12, ...) has
                // to come after this call for a date to survive.
                editor.putString(KEY_NOTIFICATION_HDATE + studentId, "");
                break;
            case 13:
                editor.putInt(KEY_NOTIFICATION_FEE + studentId, value);
                break;
            case 14:
                editor.putInt(KEY_NOTIFICATION_ASSESSMENT + studentId, value);
                // The assessment date is likewise reset to an empty string rather than removed, so
                // getDate(14, ...) then returns that string instead of the null default.
                editor.putString(KEY_NOTIFICATION_ADATE + studentId, "");
                break;
        }
        // commit changes
        editor.commit();
    }

    /**
     * Only ids 12 and 14 store a date; any other id commits without writing anything.
     */
    public void setDate(int notification_id, String value, String studentId) {
        switch (notification_id) {
            case 12:
                editor.putString(KEY_NOTIFICATION_HDATE + studentId, value);
                break;
            case 14:
                editor.putString(KEY_NOTIFICATION_ADATE + studentId, value);
                break;
        }
        // commit changes
        editor.commit();
    }

    public int getNotification(int notification_id, String studentId) {
        // Unknown ids and missing keys both give 0, so a caller cannot tell them apart.
        int value = 0;
        switch (notification_id) {
            case 1:
                value = pref.getInt(KEY_NOTIFICATION_ATTENDANCE + studentId, 0);
                break;
            case 2:
                value = pref.getInt(KEY_NOTIFICATION_LEAVE + studentId, 0);
                break;
            case 3:
                value = pref.getInt(KEY_NOTIFICATION_CIRCULAR + studentId, 0);
                break;
            case 4:
                value = pref.getInt(KEY_NOTIFICATION_EVENT + studentId, 0);
                break;
            case 5:
                value = pref.getInt(KEY_NOTIFICATION_NEWS + studentId, 0);
                break;
            case 6:
                value = pref.getInt(KEY_NOTIFICATION_PTM + studentId, 0);
                break;
            case 7:
                value = pref.getInt(KEY_NOTIFICATION_FEEDBACK + studentId, 0);
                break;
            case 8:
                value = pref.getInt(KEY_NOTIFICATION_CIRCULAR + studentId, 0);
                break;
            case 9:
                value = pref.getInt(KEY_NOTIFICATION_NEWS + studentId, 0);
                break;
            case 10:
                value = pref.getInt(KEY_NOTIFICATION_PTM + studentId, 0);
                break;
            case 11:
                value = pref.getInt(KEY_NOTIFICATION_FEEDBACK + studentId, 0);
                break;
            case 12:
                value = pref.getInt(KEY_NOTIFICATION_HOMEWORK + studentId, 0);
                break;
            case 13:
                value = pref.getInt(KEY_NOTIFICATION_FEE + studentId, 0);
                break;
            case 14:
                value = pref.getInt(KEY_NOTIFICATION_ASSESSMENT + studentId, 0);
                break;
        }
        return value;
    }

    public String getDate(int notification_id, String studentId) {
        // Ids other than 12 and 14 return null, as does a date that was never set.
        String value = null;
        switch (notification_id) {
            case 12:
                value = pref.getString(KEY_NOTIFICATION_HDATE + studentId, null);
                break;
            case 14:
                value = pref.getString(KEY_NOTIFICATION_ADATE + studentId, null);
                break;
        }
        return value;
    }

    public void setKeyNotificationIds(String val) {
        // A null or empty value stores null, which the editor treats as removing the key, so
        // getNotificationIds then returns its null default.
        if (val != null && val.length() > 0) {
            editor.putString(KEY_NOTIFICATION_IDS, val);
        } else {
            editor.putString(KEY_NOTIFICATION_IDS, null);

        }

        editor.commit();
    }

    /**
     * Unlike setKeyNotificationIds, an empty string is kept as is, so getNotificationIds returns
     * it instead of null.
     */
    public void setKeyNotificationIds1(String val) {
        if (val != null) {
            editor.putString(KEY_NOTIFICATION_IDS, val);
        } else {
            editor.putString(KEY_NOTIFICATION_IDS, null);
        }

        editor.commit();
    }


    public String getNotificationIds() {
        return pref.getString(KEY_NOTIFICATION_IDS, null);
    }

    public boolean getKeyWished() {
        return pref.getBoolean(KEY_WISHED, false);
    }

    public void setKeyWished(boolean keyWished) {
        editor.putBoolean(KEY_WISHED, keyWished).commit();
    }

    /**
     * Returns 0 until setNotifcationCount has been called, and again after logoutUser.
     */
    public int getNoticationCount() {
        return pref.getInt(KEY_TOTAL_NOTIFICATION_COUNT, 0);
    }

    public void setNotifcationCount(int count) {
        editor.putInt(KEY_TOTAL_NOTIFICATION_COUNT, count).commit();
    }


}
