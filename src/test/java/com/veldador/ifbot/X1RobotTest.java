package com.veldador.ifbot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.veldador.ifbot.base.SystemConst;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class X1RobotTest {

    /** A second-type robot advertising beside the X1; the X1 search must not list it. */
    static class SecondTypeRobot extends BleRobot {
        SecondTypeRobot() {
            super("IFBOT-M-01", "A4:C1:38:20:00:01");
        }

        @Override
        protected void onFrame(byte[] frame) {
        }
    }

    private static final byte[] QUERY = {0x09, 0x01, 0x60, 0x6a, 0x00, 0x00, 0x00, 0x00, 0x02};

    private final X1Robot robot = new X1Robot();
    private VendorServer server;
    private ActivityController<HomeActivity> home;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        robot.start();
        new SecondTypeRobot().start();

        // With the privacy terms agreed, the home screen starts BleManager and location; its X1
        // entry opens the X1 screen.
        server = new VendorServer().start();
        SystemConst.setString(SystemConst.SERVER, server.url());
        SPUtils.getInstance().put(SystemConst.SHOW_PRIVACY, true);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle(200);
        RecyclerView devices = home.get().getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rv);
        devices.getChildAt(0).performClick();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void searchListsTheX1ConnectsAndNoCodeUnlocksIt() {
        searchAndConnect();
        assertEquals(activity.getString(R.string.tips_unlock), text(R.id.tv_operate));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.csl_et).getVisibility());

        ((EditText) activity.findViewById(R.id.editTextNumber)).setText("12345678");
        activity.findViewById(R.id.iv_unlock).performClick();
        idle(100);
        assertArrayEquals(activity.getPswBytes("12345678"), last());
        assertEquals(activity.getString(R.string.tips_unlock_failure), latestToast());
        assertFalse(robot.isUnlocked());

        int frames = robot.received().size();
        activity.findViewById(R.id.iv_start).performClick();
        idle(100);
        assertEquals(frames, robot.received().size());
    }

    @Test
    public void unlockedRobotCarriesOutStart() {
        robot.setUnlocked(true);
        searchAndConnect();
        assertEquals(activity.getString(R.string.tips_unlocked), text(R.id.tv_operate));

        activity.findViewById(R.id.iv_start).performClick();
        idle(100);
        assertArrayEquals(new byte[]{0x09, 0x01, 0x60, 0x61, 0x00, 0x00, 0x00, 0x00, 0x09}, last());
        assertEquals(X1Robot.START, robot.lastCommand());
        assertEquals(activity.getString(R.string.tips_operate_success), latestToast());
    }

    /** Taps search, checks the list holds only the X1, taps it and waits for the query's answer. */
    private void searchAndConnect() {
        activity.findViewById(R.id.iv_bluetooth).performClick();
        idle(1000);
        RecyclerView list = activity.getWindow().getDecorView().findViewById(R.id.rv_dialog);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(List.of(robot.name()), names);

        list.getChildAt(0).performClick();
        idle(1000);
        assertEquals(robot.name(), text(R.id.tv_device));
        assertArrayEquals(QUERY, robot.received().get(0));
    }

    private byte[] last() {
        List<byte[]> frames = robot.received();
        return frames.get(frames.size() - 1);
    }

    /** ToastUtils shows its own view in the toast, so the text is read from that view. */
    private static String latestToast() {
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
