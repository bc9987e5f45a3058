/*
 * Shows the details of one circular, news item, event, parent-teacher meeting, feedback or
 * homework entry, chosen by the integer click-type extra, with the record itself passed as a
 * Parcelable extra. onCreate calls initialize to bind views and read the login and type, then
 * fills the date, title, description and attachment URL from the record. The options menu lets the
 * user share the text, open an edit screen, or delete the record through EventTask, whose
 * callbacks drive the progress overlay, the retry row and closing with RESULT_OK. The attachment
 * can be viewed, or downloaded once storage permission is granted, and the description can be read
 * aloud through TextToSpeech.
 */
package in.ixvorio.schoolapp.school_activites;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.ViewDownloadAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;
import in.ixvorio.schoolapp.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class DetailsCircularNewsEventsPtmFeedback extends AppCompatActivity implements
        InterfacesAll.TaskCallbacks, View.OnClickListener, TextToSpeech.OnInitListener {
    /**
     * Set in onCreate before initialize runs, because initialize resolves colours through it.
     */
    Context ctx;
    /**
     * The record on show, read from the "com.circular.data" extra; every display, share, update
     * and delete step reads it.
     */
    DataCommon cd_circular;
    String date, username;
    TextView txt_date, txt_title, txt_desc, txt_date_end, txt_subject;
    EventTask task_delete;
    /**
     * type_ selects the kind of record: 1 circular, 2 news, 3 event, 4 PTM, 5 feedback, 6
     * homework, as the title switch in onCreate maps them. useridentity stays 0 for admins.
     */
    int type_, profileid, useridentity = 0;
    LinearLayout linear, tap_to_retry;
    ConnectionDetector connectionDetector;
    RelativeLayout rl_viewdownload, progressbar;
    LoadingProgress pw_two;
    LoginInfo info;
    private Button downloadBtn, viewBtn;
    private ImageView speakOutBtn;
    String actionbar_title = " ";
    int color;
    /**
     * has_failed is set by the success and failure callbacks and read in onTaskFinish to decide
     * whether the retry row appears; work is true only while a task runs.
     */
    boolean has_failed, work;
    private TextToSpeech tts;
    /**
     * Full attachment URL, built once in onCreate and reused by the view, download and share
     * paths; it stays empty when no branch assigns it.
     */
    String path = "";
    /**
     * Ties requestPermissions in verifyStoragePermissions to the matching branch of
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 17;
    /**
     * Read permission comes first, so grantResults[0] in the permission callback refers to it.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Static, so one lazily built client is shared by every instance of this activity; onDestroy
     * cancels its requests only if getClient has created it.
     */
    private static AsyncHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailed_description);
        BasicFunctions.setStatusbarColor(DetailsCircularNewsEventsPtmFeedback.this);
        // ctx and color must be ready before initialize, which uses both to tint buttons and text.
        ctx = DetailsCircularNewsEventsPtmFeedback.this;
        connectionDetector = new ConnectionDetector(
                ctx);
        color = BasicFunctions.get_color(ctx);

        // Initialisation is asynchronous; onInit receives the status and sets the language before
        // any speech is requested.
        tts = new TextToSpeech(this, (TextToSpeech.OnInitListener) this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(ctx,color));


        // Must run before the title switch below, since it is initialize that reads type_ from the
        // intent.
        initialize();

        if (type_ == 1) {
            actionbar_title = "Circular Details";
        } else if (type_ == 2) {
            actionbar_title = "News Details";
        } else if (type_ == 3) {
            actionbar_title = "Event Details";
        } else if (type_ == 4) {
            actionbar_title = "PTM Details";
        } else if (type_ == 5) {
            actionbar_title = "Feedback Details";
        } else if (type_ == 6) {
            actionbar_title = "Homework Details";
        }

        // The title stays at the single-space default when type_ is outside 1 to 6, and is only
        // applied when the helper returns a builder.
        SpannableStringBuilder builder2 = BasicFunctions.getSchoolname_to_actionbar(actionbar_title);
        if (builder2 != null) {
            getSupportActionBar().setTitle(builder2);
        }

        date = getSharedPreferences("ace", MODE_PRIVATE).getString(
                "current_date", "");
        // getExtras() is assumed non-null here, since the same extras were already read by
        // initialize.
        cd_circular = (DataCommon) getIntent().getExtras().getParcelable(
                "com.circular.data");

        if (type_ == 6) {
            txt_subject.setVisibility(View.VISIBLE);
            txt_subject.setText(cd_circular.getSub_name().getValue());
        } else {
            txt_subject.setVisibility(View.GONE);
        }

        // Homework shows the date it was entered, all other kinds the date they become active.
        String date;
        if (type_ == 6) {
            date = cd_circular.getEnteredOn();
        } else {
            date = cd_circular.getActiveOn();
        }

        // Reorders space-separated date parts: "12 Mar 2020" splits into three parts and becomes
        // "Mar 12, 2020"; a value with fewer than three parts is shown unchanged.
        String[] split = date != null ? date.split(" ") : new String[0];

        if (date != null && split.length > 2) {
            date = split[1] + " " + split[0] + ", " + split[2];
        }

        if (date != null && date.length() > 0) {
            txt_date.setText(date);
        } else {
            txt_date.setText("");
        }

        if (type_ == 1 || type_ == 2 || type_ == 3) {
            if (cd_circular.getInActiveOn() != null && cd_circular.getInActiveOn().trim().length() > 0) {

            }
        }

        if (cd_circular.getTitle() != null
                && cd_circular.getTitle().trim().length() > 0) {
            txt_title.setText(cd_circular.getTitle());
        } else {
            txt_title.setText("");
        }

        // For PTM the title row shows the meeting time range instead of the title. The thumb-image
        // field is expected to hold start and end separated by a hyphen; each half is reformatted
        // from the send format to the display format.
        if (type_ == 4) {

            String[] s4 = cd_circular.getThumbImage().split("-");
            txt_title.setText(BasicFunctions.formatDate(Constants.TIME_FORMAT_SEND, s4[0], Constants.TIME_FORMAT_SHOW)
                    + " to "
                    + BasicFunctions.formatDate(Constants.TIME_FORMAT_SEND, s4[1], Constants.TIME_FORMAT_SHOW));
        }

        String content = cd_circular.getContent();

        // PTM records keep their remarks in the title field, so that text becomes the description.
        if (type_ == 4) {
            content = cd_circular.getTitle();
        }
        if (content == null) {
            content = "";
        }


        // The first character gets text_style1 and the rest text_style2. For "Hello" the first
        // span covers 0 to 1 and the second 1 to 5; the end uses the trimmed length, so trailing
        // spaces stay unstyled.
        SpannableString text = new SpannableString(content);
        if (content.trim().length() > 0) {
            text.setSpan(new TextAppearanceSpan(ctx, R.style.text_style1), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (content.trim().length() > 1) {
            text.setSpan(new TextAppearanceSpan(ctx, R.style.text_style2), 1,
                    content.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (text.length() > 0) {
            txt_desc.setText(text, BufferType.SPANNABLE);
        } else {
            txt_desc.setText("");
        }

        // With cmserp 1 the folder follows the type (homework, circular, news, event); PTM and
        // feedback leave path empty. Any other cmserp, and also a null uploaded path, falls to the
        // else branch.
        if (info.getCmserp() == 1 && cd_circular.getUploadedFilePath() != null) {
            if (type_ == 6) {
                path = "http://portal.example/Upload/HomeWork/"
                        + cd_circular.getUploadedFilePath();
            } else if (type_ == 1) {
                path = "http://portal.example/Upload/Circular/"
                        + cd_circular.getUploadedFilePath();
            } else if (type_ == 2) {
                path = "http://portal.example/Upload/News/"
                        + cd_circular.getUploadedFilePath();
            } else if (type_ == 3) {
                path = "http://portal.example/Upload/Event/"
                        + cd_circular.getUploadedFilePath();
            }
        } else {
            // Records flagged by upload mode use the base address returned by the current login's
            // getHello(); the rest go under the ERP upload folder.
            if (cd_circular.isUpload_mode()) {
                path = BasicFunctions.Current_login().getHello()
                        + cd_circular.getUploadedFilePath();
            } else {
                path = "http://portal.example/Upload/ERP/"
                        + cd_circular.getUploadedFilePath();
            }
        }

        // The view and download row is shown only for a non-null file path longer than one
        // character that is not the literal text "null"; the share text applies the same test.
        if (cd_circular.getUploadedFilePath() != null
                && !cd_circular.getUploadedFilePath().equals(null)
                && cd_circular.getUploadedFilePath().length() > 1
                && !cd_circular.getUploadedFilePath().equals("null")) {
            rl_viewdownload.setVisibility(View.VISIBLE);
        } else {
            rl_viewdownload.setVisibility(View.GONE);
        }

    }

    public void initialize() {
        // The tag "task_delete" is passed to every callback for this task.
        task_delete = new EventTask(getFragmentManager(), "task_delete");

        info = BasicFunctions.Current_login();
        username = info.getName();

        profileid = info.getRole_id();
        // Non-admin roles must carry a numeric identity key, since parseInt throws
        // NumberFormatException on anything else.
        if (profileid != Constants.return_admin(info.getCmserp())) {
            useridentity = Integer.parseInt(info.getUserIdentityKey());
        }

        type_ = getIntent().getExtras()
                .getInt(Constants.click_type);
        progressbar = (RelativeLayout) findViewById(R.id.progressbar);
        tap_to_retry = (LinearLayout) findViewById(R.id.tap_to_retry);
        pw_two = (LoadingProgress) findViewById(R.id.progressBarFour);
        linear = (LinearLayout) findViewById(R.id.linear);
        txt_subject = (TextView) findViewById(R.id.textView_subject);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_date_end = (TextView) findViewById(R.id.txt_date_end);
        txt_title = (TextView) findViewById(R.id.txt_title);
        rl_viewdownload = (RelativeLayout) findViewById(R.id.rl_viewdownload);
        viewBtn = (Button) findViewById(R.id.viewBtn);
        downloadBtn = (Button) findViewById(R.id.downloadBtn);
        speakOutBtn = (ImageView) findViewById(R.id.speakBtn);
        // rl_viewdownload is looked up twice; both lookups return the same view.
        rl_viewdownload = (RelativeLayout) findViewById(R.id.rl_viewdownload);

        // Selecting the title lets a single-line marquee title scroll, if the layout enables
        // marquee.
        txt_title.setSelected(true);
        txt_desc = (TextView) findViewById(R.id.txt_desc);
        viewBtn.setBackgroundColor(ContextCompat.getColor(ctx, color));
        downloadBtn.setBackgroundColor(ContextCompat.getColor(ctx, color));

        progressbar.setOnClickListener(DetailsCircularNewsEventsPtmFeedback.this);
        tap_to_retry.setOnClickListener(DetailsCircularNewsEventsPtmFeedback.this);
        viewBtn.setOnClickListener(DetailsCircularNewsEventsPtmFeedback.this);
        downloadBtn.setOnClickListener(DetailsCircularNewsEventsPtmFeedback.this);
        speakOutBtn.setOnClickListener(DetailsCircularNewsEventsPtmFeedback.this);

        txt_date.setTextColor(ContextCompat.getColor(ctx,color));
        txt_date_end.setTextColor(ContextCompat.getColor(ctx,color));
        txt_subject.setBackgroundColor(ContextCompat.getColor(ctx,color));
        findViewById(R.id.view1).setBackgroundColor(ContextCompat.getColor(ctx,color));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.update_delete_share, menu);
        // Students and parents never get edit or delete. A teacher keeps them only for records
        // they entered, matched on the app user id under cmserp 1 and on the identity key
        // otherwise. Any other role sees every item.
        if ((profileid == Constants.return_student(info.getCmserp())) || (profileid == Constants.return_parent(info.getCmserp()))) {
            menu.findItem(R.id.delete).setVisible(false);
            menu.findItem(R.id.update).setVisible(false);
        } else if (profileid == Constants.return_teacher(info.getCmserp())) {
            int id;
            if (info.getCmserp() == 1) {
                id = Integer.parseInt(info.getAppuserid());
            } else {
                id = Integer.parseInt(info.getUserIdentityKey());
            }

            if (cd_circular.getEnteredBy() != id) {
                menu.findItem(R.id.delete).setVisible(false);
                menu.findItem(R.id.update).setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            case R.id.delete:

                // The delete request starts only from the Yes button; No just dismisses the
                // dialog.
                final Dialog dia = BasicFunctions.yes_no_dialog(ctx, "Do you really want to delete?");

                dia.show();
                Button yes = (Button) dia.findViewById(R.id.yes);
                Button no = (Button) dia.findViewById(R.id.no);

                yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                        del_record();
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                    }
                });

                break;

            case R.id.share:
                share_data();
                break;
            // Picks the edit screen for type_. Homework is passed its numeric type under
            // click_type, while the other kinds get a text label under the same key. A type
            // outside 1 to 6 leaves abc null, and nothing opens.
            case R.id.update:
                Class abc = null;
                int type = 0;
                String data_type = null;
                switch (type_) {
                    case 1:
                        abc = CreateCircularNewsEvents.class;
                        data_type = "Circular";
                        break;
                    case 2:
                        abc = CreateCircularNewsEvents.class;
                        data_type = "News";
                        break;
                    case 3:
                        abc = CreateCircularNewsEvents.class;
                        data_type = "Event";
                        break;
                    case 4:
                        abc = CreateUpdatePtm.class;
                        data_type = "PTM";
                        break;
                    case 5:
                        abc = CreateUpdateFeedback.class;
                        data_type = "Feedback/Message";
                        break;
                    case 6:
                        abc = CreateUpdateHomework.class;
                        type = type_;
                        break;
                }
                if (abc != null) {
                    Intent intents = new Intent(ctx, abc);
                    intents.putExtra("com.student.circular.data", cd_circular);

                    if (type != 0) {
                        intents.putExtra(Constants.click_type, type_);
                    } else if (data_type != null) {
                        intents.putExtra(Constants.click_type, data_type);
                    }

                    intents.putExtra(Constants.type_of_open, Constants.Update);

                    // Request code 1 is matched in onActivityResult, which closes this screen when
                    // the edit succeeds.
                    startActivityForResult(intents, 1);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void del_record() {

        if (connectionDetector.isConnectingToInternet()) {

            // Takes the user name from the first stored LoginInfo row when one exists; the local
            // info only shadows the field inside this block.
            if (LoginInfo.listAll(LoginInfo.class).size() > 0) {
                LoginInfo info = LoginInfo.listAll(LoginInfo.class).get(0);
                username = info.getName();
            }

            String URL = null;
            try {
                JSONObject job = new JSONObject();

                // With cmserp 1 the body is a JSON object holding a one-element id array, under a
                // key that depends on type_, plus DeletedBy. For type 3 and id 42 the body is
                // {"DelEventId":[42],"DeletedBy":...}. A type_ outside 1 to 6 leaves URL null.
                if (info.getCmserp() == 1) {

                    switch (type_) {
                        case 1:
                            URL = "http://portal.example/CircularAPI/DeleteCircularDetail";
                            job.put("DelCircularId", new JSONArray().put(cd_circular.getId()));
                            break;
                        case 2:
                            URL = "http://portal.example/NewsAPI/DeleteNewsDetail";
                            job.put("DelNewsId", new JSONArray().put(cd_circular.getId()));
                            break;
                        case 3:
                            URL = "http://portal.example/EventAPI/DeleteEventDetail";
                            job.put("DelEventId", new JSONArray().put(cd_circular.getId()));
                            break;
                        case 4:
                            URL = "http://portal.example/PTMAPI/DeletePTMDetail";
                            job.put("DelPTMId", new JSONArray().put(cd_circular.getId()));
                            break;
                        case 5:
                            URL = "http://portal.example/FeedbackAPI/DeleteFeedbackDetail";
                            job.put("DelFeedbackId", new JSONArray().put(cd_circular.getId()));
                            break;
                        case 6:
                            URL = "http://portal.example/HomeworkAPI/DeleteHomework";
                            job.put("DeleteHomeWorkId", new JSONArray().put(cd_circular.getId()));
                            break;
                    }

                    job.put("DeletedBy", BasicFunctions.Current_login().getAppuserid());

                    Log.e("here", URL + "//" + job.toString());

                    ByteArrayEntity entity = new ByteArrayEntity(
                            job.toString().getBytes("UTF-8"));
                    task_delete.startpost(URL, entity, false);
                } else {

                    // Homework here is deleted through a request with the URL-encoded user name
                    // and the id appended to the path and no body. The other types POST
                    // {"UserName":...,"Id":...} to a per-type service.
                    if (type_ == 6) {
                        URL = "http://mobile.example/ACEEmployeeService.svc/DeleteHomeWork/";
                        task_delete.start(URL + Uri.encode(username) + "/" + cd_circular.getId(), null, false);
                    } else {
                        job = new JSONObject();
                        job.put("UserName", username);
                        job.put("Id", cd_circular.getId());

                        if (type_ == 1) {
                            URL = "http://mobile.example/AceCircularService.svc/CircularDeleteNew";
                        } else if (type_ == 2) {
                            URL = "http://mobile.example/AceNewsService.svc/DeleteNewsNew";
                        } else if (type_ == 3) {
                            URL = "http://mobile.example/AceEventService.svc/DeleteEvents";
                        } else if (type_ == 4) {
                            URL = "http://mobile.example/ACEEmployeeService.svc/DeletePTMDetails";
                        } else if (type_ == 5) {
                            URL = "http://mobile.example/ACEEmployeeService.svc/DeleteFeedback";
                        }

                        Log.e("here", URL + "//" + job.toString());
                        ByteArrayEntity entity = new ByteArrayEntity(
                                job.toString().getBytes("UTF-8"));
                        task_delete.startpost(URL, entity, false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            // Offline, nothing is sent; only a message dialog is shown.
            BasicFunctions.confirm_dialog_simple(ctx,
                    getResources().getString(R.string.no_network));
        }
    }

    @Override
    public void onTaskStart(String tag) {
        // Shows the blocking progress overlay and hides the retry row while the request runs.
        progressbar.setVisibility(View.VISIBLE);
        pw_two.show();
        tap_to_retry.setVisibility(View.GONE);
        work = true;

    }

    @Override
    public void onTaskFinish(String tag) {
        work = false;
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
        // Shows retry only if the last success or failure callback set has_failed.
        if (has_failed) {
            tap_to_retry.setVisibility(View.VISIBLE);
        } else {
            tap_to_retry.setVisibility(View.GONE);

        }
    }

    @Override
    public void onTaskFailed(String tag) {
        has_failed = true;
        work = false;
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
    }

    @Override
    public void onTaskSuccess(String content, String tag) {
        has_failed = false;
        work = false;
        try {
            JSONObject job = new JSONObject(content);
            // The server reply must carry a boolean under the key spelled "IsSucess". True shows
            // its Message, returns RESULT_OK and closes. False, a missing key or unparseable text
            // marks the attempt as failed so retry can appear.
            if (job.getBoolean("IsSucess")) {
                Toast.makeText(getApplicationContext(),
                        job.getString("Message"), Toast.LENGTH_SHORT).show();
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            } else {
                has_failed = true;
            }
        } catch (JSONException e) {
            has_failed = true;
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);

        // Only an OK result from the edit screen started with request code 1 passes RESULT_OK on
        // to whichever activity started this one, then closes it.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Builds a two-row chooser where position 0 is View and position 1 is Download.
                // Nothing happens when path has no dot. View sends the document types to a web
                // viewer and opens others directly; Download always opens the raw URL with
                // ACTION_VIEW.
                case R.id.attachment:
                    final Dialog dialog = new Dialog(ctx);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    ListView modeList = new ListView(ctx);
                    ArrayList<CodeName> cd = new ArrayList<>();
                    cd.add(new CodeName(R.drawable.ic_eyes_small, "View"));
                    cd.add(new CodeName(R.drawable.ic_action_download, "Download"));
                    ViewDownloadAdapter adapter = new ViewDownloadAdapter(ctx, cd);
                    modeList.setAdapter(adapter);
                    dialog.setContentView(modeList);
                    modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            try {
                                if (path != null && path.contains(".")) {

                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                                    if (position == 0) {
                                        // The extension is everything from the last dot, so
                                        // "notes.final.PDF" gives ".PDF", which matches
                                        // case-insensitively.
                                        String donwnloadExtension = path.substring(path.lastIndexOf("."));
                                        // Office documents and PDFs are opened through the Google Docs viewer
                                        if (donwnloadExtension.equalsIgnoreCase(".pdf") || donwnloadExtension.equalsIgnoreCase(".ppt") || donwnloadExtension.equalsIgnoreCase(".pptx") || donwnloadExtension.equalsIgnoreCase(".doc") || donwnloadExtension.equalsIgnoreCase(".docx")) {
                                            // The raw path is appended to the viewer address
                                            // without URL encoding.
                                            String newExt = "http://docs.google.com/viewer?url=" + path;
                                            Intent intents = new Intent(Intent.ACTION_VIEW);
                                            if (donwnloadExtension.equalsIgnoreCase(".pdf")) {
                                                intents.setDataAndType(Uri.parse(path), "application/pdf");
                                                intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            }
                                            intents.setDataAndType(Uri.parse(newExt), "text/html");
                                            startActivity(intents);
                                        } else {
                                            startActivity(browserIntent);
                                        }
                                    } else {
                                        startActivity(browserIntent);
                                    }
                                }
                                dialog.dismiss();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                    break;
                case R.id.viewBtn:

                    BasicFunctions.viewAttachment(ctx, path);
                    break;
                case R.id.downloadBtn:
                    // Downloads at once if both storage permissions are held; otherwise the
                    // download waits for the permission callback.
                    verifyStoragePermissions(this);
                    break;
                case R.id.speakBtn:
                    // Speaks the raw content field trimmed, not the styled description, so PTM
                    // remarks held in the title are not read.
                    if (cd_circular.getContent() != null && cd_circular.getContent().trim().length() > 0) {
                        speakOut(cd_circular.getContent().trim());
                    }
                    break;
                // Retry only repeats the delete request, since that is the only task this screen
                // starts.
                case R.id.tap_to_retry:
                    del_record();
                    break;
                // Taps on the progress overlay land here and do nothing.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void verifyStoragePermissions(Activity activity) {
        int permissionWriteExternalStorage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadExternalStorage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Both permissions must already be granted; if either is missing, both are requested
        // together.
        if (permissionWriteExternalStorage == PackageManager.PERMISSION_GRANTED && permissionReadExternalStorage == PackageManager.PERMISSION_GRANTED) {
            Utility.downloadAttachment(ctx, path, type_);
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_CODE);
        }
    }


    @Override
    protected void onDestroy() {

        // stop() ends any speech in progress and shutdown() frees the engine; onInit must not be
        // relied on after this.
        if (tts != null) {

            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();

        if (client != null) client.cancelRequests(getApplicationContext(), true);
    }

    /**
     * Creates the shared client on first call and applies the default timeout only then; later
     * calls return the same instance.
     */
    public static AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(Constants.Default_connection_timeout);
        }

        return client;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakOut(String text) {
        // 0.8 is slightly slower than the normal rate of 1.0.
        tts.setSpeechRate(0.8f);//reading speed
        // A tap while speech is running is ignored; otherwise QUEUE_FLUSH drops anything queued
        // before speaking.
        if (!tts.isSpeaking()) {
            // The four-argument speak overload is used only when the release string starts with
            // "5"; other releases use the three-argument form.
            if (Build.VERSION.RELEASE.startsWith("5")) {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    private void share_data() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String s = "";

        // Homework text lists date, class-section, subject, title and details, each on a
        // CRLF-separated line, plus the file URL when the attachment test passes.
        if (type_ == 6) {
            s = "Homework Date: " + cd_circular.getEnteredOn() + "\r\nHomework Class: " + cd_circular.getClassname().getValue()
                    + "-" + cd_circular.getSection_name().getValue() + "\r\nSubject: " + cd_circular.getSub_name().getValue() + "\r\nHomework Title: " + cd_circular.getTitle() + "\r\nHomework Details: " + cd_circular.getContent();

            if (cd_circular.getUploadedFilePath() != null
                    && !cd_circular.getUploadedFilePath().equals(null)
                    && cd_circular.getUploadedFilePath().length() > 1
                    && !cd_circular.getUploadedFilePath().equals("null")) {
                s = s + "\r\nHomework File: " + path;
            }
        } else {
            String name = "";

            if (type_ == 1) {
                name = "Circular";
            } else if (type_ == 2) {
                name = "News";
            } else if (type_ == 3) {
                name = "Event";
            } else if (type_ == 4) {
                name = "PTM";
            } else if (type_ == 5) {
                name = "Feedback";
            }

            // For a type_ outside 1 to 5 the label is empty, giving lines such as " Date: ...".
            // The details come from the description as shown on screen.
            s = name + " Date: " + cd_circular.getEnteredOn() + "\r\n" + name + " Title: " + cd_circular.getTitle()
                    + "\r\n" + name + " Details: \n" + txt_desc.getText().toString();

            if (cd_circular.getUploadedFilePath() != null
                    && !cd_circular.getUploadedFilePath().equals(null)
                    && cd_circular.getUploadedFilePath().length() > 1
                    && !cd_circular.getUploadedFilePath().equals("null")) {
                s = s + "\r\n" + name + " File: " + path;
            }

            // PTM replaces the whole text built above, file line included, with remarks taken from
            // the title field and the time range shown in the title view.
            if (type_ == 4) {
                s = name + " Date: " + cd_circular.getEnteredOn() + "\r\n" + name + " Remarks: " + cd_circular.getTitle()
                        + "\r\n" + name + " Timings: \n" + txt_title.getText();
            }
        }
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, s);
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    @Override
    public void onInit(int status) {
        // Asks for the language code "hin" with country "IND". If that language is missing or
        // unsupported, only a log line is written and the engine keeps its current language.
        Locale loc = new Locale("hin", "IND");

        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(loc);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Only the first result, the read permission, is checked before the download runs; an
            // empty result array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utility.downloadAttachment(ctx, path, type_);
            } else {
                Toast.makeText(getApplicationContext(), "PERMISSION_DENIED",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
