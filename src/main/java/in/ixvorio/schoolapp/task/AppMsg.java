package in.ixvorio.schoolapp.task;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Message bar shown across the top of an activity's content. Messages are queued and shown one at
 * a time; each stays for its style's duration in milliseconds, or until cancelled when the
 * duration is negative.
 */
public class AppMsg {

    private static final LinkedList<AppMsg> queue = new LinkedList<AppMsg>();

    private final Activity activity;
    private final View view;
    private final int duration;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public static class Style {
        private final int duration;
        private final int background;

        /**
         * @param duration   how long the message stays, in milliseconds; negative keeps it until
         *                   it is cancelled
         * @param background colour resource for the bar's background
         */
        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }

    private AppMsg(Activity activity, View view, int duration) {
        this.activity = activity;
        this.view = view;
        this.duration = duration;
    }

    /** Inflates the layout, whose text goes in its android.R.id.message view. */
    public static AppMsg makeText(Activity activity, CharSequence text, Style style, int layoutId) {
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        view.setBackgroundResource(style.background);
        ((TextView) view.findViewById(android.R.id.message)).setText(text);
        return new AppMsg(activity, view, style.duration);
    }

    public View getView() {
        return view;
    }

    /** Queues the message; it shows at once unless another is showing. */
    public void show() {
        queue.add(this);
        if (queue.size() == 1) {
            display();
        }
    }

    private void display() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (duration >= 0) {
            view.postDelayed(timeout, duration);
        }
    }

    /** Hides the message, or drops it from the queue, and shows the next one waiting. */
    public void cancel() {
        boolean wasShowing = !queue.isEmpty() && queue.getFirst() == this;
        queue.remove(this);
        remove();
        if (wasShowing) {
            while (!queue.isEmpty() && queue.getFirst().activity.isFinishing()) {
                queue.removeFirst().remove();
            }
            if (!queue.isEmpty()) {
                queue.getFirst().display();
            }
        }
    }

    private void remove() {
        view.removeCallbacks(timeout);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Hides the message showing and drops every queued one. */
    public static void cancelAll() {
        for (AppMsg msg : queue) {
            msg.remove();
        }
        queue.clear();
    }
}
