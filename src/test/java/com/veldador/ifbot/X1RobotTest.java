/*
 * Drives the X1 robot screen, MainActivity, under Robolectric against an X1Robot advertising over
 * BLE next to a robot of another type, while the vendor server receives reports. setUp grants
 * permissions, enables Bluetooth and GPS, starts both robots and the server, agrees the privacy
 * terms, builds the home screen and taps its X1 entry. Tests tap the screen and advance the
 * main-looper clock with idle, so delays are tested to the millisecond. They compare the robot's
 * last received frame with frame(), which builds the expected nine-byte command. Popups are XPopup
 * views added to the screen's window and found by popup(); the device and mode lists share one
 * list id.
 */
package com.veldador.ifbot;

import static com.veldador.ifbot.HomeTest.click;
import static com.veldador.ifbot.HomeTest.findText;
import static com.veldador.ifbot.HomeTest.touch;
import static com.veldador.ifbot.HomeTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.core.BasePopupView;
import com.veldador.ifbot.base.SystemConst;
import com.veldador.ifbot.bean.LocationBean;
import com.veldador.ifbot.standin.BleRobot;
import com.veldador.ifbot.standin.VendorServer;
import com.veldador.ifbot.standin.X1Robot;
import com.veldador.ifbot.ui.HomeActivity;
import com.veldador.ifbot.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class X1RobotTest {

    /** A second-type robot advertising beside the X1; the X1 search must not list it. */
    static class SecondTypeRobot extends BleRobot {
        SecondTypeRobot() {
            super("IFBOT-M-01", "A4:C1:38:20:00:01");
        }

        /**
         * Frames sent to this robot are dropped, so it never answers.
         */
        @Override
        protected void onFrame(byte[] frame) {
        }
    }

    /**
     * The command bytes that frame() places at index 3.
     */
    private static final byte QUERY = 0x6a, START = 0x61, CENTER = 0x62, MOVE = 0x63, PAUSE = 0x64,
            POWER_OFF = 0x65, MODE = 0x68, MODULE = 0x6c;

    /**
     * Each test gets a new robot, since JUnit builds a fresh instance of the class per test.
     */
    private final X1Robot robot = new X1Robot();
    private Application app;
    private LocationManager locationManager;
    private VendorServer server;
    private ActivityController<HomeActivity> home;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Location and Bluetooth permissions are granted up front so a search goes straight to
        // scanning. The refused-permission test denies location again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        robot.start();
        // Both robots start before the home screen, so both are advertising when the first search
        // runs.
        new SecondTypeRobot().start();

        // With the privacy terms agreed, the home screen starts BleManager and location; its X1
        // entry opens the X1 screen.
        server = new VendorServer().start();
        SystemConst.setString(SystemConst.SERVER, server.url());
        SPUtils.getInstance().put(SystemConst.SHOW_PRIVACY, true);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // 200 ms of main-looper time lets the home screen's startup work run before the X1 entry
        // is tapped.
        idle(200);
        openX1();
    }

    private void openX1() {
        // Child 0 of the first fragment's list is the X1 entry, and the screen is built from the
        // intent that entry starts. A test also calls this after destroying the screen, to visit
        // it again.
        RecyclerView devices = home.get().getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rv);
        devices.getChildAt(0).performClick();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The guard skips a screen that a test has already finished and destroyed.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        home.pause().stop().destroy();
        server.stop();
        // Removes the TestScheduler that the command test installed for RxJava's computation work.
        RxJavaPlugins.reset();
    }

    @Test
    public void searchListsOnlyTheX1ForTenSecondsAndATapConnects() {
        click(activity.findViewById(R.id.iv_bluetooth));
        idle(1000);
        // Only the X1 is listed; the other robot's name is left out.
        assertEquals(List.of(robot.name()), listedNames());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        idle(9400);
        // 10.4 s after the tap the scan is still registered, and by 10.6 s it has stopped.
        assertEquals(1, scanner.getScanCallbacks().size());
        idle(200);
        assertTrue(scanner.getScanCallbacks().isEmpty());

        click(deviceList().getChildAt(0));
        idle(1000);
        assertEquals(robot.name(), text(R.id.tv_device));
        assertNull(popup());
    }

    @Test
    public void connectShowsLoadingThenQueriesTheLockHalfASecondLater() {
        click(activity.findViewById(R.id.iv_bluetooth));
        idle(1000);
        // performClick is used without idling afterwards, so the loading popup can be caught while
        // it is still up.
        deviceList().getChildAt(0).performClick();
        // Runs at most 20 main-looper tasks until the loading popup appears; the device name is
        // still empty at that point.
        for (int i = 0; i < 20 && popup() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotNull(findText(popup(), activity.getString(R.string.tips_connecting)));
        assertEquals("", text(R.id.tv_device));

        // 400 ms later the popup is gone and the name is shown, yet nothing has been sent. After
        // 200 ms more the query frame has gone out.
        idle(400);
        assertNull(popup());
        assertEquals(robot.name(), text(R.id.tv_device));
        assertTrue(robot.received().isEmpty());
        idle(200);
        assertArrayEquals(frame(QUERY, 0), last());
        // The robot is locked, so the unlock tip and the code field are shown.
        assertEquals(activity.getString(R.string.tips_unlock), text(R.id.tv_operate));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.csl_et).getVisibility());
    }

    @Test
    public void appRefusesEmptyAndShortCodesAndTheRobotRefusesEveryCode() {
        searchAndConnect();
        // An empty code and a seven-digit code are each refused by the app with their own toast.
        // Neither reaches the robot, which so far has received only the query.
        unlockWith("");
        assertEquals(activity.getString(R.string.tips_unlock_psw), latestToast());
        unlockWith("1234567");
        assertEquals(activity.getString(R.string.tips_unlock_psw_amount), latestToast());
        assertEquals(1, robot.received().size());

        // The code's bits rotated left by one, in pairs: 24 68 AC F0; XOR 1E.
        unlockWith("12345678");
        assertArrayEquals(new byte[]{0x09, 0x01, 0x60, 0x66, 0x24, 0x68, (byte) 0xAC, (byte) 0xF0, 0x1E}, last());
        assertEquals(activity.getString(R.string.tips_unlock_failure), latestToast());
        assertFalse(robot.isUnlocked());

        // Start is refused with the unlock tip while the robot is locked. The count of 2 is the
        // query plus the unlock frame.
        click(activity.findViewById(R.id.iv_start));
        assertEquals(activity.getString(R.string.tips_unlock), latestToast());
        assertEquals(2, robot.received().size());
    }

    @Test
    public void commandsSendTheirFramesAndShowTheRobotsAnswers() {
        // Replacing the computation scheduler lets the two-second forward lockout be advanced by
        // hand. The idle(10) calls then run whatever that work hands to the main thread.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        connectUnlocked();
        assertEquals(activity.getString(R.string.tips_unlocked), text(R.id.tv_operate));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.csl_et).getVisibility());

        View rotate = activity.findViewById(R.id.iv_rote);
        // Pressing rotate sends CENTER at once, and releasing it sends PAUSE after idling.
        touch(rotate, MotionEvent.ACTION_DOWN, 10, 10);
        assertArrayEquals(frame(CENTER, 0), last());
        touch(rotate, MotionEvent.ACTION_UP, 10, 10);
        idle(100);
        assertArrayEquals(frame(PAUSE, 0), last());

        // Forward, then nothing until its two seconds are up.
        View up = activity.findViewById(R.id.iv_up);
        click(up);
        assertArrayEquals(frame(MOVE, 0), last());
        assertEquals(activity.getString(R.string.tips_operate_success), latestToast());
        int sent = robot.received().size();
        // At 1.9 s a second forward tap sends nothing; at 2.0 s it sends exactly one frame.
        clock.advanceTimeBy(1900, TimeUnit.MILLISECONDS);
        idle(10);
        click(up);
        assertEquals(sent, robot.received().size());
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        idle(10);
        click(up);
        assertEquals(sent + 1, robot.received().size());

        // Two more seconds pass, so no forward lockout is still running when Start is tapped.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle(10);
        click(activity.findViewById(R.id.iv_start));
        assertArrayEquals(frame(START, 0), last());
        assertEquals(activity.getString(R.string.start), text(R.id.tv_operate));
        click(activity.findViewById(R.id.iv_pause));
        assertArrayEquals(frame(PAUSE, 0), last());
        assertEquals(activity.getString(R.string.tips_operate_success), latestToast());

        // A frame the robot cannot read (bad XOR) is answered 0x6e.
        byte[] broken = frame(START, 0);
        // Raising the checksum byte by one makes the XOR wrong while the rest of the frame stays
        // valid.
        broken[8]++;
        activity.sendMessage(broken, MainActivity.TYPE_START);
        idle(100);
        assertEquals(activity.getString(R.string.tips_order_error), latestToast());
    }

    @Test
    public void modePopupSendsAPickAndCancelsTheCurrentMode() {
        connectUnlocked();
        click(activity.findViewById(R.id.iv_mode));
        idle(100);
        RecyclerView modes = deviceList();
        assertEquals(9, modes.getAdapter().getItemCount());
        // Child 2 is the third entry. It sends argument 3 and is labelled MODE3.
        click(modes.getChildAt(2));
        idle(100);
        assertArrayEquals(frame(MODE, 3), last());
        assertEquals("MODE3", text(R.id.tv_mode_operate));

        click(activity.findViewById(R.id.iv_mode));
        idle(100);
        modes = deviceList();
        // With a mode set, the popup holds a single entry. That entry sends argument 0, restores
        // the MODE label and names the cancelled mode in the operate text.
        assertEquals(1, modes.getAdapter().getItemCount());
        click(modes.getChildAt(0));
        idle(100);
        assertArrayEquals(frame(MODE, 0), last());
        assertEquals("MODE", text(R.id.tv_mode_operate));
        assertEquals(activity.getString(R.string.cancel) + activity.getString(R.string.mode3), text(R.id.tv_operate));
    }

    @Test
    public void statusFramesSetBatteriesStatusStartButtonAndMode() {
        connectUnlocked();
        // This frame shows icon 01 for the first battery and icon 03 for the second, sets the
        // working text, disables Start, and shows MODE4 from its last value 4.
        robot.sendStatus(1, 3, 300, 0, 0, 0x01, 4);
        idle(100);
        assertEquals(R.drawable.icons_dianchi01, imageOf(R.id.iv_battery1));
        assertEquals(R.drawable.icons_dianchi03, imageOf(R.id.iv_battery2));
        assertEquals(activity.getString(R.string.working), text(R.id.tv_operate));
        assertFalse(activity.findViewById(R.id.iv_start).isEnabled());
        assertEquals("MODE4", text(R.id.tv_mode_operate));

        // This frame changes the first two values and the status byte from 0x01 to 0x58. The
        // screen then shows icon 04, the clean-complete text, and enables Start again.
        robot.sendStatus(0, 2, 300, 0, 0, 0x58, 4);
        idle(100);
        assertEquals(R.drawable.icons_dianchi04, imageOf(R.id.iv_battery1));
        assertEquals(activity.getString(R.string.clean_complete), text(R.id.tv_operate));
        assertTrue(activity.findViewById(R.id.iv_start).isEnabled());
    }

    @Test
    public void operateSheetSendsMoveOnPressAndStopOnRelease() {
        connectUnlocked();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_operate).getVisibility());
        // Status 0x15 is shown as its decimal value 21 and makes the operate button visible.
        robot.sendStatus(3, 3, 0, 0, 0, 0x15, 0);
        idle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_operate).getVisibility());
        assertEquals("21", text(R.id.tv_operate));

        click(activity.findViewById(R.id.iv_operate));
        Dialog sheet = ShadowDialog.getLatestDialog();
        int[] buttons = {R.id.iv_before_up, R.id.iv_before_down, R.id.iv_middle_up, R.id.iv_middle_down, R.id.iv_after_up, R.id.iv_after_down};
        // Each button sends MODULE with its odd step on press and the next even step on release.
        // The pairs run from before-up with 1 and 2 to after-down with 11 and 12.
        int[] steps = {1, 3, 5, 7, 9, 11};
        for (int i = 0; i < buttons.length; i++) {
            View button = sheet.findViewById(buttons[i]);
            touch(button, MotionEvent.ACTION_DOWN, 5, 5);
            assertArrayEquals(frame(MODULE, steps[i]), last());
            touch(button, MotionEvent.ACTION_UP, 5, 5);
            assertArrayEquals(frame(MODULE, steps[i] + 1), last());
        }

        // Close asks first; the sheet goes away only after the popup's close is tapped.
        click(sheet.findViewById(R.id.tv_close));
        assertTrue(sheet.isShowing());
        tapInPopup(activity.getString(R.string.close));
        assertFalse(sheet.isShowing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_operate).getVisibility());
    }

    @Test
    public void powerOffAfterTwoConfirmationsResetsTheScreen() {
        connectUnlocked();
        // A status frame is sent first, so the reset below has batteries and a mode to clear.
        robot.sendStatus(2, 2, 60, 0, 0, 0x01, 2);
        idle(100);
        int sent = robot.received().size();
        click(activity.findViewById(R.id.iv_close));
        // The first confirmation sends nothing and asks a second time.
        tapInPopup(activity.getString(R.string.power_off));
        assertEquals(sent, robot.received().size());
        assertNotNull(findText(popup(), activity.getString(R.string.tips_power_off)));
        tapInPopup(activity.getString(R.string.power_off));
        idle(100);

        // Only the second confirmation sends POWER_OFF. The screen then disconnects and returns
        // every field to its unconnected state.
        assertArrayEquals(frame(POWER_OFF, 0), last());
        assertTrue(toasts().contains(activity.getString(R.string.tips_device_power_off)));
        assertFalse(activity.isConnectDevice());
        assertEquals("", text(R.id.tv_device));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.csl_et).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_battery1).getVisibility());
        assertEquals("MODE", text(R.id.tv_mode_operate));
        assertTrue(activity.findViewById(R.id.iv_start).isEnabled());
    }

    @Test
    public void backAndHomeAskBeforeDisconnecting() {
        searchAndConnect();
        // Back shows the disconnect prompt; cancelling it keeps both the connection and the
        // screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(10);
        tapInPopup(activity.getString(R.string.cancel));
        assertTrue(activity.isConnectDevice());
        assertFalse(activity.isFinishing());

        // Home asks the same question; confirming disconnects and finishes the screen.
        click(activity.findViewById(R.id.iv_home));
        tapInPopup("断开");
        assertFalse(activity.isConnectDevice());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheScreenReleasesBleAndLocationAndTheNextVisitSearches() throws Exception {
        searchAndConnect();
        // Connecting has started GPS location updates.
        assertFalse(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        click(activity.findViewById(R.id.iv_bluetooth));
        idle(1000);
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        assertEquals(1, scanner.getScanCallbacks().size());

        // Destroying the screen disconnects and stops the scan at once. The removal of location
        // updates is awaited because it can come later.
        controller.pause().stop().destroy();
        assertFalse(activity.isConnectDevice());
        assertTrue(scanner.getScanCallbacks().isEmpty());
        waitFor(() -> shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // Back on the home screen, the X1 entry searches again.
        openX1();
        click(activity.findViewById(R.id.iv_bluetooth));
        idle(1000);
        assertEquals(List.of(robot.name()), listedNames());
    }

    @Test
    public void connectWritesAndStatusFramesAreReportedWithAMapsFix() throws Exception {
        connectUnlocked();
        // The search started AMap's client, which listens to the GPS provider.
        List<LocationBean> fixes = new ArrayList<>();
        LiveEventBus.get(LocationBean.class).observe(activity, fixes::add);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(31.2304);
        gps.setLongitude(121.4737);
        gps.setAccuracy(5);
        // Feeds up to 100 fixes 100 ms apart until the first LocationBean arrives. Each fix
        // carries the current wall and elapsed time, so none looks stale.
        for (int i = 0; i < 100 && fixes.isEmpty(); i++) {
            gps.setTime(System.currentTimeMillis());
            gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(gps);
            Thread.sleep(100);
            idle(10);
        }
        // AMap shifts the GPS fix to its own map datum, by some hundred metres.
        LocationBean fix = fixes.get(0);
        // A tolerance of 0.01 degrees covers the datum shift.
        assertEquals(31.2304, fix.getLatitude(), 0.01);

        click(activity.findViewById(R.id.iv_start));
        robot.sendStatus(1, 2, 300, 0, 0, 0x01, 4);
        idle(100);
        // Four reports are expected, one per order type listed below.
        waitFor(() -> server.reports().size() == 4);
        Map<String, JsonObject> byType = new HashMap<>();
        for (VendorServer.Report report : server.reports()) {
            assertEquals("v1/dataReporting/saveAdditiveDataReporting", report.path);
            assertEquals(robot.name(), report.body.get("deviceName").getAsString());
            byType.put(report.body.get("orderType").getAsString(), report.body);
        }
        // Connect, the query, start, and the status frame with its bytes.
        assertEquals(Set.of("0", "12", "7", "11"), byType.keySet());
        // The start report, type 7, carries the received fix's longitude unchanged.
        assertEquals(fix.getLongitude(), byType.get("7").get("longitude").getAsDouble(), 1e-9);
        // The status bytes appear unsigned, and 300 appears as the pair 1,44, since 1×256+44 =
        // 300.
        assertEquals("[107,1,1,2,1,44,0,0,0,1,4]", byType.get("11").get("messages").toString());
    }

    @Test
    public void searchWithoutAdapterBluetoothOrLocationShowsItsPrompt() {
        // The static supported flag is restored right after, so the later steps get past the
        // adapter check.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        click(activity.findViewById(R.id.iv_bluetooth));
        assertEquals(activity.getString(R.string.tips_bluetooth_nonsupport), latestToast());
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);

        ShadowActivity screen = shadowOf(activity);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(activity.findViewById(R.id.iv_bluetooth));
        tapInPopup("允许");
        ShadowActivity.IntentForResult enable = screen.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // Returning RESULT_OK from the enable request produces the Bluetooth-enabled toast.
        screen.receiveResult(enable.intent, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.tips_bluetooth_enable), latestToast());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(activity.findViewById(R.id.iv_bluetooth));
        assertNotNull(findText(popup(), activity.getString(R.string.tips_loc_need)));
        tapInPopup(activity.getString(R.string.to_open));
        ShadowActivity.IntentForResult settings = screen.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The provider is turned on before a CANCELED result comes back. The screen still reports
        // location enabled and closes its popup, so it goes by the provider's state rather than
        // the result code.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        screen.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.tips_loc_enable), latestToast());
        assertNull(popup());
    }

    @Test
    public void refusedLocationPermissionToastsAndScansNothing() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The system's location permission group, which PermissionX's dialog shows.
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = "android.permission-group.LOCATION";
        // The label and icon come from the system's own resources, so PermissionX's dialog can
        // show the group.
        group.labelRes = Resources.getSystem().getIdentifier("permgrouplab_location", "string", "android");
        group.icon = Resources.getSystem().getIdentifier("perm_group_location", "drawable", "android");
        shadowOf(app.getPackageManager()).addPermissionGroupInfo(group);
        click(activity.findViewById(R.id.iv_bluetooth));
        tapInPopup("允许");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Exactly these two permissions are requested, coarse before fine.
        assertEquals(List.of(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), List.of(request.requestedPermissions));
        // Both are denied through the activity, the way the system would report the answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle(10);

        // PermissionX offers its settings dialog; cancelling it ends the request refused.
        Dialog forward = ShadowDialog.getLatestDialog();
        click(findText(forward.getWindow().getDecorView(), activity.getString(R.string.cancel)));
        assertEquals(activity.getString(R.string.tips_per_null), latestToast());
        // A refused search leaves no scan callback registered.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    private void searchAndConnect() {
        click(activity.findViewById(R.id.iv_bluetooth));
        idle(1000);
        click(deviceList().getChildAt(0));
        idle(1000);
    }

    private void connectUnlocked() {
        // The robot is unlocked before connecting, so the query after connecting finds it
        // unlocked.
        robot.setUnlocked(true);
        searchAndConnect();
    }

    private void unlockWith(String code) {
        ((EditText) activity.findViewById(R.id.editTextNumber)).setText(code);
        click(activity.findViewById(R.id.iv_unlock));
        idle(100);
    }

    /** The list of the shown popup: scanned devices or modes. */
    private RecyclerView deviceList() {
        // The device popup and the mode popup both use rv_dialog, so this finds whichever is
        // showing.
        return activity.getWindow().getDecorView().findViewById(R.id.rv_dialog);
    }

    private List<String> listedNames() {
        RecyclerView list = deviceList();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** The topmost popup in the screen's window, or null. */
    private View popup() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Walks the window's children from the last added, so the topmost popup is found first.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof BasePopupView) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    private void tapInPopup(String text) {
        click(findText(popup(), text));
    }

    /** A nine-byte 09 01 60 frame: the command, the argument in byte 7 and the XOR of bytes 0..7. */
    private static byte[] frame(int command, int argument) {
        // Worked example for frame(QUERY, 0): 09 ^ 01 ^ 60 ^ 6A = 02, so the last byte is 0x02.
        byte[] frame = {0x09, 0x01, 0x60, (byte) command, 0, 0, 0, (byte) argument, 0};
        for (int i = 0; i < 8; i++) {
            frame[8] ^= frame[i];
        }
        return frame;
    }

    private byte[] last() {
        List<byte[]> frames = robot.received();
        // Throws if the robot has received no frame yet.
        return frames.get(frames.size() - 1);
    }

    /** ToastUtils shows its own view in the toast, so the text is read from that view. */
    private static String latestToast() {
        // A toast without a view fails here, whereas toasts() skips such toasts.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (android.widget.Toast toast : shadowOf(app).getShownToasts()) {
            if (toast.getView() != null) {
                texts.add(((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
            }
        }
        return texts;
    }

    private int imageOf(int id) {
        // Reads the resource id the drawable was created from, which is compared against
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the main-looper clock by the given time and runs every task that falls due
        // within it, so delays are hit exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
