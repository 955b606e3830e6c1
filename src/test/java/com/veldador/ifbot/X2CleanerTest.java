package com.veldador.ifbot;

import static com.veldador.ifbot.HomeTest.click;
import static com.veldador.ifbot.HomeTest.findText;
import static com.veldador.ifbot.HomeTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.kongqw.rockerlibrary.view.RockerView;
import com.veldador.ifbot.standin.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class X2CleanerTest extends X2TestBase {

    /**
     * The frame sent on release in jog mode. It carries gear 1, no direction and mode 2; by
     * frame()'s rule its xor byte is 0x7B^0x01 = 0x7A.
     */
    private static final byte[] STOP = frame(1, 0, 0, 0, 0, 2);

    @Test
    public void refusedKeyIsRetriedThreeTimesThenDisconnects() {
        cleaner.start();
        connect(activity, R.id.iv_lanya, cleaner);

        List<byte[]> frames = cleaner.received();
        // Four identical all-zero four-byte frames: the first attempt plus three retries. After
        // the last one the screen drops the link and hides the operating panel.
        assertEquals(4, frames.size());
        for (byte[] frame : frames) {
            assertArrayEquals(new byte[4], frame);
        }
        assertTrue(toasts().contains("出现异常，请重新连接设备"));
        assertEquals("请先连接设备", text(activity, R.id.tv_device));
        assertEquals(View.GONE, visibility(activity, R.id.csl_operate));
    }

    @Test
    public void lockCodeIsShownAndOnlyALicensedDeviceTakesTheUnlockCode() {
        // Verified but still locked, so the screen stops at the unlock step and shows the device's
        // lock code.
        cleaner.setVerified(true).start();
        connect(activity, R.id.iv_lanya, cleaner);
        assertEquals("锁定码 1a2b3c4d", text(activity, R.id.tv_lock_code));
        assertEquals("请先解锁设备", latestToast());

        EditText code = activity.findViewById(R.id.editTextNumber);
        // Taken before the bad attempts, so the check after them proves that neither an empty code
        // nor a four-character code sent anything.
        int sent = cleaner.received().size();
        click(activity.findViewById(R.id.iv_unlock));
        assertEquals(activity.getString(R.string.tips_unlock_psw), latestToast());
        code.setText("1234");
        click(activity.findViewById(R.id.iv_unlock));
        assertEquals(activity.getString(R.string.tips_unlock_psw_amount), latestToast());
        assertEquals(sent, cleaner.received().size());

        code.setText("12ab34cd");
        click(activity.findViewById(R.id.iv_unlock));
        idle(100);
        // The eight hex digits become four bytes in the up, down, left and right slots, with gear
        // 0 and mode 0x11.
        assertArrayEquals(frame(0, 0x12, 0xab, 0x34, 0xcd, 0x11), last());
        assertEquals("解锁失败，请重新解锁", latestToast());
        assertEquals(View.GONE, visibility(activity, R.id.csl_operate));

        // The same code is tapped again. Only the device's answer has changed, so the success
        // toast comes from the reply and not from the code.
        cleaner.setUnlocked(true);
        click(activity.findViewById(R.id.iv_unlock));
        idle(100);
        assertEquals("解锁成功,剩余使用时间300h", latestToast());
        assertEquals(View.VISIBLE, visibility(activity, R.id.csl_operate));
        assertEquals(View.GONE, visibility(activity, R.id.iv_unlock));
        // Once unlocked, the screen sends the jog-mode stop frame.
        assertArrayEquals(STOP, last());
    }

    @Test
    public void unlockedCleanerShowsItsLeftTimeAndEveryFrameReachesTheServer() throws Exception {
        // Already unlocked, so the connection skips the unlock step and reports the time left at
        // once.
        cleaner.setVerified(true).setUnlocked(true).start();
        connect(activity, R.id.iv_lanya, cleaner);
        assertTrue(toasts().contains("剩余使用时间300h"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.csl_operate));
        // A status report that must also reach the server as a device reply.
        cleaner.reportStatus(4, 0, false);
        idle(100);

        Set<String> orders = new HashSet<>();
        for (byte[] frame : cleaner.received()) {
            orders.add(Arrays.toString(unsigned(frame)));
        }
        // The replies expected on the server. 0x01 and 0x2c together make 0x012c = 300, the same
        // figure as in the toast. For reply(0x01, 4, 0, 0, 0) the xor is 0x7B^0x01^0x04 = 0x7E.
        Set<String> reports = Set.of(Arrays.toString(unsigned("successful".getBytes(StandardCharsets.US_ASCII))),
                reply(0x0f, 0xff, 0xff, 0xff, 0xff), reply(0x10, 0x01, 0x2c, 0, 0), reply(0x01, 4, 0, 0, 0));
        // Uploads run on other threads, so this waits in real time. It needs every frame the
        // cleaner got to appear among the server's orders.
        waitFor(() -> washReports("orders").containsAll(orders) && washReports("reports").containsAll(reports));
    }

    @Test
    public void rockerSendsEachDirectionInJogModeAndResendsItWhileHeld() {
        connectUnlocked();
        // Each row holds dx and dy for press(), then the up, down, left and right bytes expected.
        // A negative dy means up, and a diagonal sets one byte on each axis.
        int[][] directions = {
                {0, -1, 0x41, 0, 0, 0}, {0, 1, 0, 0x45, 0, 0}, {-1, 0, 0, 0, 0x47, 0}, {1, 0, 0, 0, 0, 0x43},
                {-1, -1, 0x41, 0, 0x47, 0}, {1, -1, 0x41, 0, 0, 0x43}, {-1, 1, 0, 0x45, 0x47, 0}, {1, 1, 0, 0x45, 0, 0x43}};
        for (int[] d : directions) {
            int sent = cleaner.received().size();
            press(d[0], d[1]);
            // Holding for 130 ms gives the first frame plus two resends. That is why exactly three
            // copies are expected before the release adds STOP.
            idle(130);
            byte[] moving = frame(1, d[2], d[3], d[4], d[5], 2);
            assertFrames(List.of(moving, moving, moving), sentSince(sent));
            release();
            idle(130);
            assertFrames(List.of(moving, moving, moving, STOP), sentSince(sent));
        }
    }

    @Test
    public void modePopupSwitchesModeAndSpeedStaysInEachModesBounds() {
        connectUnlocked();
        // In jog mode the gear does not go below 1 and does not go above 3. A tap at a bound
        // leaves the label unchanged.
        assertEquals(List.of("1档"), speedSteps(R.id.iv_speed_del, 1));
        assertEquals(List.of("2档", "3档", "3档"), speedSteps(R.id.iv_speed_add, 3));
        assertArrayEquals(frame(3, 0, 0, 0, 0, 2), last());

        pickMode("定速模式");
        assertEquals("定速模式", text(activity, R.id.tv_device_mode));
        assertEquals(View.GONE, visibility(activity, R.id.iv_skip));
        // Switching to fixed-speed mode resets the gear to 0 and sends mode 3.
        assertArrayEquals(frame(0, 0, 0, 0, 0, 3), last());
        int sent = cleaner.received().size();
        assertEquals(List.of("0档"), speedSteps(R.id.iv_speed_del, 1));
        // A tap at gear 0 in fixed-speed mode sends nothing.
        assertEquals(sent, cleaner.received().size());
        assertEquals(List.of("1档", "2档", "3档", "3档"), speedSteps(R.id.iv_speed_add, 4));

        pickMode("定速模式");
        // Three frames in all since sent, counting the gear steps and picking the mode that is
        // already current.
        assertEquals(sent + 3, cleaner.received().size());
        pickMode("点动模式");
        assertEquals("点动模式", text(activity, R.id.tv_device_mode));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_skip));
        assertArrayEquals(STOP, last());
    }

    @Test
    public void fixedSpeedModeDrivesSidewaysOnlyAndDownLowersTheGear() {
        connectUnlocked();
        pickMode("定速模式");
        speedSteps(R.id.iv_speed_add, 3);
        // Rows are dx, dy, then the left and right bytes. Only pure sideways moves carry a
        // direction. Up and the diagonals send a single frame with no direction and are not
        // resent.
        int[][] directions = {
                {-1, 0, 0x47, 0}, {1, 0, 0, 0x43}, {0, -1, 0, 0}, {-1, -1, 0, 0}, {1, -1, 0, 0}, {-1, 1, 0, 0}, {1, 1, 0, 0}};
        // In this test the stop frame has gear 3 and mode 3.
        byte[] stop = frame(3, 0, 0, 0, 0, 3);
        for (int[] d : directions) {
            int sent = cleaner.received().size();
            press(d[0], d[1]);
            idle(130);
            byte[] moving = frame(3, 0, 0, d[2], d[3], 3);
            // Sum zero means a row with no direction, which is sent once. Any other row is resent
            // while held, giving three frames.
            List<byte[]> expected = new ArrayList<>(d[2] + d[3] == 0 ? List.of(moving) : List.of(moving, moving, moving));
            assertFrames(expected, sentSince(sent));
            release();
            idle(20);
            expected.add(stop);
            assertFrames(expected, sentSince(sent));
        }

        int sent = cleaner.received().size();
        // Holding down lowers the gear. Within 1990 ms only the step from 3 to 2 has been sent.
        press(0, 1);
        idle(1990);
        assertFrames(List.of(frame(2, 0, 0, 0, 0, 3)), sentSince(sent));
        idle(20);
        release();
        idle(2100);
        // By the end, two frames at gear 0 follow the gear 2 frame, and the label shows gear 0.
        assertFrames(List.of(frame(2, 0, 0, 0, 0, 3), frame(0, 0, 0, 0, 0, 3), frame(0, 0, 0, 0, 0, 3)), sentSince(sent));
        assertEquals("0档", text(activity, R.id.tv_speed));
    }

    @Test
    public void skipCliffAfterItsConfirmSendsTheSkipFrameWhileHeld() {
        connectUnlocked();
        click(activity.findViewById(R.id.iv_skip));
        // The skip button first asks for confirmation. The held button is then the one inside the
        // popup that opens.
        click(findText(activity, "确认"));
        View skip = topPopup(activity).findViewById(R.id.iv_skip);

        int sent = cleaner.received().size();
        touch(skip, MotionEvent.ACTION_DOWN, 10, 10);
        idle(130);
        // The skip frame sets both the up and down bytes, with gear 1 and mode 2.
        byte[] skipping = frame(1, 0x41, 0x45, 0, 0, 2);
        assertFrames(List.of(skipping, skipping, skipping), sentSince(sent));
        // The rocker is refused while skip is held, and the toast says so.
        press(-1, 0);
        assertEquals("请先松开跳跃按钮", latestToast());
        release();
        touch(skip, MotionEvent.ACTION_UP, 10, 10);
        idle(130);
        assertFrames(List.of(skipping, skipping, skipping, STOP), sentSince(sent));

        // A cancelled touch ends the press as a release does.
        sent = cleaner.received().size();
        touch(skip, MotionEvent.ACTION_DOWN, 10, 10);
        idle(130);
        touch(skip, MotionEvent.ACTION_CANCEL, 10, 10);
        idle(130);
        assertFrames(List.of(skipping, skipping, skipping, STOP), sentSince(sent));
        // After the press ends, the button shows its resting icon again.
        assertEquals(R.drawable.icons_skip_cliff, shadowOf(((ImageView) skip).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void statusAndErrorReportsShowTheirText() {
        connectUnlocked();
        pickMode("定速模式");
        int sent = cleaner.received().size();
        // Starts in fixed-speed mode. This status changes the report text and the battery icon but
        // sends no frame.
        cleaner.reportStatus(3, 0b0011, false);
        idle(50);
        assertEquals("右后左后悬崖", text(activity, R.id.tv_report));
        assertEquals(R.drawable.icons_wash_battery_3,
                shadowOf(((ImageView) activity.findViewById(R.id.iv_device_battery)).getDrawable()).getCreatedFromResId());
        assertEquals(sent, cleaner.received().size());

        // This status also switches back to jog mode, which sends STOP. The previous one did not.
        cleaner.reportStatus(2, 0b1000, false);
        idle(50);
        assertEquals("左前悬崖", text(activity, R.id.tv_report));
        assertEquals("点动模式", text(activity, R.id.tv_device_mode));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_skip));
        assertArrayEquals(STOP, last());
        cleaner.reportStatus(2, 0, true);
        idle(50);
        assertEquals("正在越过悬崖", text(activity, R.id.tv_report));

        // The three error masks are joined into a single report text.
        cleaner.reportError(0b0101, 0b1000, 0b0011);
        idle(50);
        assertEquals("右电机左滚刷电流异常,MCU温度异常,超声波右后左后异常", text(activity, R.id.tv_report));
    }

    private void connectUnlocked() {
        cleaner.setVerified(true).setUnlocked(true).start();
        connect(activity, R.id.iv_lanya, cleaner);
        // Unlocked on connect, so STOP is the last frame sent.
        assertArrayEquals(STOP, last());
    }

    /** Taps a speed button n times and gives the label after each tap. */
    private List<String> speedSteps(int button, int n) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            click(activity.findViewById(button));
            labels.add(text(activity, R.id.tv_speed));
        }
        return labels;
    }

    private void pickMode(String name) {
        click(activity.findViewById(R.id.iv_mode));
        RecyclerView modes = popupList(activity);
        // Clicks every row that holds the name. idle then lets the popup's choice take effect.
        for (int i = 0; i < modes.getChildCount(); i++) {
            if (findText(modes.getChildAt(i), name) != null) {
                click(modes.getChildAt(i));
            }
        }
        idle(50);
    }

    private void press(int dx, int dy) {
        RockerView rocker = activity.findViewById(R.id.rocker);
        // The touch lands a quarter of the rocker's width from its centre on each axis where dx or
        // dy is nonzero.
        float r = rocker.getWidth() / 4f;
        touch(rocker, MotionEvent.ACTION_DOWN, rocker.getWidth() / 2f + dx * r, rocker.getHeight() / 2f + dy * r);
    }

    private void release() {
        RockerView rocker = activity.findViewById(R.id.rocker);
        touch(rocker, MotionEvent.ACTION_UP, rocker.getWidth() / 2f, rocker.getHeight() / 2f);
    }

    private static void assertFrames(List<byte[]> expected, List<byte[]> actual) {
        List<String> want = new ArrayList<>();
        // Arrays are compared as strings because List.equals on byte[] would compare references,
        // not contents.
        expected.forEach(frame -> want.add(Arrays.toString(frame)));
        List<String> got = new ArrayList<>();
        actual.forEach(frame -> got.add(Arrays.toString(frame)));
        assertEquals(want, got);
    }

    /** A device reply 7B type b2 b3 b4 b5 xor 7D, as the server lists it. */
    private static String reply(int type, int b2, int b3, int b4, int b5) {
        // Int values are used because the server lists bytes unsigned.
        return Arrays.toString(new int[]{0x7B, type, b2, b3, b4, b5, 0x7B ^ type ^ b2 ^ b3 ^ b4 ^ b5, 0x7D});
    }

    private static int[] unsigned(byte[] bytes) {
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a negative byte such as (byte) 0xAB = -85 into 171, as the server
            // lists it.
            values[i] = bytes[i] & 0xff;
        }
        return values;
    }

    /** The orders or reports arrays of the wash reports the server got, as "[123, 1, ...]". */
    private Set<String> washReports(String field) {
        Set<String> arrays = new HashSet<>();
        for (VendorServer.Report report : server.reports()) {
            // Only reports on this path hold the orders and reports arrays.
            if (report.path.equals("v1/operationReportingRecord/savaOperationReportingRecord")) {
                JsonArray values = report.body.getAsJsonArray(field);
                int[] ints = new int[values.size()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = values.get(i).getAsInt();
                }
                arrays.add(Arrays.toString(ints));
            }
        }
        return arrays;
    }
}
