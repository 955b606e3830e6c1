package com.veldador.ifbot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.clj.fastble.BleManager;
import com.kongqw.rockerlibrary.view.RockerView;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.veldador.ifbot.base.SystemConst;
import com.veldador.ifbot.standin.VendorServer;
import com.veldador.ifbot.standin.X2Cleaner;
import com.veldador.ifbot.ui.OtaActivity;
import com.veldador.ifbot.ui.WashDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class X2CleanerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final X2Cleaner cleaner = new X2Cleaner();
    private final VendorServer server = new VendorServer();
    private ActivityController<WashDeviceActivity> controller;
    private WashDeviceActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        server.firmware(folder.getRoot()).start();
        SystemConst.setString(SystemConst.SERVER, server.url());

        // What the home screen starts once the privacy terms are agreed.
        BleManager.getInstance().init(app);
        BleManager.getInstance().enableLog(true).setReConnectCount(1, 5000).setConnectOverTime(20000).setOperateTimeout(5000);
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        controller = Robolectric.buildActivity(WashDeviceActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void refusedKeyIsRetriedThreeTimesThenDisconnects() {
        cleaner.start();
        activity.findViewById(R.id.iv_lanya).performClick();
        pickOnlyDevice(activity);
        idle(1000);

        List<byte[]> frames = cleaner.received();
        assertEquals(4, frames.size());
        for (byte[] frame : frames) {
            assertArrayEquals(new byte[4], frame);
        }
        assertTrue(toasts().contains("出现异常，请重新连接设备"));
        assertEquals("请先连接设备", text(activity, R.id.tv_device));
        assertEquals(View.GONE, activity.findViewById(R.id.csl_operate).getVisibility());
    }

    @Test
    public void rockerUpDrivesTheUnlockedCleaner() {
        cleaner.setVerified(true).setUnlocked(true).start();
        activity.findViewById(R.id.iv_lanya).performClick();
        pickOnlyDevice(activity);
        idle(1000);
        assertEquals(cleaner.name(), text(activity, R.id.tv_device));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.csl_operate).getVisibility());

        RockerView rocker = activity.findViewById(R.id.rocker);
        float x = rocker.getWidth() / 2f;
        float y = rocker.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rocker.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y - y * 0.6f, 0));
        idle(30);
        byte[] up = {0x7B, 0x01, 0x41, 0x00, 0x00, 0x00, 0x02, 0x3B, 0x7D};
        assertArrayEquals(up, last());
        rocker.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, x, y - y * 0.6f, 0));
        idle(200);
        assertArrayEquals(new byte[]{0x7B, 0x01, 0x00, 0x00, 0x00, 0x00, 0x02, 0x7A, 0x7D}, last());
    }

    @Test
    public void otaSendsTheServersNewerFirmwareToTheCleaner() throws Exception {
        byte[] firmware = new byte[3000];
        new Random(7).nextBytes(firmware);
        String name = "washDevice_IFBOT-M_1.0.3.0.bin";
        Files.write(new File(folder.getRoot(), name).toPath(), firmware);
        // Already downloaded: FileDownloader's download service does not run under Robolectric.
        File saved = new File(FileDownloadUtils.getDefaultSaveFilePath(server.url() + "firmware/" + name));
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), firmware);
        cleaner.setVerified(true).setUnlocked(true).version("1.0.2.0");
        cleaner.start();

        activity.findViewById(R.id.iv_info).performClick();
        ActivityController<OtaActivity> ota = Robolectric.buildActivity(OtaActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        OtaActivity otaActivity = ota.get();
        otaActivity.findViewById(R.id.tv_connect).performClick();
        pickOnlyDevice(otaActivity);
        idle(1000);
        assertEquals("v1.0.2.0", text(otaActivity, R.id.tv_current_version));

        otaActivity.findViewById(R.id.tv_check).performClick();
        waitFor(() -> text(otaActivity, R.id.tv_ota_version).equals("v1.0.3.0"));
        assertEquals(View.VISIBLE, otaActivity.findViewById(R.id.tv_update).getVisibility());
        otaActivity.findViewById(R.id.tv_update).performClick();
        waitFor(() -> cleaner.receivedFile() != null);
        idle(100);

        assertEquals(name, cleaner.receivedFile().name);
        assertArrayEquals(firmware, cleaner.receivedFile().bytes);
        assertEquals("升级成功，请稍后重新连接设备", latestToast());
        idle(600);
        assertFalse(otaActivity.isConnectDevice());
        ota.pause().stop().destroy();
    }

    /** Lets the scan run, checks that the list holds only the cleaner and taps it. */
    private void pickOnlyDevice(Activity screen) {
        idle(1000);
        RecyclerView list = screen.getWindow().getDecorView().findViewById(R.id.rv_dialog);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(List.of(cleaner.name()), names);
        list.getChildAt(0).performClick();
    }

    private byte[] last() {
        List<byte[]> frames = cleaner.received();
        return frames.get(frames.size() - 1);
    }

    /** ToastUtils shows its own view in the toast, so the text is read from that view. */
    private static String latestToast() {
        return message(ShadowToast.getLatestToast());
    }

    private static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(message(toast));
        }
        return texts;
    }

    private static String message(Toast toast) {
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper while other threads (HTTP, downloads) work, up to 10 s of real time. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(20);
        }
    }
}
