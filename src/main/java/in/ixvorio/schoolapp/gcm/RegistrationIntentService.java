/*
 * Runs on the IntentService worker thread: it asks Instance ID for a token, stores whether that
 * succeeded under SENT_TOKEN_TO_SERVER, and always sends the REGISTRATION_COMPLETE local
 * broadcast. The token extra is added only when the call succeeds.
 */
package in.ixvorio.schoolapp.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import in.ixvorio.schoolapp.utils.Constants;

/**
 * Gets a push token for Constants.SENDER_ID and announces it with the local broadcast
 * QuickstartPreferences.REGISTRATION_COMPLETE, the token under REGISTRATION_TOKEN; LoginActivity
 * keeps it for the login post. SENT_TOKEN_TO_SERVER records whether a token was had.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        try {
            // getToken blocks, which is why the call sits in onHandleIntent's background thread;
            // the null argument passes no extra options.
            String token = InstanceID.getInstance(this).getToken(Constants.SENDER_ID,
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "GCM Registration Token: " + token);
            registrationComplete.putExtra(QuickstartPreferences.REGISTRATION_TOKEN, token);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
