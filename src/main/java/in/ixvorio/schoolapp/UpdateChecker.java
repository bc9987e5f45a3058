/*
 * Asks the app store for the newest published version of this app and offers an update when it is
 * newer than the installed versionName. The store's details page for the package answers 200 with
 * the version in its itemprop="softwareVersion" element ("Varies with device" when several APKs
 * are published) or 404 when the app is not published. A version the user declined is not offered
 * again.
 */
package in.ixvorio.schoolapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * StoreCheck reports the store's answer through the ASyncCheckResult methods, and each of these
 * forwards to one UpdateCheckerResult method that either logs or shows the update dialog.
 */
public class UpdateChecker implements ASyncCheckResult, UpdateCheckerResult {

    private static final String TAG = "UpdateChecker";
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    private static final String PREFERENCES = "update_checker";
    private static final String KEY_DECLINED = "declined_version";
    /**
     * Captures the text between the element's closing bracket and the next tag, without
     * surrounding whitespace; for example, itemprop="softwareVersion"> 2.3.1 </div> yields
     * "2.3.1".
     */
    private static final Pattern SOFTWARE_VERSION = Pattern.compile("itemprop=\"softwareVersion\"[^>]*>\\s*([^<]*?)\\s*<");

    /**
     * The checker made last; start() runs it, so a screen may call start() on the class.
     */
    private static UpdateChecker checker;
    /**
     * Supplies the package name, package manager, preferences and dialog host for every step of
     * the check.
     */
    private final Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
        // Each new checker replaces the one start() will run.
        checker = this;
    }

    /**
     * Does nothing until a checker has been constructed.
     */
    public static void start() {
        if (checker != null) {
            // AsyncTask.execute must be called on the main thread; the URL is the store details
            // page for this package.
            new StoreCheck(checker).execute(STORE_URL + checker.activity.getPackageName());
        }
    }

    /**
     * Reads the store's answer off the main thread and reports it to the checker.
     */
    private static class StoreCheck extends AsyncTask<String, Void, Void> {
        private final UpdateChecker result;
        /**
         * Holds -1 after an IOException and the HTTP code otherwise; body is set only when the
         * code is 200.
         */
        private int status;
        private String body;

        StoreCheck(UpdateChecker result) {
            this.result = result;
        }

        @Override
        protected Void doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // A connect or read that takes longer than 15 seconds throws a timeout, which is
                // an IOException, so it ends up as a network error.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder text = new StringBuilder();
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // readLine drops line breaks, so the page is joined into one line and
                            // the pattern can still match an element that spans several lines.
                            text.append(line);
                        }
                    } finally {
                        reader.close();
                    }
                    Matcher version = SOFTWARE_VERSION.matcher(text);
                    // If the element is missing, the whole trimmed page becomes the body; an HTML
                    // page then fails the digits test in onPostExecute and is reported as a store
                    // error.
                    body = version.find() ? version.group(1) : text.toString().trim();
                }
            } catch (IOException e) {
                // Any read failure after a 200 also lands here, so a status of 200 always means
                // body was assigned.
                status = -1;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so the callbacks may show a dialog. Status is checked
            // before body, which is read only for a 200.
            if (status == -1) {
                result.networkError();
            } else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                result.appUnpublished();
            } else if (status != HttpURLConnection.HTTP_OK) {
                result.storeError();
            } else if (body.equalsIgnoreCase("Varies with device")) {
                result.multipleApksPublished();
            } else if (body.matches("\\d+(\\.\\d+)*")) {
                result.versionDownloadableFound(body);
            } else {
                result.storeError();
            }
        }
    }

    @Override
    public void versionDownloadableFound(String versionName) {
        // Stays null if the lookup fails; compareVersions then treats the installed version as all
        // zeros, so a store version such as "1.0" counts as newer.
        String installed = null;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A store version that is equal or older means nothing is offered.
        if (compareVersions(versionName, installed) <= 0) {
            returnUpToDate(versionName);
        } else if (versionName.equals(activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_DECLINED, null))) {
            foundUpdateAndDontShowIt(versionName);
        } else {
            foundUpdateAndShowIt(versionName);
        }
    }

    /**
     * Compares dotted versions part by part as numbers, e.g. "1.10" is newer than "1.9"; missing
     * or non-numeric parts count as 0.
     */
    static int compareVersions(String first, String second) {
        // Splits on dots; a null version becomes no parts at all.
        String[] a = first == null ? new String[0] : first.split("\\.");
        String[] b = second == null ? new String[0] : second.split("\\.");
        // Runs to the longer length, and missing parts read as 0, so "1.2" equals "1.2.0".
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // For "1.10" against "1.9", the first parts give 1 - 1 = 0 and the second parts give
            // 10 - 9 = 1, so the first is newer. Only the sign of the result is meaningful.
            int difference = number(a, i) - number(b, i);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int index) {
        try {
            // A part that is empty or not a number, such as "b", throws NumberFormatException and
            // counts as 0.
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void appUnpublished() {
        returnAppUnpublished();
    }

    @Override
    public void multipleApksPublished() {
        returnMultipleApksPublished();
    }

    @Override
    public void storeError() {
        returnStoreError();
    }

    @Override
    public void networkError() {
        returnNetworkError();
    }

    @Override
    public void returnUpToDate(String webVersion) {
        Log.i(TAG, "Up to date, store version " + webVersion);
    }

    /**
     * Offers the update; yes opens the store page, no remembers the version so it is not offered
     * again.
     */
    @Override
    public void foundUpdateAndShowIt(final String webVersion) {
        // Skips the offer while the screen is closing, because its window is going away.
        if (activity.isFinishing()) {
            return;
        }
        final Dialog dialog = BasicFunctions.yes_no_dialog(activity,
                "Version " + webVersion + " is available. Do you want to update now?");
        // The dialog's layout must contain views with ids yes and no; their listeners are attached
        // here.
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // The market: link opens the store app. When no app handles it, the catch
                    // opens the same details page on the web.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(STORE_URL + activity.getPackageName())));
                }
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only one declined version is kept, and each refusal overwrites it. apply()
                // writes in the background, and versionDownloadableFound reads the stored value on
                // the next check.
                activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                        .putString(KEY_DECLINED, webVersion).apply();
            }
        });
    }

    @Override
    public void foundUpdateAndDontShowIt(String webVersion) {
        Log.i(TAG, "Update " + webVersion + " was declined before");
    }

    @Override
    public void returnMultipleApksPublished() {
        Log.i(TAG, "Several APKs are published; the version can't be compared");
    }

    @Override
    public void returnAppUnpublished() {
        Log.i(TAG, "The app is not published on the store");
    }

    @Override
    public void returnStoreError() {
        Log.e(TAG, "The store answered with an error");
    }

    @Override
    public void returnNetworkError() {
        Log.e(TAG, "The store could not be reached");
    }
}
