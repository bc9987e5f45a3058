package in.ixvorio.schoolapp.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A WebView's loads as a device's browser takes them, for Host.browse to carry out: the form the
 * app posts is kept, and a load the app stops is not followed further. Robolectric's own shadow
 * drops posted forms and never stops.
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
    String postedUrl;
    byte[] postedData;
    boolean stopped;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
        stopped = false;
    }

    @Implementation
    protected void stopLoading() {
        stopped = true;
    }
}
