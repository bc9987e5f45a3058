package in.ixvorio.schoolapp.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades pages as they slide away from the centre of a ViewPager.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float verticalMargin = page.getHeight() * (1 - scale) / 2;
        float horizontalMargin = page.getWidth() * (1 - scale) / 2;
        // Pulls the shrunk page back towards the centre so the gap between pages stays small.
        page.setTranslationX(position < 0 ? horizontalMargin - verticalMargin / 2
                : -horizontalMargin + verticalMargin / 2);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
