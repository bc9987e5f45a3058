/*
 * The host's part under Robolectric: what the device and the OS do for the app. It starts the
 * school server in stubs/ when nothing answers on port 80, runs the services and activities the
 * app starts, lets the main looper run while the app waits for the server, browses for the app's
 * WebViews, and reads and draws the screen.
 */
package in.ixvorio.schoolapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Host {

    private static Process server;

    private Host() {
    }

    /** The repository's root, where stubs/ lies. */
    public static File root() {
        File dir = new File("").getAbsoluteFile();
        while (dir != null && !new File(dir, "stubs/server/server.py").exists()) {
            dir = dir.getParentFile();
        }
        return dir;
    }

    /** Starts the school server in stubs/ unless one already answers on 127.0.0.1:80. */
    public static synchronized void ensureServer() {
        if (listening()) {
            return;
        }
        try {
            server = new ProcessBuilder("python3", "stubs/server/server.py").directory(root())
                    .redirectErrorStream(true).redirectOutput(new File(root(), "app/target/server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
        } catch (IOException e) {
            throw new IllegalStateException("can't start the school server", e);
        }
        long end = System.currentTimeMillis() + 20000;
        while (!listening()) {
            if (System.currentTimeMillis() > end || !server.isAlive()) {
                throw new IllegalStateException("the school server didn't start; see app/target/server.log");
            }
            sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the services the app has started, as the OS would. */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<?> cls = Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    Robolectric.buildIntentService((Class<IntentService>) cls, intent).create().startCommand(0, 1);
                } else {
                    Robolectric.buildService((Class<Service>) cls, intent).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the app run (main looper, services, background threads) until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Launches the next activity the app started, if any. */
    @SuppressWarnings("unchecked")
    public static Activity nextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app starts another activity, then launches it. */
    public static Activity waitForScreen(long millis) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null, millis);
        return next[0] == null ? null : nextScreen();
    }

    /** Starts the app from its launcher screen and returns the screen the splash leads to. */
    public static Activity startApp() {
        ensureServer();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return nextScreen();
    }

    /** Types the user name and password on the login screen and signs in; returns the next screen. */
    public static Activity signIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        waitFor(() -> login.getSharedPreferences("regid", Context.MODE_PRIVATE).contains("registrationid"), 5000);
        View signIn = login.findViewById(R.id.sign_in_button);
        signIn.performClick();
        // the login screen disables the button while it talks to the server
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null || signIn.isEnabled(), 30000);
        return nextScreen();
    }

    /** Starts the app and signs in; returns the landing screen (or whatever screen follows the login). */
    public static Activity signIn(String user, String password) {
        return signIn(startApp(), user, password);
    }

    /** Taps the drawer's row with this label; returns the screen it starts, or null when it stays. */
    public static Activity drawer(Activity landing, String label) {
        // the drawer fragment's list takes the id of the <fragment> tag that holds it
        RecyclerView list = (RecyclerView) landing.findViewById(R.id.fragment_navigation_drawer);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.title);
            if (title != null && label.equals(title.getText().toString().trim())) {
                holder.itemView.performClick();
                return waitForScreen(3000);
            }
        }
        throw new AssertionError("no drawer row " + label + " in " + texts(landing));
    }

    /** The form the app posted in this WebView (name=value&...), or null while it has posted none. */
    public static String form(WebView view) {
        DeviceWebView browser = Shadow.extract(view);
        return browser.postedData == null ? null : new String(browser.postedData, StandardCharsets.UTF_8);
    }

    /**
     * The device's browser for a WebView the app posted a form to: sends the form, follows the
     * answer's redirects and tells the app's WebViewClient of each page, until the app stops the load.
     */
    public static void browse(WebView view) throws IOException {
        DeviceWebView browser = Shadow.extract(view);
        WebViewClient client = browser.getWebViewClient();
        String url = browser.postedUrl;
        byte[] body = browser.postedData;
        while (url != null) {
            client.onPageStarted(view, url, null);
            if (browser.stopped) {
                return;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            String next = connection.getHeaderField("Location");
            connection.disconnect();
            client.onPageFinished(view, url);
            url = status / 100 == 3 && next != null ? new URL(new URL(url), next).toString() : null;
            body = null;
        }
    }

    /** Asks the school server directly: GETs the URL (body null) or POSTs the body as JSON; returns its JSON reply. */
    public static JSONObject call(String url, Object body) {
        ensureServer();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(url, e);
        }
    }

    /** The texts shown on the screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen into a PNG file (needs Robolectric's native graphics). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(root().getPath() + "/app/target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
