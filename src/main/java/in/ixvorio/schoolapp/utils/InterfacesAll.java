/*
 * Groups the app's callback interfaces as nested types, so a class can implement a listener for
 * navigation, paging, refresh, list position, downloads, background tasks, gestures or slides, and
 * whoever raises the event calls it. None of them holds state; each only fixes the method
 * signature the caller invokes.
 */
package in.ixvorio.schoolapp.utils;

public class InterfacesAll {
    public interface FragmentCommunicator {
        void backPressed();
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    public interface NavigationRefresh {
        void onChildSelect(int position);
    }

    public interface Paging {
        void loadMore(int flagId, int offset);
    }

    public interface refresh {
        void getrefreshed(boolean isrefresh);
    }

    public interface Position {
        void getposition(int grp_pos, int childPos, int flag);
    }

    public interface InterfaceDownloader {
        void onDownloadComplete(boolean status, String tag);
    }

    //callbacks for the lifecycle of a background task
    public interface TaskCallbacks {
        void onTaskStart(String Url);
        void onTaskFinish(String Url);
        /**
         * Only the success callback carries the response body; all four receive the URL, so a
         * single listener can tell its requests apart.
         */
        void onTaskSuccess(String data, String url);
        void onTaskFailed(String Url);
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }

    public interface Slidevalue {
        void getslidevalue(int list_pos, String type);
    }

    public interface Slideclicklistener {
        void slideitemclicked(int pos, String type);
    }
}
