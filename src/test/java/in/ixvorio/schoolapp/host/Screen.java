/*
 * What a user's eye and finger find on a screen under Robolectric's native graphics: taps sent as
 * touches through the window, and the faults that keep a control or a text from the user (0 px,
 * off the screen, covered, or drawn in the colour under it).
 */
package in.ixvorio.schoolapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public final class Screen {

    private Screen() {
    }

    /**
     * Taps the view as a finger does, at the centre of its shown part; fails when the touch goes elsewhere. The window is
     * then drawn a few times as time passes, as a device draws its frames: a drawer slides only while it is drawn.
     */
    public static void tap(View view) {
        View root = view.getRootView();
        View target = touch(view, MotionEvent.ACTION_UP);
        if (!reaches(target, view)) {
            throw new AssertionError("a tap on " + name(view) + " reaches " + (target == null ? "nothing" : name(target)));
        }
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            picture(root);
        }
    }

    /** Sends a touch down at the view's centre and ends it so; returns the deepest view that took the touch. */
    private static View touch(View view, int end) {
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) {
            return null;
        }
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0);
        root.dispatchTouchEvent(down);
        View target = root;
        while (target instanceof ViewGroup) {
            View child = firstTouchTarget((ViewGroup) target);
            if (child == null) {
                break;
            }
            target = child;
        }
        MotionEvent last = MotionEvent.obtain(now, now + 50, end, shown.exactCenterX(), shown.exactCenterY(), 0);
        root.dispatchTouchEvent(last);
        down.recycle();
        last.recycle();
        return target;
    }

    private static View firstTouchTarget(ViewGroup group) {
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            Object touchTarget = first.get(group);
            if (touchTarget == null) {
                return null;
            }
            Field child = touchTarget.getClass().getDeclaredField("child");
            child.setAccessible(true);
            return (View) child.get(touchTarget);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A touch reaches a view when the view or one inside it takes it, or the list that holds it as a row. */
    private static boolean reaches(View target, View view) {
        if (target == null) {
            return false;
        }
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return true;
            }
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == target) {
                return v instanceof AdapterView || v instanceof RecyclerView;
            }
        }
        return false;
    }

    /** Each control or text on the screen (or dialog) under this root that the user can't see or reach. */
    public static List<String> faults(View root) {
        List<String> faults = new ArrayList<>();
        check(root, root, picture(root), faults);
        return faults;
    }

    /** Draws the window under this root as one frame and returns the picture. */
    private static Bitmap picture(View root) {
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        return picture;
    }

    private static void check(View root, View view, Bitmap picture, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0;
        boolean control = (view.hasOnClickListeners() || view instanceof AdapterView && ((AdapterView<?>) view).getCount() > 0) && view.isEnabled();
        boolean content = text || control || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        if (content && (view.getWidth() == 0 || view.getHeight() == 0)) {
            faults.add(name(view) + " is " + view.getWidth() + "x" + view.getHeight() + " px");
            return;
        }
        Rect place = place(view);
        if (content && !scrolls(view) && !new Rect(0, 0, root.getWidth(), root.getHeight()).contains(place)) {
            faults.add(name(view) + " at " + place.toShortString() + " lies off the screen " + root.getWidth() + "x" + root.getHeight());
        }
        Rect shown = new Rect();
        if (content && view.getGlobalVisibleRect(shown)) {
            View target = control && !(view instanceof AdapterView) ? touch(view, MotionEvent.ACTION_CANCEL) : view;
            if (!reaches(target, view)) {
                faults.add(name(view) + " is covered: a touch on it goes to " + name(target));
            }
            int background = text ? background(picture, shown) : 0;
            if (text && view.getHeight() < ((TextView) view).getLineHeight() * 2 / 3) {
                faults.add(name(view) + " is " + view.getHeight() + " px high, under one line of its text");
            } else if (text && oneColour(picture, shown)) {
                faults.add(name(view) + " shows no text: its place is one colour");
            } else if (text && contrast(((TextView) view).getCurrentTextColor(), background) < 3) {
                faults.add(name(view) + String.format(" is hard to read: text #%06X on #%06X", ((TextView) view).getCurrentTextColor() & 0xFFFFFF,
                        background & 0xFFFFFF));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), picture, faults);
            }
        }
    }

    /** The view's bounds in the window, turned as the view is turned (a rotated button keeps its centre). */
    private static Rect place(View view) {
        RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        view.getMatrix().mapRect(bounds);
        int[] at = new int[2];
        if (view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            parent.getLocationInWindow(at);
            bounds.offset(view.getLeft() - parent.getScrollX() + at[0], view.getTop() - parent.getScrollY() + at[1]);
        }
        Rect place = new Rect();
        bounds.round(place);
        return place;
    }

    private static boolean oneColour(Bitmap picture, Rect area) {
        Rect r = new Rect(area);
        if (!r.intersect(0, 0, picture.getWidth(), picture.getHeight())) {
            return false;
        }
        int first = picture.getPixel(r.left, r.top);
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                if (picture.getPixel(x, y) != first) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The colour most of the area shows: what lies under a text. */
    private static int background(Bitmap picture, Rect area) {
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        Rect r = new Rect(area);
        r.intersect(0, 0, picture.getWidth(), picture.getHeight());
        for (int y = r.top; y < r.bottom; y += 2) {
            for (int x = r.left; x < r.right; x += 2) {
                counts.merge(picture.getPixel(x, y), 1, Integer::sum);
            }
        }
        return counts.entrySet().stream().max(java.util.Map.Entry.comparingByValue()).map(java.util.Map.Entry::getKey).orElse(0);
    }

    /** The contrast ratio of a text's colour, laid over the background by its alpha, to that background. */
    private static double contrast(int text, int background) {
        double a = (text >>> 24) / 255.0;
        int blended = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int c = (int) Math.round(((text >> shift) & 0xFF) * a + ((background >> shift) & 0xFF) * (1 - a));
            blended |= c << shift;
        }
        double l1 = luminance(blended);
        double l2 = luminance(background);
        return (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
    }

    private static double luminance(int colour) {
        double l = 0;
        double[] weights = {0.0722, 0.7152, 0.2126};
        for (int i = 0; i < 3; i++) {
            double c = ((colour >> (8 * i)) & 0xFF) / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** Whether a view lies in something that scrolls or pages, where being out of sight is no fault. */
    private static boolean scrolls(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof HorizontalScrollView || p instanceof AdapterView
                    || p instanceof RecyclerView || p instanceof ViewPager || p instanceof WebView) {
                return true;
            }
        }
        return false;
    }

    /** A view's class, id and text, as the faults and the dump name it. */
    public static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name += "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                name += "#" + view.getId();
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String t = ((TextView) view).getText().toString().replace('\n', ' ');
            name += " \"" + (t.length() > 30 ? t.substring(0, 30) + "…" : t) + "\"";
        }
        return name;
    }

    /** Every shown view under the root with its place and size in px, indented by depth. */
    public static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, "", out);
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        out.append(indent).append(name(view)).append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(view.hasOnClickListeners() ? "] tap\n" : "]\n");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
