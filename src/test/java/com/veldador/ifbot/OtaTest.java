/*
 * Drives the X2 update screen from end to end under Robolectric. Each test writes firmware files
 * into the folder the server offers, starts the cleaner or remote, opens the update screen from
 * the X2 screen's info button and connects. It then checks the screen's texts, visibilities and
 * toasts, and the exact bytes the device received. The cases cover a full update with its guards,
 * a download that fails and then succeeds through FileDownloader's service, switching to the
 * remote by category, a refused transfer, unlocking, and a too-small MTU. The cleaner, server,
 * folder and X2 screen are shared fields of X2TestBase, and firmware is written before the screen
 * checks for an update.
 */
package com.veldador.ifbot;

import static com.veldador.ifbot.HomeTest.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.veldador.ifbot.standin.X2Device;
import com.veldador.ifbot.standin.X2Remote;
import com.veldador.ifbot.ui.OtaActivity;
import com.veldador.ifbot.utils.NoEtagFileDownloadUrlConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class OtaTest extends X2TestBase {

    /**
     * The toast that every guarded tap and Back must produce, and nothing else, while an update is
     * running.
     */
    private static final String UPDATING = "正在升级中，请升级完成后再操作";

    @Test
    public void updateSendsTheServersNewerFirmwareToTheCleanerAndGuardsWhileRunning() throws Exception {
        // Because saved is set, the app already holds the file, so the screen offers Update at
        // once and keeps Download hidden.
        byte[] firmware = firmware("washDevice_IFBOT-M_1.0.3.0.bin", 3000, true);
        cleaner.setVerified(true).setUnlocked(true).version("1.0.2.0").start();
        OtaActivity ota = openOta(cleaner);
        assertEquals("v1.0.2.0", text(ota, R.id.tv_current_version));

        click(ota.findViewById(R.id.tv_check));
        waitFor(() -> text(ota, R.id.tv_ota_version).equals("v1.0.3.0"));
        assertEquals(View.GONE, visibility(ota, R.id.tv_download));
        ota.findViewById(R.id.tv_update).performClick();
        assertEquals("正在升级，请稍后", text(ota, R.id.tv_tips));
        // Each guarded tap must add exactly one toast, the updating one. Taking the sublist from
        // the count before the tap keeps earlier toasts out of the comparison.
        int[] guarded = {R.id.tv_check, R.id.tv_update, R.id.tv_disconnect, R.id.ll_category};
        for (int id : guarded) {
            int shown = toasts().size();
            ota.findViewById(id).performClick();
            assertEquals(List.of(UPDATING), toasts().subList(shown, toasts().size()));
        }
        int shown = toasts().size();
        // Back is sent as a down and up pair, as a real key press would be. The screen must answer
        // with the same toast and must not finish.
        ota.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ota.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of(UPDATING), toasts().subList(shown, toasts().size()));
        assertFalse(ota.isFinishing());
        // Running one main-looper task at a time stops at the first progress change, before later
        // updates overwrite it. For this 3000-byte file that first value is 4%.
        while (text(ota, R.id.tv_progress).equals("0%")) {
            shadowOf(ota.getMainLooper()).runOneTask();
        }
        assertEquals("4%", text(ota, R.id.tv_progress));

        waitFor(() -> cleaner.receivedFile() != null);
        assertEquals("washDevice_IFBOT-M_1.0.3.0.bin", cleaner.receivedFile().name);
        assertArrayEquals(firmware, cleaner.receivedFile().bytes);
        assertEquals("升级成功，请稍后重新连接设备", latestToast());
        assertEquals(View.GONE, visibility(ota, R.id.ll_progress));
        // After the success toast, 600 ms of main-looper time pass before the screen is expected
        // to have dropped the connection and shown Connect again.
        idle(600);
        assertFalse(ota.isConnectDevice());
        assertEquals(View.VISIBLE, visibility(ota, R.id.tv_connect));
    }

    @Test
    public void downloadShowsProgressThenOffersTheUpdateAndAFailedOneIsOfferedAgain() throws Exception {
        // The file is not saved, so the screen offers Download and hides Update.
        byte[] firmware = firmware("washDevice_IFBOT-M_1.0.3.0.bin", 200_000, false);
        // The free space FileDownloader checks before it writes.
        ShadowStatFs.registerStats(FileDownloadUtils.getDefaultSaveRootPath(), 100_000, 100_000, 100_000);
        cleaner.setVerified(true).setUnlocked(true).version("1.0.2.0").start();
        OtaActivity ota = openOta(cleaner);
        click(ota.findViewById(R.id.tv_check));
        waitFor(() -> text(ota, R.id.tv_ota_version).equals("v1.0.3.0"));
        assertEquals(View.VISIBLE, visibility(ota, R.id.tv_download));
        assertEquals(View.GONE, visibility(ota, R.id.tv_update));

        // While the server has lost the file it offers, the download fails, says so and is offered again.
        File offered = new File(folder.getRoot(), "washDevice_IFBOT-M_1.0.3.0.bin");
        File away = new File(folder.getRoot(), "away");
        // Asserting the rename makes sure the offered path is really missing during this attempt.
        assertTrue(offered.renameTo(away));
        click(ota.findViewById(R.id.tv_download));
        // As Android would, start the download service the app asked for; it runs in the app's process.
        waitFor(() -> downloadService() != null);
        Intent started = downloadService();
        // Builds the service with the very intent the app started and delivers it with start id 1.
        // After that the download runs and fails.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
        waitFor(() -> toasts().contains("固件下载失败，请重新下载"));
        assertEquals(View.GONE, visibility(ota, R.id.ll_progress));
        assertEquals(View.VISIBLE, visibility(ota, R.id.tv_download));
        // The file is put back before the second attempt, which must then succeed.
        assertTrue(away.renameTo(offered));

        List<String> shown = new ArrayList<>();
        TextView progress = ota.findViewById(R.id.tv_progress);
        // The watcher records the tip text together with every progress value, so intermediate
        // percentages are kept even though only the last one stays on screen. The check below
        // needs at least one nonzero percentage shown beside the downloading tip.
        progress.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(text(ota, R.id.tv_tips) + " " + s);
            }
        });
        click(ota.findViewById(R.id.tv_download));
        waitFor(() -> visibility(ota, R.id.tv_update) == View.VISIBLE);
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("正在下载，请稍后 [1-9][0-9]*%")));
        assertEquals("固件已下载完成，请点击更新开始升级", latestToast());
        assertEquals(View.GONE, visibility(ota, R.id.ll_progress));
        // The download lands at the path FileDownloadUtils derives from the firmware URL, which is
        // the same path firmware() uses for files already saved.
        assertArrayEquals(firmware, Files.readAllBytes(new File(FileDownloadUtils.getDefaultSaveFilePath(
                server.url() + "firmware/washDevice_IFBOT-M_1.0.3.0.bin")).toPath()));
        // MyApplication's connection, which leaves out If-Match.
        assertTrue(CustomComponentHolder.getImpl().createConnection(server.url()) instanceof NoEtagFileDownloadUrlConnection);
    }

    @Test
    public void categoryPickerSwitchesToTheRemoteWhichIsUpdatedEndToEnd() throws Exception {
        byte[] firmware = firmware("washDeviceRemote_BT_2.1.0.0.bin", 1000, true);
        X2Remote remote = new X2Remote();
        remote.version("2.0.0.0").start();
        cleaner.start();
        // No device is passed, because the category can only be changed while disconnected.
        OtaActivity ota = openOta(null);
        click(ota.findViewById(R.id.ll_category));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the picker is the remote, which the later connect to an X2Remote relies
        // on.
        picker.getListView().performItemClick(null, 1, 1);
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        connect(ota, R.id.tv_connect, remote);
        assertEquals("v2.0.0.0", text(ota, R.id.tv_current_version));

        // While connected, tapping the category opens no new dialog. Instead the screen shows its
        // own disconnect-first prompt, which is dismissed through its cancel text.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(ota.findViewById(R.id.ll_category));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(HomeTest.findText(ota, "已连接设备，请先断开") != null);
        click(HomeTest.findText(ota, "取消"));

        click(ota.findViewById(R.id.tv_check));
        waitFor(() -> text(ota, R.id.tv_ota_version).equals("v2.1.0.0"));
        click(ota.findViewById(R.id.tv_update));
        waitFor(() -> remote.receivedFile() != null);
        assertArrayEquals(firmware, remote.receivedFile().bytes);
        assertEquals("升级成功，请稍后重新连接设备", latestToast());
    }

    @Test
    public void refusedTransferShowsItsMessageAndStaysConnected() throws Exception {
        firmware("washDevice_IFBOT-M_1.0.3.0.bin", 500, true);
        // refuseTransfer makes the cleaner reject the file. The screen then shows the transfer's
        // own message, hides progress and stays connected.
        cleaner.setVerified(true).setUnlocked(true).version("1.0.2.0").refuseTransfer(true);
        cleaner.start();
        OtaActivity ota = openOta(cleaner);
        click(ota.findViewById(R.id.tv_check));
        waitFor(() -> visibility(ota, R.id.tv_update) == View.VISIBLE);
        click(ota.findViewById(R.id.tv_update));
        idle(100);
        assertEquals("Transfer cancelled by the receiver", latestToast());
        assertEquals(View.GONE, visibility(ota, R.id.ll_progress));
        assertTrue(ota.isConnectDevice());
        click(ota.findViewById(R.id.tv_check));
        // Checking must work again without the updating toast, which shows that the refused update
        // released the guard.
        waitFor(() -> !toasts().contains(UPDATING) && text(ota, R.id.tv_ota_version).equals("v1.0.3.0"));
    }

    @Test
    public void aLockedCleanerIsUnlockedBeforeItsVersionIsShown() {
        // The cleaner is verified but not unlocked, so the screen shows the lock code and the
        // unlock panel instead of the version.
        cleaner.setVerified(true).version("1.0.2.0").start();
        OtaActivity ota = openOta(cleaner);
        assertEquals("锁定码 1a2b3c4d", text(ota, R.id.tv_lock_code));
        assertEquals(View.VISIBLE, visibility(ota, R.id.ll_unlock));
        assertEquals(View.GONE, visibility(ota, R.id.ll_current_version));

        ((EditText) ota.findViewById(R.id.et_unlock)).setText("12345678");
        // The same code first fails and then succeeds once the cleaner is unlocked, so the outcome
        // follows the cleaner's answer, not the digits.
        click(ota.findViewById(R.id.tv_unlock));
        idle(100);
        assertEquals("解锁失败，请重新解锁", latestToast());
        cleaner.setUnlocked(true);
        click(ota.findViewById(R.id.tv_unlock));
        idle(100);
        assertEquals("解锁成功,剩余使用时间300h", latestToast());
        assertEquals(View.GONE, visibility(ota, R.id.ll_unlock));
        assertEquals("v1.0.2.0", text(ota, R.id.tv_current_version));
    }

    @Test
    public void mtuBelow133IsRefused() {
        // A limit of 132 is one below the smallest MTU the screen accepts. The screen toasts,
        // finishes, and sends the cleaner nothing.
        cleaner.setVerified(true).setUnlocked(true).mtuLimit(132);
        cleaner.start();
        OtaActivity ota = openOta(cleaner);
        assertEquals("该手机不支持对设备进行OTA，请更换其他手机", latestToast());
        assertTrue(ota.isFinishing());
        assertEquals(0, cleaner.received().size());
    }

    /**
     * Returns the intent for FileDownloader's shared-main-process service among the services
     * started so far, or null before the app starts it. This lets it serve as a waitFor condition.
     */
    private static Intent downloadService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(FileDownloadService.SharedMainProcessService.class.getName()))
                .findFirst().orElse(null);
    }

    /** Info on the X2 screen opens the update screen; a device given is connected there. */
    private OtaActivity openOta(X2Device device) {
        click(activity.findViewById(R.id.iv_info));
        // The info tap only records the intent; open turns that intent into a running OtaActivity.
        OtaActivity ota = (OtaActivity) open(shadowOf(activity).getNextStartedActivity());
        if (device != null) {
            connect(ota, R.id.tv_connect, device);
        }
        return ota;
    }

    /** A firmware file the server offers, and when saved is set, already downloaded by the app. */
    private byte[] firmware(String name, int size, boolean saved) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable: the same size always yields the same
        // bytes.
        new Random(size).nextBytes(bytes);
        // Files in the folder root are the ones the server offers under its firmware path.
        Files.write(new File(folder.getRoot(), name).toPath(), bytes);
        if (saved) {
            // Saved copies go where FileDownloader would put a download of that URL, so the app
            // treats them as already downloaded.
            File file = new File(FileDownloadUtils.getDefaultSaveFilePath(server.url() + "firmware/" + name));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
        }
        return bytes;
    }
}
