package in.ixvorio.schoolapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import in.ixvorio.schoolapp.LoginActivity;
import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.database.allclasses;
import in.ixvorio.schoolapp.database.assignedsubjects;
import in.ixvorio.schoolapp.database.departments;
import in.ixvorio.schoolapp.gcm.MyGcmListenerService;
import in.ixvorio.schoolapp.model.ChildData;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by the screens: the stored login, the shared HTTP client, toasts and
 * dialogs, the chosen theme colour, date and time pickers and conversions, and bitmap tinting.
 */
public class BasicFunctions {

    /**
     * Raised by Utility.downloadAttachment while a download runs.
     */
    public static boolean isDownloading = false;

    private static AsyncHttpClient client;

    /**
     * Push types as NotificationSession maps them: 8 to 11 are the global forms of 3, 5, 6 and 7.
     */
    private static final String[] TYPE_NAMES = {"Notification", "Attendance", "Leave", "Circular",
            "Event", "News", "PTM", "Feedback/Message", "Circular", "News", "PTM",
            "Feedback/Message", "Homework", "Fee", "Assessment"};
    private static final String[] TYPE_TITLES = {"Notifications", "Attendance", "Leaves",
            "Circulars", "Events", "News", "PTMs", "Feedback/Messages", "Circulars", "News",
            "PTMs", "Feedback/Messages", "Homework", "Fee", "Assessments"};

    /**
     * The first stored login, as SplashActivity reads it; null when nobody is logged in.
     */
    public static LoginInfo Current_login() {
        List<LoginInfo> logins = LoginInfo.listAll(LoginInfo.class);
        return logins.size() > 0 ? logins.get(0) : null;
    }

    /**
     * One client shared by the screens, created on first use.
     */
    public static AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(Constants.Default_connection_timeout);
        }
        return client;
    }

    public static void show_toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A message with a single OK button.
     */
    public static void confirm_dialog_simple(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Shows a dialog with the buttons R.id.yes and R.id.no and returns it, so callers can set
     * their own listeners. No only dismisses. An empty message asks whether to leave the screen
     * without saving, and yes then finishes the calling activity.
     */
    public static Dialog yes_no_dialog(final Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_yes_no);
        final boolean discard = message == null || message.trim().length() == 0;
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(discard
                ? "Your changes will be lost. Do you want to go back?" : message);
        Button yes = (Button) dialog.findViewById(R.id.yes);
        yes.setBackgroundColor(ContextCompat.getColor(context, get_color(context)));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (discard && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Shows a push notification's title and message.
     */
    public static void PushDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title != null ? title : context.getString(R.string.app_name))
                .setMessage(message != null ? message : "")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Asks before dialling a number.
     */
    public static void call_dialog(final Context context, final String number, String name) {
        final Dialog dialog = yes_no_dialog(context, "Call " + name + " (" + number + ")?");
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    show_toast(context, "No application found to make a call");
                }
            }
        });
    }

    /**
     * The colour resource id chosen in ThemeChangeActivity.
     */
    public static int get_color(Context context) {
        return context.getSharedPreferences(Constants.COLOR, Context.MODE_PRIVATE).getInt(Constants.c,
                R.color.whatsapp_green);
    }

    /**
     * The lighter colour resource id stored beside get_color's.
     */
    public static int get_color_light(Context context) {
        return context.getSharedPreferences(Constants.COLOR1, Context.MODE_PRIVATE).getInt(Constants.c1,
                R.color.whatsapp_green_light);
    }

    public static void setStatusbarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(activity, get_color(activity)));
        }
    }

    /**
     * The screen title followed by the logged-in school's name in smaller type; null when there
     * is no title, so callers keep the toolbar's own.
     */
    public static SpannableStringBuilder getSchoolname_to_actionbar(String title) {
        if (title == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        LoginInfo info = Current_login();
        if (info != null && info.getSchoolName() != null && info.getSchoolName().trim().length() > 0) {
            int start = builder.length();
            builder.append(" - ").append(info.getSchoolName().trim());
            builder.setSpan(new RelativeSizeSpan(0.7f), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Sets a dashboard tile's text: the label, then the value larger and in the given colour.
     */
    public static void doSpannable(Context context, String label, String value, TextView textView,
                                   int color) {
        SpannableString text = new SpannableString(label + "\n" + value);
        int start = label.length() + 1;
        text.setSpan(new RelativeSizeSpan(0.8f), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(1.2f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    public static void hideKeyboard(View view, Context context) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static DisplayMetrics getDisplay(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * The comma separated access rights of a login, e.g. "6,8,12" gives [6, 8, 12].
     */
    public static List<String> getAccessRightArray(String accessRights) {
        List<String> rights = new ArrayList<>();
        if (accessRights != null) {
            for (String right : accessRights.split(",")) {
                if (right.trim().length() > 0) {
                    rights.add(right.trim());
                }
            }
        }
        return rights;
    }

    /**
     * A push type's name: form 0 labels one item, form 1 heads a group of them.
     */
    public static String getTypeName(int type, int form) {
        String[] names = form == 1 ? TYPE_TITLES : TYPE_NAMES;
        return type > 0 && type < names.length ? names[type] : names[0];
    }

    public static int randInt(int min, int max) {
        return RandomUtil.generateRandomBetween(min, max);
    }

    /**
     * Empties the buffered lines of the grouped push notification.
     */
    public static void clearNotifcations() {
        MyGcmListenerService.notificationlist.clear();
        MyGcmListenerService.notificationCount = 0;
    }

    /**
     * Ends the session: tells the ERP server to stop pushing to this device, deletes the stored
     * login and the class, department and subject tables the login filled, clears the session
     * preferences and notifications, and opens the login screen. The login screen's remembered
     * school, logo and user name (preferences "school_data") are kept.
     */
    public static void Logout(Context context) {
        LoginInfo info = Current_login();
        if (info != null && info.getCmserp() == 0) {
            try {
                JSONObject job = new JSONObject();
                job.put("UserName", info.getName());
                job.put("DeviceID", context.getSharedPreferences(Constants.Regid, Context.MODE_PRIVATE)
                        .getString(Constants.RegistrationId, " "));
                job.put("DeviceType", 1);
                getClient().post(context.getApplicationContext(), Constants.LOGOUT_ERP,
                        new ByteArrayEntity(job.toString().getBytes("UTF-8")), "application/json",
                        new AsyncHttpResponseHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LoginInfo.deleteAll(LoginInfo.class);
        allclasses.deleteAll(allclasses.class);
        departments.deleteAll(departments.class);
        assignedsubjects.deleteAll(assignedsubjects.class);
        context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
        new NotificationSession(context).logoutUser();
        clearNotifcations();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * A parent's children from the login reply kept under "child" in the "ace" preferences (CMS:
     * ResponseData.studentDetailModel, ERP: ResponseData[1].Children); a student is their own
     * single child, built from the login.
     */
    public static List<ChildData> getchilds(Context context, LoginInfo info) {
        List<ChildData> children = new ArrayList<>();
        try {
            if (info.getRole_id() == Constants.return_student(info.getCmserp())) {
                ChildData cd = new ChildData();
                cd.setFnStudentCode(Integer.parseInt(info.getUserIdentityKey()));
                cd.setFnAdmissionNo(info.getAdmissionnumber());
                cd.setFsName(info.getNameofuser());
                cd.setFnClassCode(info.getClasscode());
                cd.setFsClassName(info.getClassname());
                cd.setFnClassAbbreviation(info.getClassAbbreviation() > 0 && info.getClassAbbreviation() < 11
                        ? info.getClassAbbreviation() : 0);
                cd.setFsSectionName(info.getSectionname());
                cd.setFnSectionCode(info.getSectioncode());
                cd.setFdDOB(info.getDob());
                cd.setFnRollNo(info.getRollnumber());
                cd.setIsIScuela(info.getIscuela() == 1);
                cd.setEmailId(" ");
                cd.setFsimage(info.getImagepath());
                cd.setFsGender(info.getGender());
                children.add(cd);
                return children;
            }
            String response = context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .getString(Constants.child, "");
            if (info.getRole_id() != Constants.return_parent(info.getCmserp()) || response.length() <= 1) {
                return children;
            }
            if (info.getCmserp() == 1) {
                JSONObject data = new JSONObject(response).getJSONObject("ResponseData");
                JSONArray students = data.has("studentDetailModel") ? data.getJSONArray("studentDetailModel") : new JSONArray();
                for (int i = 0; i < students.length(); i++) {
                    JSONObject job = students.getJSONObject(i);
                    ChildData cd = new ChildData();
                    cd.setFnStudentCode(job.getInt("StudentId"));
                    cd.setFnAdmissionNo(job.getString("AdmissionNo"));
                    cd.setFsName(job.getString("FullName"));
                    cd.setFnClassCode(job.getString("ClassId"));
                    cd.setFsClassName(job.getString("ClassName"));
                    String abbreviation = job.optString("ClassAbbreviation", "");
                    cd.setFnClassAbbreviation(abbreviation.equals("") || abbreviation.equals("null")
                            ? 0 : Integer.parseInt(abbreviation));
                    cd.setFsSectionName(job.getString("SectionName"));
                    cd.setFnSectionCode(job.getString("SectionId"));
                    cd.setFdDOB(job.getString("DOB"));
                    cd.setFnRollNo(job.getString("RollNo"));
                    cd.setIsIScuela(job.has("IsIScuela") && !job.getString("IsIScuela").equals("null")
                            && job.getBoolean("IsIScuela"));
                    cd.setEmailId(job.has("EmailId") && !job.getString("EmailId").equals("null")
                            ? job.getString("EmailId") : " ");
                    if (job.has("ProfilePicture"))
                        cd.setFsimage(job.getString("ProfilePicture"));
                    cd.setFsGender(job.has("GenderName") ? job.getString("GenderName") : "No");
                    if (job.has("FatherMobile"))
                        cd.setFatherMobile(job.getString("FatherMobile"));
                    if (job.has("FEmail"))
                        cd.setFatherEmail(job.getString("FEmail"));
                    children.add(cd);
                }
            } else {
                JSONArray students = new JSONObject(response).getJSONArray("ResponseData")
                        .getJSONObject(1).getJSONArray("Children");
                for (int i = 0; i < students.length(); i++) {
                    JSONObject job = students.getJSONObject(i);
                    ChildData cd = new ChildData();
                    cd.setFnStudentCode(job.getInt("fnStudentCode"));
                    cd.setFnAdmissionNo(job.getString("fnAdmissionNo"));
                    cd.setFsName(job.getString("fsName"));
                    cd.setFnClassCode(job.getString("fnClassCode"));
                    cd.setFsClassName(job.getString("fsClassName"));
                    cd.setFnClassAbbreviation(-10);
                    cd.setFsSectionName(job.getString("FsSectionName"));
                    cd.setFnSectionCode(job.getString("fnSectionCode"));
                    cd.setFdDOB(job.getString("fdDOB"));
                    cd.setFnRollNo(job.getString("fnRollNo"));
                    cd.setIsIScuela(false);
                    cd.setEmailId(job.has("EmailId") && !job.getString("EmailId").equals("null")
                            ? job.getString("EmailId") : " ");
                    if (job.has("fsimage"))
                        cd.setFsimage(job.getString("fsimage"));
                    cd.setFsGender(job.has("fsGender") ? job.getString("fsGender") : "No");
                    children.add(cd);
                }
            }
        } catch (Exception e) {
            // Like the dashboard's own reading, a malformed reply keeps the children read so far.
            e.printStackTrace();
        }
        return children;
    }

    // ---------------------------------------------------------------- drawables

    /**
     * A notification icon with the unread count in a red badge at its top right corner.
     */
    public static Drawable buildCounterDrawable(Context context, int count, int iconRes) {
        Bitmap bitmap = convertDrawableToBitmap(ContextCompat.getDrawable(context, iconRes));
        if (count > 0) {
            Canvas canvas = new Canvas(bitmap);
            float radius = bitmap.getWidth() / 4f;
            float cx = bitmap.getWidth() - radius;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(context, R.color.circle_red));
            canvas.drawCircle(cx, radius, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(radius * 1.2f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(count > 99 ? "99+" : String.valueOf(count), cx,
                    radius - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Draws the drawable at its own size into a new mutable bitmap.
     */
    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Repaints every visible pixel of the image in one colour, keeping its shape.
     */
    public static Bitmap changeImageColor(Bitmap source, int color) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * A drawable resource tinted with a colour resource.
     */
    public static Bitmap Change_drawable_Color(Context context, int drawableRes, int colorRes) {
        return changeImageColor(convertDrawableToBitmap(ContextCompat.getDrawable(context, drawableRes)),
                ContextCompat.getColor(context, colorRes));
    }

    /**
     * Background of a date or month cell in the horizontal pickers: the theme colour when the
     * cell is checked, its light colour while pressed, clear otherwise.
     */
    public static Drawable twoway_draw(Context context) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_activated},
                new ColorDrawable(ContextCompat.getColor(context, get_color(context))));
        states.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(ContextCompat.getColor(context, get_color_light(context))));
        states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return states;
    }

    // ---------------------------------------------------------------- files

    /**
     * Opens an attachment's URL; PDF and Office files go through the online document viewer.
     */
    public static void viewAttachment(Context context, String path) {
        String extension = path.contains(".") ? path.substring(path.lastIndexOf(".")).toLowerCase(Locale.ENGLISH) : "";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (extension.equals(".pdf") || extension.equals(".ppt") || extension.equals(".pptx")
                || extension.equals(".doc") || extension.equals(".docx")) {
            intent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + path), "text/html");
        } else {
            intent.setData(Uri.parse(path));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            show_toast(context, "No application found to open this file");
        }
    }

    /**
     * The file system path of a picked file, or null when the provider does not give one.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] selectionArgs = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                uri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Files.getContentUri("external");
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- dates and times

    /**
     * "5" gives "05"; two or more digits stay as they are.
     */
    public static String padZero(String value) {
        return value.length() < 2 ? "0" + value : value;
    }

    /**
     * Rewrites a date or time from one pattern into another, e.g. "14:30" from "HH:mm" to
     * "hh:mm aaa" gives "02:30 PM"; text that does not parse is returned unchanged.
     */
    public static String formatDate(String fromFormat, String value, String toFormat) {
        try {
            Date date = new SimpleDateFormat(fromFormat, Locale.ENGLISH).parse(value);
            return new SimpleDateFormat(toFormat, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return value;
        }
    }

    /**
     * A month in Constants.FORMATTER's "MM-yyyy", e.g. "4-2024"; month 13 rolls into the next
     * year.
     */
    public static Calendar stringToCalendar(String monthYear) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Constants.FORMATTER.parse(monthYear));
        return calendar;
    }

    /**
     * "2024/3/5 07:00:00" (year/month/day time); null when it does not parse.
     */
    public static Date convertStringtoDate(String date) {
        return parse("yyyy/MM/dd HH:mm:ss", date);
    }

    /**
     * "2024-03-05 00:00:00" (year-month-day time); null when it does not parse.
     */
    public static Date convertStringtoDate1(String date) {
        return parse("yyyy-MM-dd HH:mm:ss", date);
    }

    /**
     * An ERP birth date with its comma removed, "Mar 05 2010"; null when it does not parse.
     */
    public static Date convertStringDate(String date) {
        return parse("MMM dd yyyy", date);
    }

    private static Date parse(String format, String date) {
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whole days from one date to the other; a part day does not count.
     */
    public static int getTimeRemaining(Date from, Date to) {
        return (int) TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
    }

    /**
     * The short weekday of a day entry such as "14 Mar 2019" ("Thu"); empty when it does not
     * parse.
     */
    public static String getWeek(String date) {
        Date parsed = parse("dd MMM yyyy", date);
        return parsed == null ? "" : new SimpleDateFormat("EEE", Locale.ENGLISH).format(parsed);
    }

    /**
     * Time picker callback for a start or end time ("start" or "end" in which). The time must lie
     * from minTime to maxTime ("H:mm"), and before or after the other field's time (its tag in
     * "HH:mm", empty when unset). The field's tag gets "HH:mm" and its text "hh:mm AM".
     */
    public static TimePickerDialog.OnTimeSetListener show_time(final Context context, final EditText target,
                                                               final String minTime, final String maxTime,
                                                               final String otherTime, final String which) {
        return new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                int picked = hourOfDay * 60 + minute;
                int other = otherTime != null && otherTime.trim().length() > 0 ? minutes(otherTime) : -1;
                if (picked < minutes(minTime) || picked > minutes(maxTime)) {
                    show_toast(context, "Select a time between "
                            + formatDate("H:mm", minTime, Constants.TIME_FORMAT_SHOW) + " and "
                            + formatDate("H:mm", maxTime, Constants.TIME_FORMAT_SHOW));
                } else if (other >= 0 && which.equals("start") && picked >= other) {
                    show_toast(context, "Start time should be less than end time");
                } else if (other >= 0 && which.equals("end") && picked <= other) {
                    show_toast(context, "End time should be greater than start time");
                } else {
                    String time = padZero(String.valueOf(hourOfDay)) + ":" + padZero(String.valueOf(minute));
                    target.setTag(time);
                    target.setText(formatDate(Constants.TIME_FORMAT_SEND, time, Constants.TIME_FORMAT_SHOW));
                }
            }
        };
    }

    private static int minutes(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * Date picker callback for marking attendance. The date may not be after today (day, month
     * from 1, year) nor outside the session (start and end as "MM/dd/yyyy", a time part allowed,
     * blank for no limit). The field's text gets "dd/MM/yyyy" and its tag "M/d/yyyy".
     */
    public static DatePickerDialog.OnDateSetListener show_calendar(final Context context, final EditText target,
                                                                   final int day, final int month, final int year,
                                                                   final String startDate, final String endDate) {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int pickedYear, int monthOfYear, int dayOfMonth) {
                int picked = dateKey(pickedYear, monthOfYear + 1, dayOfMonth);
                int start = dateKey(startDate);
                int end = dateKey(endDate);
                if (picked > dateKey(year, month, day)) {
                    show_toast(context, "Date can't be after today's date");
                } else if ((start > 0 && picked < start) || (end > 0 && picked > end)) {
                    show_toast(context, "Date should be within the session");
                } else {
                    target.setText(padZero(String.valueOf(dayOfMonth)) + "/"
                            + padZero(String.valueOf(monthOfYear + 1)) + "/" + pickedYear);
                    target.setTag((monthOfYear + 1) + "/" + dayOfMonth + "/" + pickedYear);
                }
            }
        };
    }

    /**
     * Date picker callback for a homework or PTM date: not before today (year, month from 1,
     * day) and, when lastDate ("MM/dd/yyyy") is given, not after it. The field's text gets
     * "dd-MMM-yyyy" and its tag "MM/dd/yyyy"; both servers read these same forms, whatever cmserp.
     */
    public static DatePickerDialog.OnDateSetListener show_calendar_dialog(final Context context, final int year,
                                                                          final int month, final int day,
                                                                          final EditText target, final String lastDate,
                                                                          int cmserp) {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int pickedYear, int monthOfYear, int dayOfMonth) {
                int picked = dateKey(pickedYear, monthOfYear + 1, dayOfMonth);
                int last = dateKey(lastDate);
                if (picked < dateKey(year, month, day)) {
                    show_toast(context, "Date can't be less than today's date");
                } else if (last > 0 && picked > last) {
                    show_toast(context, "Date can't be after " + lastDate);
                } else {
                    setPickedDate(target, pickedYear, monthOfYear, dayOfMonth);
                }
            }
        };
    }

    /**
     * Date picker callback for a leave's from date (which = Constants.start_date) or to date
     * (Constants.end_date): not before today (year, month from 1, day), the from date not after
     * the to date and the to date not before the from date (tags "MM/dd/yyyy", blank when
     * unset). The field's text gets "dd-MMM-yyyy" and its tag "MM/dd/yyyy".
     */
    public static DatePickerDialog.OnDateSetListener show_calendar_dialog_comparing_dates1(
            final Context context, final int year, final int month, final int day, final String fromDate,
            final String toDate, final EditText target, final int which, int tagType) {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int pickedYear, int monthOfYear, int dayOfMonth) {
                int picked = dateKey(pickedYear, monthOfYear + 1, dayOfMonth);
                int from = dateKey(fromDate);
                int to = dateKey(toDate);
                if (picked < dateKey(year, month, day)) {
                    show_toast(context, "Date can't be less than today's date");
                } else if (which == Constants.start_date && to > 0 && picked > to) {
                    show_toast(context, "From date can't be after To date");
                } else if (which == Constants.end_date && from > 0 && picked < from) {
                    show_toast(context, "To date can't be before From date");
                } else {
                    setPickedDate(target, pickedYear, monthOfYear, dayOfMonth);
                }
            }
        };
    }

    private static void setPickedDate(EditText target, int year, int monthOfYear, int dayOfMonth) {
        target.setText(padZero(String.valueOf(dayOfMonth)) + "-"
                + new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[monthOfYear] + "-" + year);
        target.setTag(padZero(String.valueOf(monthOfYear + 1)) + "/" + padZero(String.valueOf(dayOfMonth))
                + "/" + year);
    }

    private static int dateKey(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    /**
     * A "MM/dd/yyyy" date, with or without a time part, as a comparable number; 0 when blank or
     * malformed.
     */
    private static int dateKey(String date) {
        try {
            String[] parts = date.trim().split(" ")[0].split("/");
            return dateKey(Integer.parseInt(parts[2]), Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (Exception e) {
            return 0;
        }
    }
}
