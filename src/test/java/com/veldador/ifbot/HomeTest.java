/*
 * Tests the home flow under Robolectric: the splash delay, the agree and out choices of the
 * privacy prompt, its two links, the tab and pager kept in step with the robot lists, and the
 * rocker test screen. setUp gives each test a fresh VendorServer and empty SPUtils storage, so
 * every test starts as a first launch. The static helpers at the end do the driving: click and
 * touch dispatch input and then drain the main looper, findText searches visible views for an
 * exact text, and waitFor polls for results that arrive later.
 */
package com.veldador.ifbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.bar.TitleBar;
import com.kongqw.rockerlibrary.view.RockerView;
import com.veldador.ifbot.base.SystemConst;
import com.veldador.ifbot.databinding.ActivityHomeBinding;
import com.veldador.ifbot.standin.VendorServer;
import com.veldador.ifbot.ui.HomeActivity;
import com.veldador.ifbot.ui.MainActivity;
import com.veldador.ifbot.ui.TestActivity;
import com.veldador.ifbot.ui.WashDeviceActivity;
import com.veldador.ifbot.ui.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Started anew in setUp and stopped in tearDown, so no test sees another test's server.
     */
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        // Clearing storage removes any SHOW_PRIVACY or START_IMAGE left by an earlier test; a
        // stored SHOW_PRIVACY would keep the agree text from showing.
        SPUtils.getInstance().clear();
        server = new VendorServer().start();
        // Set before any activity is built, so the URLs the tests compare start with server.url().
        SystemConst.setString(SystemConst.SERVER, server.url());
        SystemConst.setString(SystemConst.WEB_SERVER, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherShowsTheSplashThenHomeAfterThreeSeconds() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity splash = Robolectric.buildActivity(classOf(launch), launch).setup().get();
        // Split in two to bracket the delay: nothing has started after 2900 ms, and HomeActivity
        // has started by 3100 ms.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeingToPrivacyStartsTheServicesAndStoresTheSplashImage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // On a first run the agree text is shown; click asserts that it was found before clicking
        // it.
        click(findText(home, home.getString(R.string.agree)));

        assertTrue(SPUtils.getInstance().getBoolean(SystemConst.SHOW_PRIVACY));
        new AMapLocationClient(home).onDestroy(); // throws while privacy is not agreed
        // Polled because the image URL is stored some time after the click, not during it; waitFor
        // allows about five seconds.
        waitFor(() -> !SystemConst.getString(SystemConst.START_IMAGE).isEmpty());
        assertEquals(server.url() + "splash.png", SystemConst.getString(SystemConst.START_IMAGE));

        // A second HomeActivity shows no agree text, since SHOW_PRIVACY is now stored.
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(findText(next, next.getString(R.string.agree)));
    }

    @Test
    public void outClosesTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(findText(home, home.getString(R.string.out)));
        assertTrue(home.isFinishing());
        // getBoolean defaults to false, so this also passes when out never wrote the key.
        assertFalse(SPUtils.getInstance().getBoolean(SystemConst.SHOW_PRIVACY));
    }

    @Test
    public void privacyLinksOpenTheAgreementAndPrivacyPages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView content = (TextView) findText(home, home.getString(R.string.tips_privacy));
        // The spans are taken in text order: the first opens TYPE 1 and the agreement page, the
        // second TYPE 2 and the privacy page.
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        String[] pages = {"ifbot/agreement.html", "ifbot/privacy.html"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(content);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(i + 1, intent.getIntExtra(WebviewActivity.TYPE, 0));
            // Built from the started intent so the TYPE extra reaches WebviewActivity.
            WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
            assertEquals(server.url() + pages[i], shadowOf(web.binding.webview).getLastLoadedUrl());
            // Child 0 of the TitleBar is the view whose click finishes the page.
            click(((TitleBar) web.findViewById(R.id.titlebar_web)).getChildAt(0));
            assertTrue(web.isFinishing());
        }
    }

    @Test
    public void tabsAndPagerFollowEachOtherAndListTheTwoRobots() {
        // Storing SHOW_PRIVACY first keeps the agree prompt off the screen, as the agree test
        // shows for a stored flag.
        SPUtils.getInstance().put(SystemConst.SHOW_PRIVACY, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ActivityHomeBinding binding = home.binding;
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(BuildConfig.VERSION_NAME, binding.tvVer.getText().toString());
        assertEquals(0, binding.tab.getSelectedTabPosition());

        binding.tab.getTabAt(1).select();
        // Selecting a tab gets 500 ms before the pager is checked. The reverse direction uses
        // setCurrentItem without smooth scrolling, so draining pending tasks is enough there.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, binding.vpHome.getCurrentItem());
        binding.vpHome.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        assertEquals(0, binding.tab.getSelectedTabPosition());

        String[] names = {"IFBOT X1", "IFBOT X2"};
        Class<?>[] screens = {MainActivity.class, WashDeviceActivity.class};
        for (int i = 0; i < 2; i++) {
            binding.vpHome.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            // Fragment i is taken to be page i, and the RecyclerView with ID rv is found inside
            // it.
            RecyclerView list = (RecyclerView) home.getSupportFragmentManager().getFragments().get(i).requireView().findViewById(R.id.rv);
            View item = list.getChildAt(0);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.tv_device)).getText().toString());
            // click drains the looper, so the start is recorded before getNextStartedActivity
            // reads it.
            click(item);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void testScreenLogsTheRockerDirections() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        RockerView rocker = activity.findViewById(R.id.rocker);
        float cx = rocker.getWidth() / 2f, cy = rocker.getHeight() / 2f;
        touch(rocker, MotionEvent.ACTION_DOWN, cx, cy);
        // Moves left by 80% of the half-width at the same height: with a 400 px wide rocker, from
        // x 200 to x 40.
        touch(rocker, MotionEvent.ACTION_MOVE, cx - cx * 0.8f, cy);
        touch(rocker, MotionEvent.ACTION_UP, cx - cx * 0.8f, cy);
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestActivity")) {
            logs.add(item.msg);
        }
        // An exact list, so any extra log under the TestActivity tag, or a different direction,
        // fails the test.
        assertEquals(List.of("onStart: ", "direction: DIRECTION_LEFT", "onFinish: "), logs);
    }

    /**
     * ClassNotFoundException is rethrown as AssertionError, so callers need not declare it.
     */
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the event is recycled once
        // dispatch returns.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    static void click(View view) {
        // A missing view fails as an assertion rather than as a NullPointerException.
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before each sleep, so an early true costs no waiting; at most
        // 100 rounds of 50 ms, about five seconds. The final assert reports a condition that is
        // still false.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The first shown view, in the activity's window, whose text is the given one. */
    static View findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    static View findText(View view, String text) {
        // A hidden or gone view is skipped along with its subtree, and the match must equal the
        // whole text, not just a prefix.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
