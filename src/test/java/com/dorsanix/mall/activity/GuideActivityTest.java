/*
 * Runs Robolectric tests of the guide screen. It must show four pages and must not mark itself
 * seen when it opens. Leaving it, by the jump button or by a tap on the last page, must open login
 * when no token is stored or loading when one is. Leaving must also set the isGuide flag in MMKV
 * and finish the guide.
 */
package com.dorsanix.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.mall.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Idling the main looper runs whatever the guide posted during setup before the test looks at
     * it.
     */
    private static GuideActivity open() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Asserts the guide left for the given screen, marked itself seen and finished. */
    private static void assertLeftFor(GuideActivity activity, Class<?> next) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(next.getName(), started.getComponent().getClassName());
        assertTrue(MMKV.defaultMMKV().decodeBool("isGuide"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsFourPagesWithoutMarkingTheGuideSeen() {
        GuideActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // decodeBool also returns false for a key that was never set, so this passes whether the
        // flag is unset or stored as false.
        assertFalse(MMKV.defaultMMKV().decodeBool("isGuide"));
    }

    @Test
    public void jumpOpensLoginWithoutATokenAndLoadingWithOne() {
        GuideActivity activity = open();
        activity.findViewById(R.id.jump).performClick();
        assertLeftFor(activity, LoginActivity.class);

        // The second guide is opened only after the token is stored, so its jump button sees the
        // token.
        SpUtils.put("token", "t");
        activity = open();
        activity.findViewById(R.id.jump).performClick();
        assertLeftFor(activity, LoadingActivity.class);
    }

    @Test
    public void tappingTheLastPageLeavesTheGuide() {
        GuideActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Index 3 is the last of the four pages, and false moves there at once without smooth
        // scrolling.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View current = null;
        // Pages sit side by side, so the page on screen is the child whose left edge equals the
        // pager's scroll offset. For example, with 1080-px pages, page 3 sits at left 3240 when
        // scrollX is 3240.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                current = pager.getChildAt(i);
            }
        }
        assertNotNull(current);
        current.performClick();
        assertLeftFor(activity, LoginActivity.class);
    }
}
