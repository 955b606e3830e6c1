/*
 * Checks the app's traffic with the vendor server. It covers the splash image and its disk cache,
 * a wash report body, the OTA check, ranged saving of firmware, and the toasts for a stopped
 * server, no network, malformed JSON and failure codes. setUp clears preferences, starts the
 * server with a fresh temporary folder as its firmware source, and points SystemConst.SERVER at it
 * before any screen is built. tearDown stops the server and resets Glide between tests.
 */
package com.veldador.ifbot;

import static com.veldador.ifbot.HomeTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.google.gson.JsonParser;
import com.veldador.ifbot.base.Resource;
import com.veldador.ifbot.base.SystemConst;
import com.veldador.ifbot.bean.LocationBean;
import com.veldador.ifbot.bean.OtaBean;
import com.veldador.ifbot.retrofit.downloadutils.DownFileUtils;
import com.veldador.ifbot.standin.VendorServer;
import com.veldador.ifbot.ui.HomeActivity;
import com.veldador.ifbot.ui.MainViewModel;
import com.veldador.ifbot.ui.OtaActivity;
import com.veldador.ifbot.ui.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private VendorServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing preferences drops the consent flag and any stored start image left by earlier
        // tests.
        SPUtils.getInstance().clear();
        server = new VendorServer().firmware(folder.getRoot()).start();
        SystemConst.setString(SystemConst.SERVER, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        Glide.tearDown();
    }

    @Test
    public void servedSplashImageIsLoadedByTheNextSplashAndClearedWhenNoneIsServed() throws Exception {
        String url = server.url() + "splash.png";
        // With consent stored, HomeActivity goes on to request the splash image.
        SPUtils.getInstance().put(SystemConst.SHOW_PRIVACY, true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> url.equals(SystemConst.getString(SystemConst.START_IMAGE)));

        ImageView image = Robolectric.buildActivity(WelcomeActivity.class).setup().get().binding.ivStartImage;
        // Glide keeps its request in the view's tag. Waiting for it to complete ensures the
        // drawable is in place before it is read.
        Request request = (Request) image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        waitFor(request::isComplete);
        // The bitmap's width equals the view's, so the image was decoded to the view's size.
        assertEquals(image.getWidth(), ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Glide keeps the source bytes it fetched in its disk cache.
        byte[] served = new URL(url).openStream().readAllBytes();
        boolean cached = false;
        for (File file : new File(app.getCacheDir(), "image_manager_disk_cache").listFiles()) {
            // Any cache file holding the same bytes as the served image is enough, and |= keeps a
            // match found on an earlier file.
            cached |= Arrays.equals(served, Files.readAllBytes(file.toPath()));
        }
        assertTrue(cached);

        // With no splash served, the next home screen must clear the stored URL to an empty
        // string.
        server.showSplash(false);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> SystemConst.getString(SystemConst.START_IMAGE).isEmpty());
    }

    @Test
    public void washReportReachesTheServerWithUnsignedFramesAndTheKnownLocation() throws Exception {
        // X1RobotTest and X2CleanerTest show reports end to end; the X2 one has no location.
        new MainViewModel(app).washReport(new LocationBean(31.25, 121.5, "Shanghai"), "IFBOT-M1",
                "2024-05-01 10:00:01", new byte[]{0x7b, (byte) 0x80, 0x7d}, null);
        waitFor(() -> server.reports().size() == 1);
        assertEquals("v1/operationReportingRecord/savaOperationReportingRecord", server.reports().get(0).path);
        // Parsed JSON elements are compared, so key order and spacing don't matter, and the
        // lenient parser accepts the unquoted keys. The byte 0x80 must arrive as 128, not -128, in
        // orders, and the null last argument must arrive as an empty reports list.
        assertEquals(new JsonParser().parse("{deviceName:'IFBOT-M1',time:'2024-05-01 10:00:01',orders:[123,128,125],"
                + "reports:[],latitude:31.25,longitude:121.5,address:'Shanghai'}"), server.reports().get(0).body);
    }

    @Test
    public void otaCheckOffersTheNewerFirmwareAndToastsWhenThereIsNone() throws Exception {
        // An empty file named for version 1.0.3 is enough to be offered against 1.0.2.
        folder.newFile("washDevice_IFBOT-M_1.0.3.bin");
        OtaActivity ota = Robolectric.buildActivity(OtaActivity.class).setup().get();
        ota.mViewModel.getOta("washDevice", "IFBOT-M0001", "1.0.2");
        waitFor(() -> ota.binding.llOtaVersion.getVisibility() == View.VISIBLE);
        assertEquals("v1.0.3", ota.binding.tvOtaVersion.getText().toString());
        OtaBean offer = ota.mViewModel.getOtaLiveData().getValue().data;
        assertEquals(server.url() + "firmware/washDevice_IFBOT-M_1.0.3.bin", offer.getFileUrl());
        assertEquals("washDevice_IFBOT-M_1.0.3.bin", offer.getFileName());

        // Asking with the offered version itself finds nothing newer.
        ota.mViewModel.getOta("washDevice", "IFBOT-M0001", "1.0.3");
        waitFor(() -> toasts().contains("已是最新版本"));
    }

    @Test
    public void saveFileWritesTheBodyAndPostsProgressInBothForms() throws Exception {
        byte[] firmware = new byte[3000];
        new Random(5).nextBytes(firmware);
        Files.write(folder.newFile("fw.bin").toPath(), firmware);
        String dir = new File(app.getFilesDir(), "fw").getPath();
        MutableLiveData<Resource> progress = new MutableLiveData<>();

        // The first range is saved from byte 0. The second call's offset of 1000 appends the rest,
        // so the total grows from 1000 to 3000 and the whole file matches.
        try (Response first = get("bytes=0-999")) {
            DownFileUtils.saveFile(first.body(), dir, "fw.bin", progress);
        }
        assertProgress(progress, 1000);
        try (Response rest = get("bytes=1000-")) {
            DownFileUtils.saveFile(rest.body(), dir, "fw.bin", 1000, progress);
        }
        assertProgress(progress, 3000);
        assertArrayEquals(firmware, Files.readAllBytes(new File(dir, "fw.bin").toPath()));
    }

    @Test
    public void stoppedServerAndOfflineShowTheirToasts() throws Exception {
        // With the server stopped, the request fails with the server error. Once the network is
        // also reported disconnected, the network error is shown instead.
        server.stop();
        assertEquals(app.getString(R.string.server_error), splashRequestToast());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(app.getString(R.string.network_error), splashRequestToast());
    }

    @Test
    public void malformedJsonAnswerShowsTheJsonToast() throws Exception {
        // notJson makes the answers unparsable, which maps to the JSON error string.
        server.notJson(true);
        assertEquals(app.getString(R.string.json_error), splashRequestToast());
    }

    @Test
    public void failure1052IsSilentAndOtherFailuresShowTheServersMessage() throws Exception {
        server.failWith(1052, "会话已失效");
        SPUtils.getInstance().put(SystemConst.SHOW_PRIVACY, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waiting for FAILURE ensures the 1052 answer was handled before asserting that no toast
        // at all was shown.
        waitFor(() -> home.mViewModel.getStartImageLiveData().getValue().state == Resource.FAILURE);
        assertEquals(List.of(), toasts());
        server.failWith(1003, "服务繁忙");
        assertEquals("服务繁忙", splashRequestToast());
    }

    /** HomeActivity, after consent, asks for the splash image; its OnCallback toasts any error. */
    private String splashRequestToast() throws InterruptedException {
        // Clearing shown toasts first makes index 0 this request's toast.
        shadowOf(app).getShownToasts().clear();
        SPUtils.getInstance().put(SystemConst.SHOW_PRIVACY, true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> toasts().size() == 1);
        return toasts().get(0);
    }

    /** The texts ToastUtils showed (in its own view; UMeng's own toast has none). */
    private List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(app).getShownToasts()) {
            if (toast.getView() != null) {
                texts.add(((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
            }
        }
        return texts;
    }

    /**
     * The Range header asks the server for only part of fw.bin; the caller closes the response.
     */
    private Response get(String range) throws IOException {
        return new OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.url() + "firmware/fw.bin")
                .header("Range", range).build()).execute();
    }

    private static void assertProgress(MutableLiveData<Resource> progress, long total) {
        // Idling the main looper delivers the last progress value saveFile posted. That value must
        // read 100 and carry the total written so far.
        ShadowLooper.idleMainLooper();
        assertEquals(Resource.PROGRESS, progress.getValue().state);
        assertEquals(100, progress.getValue().progress);
        assertEquals(total, progress.getValue().total);
    }
}
