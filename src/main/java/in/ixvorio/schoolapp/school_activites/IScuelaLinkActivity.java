/*
 * Shows an embedded video in a WebView and, for a student or a parent viewing a child, offers an
 * app download link and a per-grade demo download. onCreate first sets the role flags, the grade
 * and the iframe HTML, then calls initViews, which reads all of them to hide the download button
 * and decide whether to fetch the link. The fetch runs through an EventTask whose TaskCallbacks
 * drive the loading overlay. parseModules stores the returned GradeUrl in iScuelaUrl, which the
 * download button's confirm dialog opens.
 */
package in.ixvorio.schoolapp.school_activites;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;

public class IScuelaLinkActivity extends AppCompatActivity implements InterfacesAll.TaskCallbacks {
    private TextView getdemo;
    String demoUrl;
    RelativeLayout progressbar;
    LoadingProgress pw_two;
    LoginInfo info;
    private WebView videoView;
    MediaController mediacontroller;
    String gradeSerialKey;
    EventTask task_DownloadModule;
    String downloadLink = "downloadLink";
    int profileId;
    private ScrollView scrollView;
    private static final String TAG = IScuelaLinkActivity.class.getName();
    File fname;
    /**
     * A value of 1 in isIScuela means the student has the feature and 1 in schoolIscuela means the
     * school has it; both must be 1 for the download button to stay visible and for the link to be
     * fetched.
     */
    int isIScuela = 0, schoolIscuela = 0;
    int color;
    Context ctx;
    /**
     * Grades 1 to 10 allow a fetch; the grade is also put into the demo file name and the request
     * path.
     */
    int gradeClass;
    private Button getiScuelaBtn;
    int width, height;
    String UrlIsculeavideo = "https://www.youtube.com/watch?v=JKAkaBZFuBE";
    ConnectionDetector connection;
    Toolbar mToolbar;
    String email, phone_number, iScuelaUrl;
    private ProgressBar progressBar;
    boolean isDownloading;
    int SelectedModule;
    String StudentName, parenttName;
    String frameVideo;
    String studentName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.iscuela_layout);
        BasicFunctions.setStatusbarColor(IScuelaLinkActivity.this);
        ctx = this;
        color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
        this.height = BasicFunctions.getDisplay(this).heightPixels / 4;
        this.width = BasicFunctions.getDisplay(this).widthPixels;
        // This HTML must exist before initViews runs, since initViews loads it into the WebView.
        frameVideo = getHTML("JKAkaBZFuBE");
        info = BasicFunctions.Current_login();
        profileId = info.getRole_id();
        connection = new ConnectionDetector(ctx);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(color);
        SpannableStringBuilder schoolname = BasicFunctions.getSchoolname_to_actionbar("iScuela Modules");
        if (schoolname != null) {
            getSupportActionBar().setTitle(schoolname);
        }
        File SDCardRoot = Environment.getExternalStorageDirectory();
        fname = new File(SDCardRoot, this.getResources().getString(R.string.app_name));

        if (!fname.exists()) {
            fname.mkdir();
        }
        // Students take every flag from the login record, and parents take the child's flags from
        // the ChildData extra under "com.child.data". Any other role keeps both flags at 0, so the
        // button is hidden and nothing is fetched.
        if (profileId == Constants.return_student(info.getCmserp())) {
            isIScuela = info.getIscuela();
            schoolIscuela = info.getSchoolIscuela();
            gradeClass = info.getClassAbbreviation();
            studentName = info.getNameofuser();
        } else if (profileId == Constants.return_parent(info.getCmserp())) {
            ChildData cd = this.getIntent().getExtras().getParcelable("com.child.data");
            // The child's boolean becomes the same 1/0 form used for students.
            if (cd.isIsIScuela()) {
                isIScuela = 1;
            } else {
                isIScuela = 0;
            }
            schoolIscuela = info.getSchoolIscuela();
            gradeClass = cd.getClassAbbreviation();
            studentName = cd.getFsName();
            parenttName = info.getNameofuser();
        }
        // The task's tag equals downloadLink, which onTaskSuccess checks before parsing.
        task_DownloadModule = new EventTask(getFragmentManager(), downloadLink);
        // initViews comes after the role block because it reads isIScuela, schoolIscuela and
        // gradeClass.
        initViews();
        // The empty listener makes the overlay clickable, so it takes the taps meant for views
        // underneath while loading.
        progressbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        getiScuelaBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Dialog dia = BasicFunctions.yes_no_dialog(ctx, "Do you really want to download apk?");
                dia.show();
                Button yes = (Button) dia.findViewById(R.id.yes);
                Button no = (Button) dia.findViewById(R.id.no);
                yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dia.dismiss();
                        // If parseModules has not stored a link yet, iScuelaUrl is still null
                        // here.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + iScuelaUrl)));
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dia.dismiss();
                    }
                });

            }
        });

        getdemo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Dialog dia = BasicFunctions.yes_no_dialog(ctx, "Do you really want to download apk?");
                dia.show();
                Button yes = (Button) dia.findViewById(R.id.yes);
                Button no = (Button) dia.findViewById(R.id.no);
                yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dia.dismiss();
                        // Demo apk name carries the grade as "g<n>"
                        demoUrl = "www.apps.example/demo/app_demo_g1_v1.0.apk".replace("g1", "g" + gradeClass);
                        // For gradeClass 7, "g1" becomes "g7" in the file name; for gradeClass 10
                        // it becomes "g10".
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + demoUrl)));
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dia.dismiss();
                    }
                });

            }
        });

        // Video loader
        videoView.setWebViewClient(new WebViewClient() {
            // These flags let a redirect chain be told apart from the last page, so the spinner
            // hides only once loading really ends.
            boolean loadingFinished = true;
            boolean redirect = false;
            long last_page_start;
            long now;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                URLDecoder.decode(urlNewString);
                Log.e("TAG", "decoded=" + urlNewString);
                // A new request that arrives before the previous page finished marks a redirect.
                if (!loadingFinished) {
                    redirect = true;
                }
                loadingFinished = false;

                // The URL is loaded in this same WebView, so taps inside the player keep
                // navigation in the activity.
                view.loadUrl(urlNewString);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("p", "pagestart");
                loadingFinished = false;
                last_page_start = System.nanoTime();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("p", "pagefinish");

                // For start, override (redirect set), then finish, this finish takes the else
                // branch and clears redirect; the next finish with no redirect hides the spinner.
                if (!redirect) {
                    loadingFinished = true;
                }
                if (loadingFinished && !redirect) {
                    now = System.nanoTime();
                    //Dismiss Progress
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 500);

                } else {
                    redirect = false;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Pausing the WebView stops playback while the activity is in the background.
            videoView.onPause();
        }
    }


    private void initViews() {
        progressbar = (RelativeLayout) findViewById(R.id.progressbar);
        pw_two = (LoadingProgress) findViewById(R.id.progressBarFour);
        videoView = (WebView) findViewById(R.id.playVideo);
        // The embedded player iframe needs JavaScript to run.
        videoView.getSettings().setJavaScriptEnabled(true); // enable javascript

        videoView.getSettings().setPluginState(WebSettings.PluginState.ON);
        videoView.getSettings().setUserAgentString("Android");
        videoView.setWebChromeClient(new WebChromeClient());

        videoView.setVisibility(View.VISIBLE);
        videoView.loadDataWithBaseURL("", frameVideo, "text/html", "UTF-8", "");

        progressBar = (ProgressBar) findViewById(R.id.progress);
        getiScuelaBtn = (Button) findViewById(R.id.getiScuelaBtn);
        getdemo = (TextView) findViewById(R.id.tryDemo);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        getdemo.setText("Try our demo");
        // The button stays visible only when both flags are 1; every other mix hides it.
        if (isIScuela == 1) {
            if (schoolIscuela == 1) {

            } else {
                getiScuelaBtn.setVisibility(View.GONE);
            }
        } else {
            getiScuelaBtn.setVisibility(View.GONE);
        }
        getdemo.setPaintFlags(getdemo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // A fetch needs a connection, a grade from 1 to 10 and both flags at 1. With no connection
        // a dialog appears and no fetch starts.
        if (connection.isConnectingToInternet()) {
            if (gradeClass > 0 && gradeClass < 11) {
                if (isIScuela == 1) {
                    if (schoolIscuela == 1) {
                        getModules();
                    }
                }
            }
        } else {
            BasicFunctions.confirm_dialog_simple(ctx, this.getResources().getString(R.string.no_network));
        }
    }

    private void getModules() {
        progressbar.setVisibility(View.VISIBLE);
        pw_two.show();
        try {
            WifiManager mng = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = mng.getConnectionInfo();
            // Colons are stripped, so "01:23:45:67:89:ab" becomes "0123456789ab", and the grade is
            // added as the last path segment.
            String macAddress = wInfo.getMacAddress().replaceAll(":", "");
            String url = "http://os.apps.example/api/OneSchool/" + macAddress + "/" + gradeClass;
            Log.i("URL", "ISCUELA URL=" + url);

            Log.i(TAG, "MAC=" + macAddress);

            // Progress and results come back through the TaskCallbacks methods below, with
            // downloadLink as the tag.
            task_DownloadModule.start(url, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTaskStart(String tag) {
        // The overlay shows on task start and hides on both finish and failure; a failure also
        // shows a toast.
        progressbar.setVisibility(View.VISIBLE);
        pw_two.show();
    }

    @Override
    public void onTaskFinish(String tag) {
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
    }

    @Override
    public void onTaskFailed(String tag) {
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
        BasicFunctions.show_toast(ctx, getString(R.string.internet_connection_failed));
    }

    @Override
    public void onTaskSuccess(String content, String tag) {
        Log.e("content", content);
        // Only responses tagged downloadLink are parsed.
        if (tag.equals(downloadLink)) {
            parseModules(content);
        }
    }

    private void parseModules(String content) {
        try {
            JSONObject obj = new JSONObject(content);
            // getString throws if a key is missing; the catch below then keeps the earlier values,
            // so iScuelaUrl may stay null.
            iScuelaUrl = obj.getString("GradeUrl");
            if (iScuelaUrl != null) {
                gradeSerialKey = obj.getString("GradeSerialKey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
        if (videoView != null) {
            // Destroying the WebView frees the player it holds once the activity ends.
            videoView.destroy();
        }
    }

    /**
     * Builds an iframe that embeds the given YouTube video id at full width and 95% height, with
     * fs=0 in the query.
     */
    public String getHTML(String videoId) {

        String html = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 95%;" + "padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"http://www.youtube.com/embed/" + videoId + "?fs=0\" frameborder=\"0\" allowfullscreen autobuffer controls onclick=\"this.play()\">\n" + "</iframe>" + "\n";
        return html;
    }
}
