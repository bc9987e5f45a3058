/*
 * Lists circulars, news, events, PTMs or feedback items that are either pending approval or still
 * drafts, and lets an admin or principal set their verification status in bulk. onCreate reads
 * click_type and type_of_open from the intent. Types 3 and 4 load at once; types 1, 2 and 5 load
 * through the audience spinner's selection callback. Each load first tries the raw response cached
 * in the "ace" preferences, and otherwise calls get_Data, which POSTs JSON to the CMS API or sends
 * a GET to the ERP API depending on info.getCmserp(). parseJson sends the body to a per-type,
 * per-backend parser; every parser refills the shared listcircular, and parseJson then binds a
 * ViewAdpater. perform_action sends the adapter's verification states back and reloads, and the
 * boolean refresh field then makes back and home return RESULT_OK to the caller.
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.ViewAdpater;
import in.ixvorio.schoolapp.adapters.WhiteSpinnerAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.CustomData;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own pull-to-refresh listener and list item click listener, so onRefresh and
 * onItemClick below are wired to it directly in onCreate.
 */
public class DraftVerifyActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Becomes true after a successful save in perform_action or after the detail screen returns
     * RESULT_OK. onOptionsItemSelected (home) and onBackPressed read it to report RESULT_OK to the
     * caller. The parse methods take an int parameter also named refresh, which hides this field
     * inside them.
     */
    boolean refresh = false;
    /**
     * Holds every row from the latest parse. For circulars and news this can be one row per
     * audience detail entry, so ids may repeat. Each parser clears it first, and so does
     * get_Data's onStart. The save menu checks that it is non-empty, and item clicks for types 3
     * to 5 index into it.
     */
    ArrayList<DataCommon> listcircular = new ArrayList<>();
    /**
     * Used only for click types 1 and 2, where it keeps the first row of each id for display.
     * click_type is assigned only in onCreate, so for the other types this list stays empty and
     * parseJson binds listcircular instead.
     */
    ArrayList<DataCommon> list2 = new ArrayList<>();

    /**
     * position is the audience spinner index that the parsers branch on. click_type picks the
     * content kind, 1 to 5. profileid is the login role id; get_Data's ERP path and perform_action
     * overwrite it with the student profile when it equals the parent profile.
     */
    int position, click_type, profileid;
    /**
     * type_of_open is matched against "Pending for Approval" and "Drafts" in every parser, and any
     * other value yields an empty list. key is the preferences key for the current type's cached
     * response, and response holds the last body received.
     */
    String type_of_open, key, response;
    ConnectionDetector connectionDetector;
    ListView list;
    Spinner spinner_toolbar;
    RelativeLayout pb;
    LoadingProgress pw_four;
    /**
     * Set by parse exceptions, by a false IsSucess in a response and by request failures, and
     * cleared on each successful response. Only perform_action's onFinish reads it, to decide
     * whether to show the connection-failed toast.
     */
    boolean hasFailed;
    SwipeRefreshLayout swipeLayout;
    TextView txtNoDetails;
    SharedPreferences sharedpreferences;
    LoginInfo info;
    /**
     * Rebuilt on every parse that yields rows. perform_action reads the rows to submit through
     * adapter.getList().
     */
    ViewAdpater adapter;


    /**
     * Appended as the last path segment of every ERP request URL, and twice for PTM and feedback
     * requests.
     */
    String identity_key;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Setup runs in this order: login info and intent extras first, because key, the spinner
        // entries and the first load all depend on click_type and profileid.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.verify_draft_list);

        // Used only to check connectivity before a save request is sent.
        connectionDetector = new ConnectionDetector(this);
        // Role comparisons below always go through Constants.return_* with info.getCmserp(), so
        // the role id for each role is looked up per backend instead of being fixed.
        info = BasicFunctions.Current_login();
        profileid = info.getRole_id();

        identity_key = info.getUserIdentityKey();
        BasicFunctions.setStatusbarColor(this);
        // Private preferences file where each content type's last raw server response is cached
        // under key.
        sharedpreferences = getSharedPreferences("ace", MODE_PRIVATE);

        type_of_open = getIntent().getStringExtra(Constants.type_of_open);
        // A missing extra gives 0, which matches none of the branches below and leaves key null.
        click_type = getIntent().getIntExtra(Constants.click_type, 0);

        // Each content type caches under its own key, so switching between types never re-parses a
        // body of the wrong shape.
        if (click_type == 1) {
            key = "data_circular";
        } else if (click_type == 2) {
            key = "data_news";
        } else if (click_type == 3) {
            key = "data_events";
        } else if (click_type == 4) {
            key = "data_ptm";
        } else if (click_type == 5) {
            key = "data_feedback";
        }


        txtNoDetails = (TextView) findViewById(R.id.txtNoDetails);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        spinner_toolbar = (Spinner) findViewById(R.id.spinner_toolbar);
        list = (ListView) findViewById(R.id.subjects);
        pb = (RelativeLayout) findViewById(R.id.progressbar);
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both the toolbar and the spinner popup background take their color from
        // BasicFunctions.get_color(this), so they always match.
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, BasicFunctions.get_color(this)));
        GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.spinner_bg);
        sd.setColor(ContextCompat.getColor(this, BasicFunctions.get_color(this)));
        // The action bar title is only replaced when BasicFunctions returns a builder; otherwise
        // the default title stays.
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar(type_of_open);
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }


        // Events and PTMs have no audience filter, so they load immediately and the spinner is
        // hidden. Circulars, news and feedback skip this and load from onItemSelected, which the
        // Spinner fires for its initial selection once the adapter is set.
        if (!(click_type == 1 || click_type == 2 || click_type == 5)) {

            if (sharedpreferences.contains(key)) {

                response = sharedpreferences.getString(key, "");
                // Length above 2 means the cached body is longer than "[]" or "{}". An empty or
                // two-character cached value falls through to a network fetch instead of an empty
                // parse.
                if (response.length() > 2)
                    parseJson(response, 1);
                else
                    get_Data();
            } else
                get_Data();
            // Hidden only after loading starts. The spinner never affects types 3 and 4 because
            // their parsers ignore position.
            spinner_toolbar.setVisibility(View.GONE);

        } else {
            // Entry order defines the position values the parsers test, so reordering these
            // strings changes which audience branch each entry selects.
            ArrayList<String> itemList = new ArrayList<>();
            // For feedback, position 0 means students and 1 means employees, matching
            // parseJson_feedback_cms and parseJson_feedback_erp.
            if (click_type == 5) {
                itemList.add("Student");
                itemList.add("Employee");
            } else {
                // For circulars and news, 0 is Public, 1 is Student and 2 is Employee, matching
                // the position branches in their parsers.
                itemList.add("Public");
                itemList.add("Student");
                // Teachers get no Employee entry, so position 2 cannot be chosen from the spinner
                // when the role is teacher.
                if (profileid != Constants.return_teacher(info.getCmserp()))
                    itemList.add("Employee");
            }

            ArrayAdapter<String> spinner_top = new WhiteSpinnerAdapter(this, R.layout.spinner_item, itemList);
            spinner_top.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_toolbar.setAdapter(spinner_top);
            spinner_toolbar.setPopupBackgroundDrawable(sd);
            // Every selection re-parses, because the parsers read the position field. When a
            // cached body exists, switching tabs re-filters it locally without a network call.
            spinner_toolbar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    // Must be set before parseJson or get_Data runs, since the parsers read this
                    // field and not the callback argument.
                    position = pos;
                    if (sharedpreferences.contains(key)) {
                        response = sharedpreferences.getString(key, "");
                        // Same rule as the first load: a cached body longer than two characters is
                        // parsed, and anything shorter fetches from the server.
                        if (response.length() > 2)
                            parseJson(response, 1);
                        else
                            get_Data();
                    } else
                        get_Data();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // pull-to-refresh only when the list is scrolled to the very top
                int c = 0;
                if (list != null && list.getChildCount() != 0) {
                    // If the first visible child is scrolled partly off the top, its top is
                    // negative, for example -12. That keeps c below 0 and disables pull-to-refresh
                    // even though firstVisibleItem is 0.
                    c = list.getChildAt(0).getTop();
                }
                swipeLayout.setEnabled(firstVisibleItem == 0 && c >= 0);
            }
        });

        // Clicks open the detail screen through onItemClick.
        list.setOnItemClickListener(this);

    }

    /**
     * Picks the parser by backend flag and click_type, passes i through as the parser's refresh
     * argument, then shows either the list or the no-details text based on what the parser left in
     * listcircular.
     */
    private void parseJson(String response, int i) {
        // A getCmserp value of 1 selects the CMS parsers, which read flat objects with nested
        // detail arrays. Any other value selects the ERP parsers, which read ERP field names and
        // nesting.
        if (info.getCmserp() == 1) {

            if (click_type == 1) {
                parseJson_cir_cms(response, i);
            } else if (click_type == 2) {
                parseJson_news_cms(response, i);
            } else if (click_type == 3) {
                parseJson_eve_cms(response, i);
            } else if (click_type == 4) {
                parseJson_ptm_cms(response, i);
            } else if (click_type == 5) {
                parseJson_feedback_cms(response, i);
            }
        } else {

            if (click_type == 1) {
                parseJson_cir_erp(response, i);
            } else if (click_type == 2) {
                parseJson_news_erp(response, i);
            } else if (click_type == 3) {
                parseJson_eve_erp(response, i);
            } else if (click_type == 4) {
                parseJson_ptm_erp(response, i);
            } else if (click_type == 5) {
                parseJson_feedback_erp(response, i);
            }
        }

        // Parsers keep rows added before a JSON exception, so a partly parsed body can still show
        // some rows here.
        if (listcircular.size() <= 0) {
            list.setVisibility(View.GONE);
            txtNoDetails.setVisibility(View.VISIBLE);
        } else {
            list.setVisibility(View.VISIBLE);
            txtNoDetails.setVisibility(View.GONE);
            if (click_type == 1 || click_type == 2) {
                // one row per id; the full list is passed alongside
                list2.clear();
                // Example: listcircular ids 7, 7, 9 give list2 ids 7, 9. The first occurrence of
                // each id is kept, in order, and it is the same object that stays in listcircular.
                for (int j = 0; j < listcircular.size(); j++) {
                    DataCommon dc = listcircular.get(j);
                    boolean save = true;
                    for (int k = 0; k < list2.size(); k++) {
                        if (list2.get(k).getId() == dc.getId()) {
                            save = false;
                        }
                    }
                    if (save) {
                        list2.add(dc);
                    }
                }
            }
            // list2 is never null here. It is non-empty only for types 1 and 2 with rows, and then
            // the adapter gets the deduplicated rows plus the full list. Otherwise listcircular is
            // shown with a null second list.
            if (list2 != null && list2.size() > 0) {
                adapter = new ViewAdpater(this, list2, listcircular, click_type, 1, type_of_open,0);
            } else
                adapter = new ViewAdpater(this, listcircular, null, click_type, 1, type_of_open,0);

            // Setting a new adapter each time resets the list's scroll position after every parse.
            list.setAdapter(adapter);
        }
    }

    /*********************** JSON Parsing for Circular of CMS ***************************************/
    public void parseJson_cir_cms(String content, int refresh) {
        // Cleared up front, so a false IsSucess or an exception leaves at most the rows parsed in
        // this call.
        listcircular.clear();
        DataCommon data;
        try {
            JSONObject job = new JSONObject(content);
            // "IsSucess" is the key name as it appears in the server payload. A missing key throws
            // and ends the parse through the catch below.
            boolean boo = job.getBoolean("IsSucess");
            if (boo) {
                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {

                    for (int i = 0; i < jar.length(); i++) {

                        JSONObject Content = jar.getJSONObject(i);

                        // Roles other than admin, principal and teacher get one row per circular,
                        // whatever the spinner shows. Those three roles go through the position
                        // branches, which split rows by audience.
                        if (profileid != Constants.return_admin(info.getCmserp()) && profileid != Constants.return_principal(info.getCmserp()) && profileid != Constants.return_teacher(info.getCmserp())) {

                            data = new DataCommon();
                            data.setId(Content.getInt("CircularId"));
                            data.setTitle(Content.getString("CircularTitle"));
                            // The CMS payload has no separate short description here, so the title
                            // fills both fields. The ERP parser reads CircularShortDesc instead.
                            data.setShortDesc(Content.getString("CircularTitle"));
                            data.setContent(Content.getString("CircularContent"));
                            data.setThumbImage(Content.getString("CircularThumbImage"));
                            data.setAppllicableFor(Content.getInt("CircularAppllicableFor"));
                            data.setIsActive(Content.getBoolean("IsActive"));

                            // Takes the first ten characters, splits them on '-' into year, month
                            // and day, and subtracts 1 from the month for the zero-based getMonths
                            // array. A month of 03 becomes index 2, and its locale month name is
                            // cut to three letters, giving "day Mon year". A missing value or the
                            // text "null" gives a single space.
                            if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                String s1[] = Content.getString("StartDate").substring(0, 10).split("-");
                                int month_n1 = Integer.parseInt(s1[1]) - 1;
                                data.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                            } else
                                data.setActiveOn(" ");


                            // The end date is converted the same way and becomes the inactive-on
                            // text, with a single space when absent.
                            if (Content.has("EndDate") && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                String s2[] = Content.getString("EndDate").substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;
                                data.setInActiveOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);
                            } else
                                data.setInActiveOn(" ");


                            data.setVerified(Content.getInt("CircularVerified"));
                            // getString is used first because org.json returns the text "null" for
                            // a JSON null. A missing or null creator is stored as 0 instead of
                            // throwing from getInt.
                            if (Content.has("CreatedBy") && !Content.getString("CreatedBy").equals(null) && !Content.getString("CreatedBy").equals("null"))
                                data.setEnteredBy(Content.getInt("CreatedBy"));
                            else
                                data.setEnteredBy(0);


                            // CreatedDate is read without a presence check. A missing key throws
                            // JSONException, which ends the whole parse with hasFailed set and
                            // keeps the rows added so far.
                            String s2[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                            int month_n2 = Integer.parseInt(s2[1]) - 1;
                            data.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);

                            // When the payload has no Flag, this branch defaults to "P". The
                            // student and employee branches default to "SS" and "E".
                            if (Content.has("Flag"))
                                data.setFlag(Content.getString("Flag"));
                            else
                                data.setFlag("P");

                            // When CircularType is absent, setType is not called and the row keeps
                            // DataCommon's default.
                            if (Content.has("CircularType"))

                                data.setType(Content.getBoolean("CircularType"));

                            if (Content.has("CircularUploadedFilePath") && !Content.getString("CircularUploadedFilePath").equals(null) && !Content.getString("CircularUploadedFilePath").equals("null"))
                                data.setUploadedFilePath(Content.getString("CircularUploadedFilePath"));
                            else
                                data.setUploadedFilePath(" ");

                            // The server's verification comment becomes the rejection reason shown
                            // to the user, and perform_action sends it back in
                            // UpdateVerifiedComment.
                            if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                                data.setReason_for_rejection(Content.getString("VerifiedComment"));
                            else
                                data.setReason_for_rejection(" ");


                            // Pending rows need a StartDate, IsActive true and CircularVerified
                            // other than 2. Drafts need a StartDate, IsActive false and
                            // CircularVerified 0. Example: active with verified 1 is listed as
                            // pending, and inactive with verified 1 appears in neither view.
                            if (type_of_open.equals("Pending for Approval")) {
                                if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && Content.getBoolean("IsActive") && Content.getInt("CircularVerified") != 2) {

                                    listcircular.add(data);
                                }

                            } else if (type_of_open.equals("Drafts")) {
                                if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && !Content.getBoolean("IsActive") && Content.getInt("CircularVerified") == 0) {
                                    listcircular.add(data);
                                }
                            }

                        } else if (position == 0 && Content.getJSONArray("circularNewsStudentDetail").length() == 0 && Content.getJSONArray("circularNewsEmployeeDetail").length() == 0 && Content.getInt("CircularAppllicableFor") == 0) {

                            // Public tab for staff roles: a circular qualifies only when both its
                            // student and employee detail arrays are empty and its applicable-for
                            // value is 0. A circular with any detail entry is left to the Student
                            // or Employee tab. A missing detail array throws and ends the parse.
                            data = new DataCommon();
                            data.setId(Content.getInt("CircularId"));
                            data.setTitle(Content.getString("CircularTitle"));
                            data.setShortDesc(Content.getString("CircularTitle"));
                            data.setContent(Content.getString("CircularContent"));
                            data.setThumbImage(Content.getString("CircularThumbImage"));
                            data.setAppllicableFor(Content.getInt("CircularAppllicableFor"));
                            data.setIsActive(Content.getBoolean("IsActive"));

                            if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                String s1[] = Content.getString("StartDate").substring(0, 10).split("-");
                                int month_n1 = Integer.parseInt(s1[1]) - 1;
                                data.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                            } else
                                data.setActiveOn(" ");


                            if (Content.has("EndDate") && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                String s2[] = Content.getString("EndDate").substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;
                                data.setInActiveOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);
                            } else
                                data.setInActiveOn(" ");


                            data.setVerified(Content.getInt("CircularVerified"));
                            if (Content.has("CreatedBy") && !Content.getString("CreatedBy").equals(null) && !Content.getString("CreatedBy").equals("null"))
                                data.setEnteredBy(Content.getInt("CreatedBy"));
                            else
                                data.setEnteredBy(0);


                            String s2[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                            int month_n2 = Integer.parseInt(s2[1]) - 1;
                            data.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);


                            if (Content.has("Flag"))
                                data.setFlag(Content.getString("Flag"));
                            else
                                data.setFlag("P");

                            if (Content.has("CircularType"))
                                data.setType(Content.getBoolean("CircularType"));

                            if (Content.has("CircularUploadedFilePath") && !Content.getString("CircularUploadedFilePath").equals(null) && !Content.getString("CircularUploadedFilePath").equals("null"))
                                data.setUploadedFilePath(Content.getString("CircularUploadedFilePath"));
                            else
                                data.setUploadedFilePath(" ");

                            if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                                data.setReason_for_rejection(Content.getString("VerifiedComment"));
                            else
                                data.setReason_for_rejection(" ");


                            if (type_of_open.equals("Pending for Approval")) {
                                if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && Content.getBoolean("IsActive") && Content.getInt("CircularVerified") != 2) {

                                    listcircular.add(data);
                                }
                                // Logs the running list size after each public circular is
                                // checked, in the pending view only.
                                Log.i("TAG", "POA LIST SIZE=" + listcircular.size());
                            } else if (type_of_open.equals("Drafts")) {
                                if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && !Content.getBoolean("IsActive") && Content.getInt("CircularVerified") == 0) {
                                    listcircular.add(data);
                                }
                            }
                        } else if (position == 1 && Content.getJSONArray("circularNewsStudentDetail").length() != 0) {

                            // Student tab: one row per student detail entry, each repeating the
                            // circular's own fields. A circular with three entries adds three rows
                            // with the same CircularId. parseJson folds these into one visible
                            // row, and the adapter still receives the full list.
                            for (int j = 0; j < Content.getJSONArray("circularNewsStudentDetail").length(); j++) {
                                data = new DataCommon();
                                data.setId(Content.getInt("CircularId"));
                                data.setTitle(Content.getString("CircularTitle"));
                                data.setShortDesc(Content.getString("CircularTitle"));
                                data.setContent(Content.getString("CircularContent"));
                                data.setThumbImage(Content.getString("CircularThumbImage"));
                                data.setAppllicableFor(Content.getInt("CircularAppllicableFor"));
                                data.setIsActive(Content.getBoolean("IsActive"));
                                if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                    String s1[] = Content.getString("StartDate").substring(0, 10).split("-");
                                    int month_n1 = Integer.parseInt(s1[1]) - 1;
                                    data.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                                } else
                                    data.setActiveOn(" ");

                                if (Content.has("EndDate") && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                    String s2[] = Content.getString("EndDate").substring(0, 10).split("-");
                                    int month_n2 = Integer.parseInt(s2[1]) - 1;
                                    data.setInActiveOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);
                                } else
                                    data.setInActiveOn(" ");

                                data.setVerified(Content.getInt("CircularVerified"));
                                if (Content.has("CreatedBy") && !Content.getString("CreatedBy").equals(null) && !Content.getString("CreatedBy").equals("null"))
                                    data.setEnteredBy(Content.getInt("CreatedBy"));
                                else
                                    data.setEnteredBy(0);

                                String s2[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;
                                data.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);

                                // In this branch a missing Flag defaults to "SS".
                                if (Content.has("Flag"))
                                    data.setFlag(Content.getString("Flag"));
                                else
                                    data.setFlag("SS");

                                if (Content.has("CircularType"))
                                    data.setType(Content.getBoolean("CircularType"));

                                if (Content.has("CircularUploadedFilePath") && !Content.getString("CircularUploadedFilePath").equals(null) && !Content.getString("CircularUploadedFilePath").equals("null"))
                                    data.setUploadedFilePath(Content.getString("CircularUploadedFilePath"));
                                else
                                    data.setUploadedFilePath(" ");

                                if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                                    data.setReason_for_rejection(Content.getString("VerifiedComment"));
                                else
                                    data.setReason_for_rejection(" ");

                                // The j-th detail entry refines the row. Its CircularType, when
                                // present, overrides the value taken from the circular itself.
                                JSONObject Student = Content.getJSONArray("circularNewsStudentDetail").getJSONObject(j);

                                if (Student.has("CircularType"))
                                    data.setType(Student.getBoolean("CircularType"));

                                // Class and section are stored as id-name pairs only when the
                                // entry carries them, so rows for a broader audience may leave
                                // them unset.
                                if (Student.has("ClassId"))
                                    data.setClassname(new CodeName(Student.getInt("ClassId"), Student.getString("ClassName")));

                                if (Student.has("SectionId"))
                                    data.setSection_name(new CodeName(Student.getInt("SectionId"), Student.getString("SectionName")));

                                if (Student.has("StudentId")) {
                                    // A StudentName that is JSON null comes back from getString as
                                    // the text "null" and is shown as "All".
                                    String name = Student.getString("StudentName");
                                    if (name.equals(null) || name.equals("null"))
                                        name = "All";
                                    data.setStu_name(new CodeName(Student.getInt("StudentId"), name));
                                }


                                // The filter tests the parent circular and not the entry, so all
                                // rows of one circular are kept or dropped together.
                                if (type_of_open.equals("Pending for Approval")) {

                                    if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && Content.getBoolean("IsActive") && Content.getInt("CircularVerified") != 2) {

                                        listcircular.add(data);
                                    }

                                } else if (type_of_open.equals("Drafts")) {

                                    if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && !Content.getBoolean("IsActive") && Content.getInt("CircularVerified") == 0) {
                                        listcircular.add(data);
                                    }
                                }

                            }
                        } else if (position == 2 && Content.getJSONArray("circularNewsEmployeeDetail").length() != 0) {

                            // Employee tab: one row per employee detail entry. It works like the
                            // Student tab but reads department and employee pairs.
                            for (int j = 0; j < Content.getJSONArray("circularNewsEmployeeDetail").length(); j++) {
                                data = new DataCommon();

                                data.setId(Content.getInt("CircularId"));
                                data.setTitle(Content.getString("CircularTitle"));
                                data.setShortDesc(Content.getString("CircularTitle"));
                                data.setContent(Content.getString("CircularContent"));
                                data.setThumbImage(Content.getString("CircularThumbImage"));
                                data.setAppllicableFor(Content.getInt("CircularAppllicableFor"));
                                data.setIsActive(Content.getBoolean("IsActive"));
                                if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                    String s1[] = Content.getString("StartDate").substring(0, 10).split("-");
                                    int month_n1 = Integer.parseInt(s1[1]) - 1;
                                    data.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                                } else
                                    data.setActiveOn(" ");


                                if (Content.has("EndDate") && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                    String s2[] = Content.getString("EndDate").substring(0, 10).split("-");
                                    int month_n2 = Integer.parseInt(s2[1]) - 1;
                                    data.setInActiveOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);
                                } else
                                    data.setInActiveOn(" ");


                                data.setVerified(Content.getInt("CircularVerified"));
                                if (Content.has("CreatedBy") && !Content.getString("CreatedBy").equals(null) && !Content.getString("CreatedBy").equals("null"))
                                    data.setEnteredBy(Content.getInt("CreatedBy"));
                                else
                                    data.setEnteredBy(0);


                                String s2[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;
                                data.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);

                                // In this branch a missing Flag defaults to "E".
                                if (Content.has("Flag"))
                                    data.setFlag(Content.getString("Flag"));
                                else
                                    data.setFlag("E");


                                if (Content.has("CircularType"))
                                    data.setType(Content.getBoolean("CircularType"));

                                if (Content.has("CircularUploadedFilePath") && !Content.getString("CircularUploadedFilePath").equals(null) && !Content.getString("CircularUploadedFilePath").equals("null"))
                                    data.setUploadedFilePath(Content.getString("CircularUploadedFilePath"));
                                else
                                    data.setUploadedFilePath(" ");

                                if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                                    data.setReason_for_rejection(Content.getString("VerifiedComment"));
                                else
                                    data.setReason_for_rejection(" ");

                                // The entry's CircularType overrides the circular-level value when
                                // present, as in the Student tab.
                                JSONObject Emp = Content.getJSONArray("circularNewsEmployeeDetail").getJSONObject(j);

                                if (Emp.has("CircularType"))
                                    data.setType(Emp.getBoolean("CircularType"));


                                if (Emp.has("DepartmentId"))
                                    data.setDept_name(new CodeName(Emp.getInt("DepartmentId"), Emp.getString("DepartmentName")));
                                // A null employee name is shown as "All", the same rule as for
                                // student names.
                                if (Emp.has("EmployeeId")) {
                                    String name = Emp.getString("EmployeeName");
                                    if (name.equals(null) || name.equals("null"))
                                        name = "All";
                                    data.setEmp_name(new CodeName(Emp.getInt("EmployeeId"), name));
                                }


                                if (type_of_open.equals("Pending for Approval")) {

                                    if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && Content.getBoolean("IsActive") && Content.getInt("CircularVerified") != 2) {

                                        listcircular.add(data);
                                    }

                                } else if (type_of_open.equals("Drafts")) {

                                    if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && !Content.getBoolean("IsActive") && Content.getInt("CircularVerified") == 0) {
                                        listcircular.add(data);
                                    }

                                }
                            }

                        }

                    }

                }

            } else if (refresh == 0) {
                // When IsSucess is false and the caller passed 0, a fresh download is started.
                // parseJson always passes 1, so a failed body there just leaves the list empty and
                // does not request again.
                get_Data();
            }
        } catch (JSONException e) {
            // Marks the failure for perform_action's toast. Rows parsed before the bad field stay
            // in listcircular.
            hasFailed = true;
            e.printStackTrace();
        }
    }

    /*********************** JSON Parsing for News of CMS ***************************************/
    public void parseJson_news_cms(String content, int refresh) {
        // Same structure as the circular parser, with News field names and the NewsStudentDetail
        // and NewsEmployeeDetail arrays.
        listcircular.clear();
        DataCommon data = null;
        try {
            JSONObject job = new JSONObject(content);
            boolean boo = job.getBoolean("IsSucess");
            if (boo) {
                JSONArray jar = job.getJSONArray("ResponseData");


                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject Content = jar.getJSONObject(i);


                        // Roles other than admin, principal and teacher see every news item as one
                        // row and ignore the spinner. Staff roles are split by audience below.
                        if (profileid != Constants.return_admin(info.getCmserp()) && profileid != Constants.return_principal(info.getCmserp()) && profileid != Constants.return_teacher(info.getCmserp())) {

                            data = new DataCommon();

                            data.setId(Content.getInt("NewsId"));
                            data.setTitle(Content.getString("NewsTitle"));
                            // The title is reused as the short description, as in the CMS circular
                            // parser.
                            data.setShortDesc(Content.getString("NewsTitle"));
                            data.setContent(Content.getString("NewsContent"));
                            data.setThumbImage(Content.getString("NewsThumbImage"));
                            data.setAppllicableFor(Content.getInt("NewsAppllicableFor"));
                            data.setIsActive(Content.getBoolean("IsActive"));


                            // Same conversion as for circulars: the first ten characters of the
                            // date are reformatted to "day Mon year", and a missing or "null"
                            // value gives a single space.
                            if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                String s1[] = Content.getString("StartDate").substring(0, 10).split("-");
                                int month_n1 = Integer.parseInt(s1[1]) - 1;
                                data.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                            } else
                                data.setActiveOn(" ");

                            if (Content.has("EndDate") && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                String s2[] = Content.getString("EndDate").substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;
                                data.setInActiveOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);
                            } else
                                data.setInActiveOn(" ");

                            // NewsVerified drives both the status sent back on save and the
                            // pending and draft filters at the end of this branch.
                            data.setVerified(Content.getInt("NewsVerified"));
                            if (Content.has("CreatedBy") && !Content.getString("CreatedBy").equals(null) && !Content.getString("CreatedBy").equals("null"))
                                data.setEnteredBy(Content.getInt("CreatedBy"));
                            else
                                data.setEnteredBy(0);


                            // CreatedDate has no presence check, so a news item without it aborts
                            // the rest of the parse through the JSONException catch.
                            String s2[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                            int month_n2 = Integer.parseInt(s2[1]) - 1;
                            data.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);


                            if (Content.has("Flag"))
                                data.setFlag(Content.getString("Flag"));
                            else
                                data.setFlag("P");

                            // NewsType is applied only when present; otherwise the DataCommon
                            // default type stays.
                            if (Content.has("NewsType"))
                                data.setType(Content.getBoolean("NewsType"));

                            if (Content.has("NewsUploadedFilePath") && !Content.getString("NewsUploadedFilePath").equals(null) && !Content.getString("NewsUploadedFilePath").equals("null"))
                                data.setUploadedFilePath(Content.getString("NewsUploadedFilePath"));
                            else
                                data.setUploadedFilePath(" ");

                            if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                                data.setReason_for_rejection(Content.getString("VerifiedComment"));
                            else
                                data.setReason_for_rejection(" ");


                            // Same rule as circulars: pending needs a start date, active and
                            // verified other than 2; drafts need a start date, inactive and
                            // verified 0.
                            if (type_of_open.equals("Pending for Approval")) {
                                if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && Content.getBoolean("IsActive") && Content.getInt("NewsVerified") != 2) {
                                    listcircular.add(data);
                                }

                            } else if (type_of_open.equals("Drafts")) {
                                if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && !Content.getBoolean("IsActive") && Content.getInt("NewsVerified") == 0) {
                                    listcircular.add(data);
                                }
                            }

                        } else if (position == 0 && Content.getJSONArray("NewsStudentDetail").length() == 0 && Content.getJSONArray("NewsEmployeeDetail").length() == 0 && Content.getInt("NewsAppllicableFor") == 0) {

                            // Public tab: only news with no student or employee detail entries and
                            // NewsAppllicableFor equal to 0.
                            data = new DataCommon();

                            data.setId(Content.getInt("NewsId"));
                            data.setTitle(Content.getString("NewsTitle"));
                            data.setShortDesc(Content.getString("NewsTitle"));
                            data.setContent(Content.getString("NewsContent"));
                            data.setThumbImage(Content.getString("NewsThumbImage"));
                            data.setAppllicableFor(Content.getInt("NewsAppllicableFor"));
                            data.setIsActive(Content.getBoolean("IsActive"));


                            if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                String s1[] = Content.getString("StartDate").substring(0, 10).split("-");
                                int month_n1 = Integer.parseInt(s1[1]) - 1;
                                data.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                            } else
                                data.setActiveOn(" ");

                            if (Content.has("EndDate") && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                String s2[] = Content.getString("EndDate").substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;
                                data.setInActiveOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);
                            } else
                                data.setInActiveOn(" ");

                            data.setVerified(Content.getInt("NewsVerified"));
                            if (Content.has("CreatedBy") && !Content.getString("CreatedBy").equals(null) && !Content.getString("CreatedBy").equals("null"))
                                data.setEnteredBy(Content.getInt("CreatedBy"));
                            else
                                data.setEnteredBy(0);


                            String s2[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                            int month_n2 = Integer.parseInt(s2[1]) - 1;
                            data.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);


                            if (Content.has("Flag"))
                                data.setFlag(Content.getString("Flag"));
                            else
                                data.setFlag("P");

                            if (Content.has("NewsType"))
                                data.setType(Content.getBoolean("NewsType"));

                            if (Content.has("NewsUploadedFilePath") && !Content.getString("NewsUploadedFilePath").equals(null) && !Content.getString("NewsUploadedFilePath").equals("null"))
                                data.setUploadedFilePath(Content.getString("NewsUploadedFilePath"));
                            else
                                data.setUploadedFilePath(" ");

                            if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                                data.setReason_for_rejection(Content.getString("VerifiedComment"));
                            else
                                data.setReason_for_rejection(" ");


                            if (type_of_open.equals("Pending for Approval")) {
                                if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && Content.getBoolean("IsActive") && Content.getInt("NewsVerified") != 2) {
                                    listcircular.add(data);
                                }

                            } else if (type_of_open.equals("Drafts")) {
                                if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && !Content.getBoolean("IsActive") && Content.getInt("NewsVerified") == 0) {
                                    listcircular.add(data);
                                }
                            }

                        } else if (position == 1 && Content.getJSONArray("NewsStudentDetail").length() != 0) {

                            // Student tab: one row per NewsStudentDetail entry, all with the same
                            // NewsId. parseJson's id dedup shows them as one row.
                            for (int j = 0; j < Content.getJSONArray("NewsStudentDetail").length(); j++) {

                                data = new DataCommon();
                                data.setId(Content.getInt("NewsId"));
                                data.setTitle(Content.getString("NewsTitle"));
                                data.setShortDesc(Content.getString("NewsTitle"));
                                data.setContent(Content.getString("NewsContent"));
                                data.setThumbImage(Content.getString("NewsThumbImage"));
                                data.setAppllicableFor(Content.getInt("NewsAppllicableFor"));
                                data.setIsActive(Content.getBoolean("IsActive"));

                                if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                    String s1[] = Content.getString("StartDate").substring(0, 10).split("-");
                                    int month_n1 = Integer.parseInt(s1[1]) - 1;
                                    data.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                                } else
                                    data.setActiveOn(" ");

                                if (Content.has("EndDate") && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                    String s2[] = Content.getString("EndDate").substring(0, 10).split("-");
                                    int month_n2 = Integer.parseInt(s2[1]) - 1;
                                    data.setInActiveOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);
                                } else
                                    data.setInActiveOn(" ");

                                data.setVerified(Content.getInt("NewsVerified"));
                                if (Content.has("CreatedBy") && !Content.getString("CreatedBy").equals(null) && !Content.getString("CreatedBy").equals("null"))
                                    data.setEnteredBy(Content.getInt("CreatedBy"));
                                else
                                    data.setEnteredBy(0);

                                String s2[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;
                                data.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);

                                // Student rows fall back to flag "SS" when the news item has no
                                // Flag.
                                if (Content.has("Flag"))
                                    data.setFlag(Content.getString("Flag"));
                                else
                                    data.setFlag("SS");

                                if (Content.has("NewsType"))
                                    data.setType(Content.getBoolean("NewsType"));

                                if (Content.has("NewsUploadedFilePath") && !Content.getString("NewsUploadedFilePath").equals(null) && !Content.getString("NewsUploadedFilePath").equals("null"))
                                    data.setUploadedFilePath(Content.getString("NewsUploadedFilePath"));
                                else
                                    data.setUploadedFilePath(" ");

                                if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                                    data.setReason_for_rejection(Content.getString("VerifiedComment"));
                                else
                                    data.setReason_for_rejection(" ");


                                // Per-entry data: the entry's NewsType overrides the item-level
                                // one, and class, section and student pairs are added when
                                // present.
                                JSONObject Student = Content.getJSONArray("NewsStudentDetail").getJSONObject(j);

                                if (Student.has("NewsType"))
                                    data.setType(Student.getBoolean("NewsType"));

                                if (Student.has("ClassId"))
                                    data.setClassname(new CodeName(Student.getInt("ClassId"), Student.getString("ClassName")));
                                if (Student.has("SectionId"))
                                    data.setSection_name(new CodeName(Student.getInt("SectionId"), Student.getString("SectionName")));
                                if (Student.has("StudentId")) {
                                    String name = Student.getString("StudentName");
                                    // JSON null names arrive as the text "null" and are shown as
                                    // "All".
                                    if (name.equals(null) || name.equals("null"))
                                        name = "All";
                                    data.setStu_name(new CodeName(Student.getInt("StudentId"), name));
                                }


                                // The filter checks the parent news item, so its entries are kept
                                // or dropped together.
                                if (type_of_open.equals("Pending for Approval")) {

                                    if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && Content.getBoolean("IsActive") && Content.getInt("NewsVerified") != 2) {

                                        listcircular.add(data);
                                    }

                                } else if (type_of_open.equals("Drafts")) {

                                    if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && !Content.getBoolean("IsActive") && Content.getInt("NewsVerified") == 0) {
                                        listcircular.add(data);
                                    }
                                }

                            }
                        } else if (position == 2 && Content.getJSONArray("NewsEmployeeDetail").length() != 0) {

                            // Employee tab: one row per NewsEmployeeDetail entry, with department
                            // and employee pairs from the entry.
                            for (int j = 0; j < Content.getJSONArray("NewsEmployeeDetail").length(); j++) {
                                data = new DataCommon();

                                data.setId(Content.getInt("NewsId"));
                                data.setTitle(Content.getString("NewsTitle"));
                                data.setShortDesc(Content.getString("NewsTitle"));
                                data.setContent(Content.getString("NewsContent"));
                                data.setThumbImage(Content.getString("NewsThumbImage"));
                                data.setAppllicableFor(Content.getInt("NewsAppllicableFor"));
                                data.setIsActive(Content.getBoolean("IsActive"));
                                if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                    String s1[] = Content.getString("StartDate").substring(0, 10).split("-");
                                    int month_n1 = Integer.parseInt(s1[1]) - 1;
                                    data.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                                } else
                                    data.setActiveOn(" ");


                                if (Content.has("EndDate") && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                    String s2[] = Content.getString("EndDate").substring(0, 10).split("-");
                                    int month_n2 = Integer.parseInt(s2[1]) - 1;
                                    data.setInActiveOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);
                                } else
                                    data.setInActiveOn(" ");


                                data.setVerified(Content.getInt("NewsVerified"));
                                if (Content.has("CreatedBy") && !Content.getString("CreatedBy").equals(null) && !Content.getString("CreatedBy").equals("null"))
                                    data.setEnteredBy(Content.getInt("CreatedBy"));
                                else
                                    data.setEnteredBy(0);
                                String s2[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;

                                data.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);


                                // Employee rows fall back to flag "E".
                                if (Content.has("Flag"))
                                    data.setFlag(Content.getString("Flag"));
                                else
                                    data.setFlag("E");


                                if (Content.has("NewsType"))
                                    data.setType(Content.getBoolean("NewsType"));

                                if (Content.has("NewsUploadedFilePath") && !Content.getString("NewsUploadedFilePath").equals(null) && !Content.getString("NewsUploadedFilePath").equals("null"))
                                    data.setUploadedFilePath(Content.getString("NewsUploadedFilePath"));
                                else
                                    data.setUploadedFilePath(" ");

                                if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                                    data.setReason_for_rejection(Content.getString("VerifiedComment"));
                                else
                                    data.setReason_for_rejection(" ");

                                // The entry's NewsType overrides the item value when the key
                                // exists.
                                JSONObject Emp = Content.getJSONArray("NewsEmployeeDetail").getJSONObject(j);

                                if (Emp.has("NewsType"))
                                    data.setType(Emp.getBoolean("NewsType"));

                                if (Emp.has("DepartmentId"))
                                    data.setDept_name(new CodeName(Emp.getInt("DepartmentId"), Emp.getString("DepartmentName")));
                                if (Emp.has("EmployeeId")) {
                                    String name = Emp.getString("EmployeeName");
                                    // A null employee name becomes "All".
                                    if (name.equals(null) || name.equals("null"))
                                        name = "All";
                                    data.setEmp_name(new CodeName(Emp.getInt("EmployeeId"), name));
                                }

                                // The same pending and draft rule is applied to each employee row.
                                if (type_of_open.equals("Pending for Approval")) {

                                    if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && Content.getBoolean("IsActive") && Content.getInt("NewsVerified") != 2) {

                                        listcircular.add(data);
                                    }

                                } else if (type_of_open.equals("Drafts")) {

                                    if (Content.has("StartDate") && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && !Content.getBoolean("IsActive") && Content.getInt("NewsVerified") == 0) {
                                        listcircular.add(data);
                                    }

                                }

                            }

                        }


                    }

                }

            } else if (refresh == 0)
                get_Data();
        } catch (JSONException e) {
            hasFailed = true;
            e.printStackTrace();
        }
    }

    /*********************** JSON Parsing for Events of CMS ***************************************/
    public void parseJson_eve_cms(String content, int refresh) {
        // Events have no role or audience split. Each ResponseData object becomes at most one row,
        // filtered only by type_of_open.
        listcircular.clear();
        try {
            JSONObject job = new JSONObject(content);

            boolean boo = job.getBoolean("IsSucess");

            // If IsSucess is false, a refresh argument of 0 starts a new download. Any other value
            // clears the list's adapter, which only this parser does.
            if (boo) {

                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject jb = jar.getJSONObject(i);
                        DataCommon cd = new DataCommon();
                        cd.setId(jb.getInt("EventId"));
                        cd.setTitle(jb.getString("EventTitle"));
                        cd.setShortDesc(jb.getString("EventTitle"));
                        cd.setContent(jb.getString("EventContent"));
                        cd.setThumbImage(jb.getString("EventThumbImage"));
                        cd.setAppllicableFor(jb.getInt("EventAppllicableFor"));
                        cd.setIsActive(jb.getBoolean("IsActive"));
                        // CreatedBy is read straight with getInt here, so a null or missing
                        // creator throws and ends the parse. The circular and news parsers fall
                        // back to 0 instead.
                        cd.setEnteredBy(jb.getInt("CreatedBy"));

                        // Start and end dates use the same ten-character reformat as the other CMS
                        // parsers, with a single space when missing.
                        if (jb.has("StartDate") && !jb.getString("StartDate").equals("null") && !jb.getString("StartDate").equals(null)) {
                            String s1[] = jb.getString("StartDate").substring(0, 10).split("-");
                            int month_n1 = Integer.parseInt(s1[1]) - 1;
                            cd.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                        } else
                            cd.setActiveOn(" ");


                        if (jb.has("EndDate") && !jb.getString("EndDate").equals("null") && !jb.getString("EndDate").equals(null)) {
                            String s2[] = jb.getString("EndDate").substring(0, 10).split("-");
                            int month_n2 = Integer.parseInt(s2[1]) - 1;
                            cd.setInActiveOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);
                        } else
                            cd.setInActiveOn(" ");


                        cd.setVerified(jb.getInt("EventVerified"));

                        // Unlike the circular and news parsers, CreatedDate is guarded here and
                        // becomes a single space when missing.
                        if (jb.has("CreatedDate") && !jb.getString("CreatedDate").equals("null") && !jb.getString("CreatedDate").equals(null)) {
                            String s2[] = jb.getString("CreatedDate").substring(0, 10).split("-");
                            int month_n2 = Integer.parseInt(s2[1]) - 1;
                            cd.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);
                        } else
                            cd.setEnteredOn(" ");


                        // A missing file path gives an empty string here, where the other CMS
                        // parsers use a single space.
                        if (jb.has("EventUploadedFilePath") && !jb.getString("EventUploadedFilePath").equals(null) && !jb.getString("EventUploadedFilePath").equals("null"))
                            cd.setUploadedFilePath(jb.getString("EventUploadedFilePath"));
                        else
                            cd.setUploadedFilePath("");


                        if (jb.has("VerifiedComment") && !jb.getString("VerifiedComment").equals(null) && !jb.getString("VerifiedComment").equals("null"))
                            cd.setReason_for_rejection(jb.getString("VerifiedComment"));
                        else
                            cd.setReason_for_rejection(" ");


                        // Pending requires a StartDate, IsActive true and EventVerified other than
                        // 2. Drafts require a StartDate, IsActive false and EventVerified 0.
                        if (type_of_open.equals("Pending for Approval")) {

                            if (jb.has("StartDate") && !jb.getString("StartDate").equals("null") && !jb.getString("StartDate").equals(null) && jb.getBoolean("IsActive") && jb.getInt("EventVerified") != 2) {

                                listcircular.add(cd);
                            }

                        } else if (type_of_open.equals("Drafts")) {

                            if (jb.has("StartDate") && !jb.getString("StartDate").equals("null") && !jb.getString("StartDate").equals(null) && !jb.getBoolean("IsActive") && jb.getInt("EventVerified") == 0) {
                                listcircular.add(cd);
                            }
                        }

                    }
                }
            } else if (refresh == 0)
                get_Data();
            else
                list.setAdapter(null);
        } catch (JSONException e) {
            hasFailed = true;
            e.printStackTrace();
        }

    }

    /*********************** JSON Parsing for PTM of CMS ***************************************/
    public void parseJson_ptm_cms(String content, int refresh) {
        // PTM rows use Remarks as the title and the meeting time range as content. Staff roles
        // also collect per-student detail.
        DataCommon data;
        listcircular.clear();

        try {
            JSONObject job = new JSONObject(content);
            boolean boo = job.getBoolean("IsSucess");
            // Success with an empty ResponseData is treated like failure, so a refresh argument of
            // 0 starts a new download in both cases.
            if (boo && job.getJSONArray("ResponseData").length() > 0) {

                JSONArray jar = job.getJSONArray("ResponseData");
                for (int i = 0; i < jar.length(); i++) {
                    JSONObject Content = jar.getJSONObject(i);
                    // Roles other than admin, principal and teacher get a plain row with flag "P"
                    // and no detail list.
                    if (profileid != Constants.return_admin(info.getCmserp()) && profileid != Constants.return_principal(info.getCmserp()) && profileid != Constants.return_teacher(info.getCmserp())) {

                        data = new DataCommon();

                        data.setId(Content.getInt("PTMId"));
                        data.setTitle(Content.getString("Remarks"));
                        // Only the first five characters of the start and end times are kept, and
                        // they are joined with a dash.
                        data.setContent(Content.getString("StartTime").substring(0, 5) + "-" + Content.getString("EndTime").substring(0, 5));
                        data.setAppllicableFor(Content.getInt("PTMAppllicableFor"));
                        data.setIsActive(Content.getBoolean("IsActive"));
                        data.setSharedwith(Content.getString("SharedWithProfileId"));
                        // PTMDate is shown as the active-on date with the same "day Mon year"
                        // reformat, or a single space when missing.
                        if (Content.has("PTMDate") && !Content.getString("PTMDate").equals("null") && !Content.getString("PTMDate").equals(null)) {
                            String s1[] = Content.getString("PTMDate").substring(0, 10).split("-");
                            int month_n1 = Integer.parseInt(s1[1]) - 1;

                            data.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                        } else
                            data.setActiveOn(" ");

                        data.setFlag("P");
                        data.setUploadedFilePath(" ");


                        if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                            data.setReason_for_rejection(Content.getString("VerifiedComment"));
                        else
                            data.setReason_for_rejection(" ");


                        // PTMs carry no end date, so inactive-on is always a single space.
                        data.setInActiveOn(" ");

                        data.setVerified(Content.getInt("PTMVerified"));

                        if (Content.has("CreatedBy") && !Content.getString("CreatedBy").equals(null) && !Content.getString("CreatedBy").equals("null"))
                            data.setEnteredBy(Content.getInt("CreatedBy"));
                        else
                            data.setEnteredBy(0);

                        // CreatedDate is read unguarded, so a PTM without it aborts the rest of
                        // the parse.
                        String s2[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                        int month_n2 = Integer.parseInt(s2[1]) - 1;

                        data.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);


                        // The filters require a PTMDate instead of a StartDate. Otherwise the rule
                        // is the same: pending means active and verified other than 2; drafts mean
                        // inactive and verified 0.
                        if (type_of_open.equals("Pending for Approval")) {

                            if (Content.has("PTMDate") && !Content.getString("PTMDate").equals("null") && !Content.getString("PTMDate").equals(null) && Content.getBoolean("IsActive") && Content.getInt("PTMVerified") != 2) {
                                listcircular.add(data);
                            }

                        } else if (type_of_open.equals("Drafts")) {
                            if (Content.has("PTMDate") && !Content.getString("PTMDate").equals("null") && !Content.getString("PTMDate").equals(null) && !Content.getBoolean("IsActive") && Content.getInt("PTMVerified") == 0) {
                                listcircular.add(data);
                            }
                        }
                    } else {

                        // Staff roles get no spinner filtering for PTMs. Every item becomes one
                        // row, with the time range also stored as the thumb image text.
                        data = new DataCommon();

                        data.setId(Content.getInt("PTMId"));
                        data.setTitle(Content.getString("Remarks"));
                        data.setContent(Content.getString("StartTime").substring(0, 5) + "-" + Content.getString("EndTime").substring(0, 5));
                        data.setThumbImage(Content.getString("StartTime").substring(0, 5) + "-" + Content.getString("EndTime").substring(0, 5));
                        data.setAppllicableFor(Content.getInt("PTMAppllicableFor"));
                        data.setIsActive(Content.getBoolean("IsActive"));
                        data.setSharedwith(Content.getString("SharedWithProfileId"));

                        if (Content.has("PTMDate") && !Content.getString("PTMDate").equals("null") && !Content.getString("PTMDate").equals(null)) {
                            String s1[] = Content.getString("PTMDate").substring(0, 10).split("-");
                            int month_n1 = Integer.parseInt(s1[1]) - 1;
                            data.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                        } else
                            data.setActiveOn(" ");


                        data.setInActiveOn(" ");
                        data.setVerified(Content.getInt("PTMVerified"));
                        if (Content.has("CreatedBy") && !Content.getString("CreatedBy").equals(null) && !Content.getString("CreatedBy").equals("null"))
                            data.setEnteredBy(Content.getInt("CreatedBy"));
                        else
                            data.setEnteredBy(0);


                        String s2[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                        int month_n2 = Integer.parseInt(s2[1]) - 1;

                        data.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);

                        data.setUploadedFilePath(" ");

                        if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                            data.setReason_for_rejection(Content.getString("VerifiedComment"));
                        else
                            data.setReason_for_rejection(" ");


                        // A non-empty PTMNewsStudentDetail becomes the row's first custom list and
                        // sets flag "SS". Otherwise the flag is "P" with an empty list, so
                        // getCustom_data1 is never null for these rows.
                        if (Content.has("PTMNewsStudentDetail") && Content.getJSONArray("PTMNewsStudentDetail").length() > 0) {
                            ArrayList<CustomData> cd = new ArrayList<>();
                            for (int j = 0; j < Content.getJSONArray("PTMNewsStudentDetail").length(); j++) {
                                CustomData c_data = new CustomData();
                                JSONObject Student = Content.getJSONArray("PTMNewsStudentDetail").getJSONObject(j);

                                if (Student.has("PTMType"))
                                    c_data.setType(Student.getBoolean("PTMType"));

                                if (Student.has("ClassId"))
                                    c_data.setClass_data(new CodeName(Student.getInt("ClassId"), Student.getString("ClassName")));
                                if (Student.has("SectionId")) {
                                    String name = Student.getString("SectionName");
                                    // An empty, null or "null" section name is shown as "All".
                                    if ((name.length() <= 0) || name.equals(null) || name.equals("null"))
                                        name = "All";

                                    c_data.setSection_data(new CodeName(Student.getInt("SectionId"), name));
                                }

                                if (Student.has("StudentId")) {
                                    String name = Student.getString("StudentName");
                                    // Student names follow the same rule: empty or "null" becomes
                                    // "All".
                                    if ((name.length() <= 0) || name.equals(null) || name.equals("null"))
                                        name = "All";
                                    c_data.setStu_name(new CodeName(Student.getInt("StudentId"), name));
                                }

                                cd.add(c_data);
                            }
                            data.setCustom_data1(cd);
                            data.setFlag("SS");
                        } else {

                            data.setFlag("P");
                            data.setCustom_data1(new ArrayList<CustomData>());
                        }

                        // The usual PTMDate, active and verified rule decides whether the row is
                        // listed.
                        if (type_of_open.equals("Pending for Approval")) {

                            if (Content.has("PTMDate") && !Content.getString("PTMDate").equals("null") && !Content.getString("PTMDate").equals(null) && Content.getBoolean("IsActive") && Content.getInt("PTMVerified") != 2) {

                                listcircular.add(data);
                            }

                        } else if (type_of_open.equals("Drafts")) {
                            if (Content.has("PTMDate") && !Content.getString("PTMDate").equals("null") && !Content.getString("PTMDate").equals(null) && !Content.getBoolean("IsActive") && Content.getInt("PTMVerified") == 0) {
                                listcircular.add(data);
                            }
                        }
                    }
                }

            } else if (refresh == 0)
                get_Data();
        } catch (JSONException e) {
            hasFailed = true;
            e.printStackTrace();
        }


    }

    /*********************** JSON Parsing for Feedback of CMS ***************************************/
    public void parseJson_feedback_cms(String content, int refresh) {
        // Feedback items use FeedbackSubject as the title and CreatedDate as both the active-on
        // and entered-on date. For staff, the spinner chooses the student or employee audience.
        DataCommon data = null;
        listcircular.clear();
        try {
            JSONObject job = new JSONObject(content);
            boolean boo = job.getBoolean("IsSucess");

            if (boo) {


                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {

                        JSONObject Content = jar.getJSONObject(i);
                        // Roles other than admin, principal and teacher get one row per feedback,
                        // without detail lists.
                        if (profileid != Constants.return_admin(info.getCmserp()) && profileid != Constants.return_principal(info.getCmserp()) && profileid != Constants.return_teacher(info.getCmserp())) {


                            data = new DataCommon();
                            data.setId(Content.getInt("FeedbackId"));
                            data.setTitle(Content.getString("FeedbackSubject"));
                            data.setContent(Content.getString("FeedbackContent"));
                            data.setAppllicableFor(Content.getInt("FeedbackAppllicableFor"));
                            data.setIsActive(Content.getBoolean("IsActive"));
                            data.setSharedwith(Content.getString("SharedWithProfileId"));
                            // CreatedDate is also the date the pending and draft filters test for,
                            // since feedback has no start date.
                            if (Content.has("CreatedDate") && !Content.getString("CreatedDate").equals("null") && !Content.getString("CreatedDate").equals(null)) {
                                String s1[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                                int month_n1 = Integer.parseInt(s1[1]) - 1;

                                data.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                            } else
                                data.setActiveOn(" ");


                            data.setUploadedFilePath(" ");


                            if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                                data.setReason_for_rejection(Content.getString("VerifiedComment"));
                            else
                                data.setReason_for_rejection(" ");


                            data.setVerified(Content.getInt("FeedbackVerified"));
                            if (Content.has("CreatedBy") && !Content.getString("CreatedBy").equals(null) && !Content.getString("CreatedBy").equals("null"))
                                data.setEnteredBy(Content.getInt("CreatedBy"));
                            else
                                data.setEnteredBy(0);

                            // This second read of CreatedDate is unguarded, so a missing value
                            // throws even after the guarded read above set a blank active-on date.
                            String s2[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                            int month_n2 = Integer.parseInt(s2[1]) - 1;

                            data.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);
                            if (type_of_open.equals("Pending for Approval")) {

                                if (Content.has("CreatedDate") && !Content.getString("CreatedDate").equals("null") && !Content.getString("CreatedDate").equals(null) && Content.getBoolean("IsActive") && Content.getInt("FeedbackVerified") != 2) {

                                    listcircular.add(data);
                                }

                            } else if (type_of_open.equals("Drafts")) {

                                if (Content.has("CreatedDate") && !Content.getString("CreatedDate").equals("null") && !Content.getString("CreatedDate").equals(null) && !Content.getBoolean("IsActive") && Content.getInt("FeedbackVerified") == 0) {
                                    listcircular.add(data);
                                }
                            }
                        } else {


                            // Position 0 is the Student entry of the feedback spinner.
                            if (position == 0) {

                                data = new DataCommon();

                                data.setId(Content.getInt("FeedbackId"));
                                data.setTitle(Content.getString("FeedbackSubject"));
                                data.setContent(Content.getString("FeedbackContent"));
                                data.setAppllicableFor(Content.getInt("FeedbackAppllicableFor"));
                                data.setIsActive(Content.getBoolean("IsActive"));
                                data.setSharedwith(Content.getString("SharedWithProfileId"));
                                if (Content.has("CreatedDate") && !Content.getString("CreatedDate").equals("null") && !Content.getString("CreatedDate").equals(null)) {
                                    String s1[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                                    int month_n1 = Integer.parseInt(s1[1]) - 1;

                                    data.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                                } else
                                    data.setActiveOn(" ");


                                data.setUploadedFilePath(" ");


                                if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                                    data.setReason_for_rejection(Content.getString("VerifiedComment"));
                                else
                                    data.setReason_for_rejection(" ");


                                data.setVerified(Content.getInt("FeedbackVerified"));
                                if (Content.has("CreatedBy") && !Content.getString("CreatedBy").equals(null) && !Content.getString("CreatedBy").equals("null"))
                                    data.setEnteredBy(Content.getInt("CreatedBy"));
                                else
                                    data.setEnteredBy(0);


                                String s2[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;

                                data.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);

                                data.setUploadedFilePath(" ");

                                if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                                    data.setReason_for_rejection(Content.getString("VerifiedComment"));
                                else
                                    data.setReason_for_rejection(" ");

                                // Both custom lists start empty, so the size checks in the filters
                                // below never see null.
                                data.setFlag("P");
                                data.setCustom_data1(new ArrayList<CustomData>());
                                data.setCustom_data2(new ArrayList<CustomData>());

                                // Each student detail entry becomes a CustomData with type, class,
                                // section and student pairs. The list replaces the empty one and
                                // the flag becomes "SS".
                                if (Content.has("FeedbackNewsStudentDetail") && Content.getJSONArray("FeedbackNewsStudentDetail").length() > 0) {
                                    ArrayList<CustomData> cd = new ArrayList<>();
                                    for (int j = 0; j < Content.getJSONArray("FeedbackNewsStudentDetail").length(); j++) {

                                        CustomData c_data = new CustomData();
                                        JSONObject Student = Content.getJSONArray("FeedbackNewsStudentDetail").getJSONObject(j);

                                        if (Student.has("FeedbackType"))
                                            c_data.setType(Student.getBoolean("FeedbackType"));

                                        if (Student.has("ClassId"))
                                            c_data.setClass_data(new CodeName(Student.getInt("ClassId"), Student.getString("ClassName")));
                                        if (Student.has("SectionId")) {
                                            String name = Student.getString("SectionName");
                                            // An empty, null or "null" section name becomes "All".
                                            if ((name.length() <= 0) || name.equals(null) || name.equals("null"))
                                                name = "All";

                                            c_data.setSection_data(new CodeName(Student.getInt("SectionId"), name));
                                        }
                                        if (Student.has("StudentId")) {
                                            String name = Student.getString("StudentName");

                                            if ((name.length() <= 0) || name.equals(null) || name.equals("null"))
                                                name = "All";
                                            c_data.setStu_name(new CodeName(Student.getInt("StudentId"), name));
                                        }
                                        cd.add(c_data);

                                    }

                                    data.setCustom_data1(cd);
                                    data.setFlag("SS");
                                }


                                // In the Student tab a feedback item is listed only if it has at
                                // least one student detail entry, on top of the CreatedDate,
                                // active and verified rule.
                                if (type_of_open.equals("Pending for Approval")) {

                                    if (Content.has("CreatedDate") && !Content.getString("CreatedDate").equals("null") && !Content.getString("CreatedDate").equals(null) && Content.getBoolean("IsActive") && Content.getInt("FeedbackVerified") != 2 && data.getCustom_data1().size() > 0) {

                                        listcircular.add(data);
                                    }

                                } else if (type_of_open.equals("Drafts")) {

                                    if (Content.has("CreatedDate") && !Content.getString("CreatedDate").equals("null") && !Content.getString("CreatedDate").equals(null) && !Content.getBoolean("IsActive") && Content.getInt("FeedbackVerified") == 0 && data.getCustom_data1().size() > 0) {
                                        listcircular.add(data);
                                    }

                                }
                            } else if (position == 1) {

                                // Position 1 is the Employee entry of the feedback spinner.
                                data = new DataCommon();

                                data.setId(Content.getInt("FeedbackId"));
                                data.setTitle(Content.getString("FeedbackSubject"));
                                data.setContent(Content.getString("FeedbackContent"));
                                data.setAppllicableFor(Content.getInt("FeedbackAppllicableFor"));
                                data.setIsActive(Content.getBoolean("IsActive"));
                                data.setSharedwith(Content.getString("SharedWithProfileId"));

                                if (Content.has("CreatedDate") && !Content.getString("CreatedDate").equals("null") && !Content.getString("CreatedDate").equals(null)) {
                                    String s1[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                                    int month_n1 = Integer.parseInt(s1[1]) - 1;

                                    data.setActiveOn(s1[2] + " " + (new DateFormatSymbols().getMonths()[month_n1].substring(0, 3)) + " " + s1[0]);
                                } else
                                    data.setActiveOn(" ");


                                data.setUploadedFilePath(" ");


                                if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                                    data.setReason_for_rejection(Content.getString("VerifiedComment"));
                                else
                                    data.setReason_for_rejection(" ");


                                data.setVerified(Content.getInt("FeedbackVerified"));
                                if (Content.has("CreatedBy") && !Content.getString("CreatedBy").equals(null) && !Content.getString("CreatedBy").equals("null"))
                                    data.setEnteredBy(Content.getInt("CreatedBy"));
                                else
                                    data.setEnteredBy(0);


                                String s2[] = Content.getString("CreatedDate").substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;

                                data.setEnteredOn(s2[2] + " " + (new DateFormatSymbols().getMonths()[month_n2].substring(0, 3)) + " " + s2[0]);

                                data.setUploadedFilePath(" ");


                                if (Content.has("VerifiedComment") && !Content.getString("VerifiedComment").equals(null) && !Content.getString("VerifiedComment").equals("null"))
                                    data.setReason_for_rejection(Content.getString("VerifiedComment"));
                                else
                                    data.setReason_for_rejection(" ");

                                data.setFlag("P");
                                data.setCustom_data1(new ArrayList<CustomData>());
                                data.setCustom_data2(new ArrayList<CustomData>());


                                if (Content.has("FeedbackNewsEmployeeDetail") && Content.getJSONArray("FeedbackNewsEmployeeDetail").length() > 0) {
                                    ArrayList<CustomData> cd = new ArrayList<>();
                                    for (int j = 0; j < Content.getJSONArray("FeedbackNewsEmployeeDetail").length(); j++) {

                                        CustomData c_data = new CustomData();
                                        JSONObject Student = Content.getJSONArray("FeedbackNewsEmployeeDetail").getJSONObject(j);

                                        if (Student.has("FeedbackType"))
                                            c_data.setType(Student.getBoolean("FeedbackType"));

                                        // Employee detail reuses CustomData's class field for the
                                        // department pair and its student field for the employee
                                        // pair.
                                        if (Student.has("DepartmentId"))
                                            c_data.setClass_data(new CodeName(Student.getInt("DepartmentId"), Student.getString("DepartmentName")));
                                        if (Student.has("EmployeeId")) {
                                            String name = Student.getString("EmployeeName");

                                            if ((name.length() <= 0) || name.equals(null) || name.equals("null"))
                                                name = "All";
                                            c_data.setStu_name(new CodeName(Student.getInt("EmployeeId"), name));
                                        }

                                        cd.add(c_data);
                                    }

                                    // Employee details go into the second custom list, and the
                                    // flag becomes "E".
                                    data.setCustom_data2(cd);
                                    data.setFlag("E");
                                }


                                // In the Employee tab only feedback with at least one employee
                                // detail entry is kept.
                                if (type_of_open.equals("Pending for Approval")) {

                                    if (Content.has("CreatedDate") && !Content.getString("CreatedDate").equals("null") && !Content.getString("CreatedDate").equals(null) && Content.getBoolean("IsActive") && Content.getInt("FeedbackVerified") != 2 && data.getCustom_data2().size() > 0) {

                                        listcircular.add(data);
                                    }

                                } else if (type_of_open.equals("Drafts")) {

                                    if (Content.has("CreatedDate") && !Content.getString("CreatedDate").equals("null") && !Content.getString("CreatedDate").equals(null) && !Content.getBoolean("IsActive") && Content.getInt("FeedbackVerified") == 0 && data.getCustom_data2().size() > 0) {
                                        listcircular.add(data);
                                    }

                                }


                            }


                        }

                    }

                }
            } else if (refresh == 0)
                get_Data();

        } catch (JSONException e) {
            hasFailed = true;
            e.printStackTrace();
        }

    }

    /*********************** JSON Parsing for Circular of ERP ***************************************/
    public void parseJson_cir_erp(String content, int refresh) {
        // ERP circular bodies wrap each item as an object whose Content array holds the circular
        // fields, next to Student and Emp audience arrays.
        DataCommon data;
        listcircular.clear();


        try {

            JSONObject job = new JSONObject(content);

            boolean boo = job.getBoolean("IsSucess");
            if (boo) {

                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {

                        JSONObject jb = jar.getJSONObject(i);
                        // Only the first Content entry is read. An empty Content array throws and
                        // ends the parse.
                        JSONObject Content = jb.getJSONArray("Content").getJSONObject(0);


                        // Roles other than admin, principal and teacher get one row per circular
                        // and ignore the spinner, as in the CMS parser.
                        if (profileid != Constants.return_admin(info.getCmserp()) && profileid != Constants.return_principal(info.getCmserp()) && profileid != Constants.return_teacher(info.getCmserp())) {

                            data = new DataCommon();

                            data.setId(Content.getInt("CircularId"));
                            data.setTitle(Content.getString("CircularTitle"));
                            data.setShortDesc(Content.getString("CircularShortDesc"));
                            data.setContent(Content.getString("CircularContent"));
                            data.setThumbImage(Content.getString("CircularThumbImage"));

                            // The ERP payload gives CircularAppllicableFor as a boolean. It is
                            // stored as 1 for true and 0 for false, so the same int field works
                            // for both backends.
                            if (Content.getBoolean("CircularAppllicableFor"))
                                data.setAppllicableFor(1);
                            else
                                data.setAppllicableFor(0);


                            data.setIsActive(Content.getBoolean("CircularIsActive"));
                            // ERP dates are stored as received, without the "day Mon year"
                            // reformat the CMS parsers apply.
                            data.setActiveOn(Content.getString("CircularActiveOn"));
                            data.setInActiveOn(" ");

                            data.setVerified(Content.getInt("CircularVerified"));
                            data.setEnteredBy(Content.getInt("CircularEnteredBy"));
                            data.setEnteredOn(Content.getString("CircularEnteredOn"));
                            // Flag is read without a presence check, so a circular without it
                            // throws here.
                            data.setFlag(Content.getString("Flag"));
                            // Upload mode defaults to false when the ERP payload omits it.
                            if (Content.has("CircularUploadMode"))
                                data.setUpload_mode(Content.getBoolean("CircularUploadMode"));
                            else
                                data.setUpload_mode(false);


                            // CircularType is an int here, and only the value 1 maps to true.
                            if (Content.has("CircularType") && Content.getInt("CircularType") == 1)
                                data.setType(true);
                            else
                                data.setType(false);

                            // The file path is set only when present, with no blank fallback.
                            if (Content.has("CircularUploadedFilePath"))
                                data.setUploadedFilePath(Content.getString("CircularUploadedFilePath"));


                            // ERP filters need no start date. Pending means CircularIsActive true
                            // and verified other than 2; drafts mean inactive and verified 0.
                            if (type_of_open.equals("Pending for Approval")) {
                                if (Content.getBoolean("CircularIsActive") && Content.getInt("CircularVerified") != 2) {

                                    listcircular.add(data);
                                }

                            } else if (type_of_open.equals("Drafts")) {
                                if (!Content.getBoolean("CircularIsActive") && Content.getInt("CircularVerified") == 0) {
                                    listcircular.add(data);
                                }
                            }

                        } else if (position == 0 && jb.getJSONArray("Student").length() == 0 && jb.getJSONArray("Emp").length() == 0 && !Content.getBoolean("CircularAppllicableFor")) {

                            // Public tab: only circulars with empty Student and Emp arrays and a
                            // false CircularAppllicableFor.
                            data = new DataCommon();

                            data.setId(Content.getInt("CircularId"));
                            data.setTitle(Content.getString("CircularTitle"));
                            data.setShortDesc(Content.getString("CircularShortDesc"));
                            data.setContent(Content.getString("CircularContent"));
                            data.setThumbImage(Content.getString("CircularThumbImage"));

                            if (Content.getBoolean("CircularAppllicableFor"))
                                data.setAppllicableFor(1);
                            else
                                data.setAppllicableFor(0);


                            data.setIsActive(Content.getBoolean("CircularIsActive"));
                            data.setActiveOn(Content.getString("CircularActiveOn"));
                            data.setInActiveOn(" ");

                            data.setVerified(Content.getInt("CircularVerified"));
                            data.setEnteredBy(Content.getInt("CircularEnteredBy"));
                            data.setEnteredOn(Content.getString("CircularEnteredOn"));
                            data.setFlag(Content.getString("Flag"));
                            if (Content.has("CircularUploadMode"))
                                data.setUpload_mode(Content.getBoolean("CircularUploadMode"));
                            else
                                data.setUpload_mode(false);


                            if (Content.has("CircularType") && Content.getInt("CircularType") == 1)
                                data.setType(true);
                            else
                                data.setType(false);

                            if (Content.has("CircularUploadedFilePath"))
                                data.setUploadedFilePath(Content.getString("CircularUploadedFilePath"));


                            if (type_of_open.equals("Pending for Approval")) {
                                if (Content.getBoolean("CircularIsActive") && Content.getInt("CircularVerified") != 2) {

                                    listcircular.add(data);
                                }

                            } else if (type_of_open.equals("Drafts")) {
                                if (!Content.getBoolean("CircularIsActive") && Content.getInt("CircularVerified") == 0) {
                                    listcircular.add(data);
                                }
                            }

                        } else if (position == 1 && jb.getJSONArray("Student").length() != 0) {

                            // Student tab: one row per entry of the Student array. The rows repeat
                            // the circular's fields and are deduplicated by id in parseJson.
                            for (int j = 0; j < jb.getJSONArray("Student").length(); j++) {
                                data = new DataCommon();

                                data.setId(Content.getInt("CircularId"));
                                data.setTitle(Content.getString("CircularTitle"));
                                data.setShortDesc(Content.getString("CircularShortDesc"));
                                data.setContent(Content.getString("CircularContent"));
                                data.setThumbImage(Content.getString("CircularThumbImage"));

                                if (Content.getBoolean("CircularAppllicableFor"))
                                    data.setAppllicableFor(1);
                                else
                                    data.setAppllicableFor(0);

                                data.setIsActive(Content.getBoolean("CircularIsActive"));
                                data.setActiveOn(Content.getString("CircularActiveOn"));
                                data.setInActiveOn(" ");
                                data.setVerified(Content.getInt("CircularVerified"));
                                data.setEnteredBy(Content.getInt("CircularEnteredBy"));
                                data.setEnteredOn(Content.getString("CircularEnteredOn"));

                                data.setFlag(Content.getString("Flag"));
                                if (Content.has("CircularUploadMode"))
                                    data.setUpload_mode(Content.getBoolean("CircularUploadMode"));
                                else
                                    data.setUpload_mode(false);


                                if (Content.has("CircularType") && Content.getInt("CircularType") == 1)
                                    data.setType(true);
                                else
                                    data.setType(false);

                                if (Content.has("CircularUploadedFilePath"))
                                    data.setUploadedFilePath(Content.getString("CircularUploadedFilePath"));

                                JSONObject Student = jb.getJSONArray("Student").getJSONObject(j);

                                // The student entry's CircularType replaces the value from
                                // Content, and a missing key resets it to false.
                                if (Student.has("CircularType") && Student.getInt("CircularType") == 1)
                                    data.setType(true);
                                else
                                    data.setType(false);

                                // The student entry's Flag overrides the one from Content and is
                                // required.
                                data.setFlag(Student.getString("Flag"));
                                // Class, section and student pairs come from the C_ID, SE_ID and
                                // ST_ID keys with their matching name keys.
                                if (Student.has("C_ID"))

                                    data.setClassname(new CodeName(Student.getInt("C_ID"), Student.getString("C_Name")));

                                if (Student.has("SE_ID"))

                                    data.setSection_name(new CodeName(Student.getInt("SE_ID"), Student.getString("SE_Name")));
                                if (Student.has("ST_ID"))
                                    data.setStu_name(new CodeName(Student.getInt("ST_ID"), Student.getString("ST_Name")));


                                if (type_of_open.equals("Pending for Approval")) {

                                    if (Content.getBoolean("CircularIsActive") && Content.getInt("CircularVerified") != 2) {

                                        listcircular.add(data);
                                    }

                                } else if (type_of_open.equals("Drafts")) {
                                    if (!Content.getBoolean("CircularIsActive") && Content.getInt("CircularVerified") == 0)
                                        listcircular.add(data);
                                }

                            }
                        } else if (position == 2 && jb.getJSONArray("Emp").length() != 0) {

                            // Employee tab: one row per entry of the Emp array.
                            for (int j = 0; j < jb.getJSONArray("Emp").length(); j++) {
                                data = new DataCommon();


                                data.setId(Content.getInt("CircularId"));
                                data.setTitle(Content.getString("CircularTitle"));
                                data.setShortDesc(Content.getString("CircularShortDesc"));
                                data.setContent(Content.getString("CircularContent"));
                                data.setThumbImage(Content.getString("CircularThumbImage"));
                                if (Content.getBoolean("CircularAppllicableFor"))
                                    data.setAppllicableFor(1);
                                else
                                    data.setAppllicableFor(0);

                                data.setIsActive(Content.getBoolean("CircularIsActive"));
                                data.setActiveOn(Content.getString("CircularActiveOn"));
                                data.setInActiveOn(" ");
                                data.setVerified(Content.getInt("CircularVerified"));
                                data.setEnteredBy(Content.getInt("CircularEnteredBy"));
                                data.setEnteredOn(Content.getString("CircularEnteredOn"));
                                data.setFlag(Content.getString("Flag"));
                                if (Content.has("CircularUploadMode"))
                                    data.setUpload_mode(Content.getBoolean("CircularUploadMode"));
                                else
                                    data.setUpload_mode(false);

                                if (Content.has("CircularType") && Content.getInt("CircularType") == 1)
                                    data.setType(true);
                                else
                                    data.setType(false);

                                if (Content.has("CircularUploadedFilePath"))
                                    data.setUploadedFilePath(Content.getString("CircularUploadedFilePath"));

                                JSONObject Emp = jb.getJSONArray("Emp").getJSONObject(j);

                                if (Emp.has("CircularType") && Emp.getInt("CircularType") == 1)
                                    data.setType(true);
                                else
                                    data.setType(false);

                                // The employee entry's Flag replaces the Content flag and must be
                                // present.
                                data.setFlag(Emp.getString("Flag"));

                                // In Emp entries, C_ID and C_Name fill the department pair, and
                                // SE_ID and SE_Name fill the employee pair.
                                if (Emp.has("C_ID"))
                                    data.setDept_name(new CodeName(Emp.getInt("C_ID"), Emp.getString("C_Name")));
                                if (Emp.has("SE_ID"))
                                    data.setEmp_name(new CodeName(Emp.getInt("SE_ID"), Emp.getString("SE_Name")));


                                if (type_of_open.equals("Pending for Approval")) {

                                    if (Content.getBoolean("CircularIsActive") && Content.getInt("CircularVerified") != 2) {

                                        listcircular.add(data);
                                    }

                                } else if (type_of_open.equals("Drafts")) {
                                    if (!Content.getBoolean("CircularIsActive") && Content.getInt("CircularVerified") == 0)
                                        listcircular.add(data);
                                }

                            }
                        }

                    }

                }

            } else if (refresh == 0)
                get_Data();

        } catch (JSONException e) {
            hasFailed = true;
            e.printStackTrace();
        }


    }

    /*********************** JSON Parsing for News of ERP ***************************************/
    public void parseJson_news_erp(String content, int refresh) {
        // Same layout as the ERP circular parser: each item has a Content array plus Student and
        // Emp arrays, with News field names.
        DataCommon data;
        listcircular.clear();
        try {
            JSONObject job = new JSONObject(content);

            boolean boo = job.getBoolean("IsSucess");
            if (boo) {

                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {

                        JSONObject jb = jar.getJSONObject(i);
                        // Only the first Content object is used, and an empty array ends the
                        // parse.
                        JSONObject Content = jb.getJSONArray("Content").getJSONObject(0);

                        if (profileid != Constants.return_admin(info.getCmserp()) && profileid != Constants.return_principal(info.getCmserp()) && profileid != Constants.return_teacher(info.getCmserp())) {

                            data = new DataCommon();
                            data.setId(Content.getInt("NewsId"));
                            data.setTitle(Content.getString("NewsTitle"));
                            data.setShortDesc(Content.getString("NewsShortDesc"));
                            // "NewsContant" is the key spelling the parser expects, so this read
                            // fails if the server spells it differently.
                            data.setContent(Content.getString("NewsContant"));
                            data.setThumbImage(Content.getString("NewsThumbImage"));
                            // NewsApplicableFor is read as an int, unlike the boolean
                            // CircularAppllicableFor in the ERP circular parser.
                            data.setAppllicableFor(Content.getInt("NewsApplicableFor"));
                            data.setIsActive(Content.getBoolean("NewsIsActive"));

                            data.setActiveOn(Content.getString("NewsActiveOn"));
                            data.setInActiveOn(" ");
                            data.setVerified(Content.getInt("NewsVerified"));
                            data.setEnteredBy(Content.getInt("NewsEnteredBy"));

                            data.setEnteredOn(Content.getString("NewsEnteredOn"));

                            data.setFlag(Content.getString("Flag"));

                            // Only a NewsType of 1 maps to true, and a missing key gives false.
                            if (Content.has("NewsType") && Content.getInt("NewsType") == 1)
                                data.setType(true);
                            else
                                data.setType(false);

                            if (Content.has("NewsUploadMode"))
                                data.setUpload_mode(Content.getBoolean("NewsUploadMode"));
                            else
                                data.setUpload_mode(false);


                            if (Content.has("NewsUploadedFilePath"))
                                data.setUploadedFilePath(Content.getString("NewsUploadedFilePath"));


                            // Pending keeps active news whose NewsVerified is not 2; drafts keep
                            // inactive news with NewsVerified 0.
                            if (type_of_open.equals("Pending for Approval")) {
                                if (Content.getBoolean("NewsIsActive") && Content.getInt("NewsVerified") != 2) {
                                    listcircular.add(data);
                                }

                            } else if (type_of_open.equals("Drafts")) {
                                if (!Content.getBoolean("NewsIsActive") && Content.getInt("NewsVerified") == 0) {
                                    listcircular.add(data);
                                }
                            }

                        } else if (position == 0 && jb.getJSONArray("Student").length() == 0 && jb.getJSONArray("Emp").length() == 0 && Content.getInt("NewsApplicableFor") == 0) {

                            // Public tab: news with empty Student and Emp arrays and
                            // NewsApplicableFor 0.
                            data = new DataCommon();
                            data.setId(Content.getInt("NewsId"));
                            data.setTitle(Content.getString("NewsTitle"));
                            data.setShortDesc(Content.getString("NewsShortDesc"));
                            data.setContent(Content.getString("NewsContant"));
                            data.setThumbImage(Content.getString("NewsThumbImage"));
                            data.setAppllicableFor(Content.getInt("NewsApplicableFor"));
                            data.setIsActive(Content.getBoolean("NewsIsActive"));

                            data.setActiveOn(Content.getString("NewsActiveOn"));
                            data.setInActiveOn(" ");
                            data.setVerified(Content.getInt("NewsVerified"));
                            data.setEnteredBy(Content.getInt("NewsEnteredBy"));

                            data.setEnteredOn(Content.getString("NewsEnteredOn"));

                            data.setFlag(Content.getString("Flag"));

                            if (Content.has("NewsType") && Content.getInt("NewsType") == 1)
                                data.setType(true);
                            else
                                data.setType(false);

                            if (Content.has("NewsUploadMode"))
                                data.setUpload_mode(Content.getBoolean("NewsUploadMode"));
                            else
                                data.setUpload_mode(false);


                            if (Content.has("NewsUploadedFilePath"))
                                data.setUploadedFilePath(Content.getString("NewsUploadedFilePath"));


                            if (type_of_open.equals("Pending for Approval")) {
                                if (Content.getBoolean("NewsIsActive") && Content.getInt("NewsVerified") != 2) {
                                    listcircular.add(data);
                                }

                            } else if (type_of_open.equals("Drafts")) {
                                if (!Content.getBoolean("NewsIsActive") && Content.getInt("NewsVerified") == 0) {
                                    listcircular.add(data);
                                }
                            }

                        } else if (position == 1 && jb.getJSONArray("Student").length() != 0) {

                            // Student tab: one row per Student array entry, each repeating the
                            // news fields.
                            for (int j = 0; j < jb.getJSONArray("Student").length(); j++) {

                                data = new DataCommon();
                                data.setId(Content.getInt("NewsId"));
                                data.setTitle(Content.getString("NewsTitle"));
                                data.setShortDesc(Content.getString("NewsShortDesc"));
                                data.setContent(Content.getString("NewsContant"));
                                data.setThumbImage(Content.getString("NewsThumbImage"));
                                data.setAppllicableFor(Content.getInt("NewsApplicableFor"));
                                data.setIsActive(Content.getBoolean("NewsIsActive"));
                                data.setActiveOn(Content.getString("NewsActiveOn"));
                                data.setInActiveOn(" ");
                                data.setVerified(Content.getInt("NewsVerified"));
                                data.setEnteredBy(Content.getInt("NewsEnteredBy"));
                                data.setEnteredOn(Content.getString("NewsEnteredOn"));

                                data.setFlag(Content.getString("Flag"));

                                if (Content.has("NewsType") && Content.getInt("NewsType") == 1)
                                    data.setType(true);
                                else
                                    data.setType(false);


                                if (Content.has("NewsUploadMode"))
                                    data.setUpload_mode(Content.getBoolean("NewsUploadMode"));
                                else
                                    data.setUpload_mode(false);


                                if (Content.has("NewsUploadedFilePath"))
                                    data.setUploadedFilePath(Content.getString("NewsUploadedFilePath"));


                                JSONObject Student = jb.getJSONArray("Student").getJSONObject(j);

                                // The entry's NewsType overrides the item's, and the entry's Flag
                                // is required and replaces the item's.
                                if (Student.has("NewsType") && Student.getInt("NewsType") == 1)
                                    data.setType(true);
                                else
                                    data.setType(false);

                                data.setFlag(Student.getString("Flag"));

                                // News entries use the keys C_Id, SE_Id and ST_Id, while circular
                                // entries use C_ID, SE_ID and ST_ID. has() is case-sensitive, so a
                                // mismatch just leaves the pair unset.
                                if (Student.has("C_Id"))

                                    data.setClassname(new CodeName(Student.getInt("C_Id"), Student.getString("C_Name")));

                                if (Student.has("SE_Id"))

                                    data.setSection_name(new CodeName(Student.getInt("SE_Id"), Student.getString("SE_Name")));
                                if (Student.has("ST_Id"))


                                    data.setStu_name(new CodeName(Student.getInt("ST_Id"), Student.getString("ST_Name")));


                                if (type_of_open.equals("Pending for Approval")) {

                                    if (Content.getBoolean("NewsIsActive") && Content.getInt("NewsVerified") != 2) {

                                        listcircular.add(data);
                                    }

                                } else if (type_of_open.equals("Drafts")) {

                                    if (!Content.getBoolean("NewsIsActive") && Content.getInt("NewsVerified") == 0) {
                                        listcircular.add(data);
                                    }

                                }

                            }
                        } else if (position == 2 && jb.getJSONArray("Emp").length() != 0) {

                            // Employee tab: one row per Emp entry.
                            for (int j = 0; j < jb.getJSONArray("Emp").length(); j++) {
                                data = new DataCommon();

                                data.setId(Content.getInt("NewsId"));
                                data.setTitle(Content.getString("NewsTitle"));
                                data.setShortDesc(Content.getString("NewsShortDesc"));
                                data.setContent(Content.getString("NewsContant"));
                                data.setThumbImage(Content.getString("NewsThumbImage"));
                                data.setAppllicableFor(Content.getInt("NewsApplicableFor"));
                                data.setIsActive(Content.getBoolean("NewsIsActive"));
                                data.setActiveOn(Content.getString("NewsActiveOn"));
                                data.setInActiveOn(" ");

                                data.setVerified(Content.getInt("NewsVerified"));
                                data.setEnteredBy(Content.getInt("NewsEnteredBy"));
                                data.setEnteredOn(Content.getString("NewsEnteredOn"));
                                data.setFlag(Content.getString("Flag"));


                                if (Content.has("NewsType") && Content.getInt("NewsType") == 1)
                                    data.setType(true);
                                else
                                    data.setType(false);

                                if (Content.has("NewsUploadMode"))
                                    data.setUpload_mode(Content.getBoolean("NewsUploadMode"));
                                else
                                    data.setUpload_mode(false);


                                if (Content.has("NewsUploadedFilePath"))
                                    data.setUploadedFilePath(Content.getString("NewsUploadedFilePath"));


                                JSONObject Emp = jb.getJSONArray("Emp").getJSONObject(j);


                                if (Emp.has("NewsType") && Emp.getInt("NewsType") == 1)
                                    data.setType(true);
                                else
                                    data.setType(false);

                                data.setFlag(Emp.getString("Flag"));

                                // C_Id and C_Name fill the department pair, and SE_Id and SE_Name
                                // fill the employee pair.
                                if (Emp.has("C_Id"))

                                    data.setDept_name(new CodeName(Emp.getInt("C_Id"), Emp.getString("C_Name")));

                                if (Emp.has("SE_Id"))

                                    data.setEmp_name(new CodeName(Emp.getInt("SE_Id"), Emp.getString("SE_Name")));


                                // Each employee row gets the same item-level pending or draft
                                // rule.
                                if (type_of_open.equals("Pending for Approval")) {

                                    if (Content.getBoolean("NewsIsActive") && Content.getInt("NewsVerified") != 2) {

                                        listcircular.add(data);
                                    }

                                } else if (type_of_open.equals("Drafts")) {

                                    if (!Content.getBoolean("NewsIsActive") && Content.getInt("NewsVerified") == 0) {
                                        listcircular.add(data);
                                    }

                                }

                            }

                        }

                    }

                }

            } else if (refresh == 0)
                get_Data();
        } catch (JSONException e) {
            hasFailed = true;
            e.printStackTrace();
        }
    }

    /*********************** JSON Parsing for Events of ERP ***************************************/
    public void parseJson_eve_erp(String content, int refresh) {
        // ERP events are flat objects with no audience split. Each one becomes at most one row.
        listcircular.clear();
        try {
            JSONObject job = new JSONObject(content);
            boolean boo = job.getBoolean("IsSucess");
            if (boo) {
                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject jb = jar.getJSONObject(i);
                        DataCommon cd = new DataCommon();
                        cd.setId(jb.getInt("EventId"));
                        cd.setTitle(jb.getString("EventTitle"));
                        cd.setShortDesc(jb.getString("EventShortDesc"));
                        // "EventContant" is the key spelling the parser expects.
                        cd.setContent(jb.getString("EventContant"));
                        cd.setThumbImage(jb.getString("EventThumbImage"));
                        cd.setAppllicableFor(jb.getInt("EventApplicableFor"));
                        cd.setIsActive(jb.getBoolean("EventIsActive"));
                        cd.setEnteredOn(jb.getString("EventEnteredOn"));
                        cd.setEnteredBy(jb.getInt("EventEnteredBy"));
                        // EventModifyOn is required; a missing key ends the parse.
                        cd.setModifyOn(jb.getString("EventModifyOn"));
                        cd.setActiveOn(jb.getString("EventActiveOn"));
                        cd.setVerified(jb.getInt("EventVerified"));
                        cd.setInActiveOn(" ");
                        if (jb.has("EventUploadMode"))
                            cd.setUpload_mode(jb.getBoolean("EventUploadMode"));
                        else
                            cd.setUpload_mode(false);

                        // The file path is set only when present.
                        if (jb.has("EventUploadedFilePath"))
                            cd.setUploadedFilePath(jb.getString("EventUploadedFilePath"));
                        // Pending keeps active events whose EventVerified is not 2; drafts keep
                        // inactive events with EventVerified 0.
                        if (type_of_open.equals("Pending for Approval")) {
                            if (jb.getBoolean("EventIsActive") && jb.getInt("EventVerified") != 2) {

                                listcircular.add(cd);
                            }

                        } else if (type_of_open.equals("Drafts")) {
                            if (!jb.getBoolean("EventIsActive") && jb.getInt("EventVerified") == 0) {
                                listcircular.add(cd);
                            }
                        }
                    }
                }
            } else if (refresh == 0)
                get_Data();
        } catch (JSONException e) {
            hasFailed = true;
            e.printStackTrace();
        }
    }

    /*********************** JSON Parsing for PTM of ERP ***************************************/
    public void parseJson_ptm_erp(String content, int refresh) {
        // ERP PTM data sits under ResponseData[0].class, where each class entry has a Student
        // array. Each array element is one PTM row.
        DataCommon cd;
        listcircular.clear();
        try {
            JSONObject job = new JSONObject(content);
            boolean boo = job.getBoolean("IsSucess");
            if (boo) {
                JSONArray jar = job.getJSONArray("ResponseData");

                // Any other element of ResponseData, or a first element without "class", yields no
                // rows and no error.
                if (jar.length() > 0 && jar.getJSONObject(0).length() > 0 && jar.getJSONObject(0).has("class")) {
                    JSONArray class_array = jar.getJSONObject(0).getJSONArray("class");
                    if (class_array.length() > 0) {
                        for (int k = 0; k < class_array.length(); k++) {
                            JSONArray Student = class_array.getJSONObject(k).getJSONArray("Student");
                            if (Student.length() > 0) {
                                for (int m = 0; m < Student.length(); m++) {
                                    JSONObject ptm = Student.getJSONObject(m);
                                    cd = new DataCommon();
                                    cd.setId(ptm.getInt("PTMId"));
                                    String classname = ptm.getString("fsClassName");
                                    String sectioname = ptm.getString("fsSectionName");
                                    // An empty class name is shown as "All".
                                    if (classname.length() < 1)
                                        classname = "All";

                                    // A section name that contains a dash anywhere, or is empty,
                                    // is shown as "All".
                                    if (sectioname.contains("-") || sectioname.length() <= 0)
                                        sectioname = "All";

                                    String title = classname + "/" + sectioname;
                                    // Example: class "" becomes "All" and section "-" becomes
                                    // "All", giving "All/All", which shows as "For All". Class "-"
                                    // with an empty section gives "-/All", which also shows as
                                    // "For All".
                                    if (title.equalsIgnoreCase("-/-") || title.equalsIgnoreCase("-/All") || title.equalsIgnoreCase("All/-") || title.equalsIgnoreCase("All/All"))
                                        title = "For All";

                                    cd.setTitle(ptm.getString("Remarks"));
                                    cd.setShortDesc(title);
                                    // Unlike the CMS PTM parser, the times are used in full,
                                    // without cutting them to five characters.
                                    cd.setContent(ptm.getString("StartTime") + "-" + ptm.getString("EndTime"));
                                    cd.setThumbImage(ptm.getString("StartTime") + "-" + ptm.getString("EndTime"));
                                    // This true is replaced by Status a few lines below, so Status
                                    // is what the adapter sees.
                                    cd.setIsActive(true);
                                    cd.setEnteredOn(ptm.getString("PTMDate"));
                                    cd.setClassname(new CodeName(ptm.getInt("Class"), classname));
                                    cd.setSection_name(new CodeName(ptm.getInt("Section"), sectioname));
                                    String id = ptm.getString("Student_Id");
                                    // A student id of "null" or blank becomes "0" before parseInt.
                                    // Any other text that is not a number throws and is not caught
                                    // by the JSONException handler.
                                    if (id.equals("null") || id.trim().length() <= 0)
                                        id = "0";

                                    cd.setStu_name(new CodeName(Integer.parseInt(id), ptm.getString("fsName")));
                                    cd.setSharedwith(ptm.getString("SharedWith"));
                                    cd.setModifyOn(" ");
                                    cd.setActiveOn(ptm.getString("PTMDate"));
                                    cd.setUploadedFilePath(" ");
                                    cd.setIsActive(ptm.getBoolean("Status"));
                                    cd.setVerified(ptm.getInt("IsVerified"));

                                    // Status plays the active role and IsVerified the verified
                                    // role in the pending and draft rule.
                                    if (type_of_open.equals("Pending for Approval")) {
                                        if (ptm.getBoolean("Status") && ptm.getInt("IsVerified") != 2) {
                                            listcircular.add(cd);
                                        }

                                    } else if (type_of_open.equals("Drafts")) {
                                        if (!ptm.getBoolean("Status") && ptm.getInt("IsVerified") == 0) {
                                            listcircular.add(cd);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

            } else if (refresh == 0)
                get_Data();
        } catch (JSONException e) {
            hasFailed = true;
            e.printStackTrace();
        }

    }

    /*********************** JSON Parsing for Feedback of ERP ***************************************/
    public void parseJson_feedback_erp(String content, int refresh) {
        // ERP feedback groups student-directed items under the first ResponseData element and
        // employee-directed items under the second, and the spinner position picks which group to
        // read.
        listcircular.clear();

        try {
            JSONObject job = new JSONObject(content);
            boolean boo = job.getBoolean("IsSucess");
            if (boo) {

                JSONArray jar = job.getJSONArray("ResponseData");

                if (position == 0) {
                    listcircular.clear();
                    // Student feedback path: ResponseData[0].class[].Student[]. A missing "class"
                    // key yields an empty list.
                    if (jar.length() > 0 && jar.getJSONObject(0).length() > 0 && jar.getJSONObject(0).has("class")) {
                        JSONArray classs = jar.getJSONObject(0).getJSONArray("class");
                        if (classs.length() > 0) {

                            for (int k = 0; k < classs.length(); k++) {
                                JSONArray Student = classs.getJSONObject(k).getJSONArray("Student");
                                if (Student.length() > 0) {
                                    for (int j = 0; j < Student.length(); j++) {

                                        JSONObject jb = Student.getJSONObject(j);

                                        DataCommon cd = new DataCommon();
                                        cd.setId(jb.getInt("Feedbackid"));
                                        cd.setTitle(jb.getString("FeedbackSubject"));
                                        cd.setContent(jb.getString("FeedbackContent"));
                                        // SharedWith is shown as the short description.
                                        cd.setShortDesc(jb.getString("SharedWith"));

                                        cd.setClassname(new CodeName(jb.getInt("ClassId"), jb.getString("ClassName")));
                                        cd.setSection_name(new CodeName(jb.getInt("SectionId"), jb.getString("SectionName")));

                                        // A blank student name, after trimming, is shown as "All".
                                        // The same applies to the employee name below.
                                        String studentname = jb.getString("StudentName").trim();
                                        if (studentname.length() <= 0)
                                            studentname = "All";
                                        cd.setStu_name(new CodeName(jb.getInt("StudentId"), studentname));
                                        cd.setDept_name(new CodeName(jb.getInt("DepartmentId"), jb.getString("DepartmentName")));
                                        String empname = jb.getString("EmpName").trim();
                                        if (empname.length() <= 0)
                                            empname = "All";
                                        cd.setEmp_name(new CodeName(jb.getInt("EmployeeID"), empname));

                                        cd.setIsActive(true);
                                        cd.setEnteredOn(jb.getString("EnteredOn"));
                                        cd.setModifyOn(" ");
                                        cd.setActiveOn(jb.getString("EnteredOn"));
                                        cd.setUploadedFilePath(" ");

                                        cd.setAppllicableFor(jb.getInt("FeedbackApplicableFor"));
                                        cd.setIsActive(jb.getBoolean("Status"));
                                        cd.setVerified(jb.getInt("IsVerified"));

                                        // addFeedback applies the Status and IsVerified rule and
                                        // adds the row when it matches.
                                        addFeedback(cd, jb);

                                    }
                                }
                            }
                        }

                    }
                } else if (position == 1) {
                    listcircular.clear();
                    // Employee feedback needs at least two ResponseData elements, and the second
                    // must have more than one key. Then its Dept array is read.
                    if (jar.length() > 1 && jar.getJSONObject(1).length() > 1) {
                        JSONArray Dept = jar.getJSONObject(1).getJSONArray("Dept");
                        if (Dept.length() > 0) {
                            for (int k = 0; k < Dept.length(); k++) {
                                // Departments without an Employee array are skipped instead of
                                // throwing.
                                if (Dept.getJSONObject(k).has("Employee")) {
                                    JSONArray Employee = Dept.getJSONObject(k).getJSONArray("Employee");
                                    if (Employee.length() > 0) {
                                        for (int j = 0; j < Employee.length(); j++) {
                                            JSONObject jb = Employee.getJSONObject(j);
                                            DataCommon cd = new DataCommon();
                                            cd.setId(jb.getInt("Feedbackid"));
                                            cd.setTitle(jb.getString("FeedbackSubject"));
                                            cd.setContent(jb.getString("FeedbackContent"));
                                            cd.setShortDesc(jb.getString("SharedWith"));

                                            cd.setClassname(new CodeName(jb.getInt("ClassId"), jb.getString("ClassName")));
                                            cd.setSection_name(new CodeName(jb.getInt("SectionId"), jb.getString("SectionName")));
                                            // Here names are stored as received, without the
                                            // blank-to-"All" rule used in the student path.
                                            cd.setStu_name(new CodeName(jb.getInt("StudentId"), jb.getString("StudentName")));
                                            cd.setDept_name(new CodeName(jb.getInt("DepartmentId"), jb.getString("DepartmentName")));
                                            cd.setEmp_name(new CodeName(jb.getInt("EmployeeID"), jb.getString("EmpName")));
                                            cd.setIsActive(true);
                                            cd.setEnteredOn(jb.getString("EnteredOn"));
                                            cd.setModifyOn(" ");
                                            cd.setActiveOn(jb.getString("EnteredOn"));
                                            cd.setUploadedFilePath(" ");
                                            cd.setAppllicableFor(jb.getInt("FeedbackApplicableFor"));
                                            cd.setIsActive(jb.getBoolean("Status"));
                                            cd.setVerified(jb.getInt("IsVerified"));

                                            addFeedback(cd, jb);
                                        }
                                    }
                                }
                            }
                        }

                    }
                }


            } else if (refresh == 0)
                get_Data();
        } catch (JSONException e) {
            hasFailed = true;
            e.printStackTrace();
        }
    }

    /** An ERP feedback row: pending approval when active and not approved, a draft when inactive and unverified. */
    private void addFeedback(DataCommon cd, JSONObject jb) throws JSONException {
        // Only the two known views add rows; any other type_of_open leaves the row out.
        if (type_of_open.equals("Pending for Approval")) {
            if (jb.getBoolean("Status") && jb.getInt("IsVerified") != 2)
                listcircular.add(cd);
        } else if (type_of_open.equals("Drafts")) {
            if (!jb.getBoolean("Status") && jb.getInt("IsVerified") == 0)
                listcircular.add(cd);
        }
    }

    /*********************** REQUEST TO SERVER ************************************/
    public void get_Data() {
        // Builds and sends the request for the current click_type. The shared handler caches the
        // body, parses it on success and drives the loading indicators.
        try {
           // The user name is URI-encoded because it becomes a path segment in the ERP GET URLs
           // and is sent along for CMS too.
           String username = Uri.encode(info.getName());

           String URL = null;

           ResponseHandlerInterface rhi = new AsyncHttpResponseHandler() {

               @Override
               public void onStart() {
                   super.onStart();
                   // Clearing here means a failed request leaves listcircular empty, so the save
                   // menu does nothing until a load succeeds.
                   listcircular.clear();
                   swipeLayout.setRefreshing(true);
                   pb.setVisibility(View.VISIBLE);
                   pw_four.show();
               }

               @Override
               public void onFinish() {
                   super.onFinish();
                   // onFinish runs after success or failure, so the loading views and the swipe
                   // spinner always stop here.
                   pb.setVisibility(View.GONE);
                   pw_four.hide();
                   if (swipeLayout.isRefreshing())
                       swipeLayout.setRefreshing(false);
               }

               @Override
               public void onSuccess(String content) {
                   super.onSuccess(content);
                   response = content;
                   // The raw body is cached under key before IsSucess is checked, so the next open
                   // or spinner change re-parses whatever was last received. commit() writes
                   // synchronously.
                   sharedpreferences.edit().putString(key, content).commit();
                   hasFailed = false;
                   try {
                       JSONObject jobb = new JSONObject(content);
                       boolean boo = jobb.getBoolean("IsSucess");
                       if (boo) {
                           // Passes 1 so that a parse of this body never starts another download
                           // from inside the parser.
                           parseJson(content, 1);
                       } else
                           hasFailed = true;
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }

               }

               @Override
               @Deprecated
               public void onFailure(Throwable error) {
                   super.onFailure(error);
                   hasFailed = true;
                   pb.setVisibility(View.GONE);
                   pw_four.hide();
                   error.printStackTrace();
               }
           };

           // CMS requests POST a JSON body that identifies the school, session and user scope.
           if (info.getCmserp() == 1) {

                JSONObject jb = new JSONObject();
                // A parent queries as the student profile, but only in this body; the profileid
                // field is left unchanged on this path.
                if (profileid == Constants.return_parent(info.getCmserp()))
                    jb.put("ProfileId", Constants.return_student(info.getCmserp()));
                else
                    jb.put("ProfileId", profileid);

               jb.put("SchoolId", info.getSchool_code());
               jb.put("SessionId", info.getAcsessionid());

                // Staff roles add their app user id as CreatedBy; students and parents do not.
                if (profileid != Constants.return_student(info.getCmserp()) && profileid != Constants.return_parent(info.getCmserp()))
                    jb.put("CreatedBy", info.getAppuserid());

                if (profileid == Constants.return_student(info.getCmserp())) {
                    jb.put("ClassId", info.getClasscode());
                    jb.put("SectionId", info.getSectioncode());
                    jb.put("StudentId", info.getUserIdentityKey());
                }

               if (profileid == Constants.return_parent(info.getCmserp())) {
                   // For a parent, class, section and student come from the ChildData extra
                   // "com.child.data". If the extra is absent, the getter call throws
                   // NullPointerException, the last catch takes it, and no request is sent.
                   ChildData cd = this.getIntent().getParcelableExtra("com.child.data");
                   jb.put("ClassId", cd.getFnClassCode());
                   jb.put("SectionId", cd.getFnSectionCode());
                   jb.put("StudentId", cd.getFnStudentCode());
               }

               // Teachers add department and employee ids under key names that depend on the
               // content type.
               if (profileid == Constants.return_teacher(info.getCmserp())) {

                   String dept = "";
                   String emp = "";


                   if (click_type == 1) {
                       dept = "CircularDeptId";
                       emp = "CircularEmpId";
                   }
                   if (click_type == 2) {
                       dept = "NewsDeptId";
                       emp = "NewsEmpId";
                   }
                   if (click_type == 5) {
                       dept = "FeedbackDeptId";
                       emp = "FeedbackEmpId";
                   }
                   if (click_type == 4) {
                       dept = "PTMDeptId";
                       emp = "PTMEmpId";
                   }
                   jb.put(dept, info.getDeptcode());
                   jb.put(emp, info.getUserIdentityKey());

               }


               // Any click_type outside 1 to 5 leaves URL null.
               if (click_type == 1)
                    URL = "http://cms.schoolapi.example/CircularAPI/GetCircularDetail";
                else if (click_type == 2)
                    URL = "http://cms.schoolapi.example/NewsAPI/GetNewsDetail";
                else if (click_type == 3)
                    URL = "http://cms.schoolapi.example/EventAPI/GetEventDetail";
                else if (click_type == 4)
                    URL = "http://cms.schoolapi.example/PTMAPI/GetPTMDetail";
                else if (click_type == 5)
                    URL = "http://cms.schoolapi.example/FeedbackAPI/GetFeedbackDetail";


               // The JSON text is sent as UTF-8 bytes with an application/json content type.
               ByteArrayEntity entity = new ByteArrayEntity(jb.toString().getBytes("UTF-8"));
               // Requests are registered under the application context, which onDestroy uses to
               // cancel them.
               BasicFunctions.getClient().post(getApplicationContext(), URL, entity, "application/json", rhi);

            } else {

               // On the ERP path a parent's profileid field is replaced by the student profile. It
               // stays replaced for the rest of this activity, including later role checks.
               if (profileid == Constants.return_parent(info.getCmserp()))
                   profileid = Constants.return_student(info.getCmserp());

               // ERP requests put the encoded user name, profile id and identity key in the path.
               // PTM and feedback repeat identity_key as an extra segment.
               if (click_type == 1)
                   URL = "https://erp.schoolapi.example/AceCircularService.svc/CircularDetailNew/" + username + "/" + profileid + "/" + identity_key;
               else if (click_type == 2)
                   URL = "https://erp.schoolapi.example/AceNewsService.svc/GetNewsAll/" + username + "/" + profileid + "/" + identity_key;
               else if (click_type == 3)
                   URL = "https://erp.schoolapi.example/AceEventService.svc/GetEvents/" + username + "/" + profileid + "/" + identity_key;
               else if (click_type == 4)
                   URL = "https://erp.schoolapi.example/ACEEmployeeService.svc/GetPTMDetailsCustom/" + username + "/" + profileid + "/" + identity_key + "/" + identity_key;
               else if (click_type == 5)
                   URL = "https://erp.schoolapi.example/ACEEmployeeService.svc/GetFeedbackNew/" + username + "/" + profileid + "/" + identity_key + "/" + identity_key;

               Log.e("url", URL);
               // A GET with no body; the same handler parses the result.
               BasicFunctions.getClient().get(getApplicationContext(), URL, rhi);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The save action appears only in the pending view and only for admin or principal roles,
        // so drafts and other roles cannot submit verification changes.
        if (type_of_open.equals("Pending for Approval") && (profileid == Constants.return_admin(info.getCmserp()) || profileid == Constants.return_principal(info.getCmserp()))) {
            getMenuInflater().inflate(R.menu.save_only, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            // setResult is called before finish() so the caller receives RESULT_OK after a save or
            // a detail update.
            case android.R.id.home:
                if (refresh) {
                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                }
                finish();
                break;

            case R.id.save:

                // Saving requires rows from the last parse. The confirmation dialog's yes button
                // checks connectivity before calling perform_action.
                if (listcircular.size() > 0) {
                    final Dialog dia = BasicFunctions.yes_no_dialog(this, "Do you really want to save?");
                    dia.show();
                    Button yes = (Button) dia.findViewById(R.id.yes);
                    Button no = (Button) dia.findViewById(R.id.no);

                    yes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dia.dismiss();
                            if (connectionDetector.isConnectingToInternet())
                                perform_action();
                            else
                                BasicFunctions.show_toast(DraftVerifyActivity.this, getResources().getString(R.string.no_network));
                        }
                    });

                    no.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dia.dismiss();
                        }
                    });

                }


                break;

        }
        // The superclass still receives the item, including home after finish().
        return super.onOptionsItemSelected(item);
    }


    /**
     * Collects every adapter row's id, verification status and rejection reason, and sends them in
     * one request: a JSON-array body for CMS, or comma-joined strings for ERP.
     */
    public void perform_action() {
        try {
            String URL = null;
            // As in get_Data's ERP path, a parent's profileid field is replaced with the student
            // profile for good.
            if (profileid == Constants.return_parent(info.getCmserp()))
                profileid = Constants.return_student(info.getCmserp());
            JSONObject jb = new JSONObject();

            ArrayList<DataCommon> dc = adapter.getList();
            // Starts true and becomes false once any row has status 1 or 2. Example: statuses 0, 0
            // show "Nothing Selected!!"; statuses 0, 1 send both rows, including the unchanged
            // one.
            boolean not_save = true;
            JSONArray jon_ids = new JSONArray();
            JSONArray jon_staus = new JSONArray();
            JSONArray jon_reason = new JSONArray();
            String ids = "", status = "";
            for (int i = 0; i < dc.size(); i++) {
                if (dc.get(i).getVerified() == 1 || dc.get(i).getVerified() == 2)
                    not_save = false;

                jon_ids.put(dc.get(i).getId());
                jon_staus.put(dc.get(i).getVerified());
                // A null reason is sent as a single space, so the reason array stays index-aligned
                // with the id and status arrays.
                if (dc.get(i).getReason_for_rejection() != null)
                    jon_reason.put(dc.get(i).getReason_for_rejection());
                else
                    jon_reason.put(" ");
                // Each id and status gets a trailing comma, which the ERP branch removes later.
                ids += dc.get(i).getId() + ",";
                status += dc.get(i).getVerified() + ",";

            }
            if (!not_save) {

                // The CMS body sends three parallel arrays, matched by index: ids, statuses and
                // comments, with key names chosen by content type.
                if (info.getCmserp() == 1) {
                    jb.put("ModifiedBy", info.getAppuserid());
                    jb.put("UpdateVerifiedComment", jon_reason);

                    if (click_type == 1) {
                        URL = "http://cms.schoolapi.example/CircularAPI/VerifyCircularDetail";
                        jb.put("DelCircularId", jon_ids);
                        jb.put("UpdateCircularVerified", jon_staus);
                    } else if (click_type == 2) {
                        URL = "http://cms.schoolapi.example/NewsAPI/VerifyNewsDetail";
                        jb.put("DelNewsId", jon_ids);
                        jb.put("UpdateNewsVerified", jon_staus);
                    } else if (click_type == 3) {
                        URL = "http://cms.schoolapi.example/EventAPI/VerifyEventDetail";
                        jb.put("DelEventId", jon_ids);
                        jb.put("UpdateEventVerified", jon_staus);
                    } else if (click_type == 4) {
                        URL = "http://cms.schoolapi.example/PTMAPI/VerifyPTMDetail";
                        jb.put("DelPTMId", jon_ids);
                        jb.put("UpdatePTMVerified", jon_staus);
                    } else if (click_type == 5) {
                        URL = "http://cms.schoolapi.example/FeedbackAPI/VerifyFeedbackDetail";
                        jb.put("DelFeedbackId", jon_ids);
                        jb.put("UpdateFeedbackVerified", jon_staus);
                    }

                    jb.put("SessionId", info.getAcsessionid());
                    jb.put("SchoolId", info.getSchool_code());

                } else {
                    // Flag ends up equal to click_type for 1 to 5, and 0 for anything else.
                    int flag = 0;
                    if (click_type == 1)
                        flag = 1;
                    else if (click_type == 2)
                        flag = 2;
                    else if (click_type == 3)
                        flag = 3;
                    else if (click_type == 4)
                        flag = 4;
                    else if (click_type == 5)
                        flag = 5;

                    // drop the trailing comma
                    if (!ids.equals(null) && ids.length() > 0)
                        ids = ids.substring(0, ids.length() - 1);

                    // Example: ids "5,8," become "5,8" and status "1,2," becomes "1,2", giving
                    // index-matched lists for the ERP service.
                    if (!status.equals(null) && status.length() > 0)
                        status = status.substring(0, status.length() - 1);

                    // ERP approvals go to a single endpoint for every content type. The type is
                    // carried in Flag, and the encoded user name is appended to the path.
                    URL = "http://erp.schoolapi.example/ACEEmployeeService.svc/ApproveRejectService/" + Uri.encode(info.getName());
                    jb.put("Ids", ids);
                    jb.put("Status", status);
                    jb.put("Flag", flag);

                }

                ByteArrayEntity entity = new ByteArrayEntity(jb.toString().getBytes("UTF-8"));
                Log.e("url", URL + "//" + jb.toString());
                BasicFunctions.getClient().post(getApplicationContext(), URL, entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The same loading indicators as get_Data show while the save request
                        // runs.
                        swipeLayout.setRefreshing(true);
                        pb.setVisibility(View.VISIBLE);
                        pw_four.show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        pb.setVisibility(View.GONE);
                        pw_four.hide();
                        if (swipeLayout.isRefreshing())
                            swipeLayout.setRefreshing(false);
                        // hasFailed is shared with get_Data's handler, so this toast reflects the
                        // last outcome either request recorded.
                        if (hasFailed)
                            BasicFunctions.show_toast(DraftVerifyActivity.this, getString(R.string.internet_connection_failed));

                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        response = content;
                        hasFailed = false;
                        try {
                            JSONObject jobb = new JSONObject(content);
                            boolean boo = jobb.getBoolean("IsSucess");
                            // On success the list reloads from the server and refresh becomes
                            // true, so leaving the screen reports RESULT_OK.
                            if (boo) {
                                get_Data();
                                refresh = true;
                            } else
                                hasFailed = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    @Deprecated
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        // Sets hasFailed before onFinish runs, so the failure toast appears.
                        hasFailed = true;
                        pb.setVisibility(View.GONE);
                        pw_four.hide();
                        error.printStackTrace();
                    }
                });

            } else BasicFunctions.show_toast(this, "Nothing Selected!!");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh always downloads, skipping the cached body.
        get_Data();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Cancels requests on the shared client that were registered with the application context,
        // interrupting running ones, so callbacks do not update this activity's views after it is
        // destroyed.
        AsyncHttpClient client = BasicFunctions.getClient();
        if (client != null) {
            client.cancelRequests(getApplicationContext(), true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position parameter here is the clicked row index and hides the spinner position
        // field.
        Intent in1 = new Intent(DraftVerifyActivity.this, DetailsCircularNewsEventsPtmFeedback.class);
        if (click_type == 1 || click_type == 2) {
            // For types 1 and 2 the adapter shows list2 whenever there are rows, so the row index
            // matches list2 and not the longer listcircular.
            in1.putExtra("com.circular.data", list2.get(position));
            Log.e("here", "here");
        } else {
            in1.putExtra("com.circular.data", listcircular.get(position));
            Log.e("else", "else");
        }

        in1.putExtra(Constants.click_type, click_type);
        // The "update" extra and request code 0 are what onActivityResult below matches on when
        // the detail screen returns.
        in1.putExtra("type", "update");
        startActivityForResult(in1, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        // Only results for request code 0 with RESULT_OK reload the list and mark refresh, so a
        // cancelled detail screen changes nothing.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                get_Data();
                refresh = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing so the caller sees RESULT_OK after any save or update
        // on this screen.
        if (refresh) {
            Intent i = new Intent();
            setResult(RESULT_OK, i);
        }
        finish();
        super.onBackPressed();
    }
}
