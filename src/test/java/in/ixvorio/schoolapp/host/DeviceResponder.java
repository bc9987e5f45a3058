package in.ixvorio.schoolapp.host;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A reply's callbacks as a device's main thread takes them. loopj 1.4.4 posts them through a
 * ResponderHandler that holds its AsyncHttpResponseHandler only weakly; a device runs them at
 * once, but here they wait for the test's next idle, and a garbage collection in between would
 * drop the reply. The handler is held for as long as its ResponderHandler, and so its queued
 * messages, lives.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class DeviceResponder {
    @RealObject
    private Object real;
    private AsyncHttpResponseHandler responder;

    @Implementation
    @SuppressWarnings("unchecked")
    protected void __constructor__(AsyncHttpResponseHandler responder) {
        this.responder = responder;
        Shadow.invokeConstructor((Class<Object>) real.getClass(), real,
                ClassParameter.from(AsyncHttpResponseHandler.class, responder));
    }
}
