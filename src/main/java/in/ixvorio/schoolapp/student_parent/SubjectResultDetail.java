/*
 * Loads and lists one student's exam results for one subject. onCreate reads the student, subject
 * and section from the intent, binds the list sp to Customadapter1, and calls getSubjectDetail
 * when a connection is present. getSubjectDetail sends either a GET with path segments or a JSON
 * POST, depending on info.getCmserp(). The shared response handler drives the loading overlay and
 * the retry bar through isfail: onStart sets it, parseJSON clears it only on a reported success,
 * and onFinish shows the retry bar if it is still set. onDestroy cancels the requests this
 * activity started on whichever client was used.
 */
package in.ixvorio.schoolapp.student_parent;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.Customadapter1;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.Subject;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a parent to view the performance of a student for a particular subject
 */
public class SubjectResultDetail extends AppCompatActivity {
    /**
     * Taken from the "studentcode" extra, or else the logged-in user's identity key; it is sent as
     * a path segment or as StudentId.
     */
    String studentcode;
    /**
     * Login record; getCmserp() picks both the endpoint and the JSON field names parseJSON reads.
     */
    LoginInfo info;
    /**
     * Set only when getSubjectDetail runs; the POST branch sends through
     * ActivityProfile.getClient() and leaves this client unused.
     */
    AsyncHttpClient client;
    Toolbar mToolbar;
    /**
     * Built over the same list sp, so refilling sp and calling changedata refreshes the rows.
     */
    Customadapter1 cat;
    LoadingProgress pw_four;
    RelativeLayout progressBar1;
    LinearLayout tap_to_retry1;
    // Data source that contains the list of result for a particular Subject
    ArrayList<Subject> sp;
    ListView lv;
    ConnectionDetector connectionDetector;
    //Subject Reference Number
    int subject;
    /**
     * Defaults to 0 when the extra is absent and is used only in the POST body.
     */
    int sectionid;
    /**
     * Starts true, so the retry bar appears unless a response parses with a success flag.
     */
    private boolean isfail = true;
    SharedPreferences sharedpreferences;

    /**
     * onCreate(Bundle savedInstanceState):initialises the UI of the page.
     * Calls getSubjectDetail() if connected to internet, otherwise shows a no network message.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_detail);
        BasicFunctions.setStatusbarColor(this);
        connectionDetector = new ConnectionDetector(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, BasicFunctions.get_color(this)));
        progressBar1 = (RelativeLayout) findViewById(R.id.progressbar);
        // The empty listener consumes taps on the loading overlay, so views beneath it cannot be
        // touched while a request runs.
        progressBar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        tap_to_retry1 = (LinearLayout) findViewById(R.id.tap_to_retry);
        info = BasicFunctions.Current_login();
        studentcode = getIntent().getStringExtra("studentcode");
        subject = getIntent().getIntExtra("subjectcode", 0); //Get Subject number from intent
        sectionid = getIntent().getIntExtra("sectionid", 0);
        // Without a "studentcode" extra, the results requested are the logged-in user's own.
        if (studentcode == null) {
            studentcode = BasicFunctions.Current_login().getUserIdentityKey();
        }
        sharedpreferences = getSharedPreferences("ace", MODE_PRIVATE);
        lv = (ListView) findViewById(R.id.listView);
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar(getIntent().getStringExtra("subjectname"));
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }
        sp = new ArrayList<>();
        cat = new Customadapter1(getApplicationContext(), sp);
        lv.setAdapter(cat);
        // Offline, only a toast is shown and no request is made.
        if (connectionDetector.isConnectingToInternet()) {
            getSubjectDetail();//Calling getSubjectDetail() that calls the web service
        } else {
            getOfflinedata();
        }
        tap_to_retry1.setOnClickListener(new View.OnClickListener() { // Retry the request when tapped
            @Override
            public void onClick(View v) {
                // A tap while still offline does nothing.
                if (connectionDetector.isConnectingToInternet())
                    getSubjectDetail();
            }
        });
    }

    /**
     * getSubjectDetail() : Web service calling function that calls the Web service for the Subject Statistics of a particular Child.
     */
    private void getSubjectDetail() {
        // A new client is made on each call, replacing any earlier one held in this field.
        client = new AsyncHttpClient();
        client.setTimeout(Constants.Default_connection_timeout);
        ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progressBar1.setVisibility(View.VISIBLE);
                pw_four.show();
                tap_to_retry1.setVisibility(View.GONE);
                // Reset at the start of every attempt, so a success from an earlier retry cannot
                // hide a new failure.
                isfail = true;

            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressBar1.setVisibility(View.GONE);
                pw_four.hide();
                // The retry bar depends on the value the success or failure callbacks left in
                // isfail.
                if (isfail) {
                    tap_to_retry1.setVisibility(View.VISIBLE);

                }
                else {
                    tap_to_retry1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                parseJSON(content);
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                error.printStackTrace();
                isfail = true;
            }
        };
        // A value of 0 sends a GET whose path ends with name, student code and subject. For
        // example, name "A B", student "S1" and subject 5 give ".../A%20B/S1/5". The logged URL
        // shows the name before encoding.
        if(info.getCmserp()==0) {
            Log.e("json_to_send",
                    "https://oneschoolapp.example/ACEStudentService.svc/GetStudentResultDetail/" + info.getName()
                    + "/" + studentcode+"/"+subject);
            client.get(this, "https://oneschoolapp.example/ACEStudentService.svc/GetStudentResultDetail/" + Uri.encode(info.getName())
                    + "/" + studentcode+"/"+subject, responseHandler);
        }else {
            try {
                // For any other value the request is a UTF-8 JSON body such as
                // {"StudentId":"S1","SectionId":3,"SessionId":…,"SubjectId":5}.
                JSONObject objt_to_send = new JSONObject();
                objt_to_send.put("StudentId", studentcode);
                objt_to_send.put("SectionId", sectionid);
                objt_to_send.put("SessionId", info.getAcsessionid());
                objt_to_send.put("SubjectId", subject);
                ByteArrayEntity entity = new ByteArrayEntity(objt_to_send
                        .toString().getBytes("UTF-8"));
                ActivityProfile.getClient().post(this,
                        "http://cmsapi.example/ExaminationAPI/GetExamEntryDetailList", entity, "application/json",
                        responseHandler);
                Log.e("json_to_send",
                        "http://cmsapi.example/ExaminationAPI/GetExamEntryDetailList  parmas="
                        + objt_to_send.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * onTouchEvent() : touch event function for outofbound events
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN events that fall outside the window are consumed; every other event
        // returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isOutOfBounds(MotionEvent event)- Checks whether the touch lies outside the window bounds.
     */
    private boolean isOutOfBounds(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();

        // The slop widens the window on each side. With a width of 1080 and a slop of 32, x = 1100
        // and x = -20 both count as inside, while x = 1113 is outside.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    /**
     * onDestroy() : cancel network request on destroy of the page
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null) {
            // Cancels this activity's requests with interruption allowed, so no callback touches
            // views after destruction.
            client.cancelRequests(this, true);
            client = null;
        }
        // The POST went through the shared client from ActivityProfile, so only this context's
        // requests on it are cancelled, and only when that branch could have been used.
        if (info != null && info.getCmserp() != 0) {
            ActivityProfile.getClient().cancelRequests(this, true);
        }
    }

    /**
     * onOptionsItemSelected(MenuItem item)- closes the page when the home button is pressed.
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen instead of navigating to a parent
            // activity.
            case android.R.id.home:
                // app icon in action bar clicked; go back
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * parseJSON() - parse the data received from the web service and push in the data source for the adapter
     */
    private void parseJSON(String content) {
        try {
            JSONObject job = new JSONObject(content);
            // A missing success key makes getBoolean throw, which lands in the catch and leaves
            // isfail true.
            if (job.getBoolean("IsSucess")) {
                isfail = false;
                JSONArray jar = job.getJSONArray("ResponseData");
                // The list is cleared before refilling, so a retry does not append duplicate rows.
                sp.clear();
                for (int i = 0; i < jar.length(); i++) {

                    JSONObject jb = jar.getJSONObject(i);
                    Subject sb= new Subject();
                    // Only a value of 1 reads the SubExamName/MarksType/MainExamName fields; every
                    // other value, including 0, reads the ExamName/Term field set.
                    if(info.getCmserp()==1){
                        // A JSON null comes back from getString as the text "null", so those
                        // entries are skipped. A key that is missing entirely throws and abandons
                        // the whole parse.
                        if (jb.getString("SubExamName") != null && !jb.getString("SubExamName").equalsIgnoreCase("null"))
                            sb.setFsExamName(jb.getString("SubExamName"));
                        if(jb.has("MarksType")) {
                            if (jb.getString("MarksType")!=null&&!jb.getString("MarksType").equals("")&&jb.getString("MarksType")!=null&&!jb.getString("MarksType").equalsIgnoreCase("null")) {
                                // MarksType "1" stores the numeric Marks in the grade slot; any
                                // other non-empty type stores Grade. For example, type "2" with
                                // Grade "A" shows "A".
                                if(jb.getString("MarksType").equals("1")) {
                                    sb.setFsgrade(jb.getString("Marks"));
                                }else{
                                    sb.setFsgrade(jb.getString("Grade"));
                                }
                            }
                        }
                        if (jb.getString("MainExamName") != null && !jb.getString("MainExamName").equalsIgnoreCase("null"))
                            sb.setTerm(jb.getString("MainExamName"));
                    }else {

                        if (jb.getString("ExamName") != null && !jb.getString("ExamName").equalsIgnoreCase("null"))
                            sb.setFsExamName(jb.getString("ExamName"));
                        if (jb.getString("fnSumStatusNo") != null && !jb.getString("fnSumStatusNo").equalsIgnoreCase("null"))
                            sb.setFnSumStatusNo(jb.getString("fnSumStatusNo"));
                        if (jb.getString("fnTermSumStatusNo") != null && !jb.getString("fnTermSumStatusNo").equalsIgnoreCase("null"))
                            sb.setFnTermSumStatusNo(jb.getString("fnTermSumStatusNo"));
                        if (jb.getString("Grade") != null && !jb.getString("Grade").equalsIgnoreCase("null"))
                            sb.setFsgrade(jb.getString("Grade"));
                        if (jb.getString("SubjectName") != null && !jb.getString("SubjectName").equalsIgnoreCase("null"))
                            sb.setFsSubjectName(jb.getString("SubjectName"));
                        if (jb.getString("Term") != null && !jb.getString("Term").equalsIgnoreCase("null"))
                            sb.setTerm(jb.getString("Term"));
                    }
                    // Since sp was just cleared, inserting at index i is the same as appending in
                    // response order.
                    sp.add(i, sb);
                }
                // An empty but successful result closes the screen and shows a toast, with isfail
                // already false.
                if (sp.size() <= 0) {
                    finish();
                    BasicFunctions.show_toast(this,
                            "No Records Found !!");
                } else {
                    // Hands the filled list to the adapter so the ListView redraws.
                    cat.changedata(sp);
                }
            } else {
                isfail = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isfail = true;
        }
    }

    /**
     * getOfflinedata() - shows a no network message.
     */

    public void getOfflinedata() {

        // Shows only the no-network string; the data shown is not loaded from any local store.
        BasicFunctions.show_toast(this,
                getResources().getString(R.string.no_network));
    }

}
