/*
 * Fetches complaints and suggestions with one JSON POST and lists them newest first. The login's
 * role sets studentid: a student uses their own identity key, a parent uses the child from the
 * intent, and other roles keep 0 and lose the apply button. The task callbacks share hasFailed to
 * switch the overlay and the retry bar, and onTaskSuccess parses the body with Gson into the
 * adapter. The apply and detail screens both start with request code 0, so a RESULT_OK from either
 * reloads the list.
 */
package in.ixvorio.schoolapp.school_activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.CommentAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.CommentParser;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * The suggestion box: complaints and suggestions from AttendanceAPI/GetCompSuggDetail, a
 * student's or parent's own, all of the session for staff. A student or parent sends a new one
 * through ApplyCommentSuggestion; a student's entry opens there read-only, any other opens in
 * DetailComplainSuggestion, where staff resolve or deny it. A RESULT_OK from either reloads the
 * list.
 */
public class CommentBoxActivity extends AppCompatActivity implements InterfacesAll.TaskCallbacks {
    private static final String TAG = CommentBoxActivity.class.getName();
    private Context ctx;
    private LoginInfo info;
    /**
     * The role id, compared with the student and parent roles for the login's cmserp flag, both
     * here and on each row tap.
     */
    private int profileId;
    /**
     * Set only for a parent; for every other role it stays null and is still passed to
     * ApplyCommentSuggestion.
     */
    private ChildData cdata;
    /**
     * Sent as StudentId; it stays 0 for roles that are neither student nor parent.
     */
    private int studentid;
    private ConnectionDetector connectionDetector;
    private EventTask get_comments;
    private CommentAdapter adapter;
    private ListView commentList;
    private TextView txtNoDetails;
    private LinearLayout tap_to_retry;
    private RelativeLayout progressbar;
    private LoadingProgress pw_four;
    private boolean hasFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_box);
        BasicFunctions.setStatusbarColor(this);
        ctx = this;
        int color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
        connectionDetector = new ConnectionDetector(ctx);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(color);
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("Suggestion Box");
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }
        info = BasicFunctions.Current_login();
        profileId = info.getRole_id();
        get_comments = new EventTask(getFragmentManager(), "get_comments");

        commentList = (ListView) findViewById(R.id.list);
        txtNoDetails = (TextView) findViewById(R.id.txtNoDetails);
        tap_to_retry = (LinearLayout) findViewById(R.id.tap_to_retry);
        progressbar = (RelativeLayout) findViewById(R.id.progressbar);
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        Button applyBtn = (Button) findViewById(R.id.applyBtn);
        applyBtn.setBackgroundColor(color);
        adapter = new CommentAdapter(ctx);
        commentList.setAdapter(adapter);

        if (profileId == Constants.return_student(info.getCmserp())) {
            // The identity key must be numeric, or parseInt throws and creation fails.
            studentid = Integer.parseInt(info.getUserIdentityKey());
        } else if (profileId == Constants.return_parent(info.getCmserp())) {
            // A parent's screen needs the Child_Data extra; without it cdata is null and the next
            // line throws.
            cdata = getIntent().getParcelableExtra(Constants.Child_Data);
            studentid = cdata.getFnStudentCode();
        } else {
            applyBtn.setVisibility(View.GONE);
        }
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The apply screen gets the child data for a parent and null for a student.
                startActivityForResult(new Intent(ctx, ApplyCommentSuggestion.class)
                        .putExtra(Constants.Child_Data, cdata), 0);
            }
        });
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it;
                // A student's tap reopens the entry in the apply screen under the literal key
                // "CommentData". Every other role gets the detail screen under
                // Constants.COMMENTDATA.
                if (profileId == Constants.return_student(info.getCmserp())) {
                    it = new Intent(ctx, ApplyCommentSuggestion.class).putExtra("CommentData", adapter.getItem(position));
                } else {
                    it = new Intent(ctx, DetailComplainSuggestion.class).putExtra(Constants.COMMENTDATA, adapter.getItem(position));
                }
                startActivityForResult(it, 0);
            }
        });
        tap_to_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getComments();
            }
        });
        // swallow taps while the progress overlay is shown
        progressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The first load runs at creation; later loads come from retry taps and RESULT_OK returns.
        getComments();
    }

    private void getComments() {
        if (connectionDetector.isConnectingToInternet()) {
            try {
                JSONObject Json_to_send = new JSONObject();
                // The server gets school, session and student, plus a pageModel that sorts by
                // RequestDate, newest first.
                Json_to_send.put("SchoolId", info.getSchool_code());
                Json_to_send.put("SessionId", info.getAcsessionid());
                Json_to_send.put("StudentId", studentid);
                JSONObject pageModel = new JSONObject();
                pageModel.put("SortDir", "desc");
                pageModel.put("SortBy", "RequestDate");
                Json_to_send.put("pageModel", pageModel);
                Log.i(TAG, "JSON TO SEND" + Json_to_send.toString());
                ByteArrayEntity entity = new ByteArrayEntity(Json_to_send.toString().getBytes("UTF-8"));
                get_comments.startpost(Constants.GET_COMMENTS, entity, false);
            } catch (Exception e) {
                // A request-building failure is only printed, and no task starts.
                e.printStackTrace();
            }
        } else {
            BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
        }
    }

    @Override
    public void onTaskStart(String tag) {
        hasFailed = false;
        tap_to_retry.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        pw_four.show();
    }

    @Override
    public void onTaskFinish(String tag) {
        progressbar.setVisibility(View.GONE);
        pw_four.hide();
        tap_to_retry.setVisibility(hasFailed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTaskFailed(String tag) {
        hasFailed = true;
    }

    @Override
    public void onTaskSuccess(String content, String tag) {
        Log.i(TAG, "Result=" + content);
        try {
            CommentParser parser = new Gson().fromJson(content, CommentParser.class);
            adapter.clear();
            // Boolean.TRUE.equals treats a missing IsSucess as false, and a null ResponseData
            // leaves the cleared list empty.
            if (Boolean.TRUE.equals(parser.getIsSucess()) && parser.getResponseData() != null) {
                adapter.addAll(parser.getResponseData());
            }
            adapter.notifyDataSetChanged();
            boolean empty = adapter.getCount() == 0;
            commentList.setVisibility(empty ? View.GONE : View.VISIBLE);
            txtNoDetails.setVisibility(empty ? View.VISIBLE : View.GONE);
            // The no-data text is always set but only visible when the adapter holds no entries.
            txtNoDetails.setText(getResources().getString(R.string.nodata));
        } catch (Exception e) {
            // A body Gson cannot parse marks the load failed, so onTaskFinish shows the retry bar.
            hasFailed = true;
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from either started screen reloads; other results keep the
        // current list.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            getComments();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, and the item still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
