package com.veldador.ifbot;

import static com.veldador.ifbot.HomeTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.veldador.ifbot.base.SystemConst;
import com.veldador.ifbot.standin.BleRobot;
import com.veldador.ifbot.standin.VendorServer;
import com.veldador.ifbot.standin.X2Cleaner;
import com.veldador.ifbot.ui.HomeActivity;
import com.veldador.ifbot.ui.WashDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** What the X2 and OTA tests share: the phone, the stand-ins, and the app opened from home to the X2 screen. */
public abstract class X2TestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final X2Cleaner cleaner = new X2Cleaner();
    final VendorServer server = new VendorServer();
    /** The clock of the app's RxJava intervals, moved on with the main looper by idle(). */
    private final TestScheduler rxClock = new TestScheduler();
    /**
     * Every controller that open() creates. tearDown takes them down newest first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    WashDeviceActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The server must be running before its URL is stored for the app.
        server.firmware(folder.getRoot()).start();
        SystemConst.setString(SystemConst.SERVER, server.url());
        // From here on, any RxJava interval on the computation scheduler waits for idle(). A test
        // that waits on the looper alone would see no resends.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rxClock);

        // Privacy agreed earlier: home starts BLE and location; its X2 entry opens the X2 screen.
        SPUtils.getInstance().put(SystemConst.SHOW_PRIVACY, true);
        HomeActivity home = (HomeActivity) open(new Intent(app, HomeActivity.class));
        // Page 1 holds the device list. Its first row is the X2 entry.
        home.binding.vpHome.setCurrentItem(1, false);
        idle(100);
        RecyclerView devices = home.getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.rv);
        click(devices.getChildAt(0));
        // The tap only records the started intent, so the X2 screen is built from it here.
        activity = (WashDeviceActivity) open(shadowOf(home).getNextStartedActivity());
    }

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Pause, stop and destroy, newest first, so that later screens end before the ones
            // that started them.
            opened.get(i).pause().stop().destroy();
        }
        // Undoes the scheduler handler so that later tests get normal schedulers.
        RxJavaPlugins.reset();
        server.stop();
    }

    Activity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(HomeTest.classOf(intent), intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Taps the connect button, lets the scan run, checks the list holds only the device and taps it. */
    void connect(Activity screen, int button, BleRobot device) {
        click(screen.findViewById(button));
        idle(1000);
        RecyclerView list = popupList(screen);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        // Fails if the scan found no device, found others, or found the device twice.
        assertEquals(List.of(device.name()), names);
        click(list.getChildAt(0));
        idle(1000);
    }

    /** The list of the popup shown last, laid out as the screen would. */
    static RecyclerView popupList(Activity screen) {
        RecyclerView list = topPopup(screen).findViewById(R.id.rv_dialog);
        // RecyclerView creates its rows only when laid out. Without this measure and layout,
        // getChildCount would be 0. The height may go up to 1500 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    static BasePopupView topPopup(Activity screen) {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // Searches from the last child, so the popup added most recently wins.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof BasePopupView) {
                return (BasePopupView) decor.getChildAt(i);
            }
        }
        throw new AssertionError("no popup shown");
    }

    List<byte[]> sentSince(int count) {
        List<byte[]> frames = cleaner.received();
        // The count must not exceed the current size. The view lists the frames received after
        // that count.
        return frames.subList(count, frames.size());
    }

    byte[] last() {
        List<byte[]> frames = cleaner.received();
        // Fails when nothing has been received.
        return frames.get(frames.size() - 1);
    }

    /** A control frame 7B gear up down left right mode xor 7D; the xor covers bytes 0 to 5. */
    static byte[] frame(int gear, int up, int down, int left, int right, int mode) {
        byte[] frame = {0x7B, (byte) gear, (byte) up, (byte) down, (byte) left, (byte) right, (byte) mode, 0, 0x7D};
        // For frame(3, 0, 0, 0, 0, 2) the xor is 0x7B^0x03 = 0x78. The mode byte is not part of
        // it.
        frame[7] = (byte) (frame[0] ^ frame[1] ^ frame[2] ^ frame[3] ^ frame[4] ^ frame[5]);
        return frame;
    }

    /** ToastUtils shows its own view in the toast, so the text is read from that view. */
    static String latestToast() {
        return message(ShadowToast.getLatestToast());
    }

    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(message(toast));
        }
        return texts;
    }

    private static String message(Toast toast) {
        // A toast without its own view reads as "".
        if (toast.getView() == null) {
            return "";
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** Moves the main looper and the app's interval clock on together, in 10 ms steps. */
    void idle(long millis) {
        // Moves time in 10 ms steps, so intervals and posted messages run in order. The time is
        // rounded up to whole steps: idle(25) moves 30 ms, and idle(0) moves nothing.
        for (long t = 0; t < millis; t += 10) {
            rxClock.advanceTimeBy(10, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Idles while other threads (HTTP, downloads) work, up to 10 s of real time. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each turn sleeps 20 ms of real time for the other threads and moves the app's clocks
            // by 20 ms.
            Thread.sleep(20);
            idle(20);
        }
    }
}
