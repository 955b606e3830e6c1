/*
 * The single test method, start, sets up servers, robots and device state, then drives the app
 * screen by screen by clicking views and advancing the main looper with idle. open turns each
 * started intent into a resumed activity. show prints the activity's visible texts via collect and
 * saves a numbered screenshot, and find locates a TextView by text prefix so it can be clicked.
 * Each screen is reached only through an intent the previous screen started, so the steps must run
 * in the order written.
 */
package com.veldador.ifbot;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldador.ifbot.base.SystemConst;
import com.veldador.ifbot.standin.VendorServer;
import com.veldador.ifbot.standin.X1Robot;
import com.veldador.ifbot.standin.X2Cleaner;
import com.veldador.ifbot.standin.X2Remote;
import com.veldador.ifbot.ui.HomeActivity;
import com.veldador.ifbot.ui.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): runs the manifest's launcher activity in Robolectric, with the vendor
 * server and the robots of stubs/hosts running, and walks through the screens. It prints what each
 * screen shows and writes a screenshot of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp {
    private final File screens = new File("target/screens");
    /**
     * Incremented by every show call, so files sort in visit order: the splash is 01 and the first
     * home screen 02.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The firmware files are written before the server starts, since firmware(firmware) is
        // given this directory; their content is all zero bytes, 3000 and 2000 long.
        File firmware = new File("target/start/firmware");
        firmware.mkdirs();
        Files.write(new File(firmware, "washDevice_IFBOT-M_9.9.9.bin").toPath(), new byte[3000]);
        Files.write(new File(firmware, "washDeviceRemote_BT_9.9.9.bin").toPath(), new byte[2000]);
        VendorServer server = new VendorServer().firmware(firmware).start();
        // Set before the launch intent opens anything, so the app's requests and pages go to
        // server.url().
        SystemConst.setString(SystemConst.SERVER, server.url());
        SystemConst.setString(SystemConst.WEB_SERVER, server.url());
        System.out.println("Vendor server stand-in: " + server.url());

        // The robots, and this machine's Bluetooth, location and permissions.
        X1Robot x1 = new X1Robot().start();
        new X2Cleaner().start();
        new X2Remote().start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity splash = open(launch);
        show("splash", splash);
        // Three seconds of looper time lets the splash start its next activity; HomeTest shows
        // that this start falls between 2.9 and 3.1 seconds.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        HomeActivity home = (HomeActivity) open(shadowOf(splash).getNextStartedActivity());
        show("home, first run", home);
        find(home.getWindow().getDecorView(), home.getString(R.string.agree)).performClick();
        idle(1_000);
        show("home", home);

        TextView agreement = home.findViewById(R.id.tv_agree);
        // Each clickable span starts a page, which is shown and finished before the next span is
        // clicked.
        for (ClickableSpan span : ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)) {
            span.onClick(agreement);
            Activity web = open(shadowOf(home).getNextStartedActivity());
            show("web page", web);
            web.finish();
        }

        for (int i = 0; i < 2; i++) {
            home.binding.vpHome.setCurrentItem(i, false);
            idle(100);
            // Fragment i of the fragment manager is taken to be page i, after setCurrentItem has
            // moved the pager there.
            RecyclerView list = home.getSupportFragmentManager().getFragments().get(i).requireView().findViewById(R.id.rv);
            list.getChildAt(0).performClick();
            Activity robot = open(shadowOf(home).getNextStartedActivity());
            show("robot", robot);
            robot.findViewById(i == 0 ? R.id.iv_bluetooth : R.id.iv_lanya).performClick();
            // 11,000 ms of looper time in 100 ms steps with a 20 ms sleep each: 110 steps, about
            // 2.2 seconds of real time.
            idle(11_000);
            show("search", robot);
            View item = find(robot.getWindow().getDecorView(), i == 0 ? x1.name() : "IFBOT-M");
            // When the device row is not found, the connect click and the connected screenshot are
            // skipped and the walk carries on.
            if (item != null) {
                ((View) item.getParent()).performClick();
                idle(2_000);
                show("connected", robot);
            }
            if (i == 1) {
                robot.findViewById(R.id.iv_info).performClick();
                idle(100);
                View disconnect = find(robot.getWindow().getDecorView(), "断开");
                if (disconnect != null) {
                    disconnect.performClick();
                    idle(500);
                }
                show("firmware update", open(shadowOf(robot).getNextStartedActivity()));
            }
        }
        show("rocker test", open(new Intent(app, TestActivity.class)));
        server.stop();
    }

    /**
     * The activity class comes from the intent's component name; setup takes the activity through
     * create, start and resume before the 100 ms idle.
     */
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    private static void idle(long millis) throws InterruptedException {
        // Rounds up to whole 100 ms steps, so idle(150) runs two. The sleep gives other threads
        // real time between steps.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Prints the texts the screen shows and writes its screenshot. */
    private void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        shot++;
        // For example, "home, first run" as the second shot becomes 02-home-first-run.png, since
        // each run of non-word characters turns into one dash.
        String file = String.format("%02d-%s.png", shot, name.replaceAll("\\W+", "-"));
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ", target/screens/" + file + ")");
        System.out.println("   " + String.join(" | ", texts));
        screens.mkdirs();
        // Native graphics mode makes draw produce real pixels; the window size follows the
        // w400dp-h800dp qualifier.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped along with its whole subtree, so only what is shown
        // gets printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            // Newlines become spaces so each screen prints as one line; empty TextViews are left
            // out.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof WebView) {
            texts.add("[page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View find(View view, String prefix) {
        // Unlike collect, this also searches hidden views; the first match in depth-first order
        // wins, and null means none was found.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
