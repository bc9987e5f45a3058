/*
 * Holds the values the rest of the app shares: two base URLs from which most service endpoints are
 * built by string concatenation, numeric codes for attendance marks, content kinds and screen
 * modes, string keys and user-facing labels and messages, two validation regexes, shared date and
 * time patterns, and five static methods that map an access level to a role number. Every member
 * is static, so callers read fields or call methods on the class itself. The concatenated URL
 * fields are fixed when the class is initialised, so editing one of the two bases moves every
 * endpoint built on it. Hosts written out in full, such as the payment and tracking ones, do not
 * follow those bases.
 */
package in.ixvorio.schoolapp.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * This class holds all the constant that can be used across the project
 */
public class Constants {
    /**
     * Base for every endpoint built on INITIAL_URL, including the _CMS endpoints and the upload
     * folder paths; it ends with a slash, so each suffix appended to it starts without one.
     */
    public static final String INITIAL_URL = "http://cmsapi.school.example/";
    /**
     * Base for the service-root constants and for every field whose name ends in _ERP; paths under
     * it are grouped by .svc service, and many end in a slash, ready for a further path segment.
     */
    public static final String INITIAL_URL_FOR_ERP = "http://erpapi.school.example/";
    /**
     * The pattern is a single character class followed by +$, so with Matcher.find it hits a run
     * of those characters at the end of the text, while with String.matches the whole text must
     * consist only of them.
     */
    public static final String SPECIAL_CHARCATERSTICS = "[\\\"\\\\.&,@!?#%'$()/\\\\\\\\ \\\\-_<>]+$";
    public static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * The named small integers are not listed in numeric order here (SIX after EIGHT, SEVEN after
     * TEN), so find them by name.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    public static final int EIGHT = 8;
    public static final int SIX = 6;
    public static final int TEN = 10;
    public static final int SEVEN = 7;
    public static final String WISHED = "Wish";

    //Attendance Statics.........
    public static final int CLEAR = 0;
    public static final int PRESENT = 1;    //Present
    public static final int ELEAVE = 2;      //Full day Leave
    public static final int EABSENT = 3;    //Absent

    public static final int CABSENT = 4;   //from academic year wise Absent
    public static final int CLEAVE = 5;   //Leave from academic year wise Leave
    public static final int CHOLIDAY = 10;

    public static final int E_FIRST_HALF_LEAVE = 6;  // First half Leave
    public static final int E_SECOND_HALF_LEAVE = 7; // Second half Leave
    public static final int E_SHORT_LEAVE = 8; // Short Leave

    /**
     * These codes reuse numbers from the E set: 2 is first-half leave here but ELEAVE is also 2,
     * and 8 is second-half leave here but E_SHORT_LEAVE is also 8, so a code only has meaning
     * together with the set it was read from.
     */
    public static final int C_FIRST_HALF_LEAVE = 2;  // First half Leave academic year wise
    public static final int C_SECOND_HALF_LEAVE = 8; // Second half Leave academic year wise
    public static final int C_SHORT_LEAVE = 3; // Short Leave academic year wise

    /**
     * Module identifiers kept as strings, so compare them with equals rather than ==; Fee here is
     * "8" while the int FEE below is 13, and the names differ only in case.
     */
    public static final String Attendance = "6";
    public static final String Fee = "8";
    public static final String Health = "13";
    public static final String Result = "12";
    public static final String iScuela = "14";

    /**
     * Equal values in this group, such as EVENT and PTM at 4 or CIRCULAR and ATTENDANCE at 1,
     * cannot be told apart at run time, and Java rejects a switch that lists both as separate
     * cases.
     */
    public static final int EVENTS = 3;  //CUSTOM Events
    public static final int EVENT = 4;   //GLOBAL Events
    public static final int NEWS = 2;
    public static final int PTM = 4;
    public static final int CIRCULAR = 1;
    public static final int FEEDBACK = 5;  //bothAdmins  ,for Admin UI
    public static final int HOMEWORK = 6;
    public static final int FEE = 13;
    public static final int HOME_WORK = 12;
    public static final int DEMO_USER = 0;
    public static final int ATTENDANCE = 1;
    public static final int ASSESSMENT = 14;
    /**
     * Key strings: callers match on the text, not the field name, so renaming a field is harmless,
     * but editing its text changes every lookup that uses it.
     */
    public static final String POSITION = "POSITION";
    public static final String TITLE = "Title";
    public static final String CALL_FROM = "call_from";
    public static final String MESSAGE = "message";

    //          FOR Global
    public static final int GLOBAL = 0;
    /**
     * Each content kind has a custom and a global code: circular 3 and 8, news 5 and 9, PTM 6 and
     * 10, feedback 7 and 11; GALLERY also uses 10, the same as GLOBAL_PTM.
     */
    public static final int CUSTOM_FEEDBACK = 7;
    public static final int GLOBAL_NEWS = 9;
    public static final int GLOBAL_PTM = 10;
    public static final int GLOBAL_CIRCULAR = 8;
    public static final int GALLERY = 10;
    public static final int GLOBAL_FEEDBACK = 11;
    public static final int CUSTOM_NEWS = 5;
    public static final int CUSTOM_CIRCULAR = 3;
    public static final int CUSTOM_PTM = 6;
    public static final String c = "color";
    public static final String COLOR = "color_code";
    public static final String COLOR1 = "color_code_light";
    public static final String classes = "Classes";
    public static final String sections = "ClassSections";
    public static final String subjects = "ClassSubjects";
    public static final String c1 = "color1";
    public static final String Class_id = "Class_id";
    public static final String Section_id = "Section_id";
    public static final String Student_id = "Student_id";
    public static final String Student_name = "Student_name";
    public static final String COMMENTDATA = "commentdata";

    public static final String Drafts = "Drafts";
    public static final int expandableListSelectionType = 2;
    public static final String data_Already = "Record already exist";
    public static final String data_Invalid = "Date is Invalid";
    /**
     * Screen modes as ints 0, 1 and 2; Normal below holds the text View, which is a label and is
     * unrelated to the int View.
     */
    public static final int Create = 0;
    public static final int View = 1;
    public static final int Update = 2;
    public static final String Normal = "View";
    public static final String Pending = "Pending for Approval";
    public static final String URL = "URL";
    public static final String ImagePath = "ImagePath";

    /**
     * Not final, so any code can reassign it and every later reader sees the new value.
     */
    public static String type_of_open = "type_of_open";
    public static String click_type = "click_type";

    /**
     * Service roots end in a slash so an operation name can follow; several endpoints below, such
     * as APPLY_LEAVE_ERP, spell out the same service path in full instead of building on these
     * roots.
     */
    public static final String StudentServiceURL = INITIAL_URL_FOR_ERP + "ACEStudentService.svc/";
    public static final String ServiceURL = INITIAL_URL_FOR_ERP + "ACEService.svc/";
    public static final String STUDENT_ID = "StudentId";
    public static final String CLASS_ID = "ClassId";
    public static final String SECTION_ID = "SectionId";
    public static final String SUBJECT_ID = "SubjectId";
    public static final int AttendanceMark = 8;
    public static final int AttendanceView = 7;
    public static final int TRACK_TIME = 10000;
    public static final String NOTIFICATION_ID = "NotifiyId";

    public static final String PUSH_ID = "Id";
    public static final String PUSH_TYPE = "Type";


    public static final String DASHMESH_ID = "IMSSC02";
    //Services///////////////////////
    public static final String EmployeeServiceURL =
            INITIAL_URL_FOR_ERP + "ACEEmployeeService.svc/";
    public static final String CircularURL =
            INITIAL_URL_FOR_ERP + "AceCircularService.svc/";
    public static final String EventsServiceURL =
            INITIAL_URL_FOR_ERP + "AceEventService.svc/";
    public static final String NewsServiceURL =
            INITIAL_URL_FOR_ERP + "AceNewsService.svc/";
    public static final String AttendanceServiceURL = INITIAL_URL_FOR_ERP + "ACEAttendance.svc/";
    public static final String CommonServiceURL =
            INITIAL_URL_FOR_ERP + "ACECommonService.svc/";
    public static final String EXTRA_EMAIL = "com.example.android.authenticatordemo.extra.EMAIL";
    public static final String PREFERENCE_NAME = "ace";
    public static final String REMEMBER = "remember";
    public static final String ITEM_DASHBOARD = "Dashboard";
    public static final String UPDATE_INTENT = "android.intent.notification";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String RegistrationId = "registrationid";
    public static final String Regid = "regid";
    public static final String GET_NOTIFICATIONS = "get_notifications";
    public static final int end_date = 2;
    public static final String current_date = "current_date";

    public static final int start_date = 1;
    public static final int year_wise = 0;
    public static final int month_wise = 1;
    public static final String Homework_getURL = INITIAL_URL + "HomeworkAPI/GetHomeworks";
    public static final String Homework_getURLold = INITIAL_URL + "HomeworkAPI/GetHomeworksForAPI";
    public static final String Child_Data = "com.child.data";
    public static final String Emp_Data = "com.emp.data";

    public static final String evekey0 = "data_events";
    public static final String news_data = "data_news";
    public static final String feedbackkey0 = "data_feedback";
    public static final String cir_data = "data_circular";
    public static final String ptmkey0 = "data_ptm";
    public static final String principleDeskUrl = INITIAL_URL +
            "CommonSetupAPI/GetContentDetail";

    public static final int LEAVE = 2;
    public static final String APPLY_LEAVE_ERP = INITIAL_URL_FOR_ERP +
            "ACEStudentService.svc/SaveLeaveDetail/";

    public static final String SCHOOL_DATA = "school_data";
    /**
     * One shared instance with pattern month, hyphen, four-digit year: a date in March formats as
     * 03- followed by the year; Locale.ENGLISH keeps the output the same whatever the device
     * locale is.
     */
    public static final DateFormat FORMATTER = new SimpleDateFormat("MM-yyyy", Locale.ENGLISH);
    /**
     * Labels as the user sees them; some differ from their field names (Item_UnitTest reads
     * Assessment, Item_PrincipleDesk reads Principal's Message, Item_Track reads GPS Tracking), so
     * a text search must use the label.
     */
    public static final String Item_Profile = "Profile";
    public static final String Item_Track = "GPS Tracking";
    public static final String Item_User = "Users";
    public static final String Item_UnitTest = "Assessment";
    public static final String Item_Logout = "Logout";
    public static final String Item_Attendance = "Attendance";
    public static final String Item_Events = "Event";
    public static final String Item_Switch = "Switch Child";
    public static final String Item_News = "News";
    public static final String Item_FEE = "Fee";
    public static final String Item_iScuela = "iScuela";
    public static final String Item_Circular = "Circular";
    public static final String Item_Homework = "Homework";
    public static final String Item_NoticeBoard = "Notice Board";
    public static final String Item_Gallery = "Gallery";
    public static final String Item_Leaves = "Leave";
    public static final String Item_Feedback = "Feedback/Message";
    public static final String Item_Settings = "Settings";
    public static final String Item_CommentBox = "Suggestion Box";
    public static final String Item_Search = "Search";
    public static final String Item_Result = "Exam Result";
    public static final String Item_PrincipleDesk = "Principal's Message";
    public static final String Item_PTM = "PTM";
    public static final String ERP = "ERP";
    /**
     * NOTIFICATION_UNSEEN_CMS and GET_NOTIFICATIONS_CMS end in a slash for a path value, while
     * NOTIFICATION_SEEN_CMS does not.
     */
    public static final String NOTIFICATION_SEEN_CMS =
            INITIAL_URL + "Notification/SaveUserNotificationInfo";
    public static final String NOTIFICATION_UNSEEN_CMS =
            INITIAL_URL + "Notification/UnseenNotifications/";
    public static final String GET_NOTIFICATIONS_CMS =
            INITIAL_URL + "Notification/UserNotifications/";
    public static final String BUS_STOPS_CMS = INITIAL_URL + "StudentAPI/GetRouteVehicleToStudent";
    public static final String GET_VEHICLES_CMS =
            INITIAL_URL + "GPSTrackingAPI/GetVehicleAndBusStopListBasedOnRouteId";
    public static final String GET_ROUTES_CMS =
            INITIAL_URL + "GPSTrackingAPI/GetRouteDetailList";
    public static final String dept = "dept";
    public static final String child = "child";
    public static final String pos = "pos";
    public static final String LEAVEDATA = "leavedata";
    /**
     * Joining key, PARAMETER_EQUALS, value and PARAMETER_SEP gives query text such as id=5&type=2,
     * the form that can follow the endpoints here that end in a question mark (DASHBOARD_API,
     * GET_ATTENDANCE_DETAILS, DASHBOARD_API_TEACHER, GET_ATTENDANCE_CLASSES).
     */
    public static final String PARAMETER_EQUALS = "=";
    public static final String PARAMETER_SEP = "&";
    public static final String PAY_U_ID = "mihpayid";
    public static final String GET_CYCLE_LIST = INITIAL_URL +
            "FeeMasterAPI/GetCycleListByStudents";
    public static final String GET_STUDENT_DUE_FEE = INITIAL_URL +
            "FeeMasterAPI/GetStudentDueFee";
    public static final String FEE_SAVE_UPDATE = INITIAL_URL +
            "FeeMasterAPI/SaveUpdateFeeTransactionDetail";
    public static final String GET_TRASECTION_ERP = INITIAL_URL_FOR_ERP +
            "ACEFee.svc/OnlinePaymentDetails_InsertPreTransactionDetail/";
    public static final String GET_RECEIPT_ERP = INITIAL_URL_FOR_ERP +
            "ACEFee.svc/OnlineFeeReceipt/";
    public static final String GET_ROUTES_ERP = INITIAL_URL_FOR_ERP +
            "ACEStudentService.svc/GetRouteDetailList/";
    public static final String GET_VEHICLES_ERP = INITIAL_URL_FOR_ERP +
            "ACEStudentService.svc/GetVehicleAndBusStopListBasedOnRouteId/";
    public static final String FEE_CYCLE_ERP = INITIAL_URL_FOR_ERP +
            "ACEFee.svc/GetFeeCycleWiseDetails/";
    public static final String DASHBOARD_ERP = INITIAL_URL_FOR_ERP +
            "ACEStudentService.svc/GetStudentDashboardDataForMobileApp/";
    public static final String BUS_STOPS_ERP = INITIAL_URL_FOR_ERP +
            "ACEStudentService.svc/GetRouteVehicleToStudent/";
    public static final String HOLIDAYS_ERP = INITIAL_URL_FOR_ERP +
            "";
    public static final String GET_LEAVES_ADMIN_TECH = INITIAL_URL_FOR_ERP +
            "ACEStudentService.svc/GetApplyLeaveByClassAndSection/";
    public static final String GET_LEAVE_FORMAT_ERP = INITIAL_URL_FOR_ERP +
            "ACEStudentService.svc/GetApplyLeaveFormat/";
    public static final String GET_LEAVES_STU_PRNT = INITIAL_URL_FOR_ERP +
            "ACEStudentService.svc/GetLeaveDetail/";
    /**
     * Split over two literals; the result equals ServiceURL followed by ForgotPassword, with no
     * trailing slash, unlike the student-service endpoints ending in a slash.
     */
    public static final String FORGOT_URL_ERP = INITIAL_URL_FOR_ERP + "ACEService.svc/" +
            "ForgotPassword";
    public static final String LOGOUT_ERP = INITIAL_URL_FOR_ERP + "ACEService.svc/ForLogOut";
    public static final String TRASECTION_DELETE = INITIAL_URL +
            "FeeMasterAPI/DeleteFeeTransactionInfo";
    public static final String SAVE_TRASECTION_ERP = INITIAL_URL_FOR_ERP +
            "ACEFee.svc/OnlinePaymentDetails_SucessFailure";
    public static final String DEL_TRASECTION_ERP = INITIAL_URL_FOR_ERP +
            "ACEFee.svc/OnlinePaymentDetails_Delete/";
    public static final String FEE_CYCLE_DETAIL = INITIAL_URL_FOR_ERP +
            "ACEFee.svc/GetFeeHeadWiseDetailsaccordingtoCycle/";
    public static final String DASHBOARD_API = INITIAL_URL +
            "Admin/Dashboard?";
    public static final String GET_LEAVES = INITIAL_URL +
            "AttendanceAPI/GetLeaveDetail";
    public static final String DASHBOARD_API_ERP = INITIAL_URL_FOR_ERP +
            "ACEDashboard.svc/AdminDashboardAllInfo/";
    public static final String GET_ATTENDANCE_DETAILS_ERP = INITIAL_URL_FOR_ERP +
            "ACEDashboard.svc/AdminDashboardAttendanceInfo/";
    public static final String GET_ATTENDANCE_CLASSES_ERP = INITIAL_URL_FOR_ERP +
            "ACEDashboard.svc/TeacherDashboardAttendanceInfo/";
    public static final String DASHBOARD_API_TEACHER_ERP = INITIAL_URL_FOR_ERP +
            "ACEDashboard.svc/TeacherDashboardAllInfo/";
    public static final String GET_ATTENDANCE_DETAILS = INITIAL_URL +
            "AttendanceAPI/AttendanceDetail?";

    public static final String SAVE_LEAVES = INITIAL_URL +
            "AttendanceAPI/SaveLeaveDetail";
    public static final String URL_DASHBOARD = INITIAL_URL +
            "CommonSetupAPI/GetStudentDashboardDataForMobileApp";
    public static final String GET_UNIT_TEST = INITIAL_URL +
            "UnitTestAPI/GetUnitTests";
    public static final String GET_COMMENTS = INITIAL_URL +
            "AttendanceAPI/GetCompSuggDetail";
    public static final String SAVE_COMMENTS = INITIAL_URL +
            "AttendanceAPI/SaveCompSuggDetail";
    public static final String DASHBOARD_API_TEACHER = INITIAL_URL +
            "EmployeeAPI/TeacherDashboardInfo?";
    public static final String UPLOAD_FILE = INITIAL_URL +
            "CommonSetupAPI/UploadFilesAndImages";
    public static final String SAVE_ALBUM = INITIAL_URL +
            "AlbumImagesAPI/SaveAlbum";
    public static final String SAVE_IMAGE = INITIAL_URL +
            "AlbumImagesAPI/SaveImage";
    public static final String UPLOAD_ALBUM = INITIAL_URL +
            "AlbumImagesAPI/UploadAlbumImages";
    public static final String GET_ATTENDANCE_CLASSES = INITIAL_URL +
            "AttendanceAPI/StudentAttendancebyClass?";
    /**
     * The payment result addresses sit on their own host, separate from both bases, so changing
     * INITIAL_URL or INITIAL_URL_FOR_ERP does not move them.
     */
    public static final String SUCCESS_URL = "http://portalapi.payments.example/" +
            "Fee/Payment/Success";
    public static final String SUPPORT_EMAIL = "support@school.example";
    public static final String FAILURE_URL = "http://portalapi.payments.example/" +
            "Fee/Payment/Failure";
    /**
     * Folder paths under INITIAL_URL ending in a slash, so a file name appended directly gives the
     * full address of the file.
     */
    public static final String Profile_Image_path =
            INITIAL_URL + "Upload/Images/ProfilePictures/ProfileImages/";
    public static final String Filepath_News =
            INITIAL_URL + "Upload/News/";
    public static final String Filepath_Homework =
            INITIAL_URL + "Upload/HomeWork/";
    public static final String Filepath_Events =
            INITIAL_URL + "Upload/Event/";
    public static final String Filepath_Circular =
            INITIAL_URL + "Upload/Circular/";
    public static final String pathERP =
            INITIAL_URL + "Upload/ERP/";
    public static final String Profile_Image_path_Thumb =
            INITIAL_URL + "Upload/Images/ProfilePictures/ProfileThumbnails/";
    public static final String AlbumFullImages =
            INITIAL_URL + "Upload/Images/Gallery/AlbumImages/FullImages/";
    public static final String AlbumThumbImages =
            INITIAL_URL + "Upload/Images/Gallery/AlbumImages/ThumbnailImage/";
    public static final String AlbumFullCoverPage =
            INITIAL_URL + "Upload/Images/Gallery/AlbumCoverPage/FullImages/";
    public static final String AlbumThumbCoverPage =
            INITIAL_URL + "Upload/Images/Gallery/AlbumCoverPage/ThumbnailImage/";
    public static final String CYCYLE_FROM_TO = "cyclecodefromto";
    public static final String CYCYLE_CODE = "CycleCode";
    public static final String Folder_name = "OneSchool_iScuela";
    public static final String ISCUELA_DEMOLINK = "www.demo.example/demo/app_demo_g1_v1.0.apk";
    public static final String ANY_DATE = "AnyDate";
    /**
     * Display uses a 12-hour clock with an AM/PM marker while the sent form uses a 24-hour clock:
     * 14:05 shows as 02:05 PM and is sent as 14:05. Neither field is final, so both can be
     * reassigned.
     */
    public static String TIME_FORMAT_SHOW = "hh:mm aaa";
    public static String TIME_FORMAT_SEND = "HH:mm";
    public static final String Start_Time_Check = "Start time should be greater than " +
            "current time";
    public static final String SAVE_SEEN_SERVICE = "save_seen";
    /**
     * The tracking endpoints point to outside hosts, independent of both bases; each ends in a
     * query parameter and an equals sign, so the device or asset id is appended straight after.
     */
    public static final String TRACK_URL =
            "http://htp2.hitecpoint.in/api/blackbox/device-data?bbid=";
    public static final String CRDAVE_ID = "6";
    public static final String CRDAV_TRACK_URL =
            "http://tracknovate.com/api_user_report.php?asset_id=";
    public static final String TRACK_HISTORY = "http://htp2.hitecpoint.in/api/report/history-report?bbid=";
    public static final String CRDAV_TRACK_HISTORY = "http://tracknovate.com/api.vehicles_report_details.php?assetid=";
    public static final String PROCESS_RESPONSE =
            "com.oneschool.intent.action.PROCESS_RESPONSE";
    /**
     * ERP module numbers; ERP_iSculea is 14, the same as the string iScuela and the int
     * ASSESSMENT, so only the context tells which is meant.
     */
    public static final int ERP_HOMEWORK = 7;
    public static final int ERP_iSculea = 14;
    public static final int ERP_APPLY_LEAVE = 15;
    public static final int ERP_GPS_TRACKING = 16;
    public static final String ALBUM_IMAGE = "AlbumImages";
    public static final String ALBUM_COVER = "AlbumCoverPage";
    public static final int Default_connection_timeout = 60000;

    /**
     * Access level 1 gives 3, and any other value, including 0 or a negative one, gives 1. The
     * five return_ methods form two numberings, 3 to 7 for level 1 and 1 to 5 otherwise, so 3
     * means admin in one and teacher in the other; keep the level with the result.
     */
    public static int return_admin(int access_level){
        return (access_level ==1)?3:1;
    }
    /**
     * Principal: level 1 gives 4, any other level gives 2.
     */
    public static int return_principal(int access_level){
        return (access_level ==1)?4:2;
    }
    /**
     * Teacher: level 1 gives 6, above the student's 5, while in the other numbering teacher 3
     * comes before student 4, so the two orders differ.
     */
    public static int return_teacher(int access_level){
        return (access_level ==1)?6:3;
    }
    /**
     * Student: level 1 gives 5, any other level gives 4.
     */
    public static int return_student(int access_level){
        return (access_level ==1)?5:4;
    }
    /**
     * Parent: level 1 gives 7, the highest in that numbering; any other level gives 5, also the
     * highest there.
     */
    public static int return_parent(int access_level){
        return (access_level ==1)?7:5;
    }
}
