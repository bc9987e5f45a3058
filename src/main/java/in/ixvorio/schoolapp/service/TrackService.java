/*
 * Runs one HTTP request per intent on the IntentService worker thread and reports to an optional
 * ResultReceiver. It sends STATUS_RUNNING first, then STATUS_FINISHED with the body under
 * "result", or STATUS_ERROR with the exception text under Intent.EXTRA_TEXT. A "save_seen" extra
 * switches the request to a POST with that JSON as the body. With an empty url nothing is sent.
 */
package in.ixvorio.schoolapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import in.ixvorio.schoolapp.network.JSONParser;

import java.util.HashMap;

import org.json.JSONObject;

public class TrackService extends IntentService {

    private static final String TAG = TrackService.class.getName();

    private JSONParser jsonParser;
    /**
     * SchoolId is static and is overwritten by each intent handled.
     */
    private static String SchoolId;

    /**
     * These are the result codes passed to ResultReceiver.send.
     */
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;

    public TrackService() {
        super(TrackService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Service Started!");

        final ResultReceiver receiver = intent.getParcelableExtra("receiver");
        String url = intent.getStringExtra("url");
        SchoolId = intent.getStringExtra("SchoolId");
        Log.d(TAG, "track url=" + url);
        jsonParser = new JSONParser();
        HashMap<String, String> params = new HashMap<>();

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            if (receiver != null) {
                receiver.send(STATUS_RUNNING, Bundle.EMPTY);
            }
            try {
                String json_respone = "";
                if (intent.hasExtra("save_seen")) {
                    String seen_param = intent.getStringExtra("save_seen");
                    // A "save_seen" value that is not valid JSON throws here and is reported as
                    // STATUS_ERROR.
                    JSONObject map_param = new JSONObject(seen_param);
                    json_respone = jsonParser.makeHttpRequest(url, "POST", map_param);
                } else {
                    json_respone = jsonParser.makeHttpRequest(url, "GET", null);
                }

                // A null response sends no final status, so the receiver sees only STATUS_RUNNING.
                if (json_respone != null) {
                    bundle.putString("result", json_respone);
                    if (receiver != null) {
                        receiver.send(STATUS_FINISHED, bundle);
                    }
                }
            } catch (Exception e) {
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                if (receiver != null) {
                    receiver.send(STATUS_ERROR, bundle);
                }
            }
        }
        Log.d(TAG, "Service Stopping!");
    }

    public class DownloadException extends Exception
    {
        public DownloadException(String message)
        {
            super(message);
        }

        public DownloadException(String message, Throwable cause)
        {
            super(message, cause);
        }
    }

}
