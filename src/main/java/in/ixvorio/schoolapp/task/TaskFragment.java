/*
 * Runs one HTTP GET or POST at a time through AsyncHttpClient and passes its start, success,
 * failure and finish to the attached activity's TaskCallbacks, along with the caller's tag.
 * setRetainInstance keeps the fragment, its client and its handlers alive when the activity is
 * recreated. onAttach and onDetach swap the callback target, so events reach the current activity
 * or are dropped in between. A loading message is shown while a request runs, and on failure a
 * tappable error message replays the stored request.
 */
package in.ixvorio.schoolapp.task;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import org.apache.http.entity.ByteArrayEntity;

public class TaskFragment extends Fragment {
    private AppMsg dialog;
    private AppMsg error_msg;
    private AsyncHttpClient client;
    private boolean isRunning=false;
    private  boolean hasTaskFailed=false;
    private InterfacesAll.TaskCallbacks mCallbacks;
    private String retry_url=null;
    private RequestParams param=null;
    private ByteArrayEntity entityy=null;
    private String task_tag="";
    private boolean showDialog=true;
    private String retry_content_type=null;
    private boolean retry_post=false;
    private RequestHandle request=null;

    /**
     * Reports the flag set as soon as get or post begins and cleared in the handler's onFinish.
     */
    public Boolean IsRunning()
    {
        return isRunning;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement TaskCallbacks, or this cast throws ClassCastException
        // on attach.
        mCallbacks = (InterfacesAll.TaskCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment
        setRetainInstance(true);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The field is null between detach and the next attach, so every handler checks mCallbacks
        // before using it, and events in that gap are lost.
        mCallbacks = null;
    }

    public void get(String url,RequestParams params, String tag)
    {
        // A call made while a request is running is ignored, so each fragment has at most one
        // request in flight and the retry fields describe that request.
        if(!isRunning) {
            isRunning=true;
            // Cleared so that a failed GET retries as a GET even after an earlier POST.
            retry_post=false;
            task_tag = tag;
            client=new AsyncHttpClient();
            client.setTimeout(Constants.Default_connection_timeout);
            // Null params become an empty RequestParams, which a retry then reuses.
            param=new RequestParams();
            if(params!=null)
            {
                param=params;
            }
            retry_url=url;
            // The handle is kept so cancel() can abort this request when the fragment is
            // destroyed.
            request=client.get(getActivity(), url, param, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The running flag is also set when get() is called, so a second get() call
                    // before this onStart does nothing.
                    isRunning=true;
                    hasTaskFailed=false;
                    if (mCallbacks != null) {
                        mCallbacks.onTaskStart(task_tag);
                    }
                     showProgress();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Cleared before onTaskFinish, so a callback that starts a new request through
                    // get or post is not ignored.
                    isRunning=false;
                    hideProgess();
                    if (mCallbacks != null) {
                        mCallbacks.onTaskFinish(task_tag);
                    }
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    hasTaskFailed = false;
                    if (mCallbacks != null) {
                        mCallbacks.onTaskSuccess(content,task_tag);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    error.printStackTrace();
                    // The error message is shown before onTaskFailed runs. hasTaskFailed stays
                    // true until the next onStart, a success or a call to setHasTaskFailed.
                    hasTaskFailed = true;
                    Show_error_msg();
                    if (mCallbacks != null) {
                        mCallbacks.onTaskFailed(task_tag);
                    }
                }
            });


        }
    }



    /**
     * The entity and content type are stored, so tapping the error message retries this POST.
     */
    public void post(String url,ByteArrayEntity entity,String contentType, String tag)
    {
        if(!isRunning) {
            isRunning=true;
            task_tag = tag;
            client=new AsyncHttpClient();
            client.setTimeout(Constants.Default_connection_timeout);
            retry_url=url;
            entityy=entity;
            retry_content_type=contentType;
            retry_post=true;
            // Uses the same handler flow as get: the flag is cleared in onFinish before
            // onTaskFinish, and a failure shows the retry message.
            request=client.post(getActivity(), url, entity,contentType, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    isRunning=true;
                    hasTaskFailed=false;
                    if (mCallbacks != null) {
                        mCallbacks.onTaskStart(task_tag);
                    }
                    showProgress();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    isRunning=false;
                    hideProgess();
                    if (mCallbacks != null) {
                        mCallbacks.onTaskFinish(task_tag);
                    }
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    hasTaskFailed = false;
                    if (mCallbacks != null) {
                        mCallbacks.onTaskSuccess(content,task_tag);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    error.printStackTrace();
                    hasTaskFailed = true;
                    Show_error_msg();
                    if (mCallbacks != null) {
                        mCallbacks.onTaskFailed(task_tag);
                    }
                }
            });


        }
    }

    /**
     * The guard checks client rather than request. Passing true to cancel lets the library
     * interrupt a request that is already running.
     */
    private void cancel()
    {
        if(client!=null)
        {
            request.cancel(true);
            isRunning=false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With setRetainInstance(true), onDestroy is skipped on configuration changes, so this
        // only cancels when the fragment is really going away.
        if(client!=null) {
            cancel();
            client = null;
        }
    }



    public void showProgress()
    {
        // When showDialog is false, neither the loading message nor the error message appears, but
        // the callbacks still run.
        if(showDialog) {

            // Existing AppMsg messages are cancelled before the loading message is built with the
            // custom colour and the progress layout.
            AppMsg.cancelAll();
            AppMsg.Style style = new AppMsg.Style(-1, R.color.custom);
            dialog = AppMsg.makeText(getActivity(), "Loading...", style, R.layout.progress);
            dialog.show();
        }
    }
    public void hideProgess()
    {
        // dialog stays null until the first showProgress, so this check avoids calling cancel
        // before any message exists.
        if(showDialog && dialog!=null) {
            dialog.cancel();
        }
    }

    public boolean isHasTaskFailed() {
        return hasTaskFailed;
    }

    public void setHasTaskFailed(boolean hasTaskFailed) {
        this.hasTaskFailed = hasTaskFailed;
    }

    public void Show_error_msg() {
        if(showDialog) {

            AppMsg.cancelAll();
            AppMsg.Style style = new AppMsg.Style(-1, R.color.sticky);
            error_msg = AppMsg.makeText(getActivity(), "Connection to internet Failed", style, R.layout.sticky);
            // Tapping the message retries the last request with its URL, params or entity, and
            // tag.
            error_msg.getView().findViewById(android.R.id.message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isRunning has been cleared by onFinish at this point, so the replayed call
                    // is accepted and reuses the stored tag.
                    error_msg.cancel();
                    if(retry_post) {
                        post(retry_url, entityy, retry_content_type, task_tag);
                    } else {
                        get(retry_url, param, task_tag);
                    }
                }
            });
            error_msg.show();
        }
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        // EventTask sets this right after starting a request, and the value also decides whether a
        // later failure shows the error message.
        this.showDialog = showDialog;
    }
}
