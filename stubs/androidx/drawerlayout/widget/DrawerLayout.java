/*
 * Drawers here appear and vanish by visibility alone, without the sliding, scrim or swipe gestures
 * of androidx DrawerLayout.
 */
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for androidx DrawerLayout: children with a horizontal layout_gravity are drawers,
 * hidden until opened.
 */
public class DrawerLayout extends FrameLayout {
    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static int side(View child) {
        return ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (side(child) != 0)
            child.setVisibility(View.GONE);
    }

    public View findDrawerWithGravity(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side(child) == (gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK))
                return child;
        }
        return null;
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == View.VISIBLE;
    }

    public void openDrawer(View drawer) {
        drawer.setVisibility(View.VISIBLE);
        drawer.bringToFront();
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            if (side(getChildAt(i)) != 0)
                getChildAt(i).setVisibility(View.GONE);
        }
    }

    public static String gravityToString(int gravity) {
        if ((gravity & Gravity.LEFT) == Gravity.LEFT)
            return "LEFT";
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT)
            return "RIGHT";
        return Integer.toHexString(gravity);
    }
}
