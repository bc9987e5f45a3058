/*
 * Floats copies of one image across a container and removes each copy when its flight ends. The
 * setters fill fields that play reads on every call, so they must be set before play runs. For
 * each copy, play adds an ImageView, picks a start edge and an end edge, and turns each edge into
 * a point just outside the container at a random place along it. It then runs a TranslateAnimation
 * between the two points. The caller's listener receives every callback of every copy.
 */
package in.ixvorio.schoolapp.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import in.ixvorio.schoolapp.direction.Direction;

import java.util.Random;

/**
 * Floats copies of an image across a container, each from a point on one edge to a point on
 * another, then removes them. RANDOM picks an edge for every copy.
 */
public class ZeroGravityAnimation {

    /**
     * One static generator serves pick and edgePoint for all instances.
     */
    private static final Random RANDOM = new Random();
    /**
     * With a count of zero or less, play's loop adds no images.
     */
    private int count = 1;
    private float scalingFactor = 1f;
    private Direction originationDirection = Direction.RANDOM;
    private Direction destinationDirection = Direction.RANDOM;
    private int imageResId;
    /**
     * Defaults to 0 and is passed unchanged to every copy's animation.
     */
    private long duration;
    private Animation.AnimationListener animationListener;

    public void setCount(int count) {
        this.count = count;
    }

    public void setScalingFactor(float scalingFactor) {
        this.scalingFactor = scalingFactor;
    }

    public void setOriginationDirection(Direction originationDirection) {
        this.originationDirection = originationDirection;
    }

    public void setDestinationDirection(Direction destinationDirection) {
        this.destinationDirection = destinationDirection;
    }

    public void setImage(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void play(Activity activity, final ViewGroup container) {
        // Every ImageView is given this same Drawable object.
        Drawable drawable = ContextCompat.getDrawable(activity, imageResId);
        // The scaled size is at least 1px, so a 48px-wide image with factor 0.5 is 24px wide, and
        // factor 0 gives 1px.
        int width = Math.max((int) (drawable.getIntrinsicWidth() * scalingFactor), 1);
        int height = Math.max((int) (drawable.getIntrinsicHeight() * scalingFactor), 1);
        for (int i = 0; i < count; i++) {
            final ImageView image = new ImageView(activity);
            image.setImageDrawable(drawable);
            container.addView(image, new ViewGroup.LayoutParams(width, height));
            Direction from = pick(originationDirection);
            Direction to = pick(destinationDirection);
            // A shared edge would give a flight along one side, so the end moves to the opposite
            // edge: LEFT and LEFT becomes LEFT to RIGHT.
            if (to == from) {
                to = opposite(from);
            }
            float[] start = edgePoint(from, container, width, height);
            float[] end = edgePoint(to, container, width, height);
            // The four values are x and y offsets from the position the container gives the image,
            // in pixels.
            TranslateAnimation move = new TranslateAnimation(start[0], end[0], start[1], end[1]);
            move.setDuration(duration);
            move.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (animationListener != null) animationListener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removed after the callback returns; a view can't leave its parent while it
                    // is still being drawn.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            container.removeView(image);
                        }
                    });
                    // This fires once per copy, so with a count of 3 the caller's onAnimationEnd
                    // runs three times.
                    if (animationListener != null) animationListener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (animationListener != null) animationListener.onAnimationRepeat(animation);
                }
            });
            image.startAnimation(move);
        }
    }

    private static Direction pick(Direction direction) {
        // RANDOM is replaced by one of the first four Direction constants, drawn uniformly.
        return direction == Direction.RANDOM ? Direction.values()[RANDOM.nextInt(4)] : direction;
    }

    private static Direction opposite(Direction direction) {
        switch (direction) {
            case TOP:
                return Direction.BOTTOM;
            case BOTTOM:
                return Direction.TOP;
            case LEFT:
                return Direction.RIGHT;
            default:
                // RIGHT, and any other value, maps to LEFT.
                return Direction.LEFT;
        }
    }

    /**
     * A point just outside the given edge of the container, at a random place along it.
     */
    private static float[] edgePoint(Direction edge, ViewGroup container, int width, int height) {
        // The random offset keeps the whole image within the edge's span: a 1080px-wide container
        // and a 100px image give x in [0, 980), and a container smaller than the image gives 0.
        float x = RANDOM.nextFloat() * Math.max(container.getWidth() - width, 0);
        float y = RANDOM.nextFloat() * Math.max(container.getHeight() - height, 0);
        switch (edge) {
            case TOP:
                // Minus the image height places it just above the top; BOTTOM and RIGHT use the
                // container size, so the image starts just past those edges.
                return new float[]{x, -height};
            case BOTTOM:
                return new float[]{x, container.getHeight()};
            case LEFT:
                return new float[]{-width, y};
            default:
                return new float[]{container.getWidth(), y};
        }
    }
}
