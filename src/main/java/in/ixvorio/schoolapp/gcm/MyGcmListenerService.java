/*
 * Receives push messages, copies their payload keys into static fields, and turns each one into a
 * grouped inbox-style notification plus an in-app broadcast. onMessageReceived only proceeds when
 * a current login exists, at least one LoginInfo row is stored and checkNotificationSoonz returns
 * false. It then fills the static payload fields and hands off to notificationDifferenciation.
 * That method picks the recipients by role and push type, bumps per-type counters in
 * NotificationSession, and calls notificationParent or generateNotification. It then calls
 * updateMyActivity. The notification builders read the same static fields and the shared lists, so
 * the fields must be parsed before routing.
 */
package in.ixvorio.schoolapp.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import in.ixvorio.schoolapp.LandingActivity;
import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.NotifcationModel;
import in.ixvorio.schoolapp.school_activites.ActivityAllViews;
import in.ixvorio.schoolapp.school_activites.CalendarViewAttendanceActivity;
import in.ixvorio.schoolapp.school_activites.LeaveActivity;
import in.ixvorio.schoolapp.school_activites.SubjectWiseHomework;
import in.ixvorio.schoolapp.school_activites.UnitTestActivity;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.NotificationSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * Nothing in the shown code changes this value, so every notify call here uses the same id and
     * each new notification replaces the one before.
     */
    private static int NotificationID = 0;
    /**
     * The payload fields are static and set per message; a key missing from a later message leaves
     * the earlier value in place, except Title and URL, which are reset to null.
     */
    private static int pushType;
    private static int Id;

    private static String studentID;
    private static String classId;
    private static String sectionId;
    private static String anyDate = null;
    private static String titleMessage;
    private static String urlWish;
    private static StringBuilder stringBuilder = new StringBuilder();

    /**
     * Holds the entries listed as inbox lines; a model is added only while notificationCount is
     * below 6, so at most six lines are shown. Nothing in the shown code clears either list or the
     * counter.
     */
    public static List<NotifcationModel> notificationlist = new ArrayList<>();
    /**
     * Gets every notification model regardless of the six-entry cap on notificationlist.
     */
    public static List<NotifcationModel> totalnotificationlist = new ArrayList<>();
    /**
     * Counts built notifications; it drives both the six-entry cap and the summary text, and is
     * incremented after the type set is computed.
     */
    public static int notificationCount = 0;
    private NotificationSession notificationSession;
    /**
     * Proceeding requires this to be false, as read from NotificationSession for each message.
     */
    private boolean isNotificationEnabled = false;

    public Context context;

    /**
     * The message is only processed for a logged-in user with stored login rows and the session
     * check returning false; otherwise the push is dropped without a notification or broadcast.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        context = this;
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);

        if (from.startsWith("/topics/")) {

        } else {

        }

        {
            // A fresh session is created per message and kept in the field, because
            // notificationDifferenciation uses it to update the per-type counters.
            notificationSession = new NotificationSession(context);
            isNotificationEnabled = notificationSession.checkNotificationSoonz();
            Log.i("GCM PUSH RECEIVED", String.valueOf(message));


            LoginInfo info = BasicFunctions.Current_login();

            if (info != null) {
                if ((LoginInfo.listAll(LoginInfo.class).size() > 0)) {
                    if (isNotificationEnabled == false) {


                        // A non-numeric Type throws NumberFormatException out of this method; a
                        // missing or empty Type keeps the previous pushType.
                        if (data.containsKey("Type") && !data.getString("Type").equalsIgnoreCase("")) {
                            pushType = Integer.parseInt(data.getString("Type"));

                        }
                        // The Id value is checked for null and empty before parsing, but
                        // non-numeric text still throws NumberFormatException.
                        if (data.containsKey("Id")) {
                            String idStr = data.getString("Id");
                            if (idStr != null && !idStr.equalsIgnoreCase("")) {
                                Id = Integer.parseInt(data.getString("Id"));
                            }

                        }
                        if (data.containsKey("StudentId")) {
                            studentID = data.getString("StudentId");
                        }


                        if (data.containsKey("ClassId")) {
                            classId = data.getString("ClassId");
                        }

                        if (data.containsKey("SectionId")) {
                            sectionId = data.getString("SectionId");
                        }

                        if (data.containsKey("AnyDate")) {
                            anyDate = data.getString("AnyDate");
                        }

                        // Title is cleared when absent, so a title from an earlier message is
                        // never reused.
                        if (data.containsKey("Title")) {
                            titleMessage = data.getString("Title");
                        } else {
                            titleMessage = null;
                        }

                        // A blank or whitespace-only URL is treated as absent. When getCmserp
                        // returns 1 the value is prefixed with a fixed base path; otherwise it is
                        // used as sent.
                        if (data.containsKey("URL")) {
                            if (data.getString("URL") != null && !data.getString("URL").trim().isEmpty()) {
                                if (info.getCmserp() == 1) {
                                    urlWish = "http://cmsapi.example/" + data.getString("URL");
                                } else {
                                    urlWish = data.getString("URL");
                                }
                            } else {
                                urlWish = null;
                            }

                        } else {
                            urlWish = null;
                        }

                        Log.i(TAG, "Received message---" + message + "-----" + data.toString());
                        Log.i(TAG, "PUSH ID---" + Id);
                        Log.i(TAG, "PUSH Type--" + pushType);
                        Log.i(TAG, "STUDENT ID--" + studentID);
                        Log.i(TAG, "CLASS Type--" + classId);
                        Log.i(TAG, "SECTION ID--" + sectionId);
                        Log.i(TAG, "ANY DATE--" + anyDate);
                        Log.i(TAG, "Title--" + titleMessage);
                        Log.i(TAG, "URL--" + urlWish);


                        // A push without a message text is logged but creates no notification,
                        // counter change or broadcast.
                        if (message != null) {
                            notificationDifferenciation(info, context, message);
                        }

                    }
                }
            }
        }
    }

    /**
     * Routes by the logged-in role. Parents are matched per child, students against their own
     * codes, and any other role goes straight to generateNotification. For each match the counter
     * for pushType and that student key goes up by one, one notification is built and a broadcast
     * is sent.
     */
    private void notificationDifferenciation(LoginInfo info, Context context, String message) {
        if (info.getRole_id() == Constants.return_parent(info.getCmserp())) {
            List<ChildData> datachild = BasicFunctions.getchilds(context, info);
            // Targeted types match children whose code is in the StudentId list. Only when
            // StudentId is present but blank does the class or section fallback apply, and there a
            // match is a plain substring test on classId or sectionId. A null StudentId matches no
            // child.
            if (pushType == 3 || pushType == 5 || pushType == 7 || pushType == 6) {//For p2p notifications
                for (int i = 0; i < datachild.size(); i++) {
                    ChildData data = datachild.get(i);
                    // StudentId is matched per comma-separated entry. A StudentId list such as
                    // "12,34" matches child 12, but not child 2.
                    if (studentID != null && containsId(studentID, String.valueOf(data.getFnStudentCode()))) {
                        //set notification only for this user...
                        notificationSession.setNotification(pushType, notificationSession.getNotification(pushType, String.valueOf(data.getFnStudentCode())) + 1, String.valueOf(data.getFnStudentCode()));
                        notificationParent(context, data, message);
                        // The broadcast position is the child's index in the list returned by
                        // getchilds.
                        updateMyActivity(context, message, i);
                    } else if (studentID != null && studentID.trim().length() == 0 && ((classId != null && classId.contains(data.getFnClassCode())) || (sectionId != null && sectionId.contains(data.getFnSectionCode())))) {
                        //set notification only for this user...
                        notificationSession.setNotification(pushType, notificationSession.getNotification(pushType, String.valueOf(data.getFnStudentCode())) + 1, String.valueOf(data.getFnStudentCode()));
                        notificationParent(context, data, message);
                        updateMyActivity(context, message, i);
                    }
                }
            } else if (pushType == 8 || pushType == 9 || pushType == 11 || pushType == 10 || pushType == 4) {//For Generic Notifications
                for (int i = 0; i < datachild.size(); i++) {
                    ChildData data = datachild.get(i);
                    notificationSession.setNotification(pushType, notificationSession.getNotification(pushType, String.valueOf(data.getFnStudentCode())) + 1, String.valueOf(data.getFnStudentCode()));
                    notificationParent(context, data, message);
                    updateMyActivity(context, message, i);
                }
            } else if (pushType == 12||pushType == 14) {//For P2P notifications with class id and section id for Homework and Assessment
                for (int i = 0; i < datachild.size(); i++) {
                    ChildData data = datachild.get(i);
                    // If classId or sectionId is null, equalsIgnoreCase returns false and the
                    // child is skipped.
                    if (data.getFnClassCode().equalsIgnoreCase(classId) && data.getFnSectionCode().equalsIgnoreCase(sectionId)) {
                        notificationSession.setNotification(pushType, notificationSession.getNotification(pushType, String.valueOf(data.getFnStudentCode())) + 1, String.valueOf(data.getFnStudentCode()));
                        notificationSession.setDate(pushType, anyDate, String.valueOf(data.getFnStudentCode()));
                        notificationParent(context, data, message);
                        updateMyActivity(context, message, i);
                    }
                }
            } else {
                // Unknown types are counted under the raw StudentId value and built with a null
                // child, so no child data is attached to the deep-link intent.
                notificationSession.setNotification(pushType, notificationSession.getNotification(pushType, studentID) + 1, studentID);
                notificationParent(context, null, message);
                updateMyActivity(context, message, 0);
            }
        } else if (info.getRole_id() == Constants.return_student(info.getCmserp())) {
            // An empty ChildData is passed for students; setIntentExtras only attaches child data
            // for the parent role, so it is not used there.
            ChildData cd = new ChildData();
            if (pushType == 3 || pushType == 5 || pushType == 7 || pushType == 6) {
                // Same matching rules as the parent branch, but against the logged-in user's own
                // key, class code and section code.
                if (studentID != null && containsId(studentID, String.valueOf(info.getUserIdentityKey()))) {
                    notificationSession.setNotification(pushType, notificationSession.getNotification(pushType, info.getUserIdentityKey()) + 1, info.getUserIdentityKey());
                    notificationParent(context, cd, message);
                    updateMyActivity(context, message, 0);
                } else if (studentID != null && studentID.trim().length() == 0 && ((classId != null && classId.contains(info.getClasscode())) || (sectionId != null && sectionId.contains(info.getSectioncode())))) {
                    notificationSession.setNotification(pushType, notificationSession.getNotification(pushType, info.getUserIdentityKey()) + 1, info.getUserIdentityKey());
                    notificationParent(context, cd, message);
                    updateMyActivity(context, message, 0);
                }
            } else if (pushType == 8 || pushType == 9 || pushType == 11 || pushType == 10 || pushType == 4) {
                notificationSession.setNotification(pushType, notificationSession.getNotification(pushType, info.getUserIdentityKey()) + 1, info.getUserIdentityKey());
                notificationParent(context, cd, message);
                updateMyActivity(context, message, 0);
            } else if (pushType == 12||pushType == 14) {
                if (info.getClasscode().equalsIgnoreCase(classId) && info.getSectioncode().equalsIgnoreCase(sectionId)) {
                    notificationSession.setNotification(pushType, notificationSession.getNotification(pushType, info.getUserIdentityKey()) + 1, info.getUserIdentityKey());
                    notificationSession.setDate(pushType, anyDate, info.getUserIdentityKey());
                    notificationParent(context, cd, message);
                    updateMyActivity(context, message, 0);
                }
            } else {
                notificationSession.setNotification(pushType, notificationSession.getNotification(pushType, info.getUserIdentityKey()) + 1, info.getUserIdentityKey());
                notificationParent(context, cd, message);
                updateMyActivity(context, message, 0);
            }
        } else {
            generateNotification(context, message);
        }

    }

    /**
     * Sends an implicit broadcast with this action; receivers registered for it get the message
     * text and the position, which is the child index or 0.
     */
    static void updateMyActivity(Context context, String message, int position) {

        Intent intent = new Intent("android.intent.notification");
        intent.putExtra("message", message);
        intent.putExtra("position", position);
        context.sendBroadcast(intent);
    }

    /**
     * Splits on commas and compares trimmed entries exactly. For example, ids "12, 34" with id
     * "34" gives true, while id "3" gives false. An empty ids string splits to one empty entry,
     * which matches only an empty id.
     */
    private static boolean containsId(String ids, String id) {
        for (String part : ids.split(",")) {
            if (part.trim().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generate notification for users who are neither parent nor student...
     */
    private static void generateNotification(Context context, String message) {
        NotifcationModel notifcationModel = new NotifcationModel();
        notifcationModel.setNotificationId(Id);
        notifcationModel.setMessage(message);
        notifcationModel.setType(pushType);
        if (titleMessage != null) {
            notifcationModel.setTitle(titleMessage);
        }
        if (urlWish != null) {
            notifcationModel.setUrl(urlWish);
        }
        totalnotificationlist.add(notifcationModel);
        if (notificationCount < 6) {
            notificationlist.add(notifcationModel);
        }
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        String title = context.getString(R.string.app_name);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // The type set covers the listed entries only. For example, types {3, 3} give one type, a
        // type-specific title and plain lines; types {3, 8} keep the app name and prefix each line
        // with its type name.
        Set<Integer> typeset = new HashSet<>();
        NotifcationModel notifcationModel1;
        for (int i = 0; i < notificationlist.size(); i++) {
            notifcationModel1 = notificationlist.get(i);
            typeset.add(notifcationModel1.getType());
        }
        notificationCount++;
        if (typeset.size() == 1) {
            // The title uses the current pushType, not the type stored in the list.
            title = BasicFunctions.getTypeName(pushType, 1);
            for (int i = 0; i < notificationlist.size(); i++) {
                notifcationModel1 = notificationlist.get(i);
                inboxStyle.addLine(notifcationModel1.getMessage().trim());
            }

        } else {

            for (int i = 0; i < notificationlist.size(); i++) {
                notifcationModel1 = notificationlist.get(i);
                inboxStyle.addLine(BasicFunctions.getTypeName(notifcationModel1.getType(), 0) + ": " + notifcationModel1.getMessage().trim());
            }

        }
        inboxStyle.setBigContentTitle(title);
        // The summary shows the running counter, not the number of lines. After eight pushes the
        // inbox lists six lines and reads "8 Notifications".
        if (notificationCount == 1) {
            inboxStyle.setSummaryText(notificationCount + " Notification");
        } else {
            inboxStyle.setSummaryText(notificationCount + " Notifications");
        }
        Intent notificationIntent = new Intent(context, LandingActivity.class);
        notificationIntent.putExtra("message", message);
        if (titleMessage != null) {
            notificationIntent.putExtra("Title", titleMessage);
        }
        if (urlWish != null) {
            notificationIntent.putExtra("URL", urlWish);
        }
        notificationIntent.putExtra("NotifiyId", Id);
        // CLEAR_TASK together with NEW_TASK makes the landing screen start in a fresh task,
        // dropping the app's existing activities.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack, then the Intent on top of it
        stackBuilder.addNextIntentWithParentStack(new Intent(context, LandingActivity.class));
        stackBuilder.addNextIntent(notificationIntent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(inboxStyle)
                .setGroup("lksjdklf")
                .setContentIntent(pendingIntent)
                .setVibrate(new long[1000])
                .setGroupSummary(true)
                .build();
        // DEFAULT_ALL is set after build, so the platform's default sound, vibration and lights
        // apply on top of the values set on the builder.
        notificationBuilder.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(NotificationID, notificationBuilder);

        NotificationSession notificationSession = new NotificationSession(context);
        // The posted id is stored as a string so other code using the session can find this
        // notification.
        notificationSession.setKeyNotificationIds("" + NotificationID);


        updateMyActivity(context, message, 0);
    }

    /**
     * Generate notifications for parent and student users...
     */

    private void notificationParent(Context context, ChildData cd, String message) {
        NotifcationModel notifcationModel = new NotifcationModel();
        notifcationModel.setNotificationId(Id);
        notifcationModel.setMessage(message);
        notifcationModel.setType(pushType);
        if (titleMessage != null) {
            notifcationModel.setTitle(titleMessage);
        }
        if (urlWish != null) {
            notifcationModel.setUrl(urlWish);
        }
        totalnotificationlist.add(notifcationModel);
        if (notificationCount < 6) {
            notificationlist.add(notifcationModel);
        }
        Log.i("GENERATE FOR PARENT", "NOTIFICATION");
        String title;
        long when;
        LoginInfo info;
        NotifcationModel notifcationModel1;

        // The model has already been added to the lists above. When no login rows exist, the
        // counter is not incremented and nothing is posted.
        int x = LoginInfo.listAll(LoginInfo.class).size();
        // Any exception while building or posting is printed and swallowed, so the caller still
        // counts the push and sends its broadcast.
        try {
            if (x > 0) {
                when = System.currentTimeMillis();
                title = context.getString(R.string.app_name);
                // Uses this service's own system service rather than the passed context.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                info = BasicFunctions.Current_login();
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                Set<Integer> typeset = new HashSet<>();
                for (int i = 0; i < notificationlist.size(); i++) {
                    notifcationModel1 = notificationlist.get(i);
                    typeset.add(notifcationModel1.getType());
                }
                notificationCount++;
                Intent notificationIntent;
                // setIntentExtras never returns null here, because every switch branch, including
                // the default, sets an activity class.
                if (typeset.size() == 1) {
                    notificationIntent = setIntentExtras(context, info, cd);
                    title = BasicFunctions.getTypeName(pushType, 1);

                    for (int i = 0; i < notificationlist.size(); i++) {
                        notifcationModel1 = notificationlist.get(i);
                        inboxStyle.addLine(notifcationModel1.getMessage().trim());
                    }
                } else {
                    for (int i = 0; i < notificationlist.size(); i++) {
                        notifcationModel1 = notificationlist.get(i);
                        inboxStyle.addLine(BasicFunctions.getTypeName(notifcationModel1.getType(), 0) + ": " + notifcationModel1.getMessage().trim());
                    }

                    notificationIntent = new Intent(context, LandingActivity.class);

                }

                inboxStyle.setBigContentTitle(title);
                if (notificationCount == 1) {
                    inboxStyle.setSummaryText(notificationCount + " Notification");
                } else {
                    inboxStyle.setSummaryText(notificationCount + " Notifications");
                }
                // These extras go onto whichever intent was chosen, overwriting any same-named
                // keys.
                notificationIntent.putExtra("message", message);
                notificationIntent.putExtra("NotifiyId", Id);
                if (titleMessage != null) {
                    notificationIntent.putExtra("Title", titleMessage);
                }
                if (urlWish != null) {
                    notificationIntent.putExtra("URL", urlWish);
                }
                // The back intent is first in the array, so pressing back from the opened screen
                // returns to LandingActivity instead of leaving the app.
                Intent backIntent = new Intent(context, LandingActivity.class);

                backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // Request code 0 with FLAG_UPDATE_CURRENT, so an earlier matching pending
                // intent gets the new extras.
                PendingIntent resultPendingIntent = PendingIntent.getActivities(context, 0, new Intent[]{backIntent, notificationIntent}, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                {
                    Notification notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setStyle(inboxStyle)
                            .setGroup("lksjdklf")
                            .setVibrate(new long[1000])
                            .setContentIntent(resultPendingIntent)
                            .setGroupSummary(true)
                            .build();
                    notificationBuilder.defaults = Notification.DEFAULT_ALL;
                    notificationManager.notify(NotificationID, notificationBuilder);
                    NotificationSession notificationSession = new NotificationSession(context);
                    notificationSession.setKeyNotificationIds("" + NotificationID);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps pushType to a target screen, a click-type code and a label. For example, pushType 5
     * gives ActivityAllViews with click type 2 and label "Circular". Types 1, 2, 12 and 14 leave
     * the code at 0, so no click-type extra is added. Unknown types open LandingActivity with a
     * null label.
     */
    private Intent setIntentExtras(Context context, LoginInfo info, ChildData cd) {
        Class intent_class = null;
        Intent notificationIntent = null;
        int type = 0;
        String selected = null;
        switch (pushType) {
            case 1:
                intent_class = CalendarViewAttendanceActivity.class;
                selected = "Attendance";
                break;
            case 2:
                intent_class = LeaveActivity.class;
                selected = "Leave";
                break;
            case 3:
                intent_class = ActivityAllViews.class;
                type = 1;
                selected = "Circular";
                break;
            case 4:
                intent_class = ActivityAllViews.class;
                type = 3;
                selected = "Circular";
                break;
            case 5:
                intent_class = ActivityAllViews.class;
                type = 2;
                selected = "Circular";
                break;
            case 6:
                intent_class = ActivityAllViews.class;
                type = 4;
                selected = "PTM";
                break;
            case 7:
                intent_class = ActivityAllViews.class;
                type = 5;
                selected = "Feedback/Message";
                break;

            case 8:
                intent_class = ActivityAllViews.class;
                type = 1;
                selected = "Circular";
                break;


            case 9:
                intent_class = ActivityAllViews.class;
                type = 2;
                selected = "Circular";
                break;

            case 10:
                intent_class = ActivityAllViews.class;
                type = 4;
                selected = "PTM";
                break;

            case 11:
                intent_class = ActivityAllViews.class;
                type = 5;
                selected = "Feedback/Message";
                break;

            case 12:
                intent_class = SubjectWiseHomework.class;
                selected = "Homework";
                break;

            case 14:
                intent_class = UnitTestActivity.class;
                selected = "Assessment";
                break;

            default:
                intent_class = LandingActivity.class;
                break;
        }

        if (intent_class != null) {
            notificationIntent = new Intent(context, intent_class);
            // Child data is attached only for the parent role and only when a child was given.
            if (info.getRole_id() == Constants.return_parent(info.getCmserp())) {
                if (cd != null) {
                    notificationIntent.putExtra("com.child.data", cd);
                }
            }

            if (type != 0) {
                notificationIntent.putExtra(Constants.click_type, type);
            }

            // AnyDate is static and kept across messages, so a date from an earlier push is
            // attached when the current push has none.
            if (anyDate != null && !anyDate.equalsIgnoreCase("")) {
                notificationIntent.putExtra("AnyDate", anyDate);
            }
            notificationIntent.putExtra(Constants.type_of_open, selected);
            // The push Id is sent under "Id" here, while notificationParent also adds it as
            // "NotifiyId".
            notificationIntent.putExtra("Id", Id);
        }

        return notificationIntent;
    }


}
