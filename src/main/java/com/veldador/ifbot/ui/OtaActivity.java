/*
 * Runs a Bluetooth LE firmware update screen for two kinds of target, chosen from a category
 * picker; the category decides both the scanned name filter and the command protocol. A connection
 * goes through connect, a 512-byte MTU request, enabling notifications on one characteristic, and
 * then a first command 500 ms later. Every later reply arrives in handleMessage, which either
 * drives the unlock and version exchange or, once isOtaProgress is set, hands the bytes to the
 * YModem sender. The check, download and update buttons all need a live connection, and the update
 * reads the file that the download saved under the library's default path for the same URL. Sent
 * and received bytes outside an update are passed to the view model's washReport.
 */
package com.veldador.ifbot.ui;

import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bw.yml.YModem;
import com.bw.yml.YModemListener;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.veldador.ifbot.R;
import com.veldador.ifbot.base.BaseActivity;
import com.veldador.ifbot.base.Resource;
import com.veldador.ifbot.bean.LocationBean;
import com.veldador.ifbot.bean.OptionBean;
import com.veldador.ifbot.bean.OtaBean;
import com.veldador.ifbot.databinding.ActivityOtaBinding;
import com.veldador.ifbot.utils.BluetoothUtils;
import com.veldador.ifbot.utils.CommonUtils;
import com.veldador.ifbot.utils.DialogUtils;
import com.veldador.ifbot.utils.LocationUtils;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class OtaActivity extends BaseActivity<MainViewModel, ActivityOtaBinding> {

    private static final String TAG = "OtaActivity";
    /**
     * The same service and characteristic pair is passed to both notify and write, so every
     * command, every YModem block and every reply goes through this one characteristic.
     */
    private final String mServiceUUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private final String mCharacteristicUUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * These ids are compared with OptionBean.getId() from the category picker; any other id falls
     * through every switch, so nothing is scanned, sent or started for it.
     */
    private final String TYPE_CATEGORY_DEVICE = "washDevice";
    private final String TYPE_CATEGORY_REMOTE = "washDeviceRemote";

    private BleDevice mBleDevice;
    private OptionBean mCategory;
    private String mCurrentVersion = "";
    /**
     * Sent first after connecting a device-category target. The four arrays below are the only
     * replies compared whole with Arrays.equals, each with and without the trailing bytes; any
     * other reply is parsed as an 8-byte frame.
     */
    private byte[] keyVerifyBytes = {0x38, 0x38, 0x38, 0x38};//验证激活码
    private byte[] keyVerifySuccess = {0x73, 0x75, 0x63, 0x63, 0x65, 0x73, 0x73, 0x66, 0x75, 0x6c};
    private byte[] keyVerifySuffixSuccess = {0x73, 0x75, 0x63, 0x63, 0x65, 0x73, 0x73, 0x66, 0x75, 0x6c, 0x0d, 0x0a, 0x00};
    private byte[] keyVerifyError = {0x66, 0x61, 0x69, 0x6c, 0x75, 0x72, 0x65};
    private byte[] keyVerifySuffixError = {0x66, 0x61, 0x69, 0x6c, 0x75, 0x72, 0x65, 0x0d, 0x0a, 0x00};
    /**
     * Nine-byte command frames. sendMessage rewrites index 7 with the XOR of indexes 0 to 5 before
     * each write, changing these arrays in place, so the value stored at index 7 is only a
     * starting value. Index 6 is the command code that handleMessage later looks for at index 1 of
     * the reply.
     */
    private byte[] checkUnlockBytes = {0x7b, 0, 0, 0, 0, 0, 0x0f, 0, 0x7d};//查询解锁结果
    /**
     * Indexes 2 to 5 are overwritten from the eight hex digits typed in the unlock field before
     * each send.
     */
    private byte[] unlockBytes = {0x7b, 0, 0, 0, 0, 0, 0x11, 0, 0x7d};
    private byte[] getLeftTimeBytes = {0x7b, 0, 0, 0, 0, 0, 0x10, 0, 0x7d};
    private byte[] deviceVersionBytes = {0x7b, 0, 0, 0, 0, 0, 0x0a, 0x71, 0x7d};
    /**
     * This frame is not sent through sendMessage. startOta turns it into the YModem start string,
     * so its index 7 is never recomputed.
     */
    private byte[] deviceOtaInitBytes = {0x7b, 0, 0x41, 0, 0, 0x43, 0x05, 0x79, 0x7d};
    /**
     * Eight-byte frames for the remote category. sendMessage computes a checksum only for 9-byte
     * arrays, so these go out exactly as stored.
     */
    private byte[] remoteVersionBytes = {0x7b, (byte) 0xa6, 0, 0, 0, 0, (byte) 0xdd, 0x7d};
    private byte[] remoteOtaInitBytes = {0x7b, (byte) 0xa3, 0, 0, 0, 0, (byte) 0xd8, 0x7d};
    /**
     * Counts how many times key verification was resent after a failure reply; initView sets it
     * back to 0 for each new connection.
     */
    private int mKeyVerifyCount = 0;
    /**
     * While true, every notification goes to mYModem instead of the command parser, and the back,
     * title, category, disconnect, check and update actions are refused. startOta sets it; YModem
     * success or failure and any disconnect clear it.
     */
    private boolean isOtaProgress;
    private YModem mYModem;
    /**
     * Delay in milliseconds between two commands sent in a row, for example the version query that
     * follows the remaining-time query after a successful unlock check.
     */
    private final int mOrderPeriod = 60;
    private LocationBean mLocationBean;
    /**
     * Set from unlock replies. mLockCode holds the unpadded hex of the lock bytes and is compared
     * against the lock code in a 0x12 reply.
     */
    private boolean mUnlock;
    private String mLockCode = "";
    /**
     * Holds the result of the last successful firmware check; the download and update buttons read
     * its URL and file name.
     */
    private OtaBean mOtaBean;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initView runs first so every panel starts hidden and the per-connection values start
        // cleared before the default category is shown.
        initView();
        List<OptionBean> options = mViewModel.getCategoryOptions();
        // The first option from the view model is the default category; an empty option list would
        // throw here.
        mCategory = options.get(0);
        binding.tvCategory.setText(mCategory.getName());
        mViewModel.getOtaLiveData().observe(this, new Observer<Resource<OtaBean>>() {
            @Override
            public void onChanged(Resource<OtaBean> OtaBeanResource) {
                // Only the success branch is handled. The result is kept in mOtaBean, and the
                // offered version is shown next to the matching button.
                OtaBeanResource.handler(new OnCallback<OtaBean>() {
                    @Override
                    public void onSuccess(OtaBean data) {
                        mOtaBean = data;
                        binding.llOtaVersion.setVisibility(View.VISIBLE);
                        binding.tvOtaVersion.setText("v" + data.getVersion());
                        // If a file already exists at the library's default save path for this
                        // URL, the download step is skipped and only the update button is shown.
                        if (CommonUtils.isFileExist(FileDownloadUtils.getDefaultSaveFilePath(data.getFileUrl()))) {
                            binding.tvDownload.setVisibility(View.GONE);
                            binding.tvUpdate.setVisibility(View.VISIBLE);
                        } else {
                            binding.tvDownload.setVisibility(View.VISIBLE);
                            binding.tvUpdate.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        // Sticky observation delivers the last posted location as soon as observation starts, so
        // mLocationBean can already be set before the first report is sent.
        LiveEventBus.get(LocationBean.class).observeSticky(this, new Observer<LocationBean>() {
            @Override
            public void onChanged(LocationBean locationBean) {
                mLocationBean = locationBean;
            }
        });
    }

    @Override
    protected void setListener() {
        // Leaving is blocked during an update. While connected, the dialog only disconnects and
        // resets the view without finishing, so a second press is needed to leave.
        binding.titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                if (isOtaProgress) {
                    ToastUtils.showShort("正在升级中，请升级完成后再操作");
                    return;
                }
                if (isConnectDevice()) {
                    DialogUtils.INSTANCE.showMessage(getContext(), "提示", "已连接设备，请先断开",
                            "断开", "取消", () -> {
                                BleManager.getInstance().disconnect(mBleDevice);
                                initView();
                            });
                } else {
                    finish();
                }
            }
        });
        binding.llCategory.setOnClickListener(
                v -> {
                    // The category selects the scan filter and the protocol, so it can only be
                    // changed while no device is connected.
                    if (isConnectDevice()) {
                        if (isOtaProgress) {
                            ToastUtils.showShort("正在升级中，请升级完成后再操作");
                        } else {
                            DialogUtils.INSTANCE.showMessage(getContext(), "提示", "已连接设备，请先断开",
                                    "断开", "取消", () -> {
                                        BleManager.getInstance().disconnect(mBleDevice);
                                        initView();
                                    });
                        }
                        return;
                    }
                    OptionPicker optionPicker = new OptionPicker(this);
                    List<OptionBean> options = mViewModel.getCategoryOptions();
                    optionPicker.setData(options);
                    // getSelectIndex maps the current category id back to its list position so the
                    // picker opens on the current choice.
                    optionPicker.setDefaultPosition(CommonUtils.getSelectIndex(options, mCategory.getId()));
                    optionPicker.setOnOptionPickedListener((position, item) -> {
                        mCategory = options.get(position);
                        binding.tvCategory.setText(options.get(position).getName());
                    });
                    optionPicker.show();
                });
        binding.tvConnect.setOnClickListener(v -> {
            // Each category scans for a different device name and hands the chosen result to
            // connectDevice.
            switch (mCategory.getId()) {
                case TYPE_CATEGORY_DEVICE:
                    BluetoothUtils.searchDevice(this, "IFBOT-M", OtaActivity.this::connectDevice);
                    break;
                case TYPE_CATEGORY_REMOTE:
                    BluetoothUtils.searchDevice(this, "BT", OtaActivity.this::connectDevice);
                    break;
                default:
                    break;
            }
        });
        binding.tvDisconnect.setOnClickListener(v -> {
            if (isOtaProgress) {
                ToastUtils.showShort("正在升级中，请升级完成后再操作");
                return;
            }
            // initView clears the screen as soon as the dialog is confirmed, and onDisConnected
            // runs it again when the link actually drops.
            DialogUtils.INSTANCE.showMessage(getContext(), "提示", "是否断开", "断开", "取消", () -> {
                        BleManager.getInstance().disconnect(mBleDevice);
                        initView();
                    });
        });
        binding.tvUnlock.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            if (isUnConnectDevice()) {
                ToastUtils.showShort(R.string.tips_bluetooth_connect);
                return;
            }
            // Only emptiness and a length of exactly eight characters are checked before parsing.
            String unlockCode = getStringByUI(binding.etUnlock);
            if (TextUtils.isEmpty(unlockCode)) {
                ToastUtils.showShort(R.string.tips_unlock_psw);
                return;
            }
            if (unlockCode.length() != 8) {
                ToastUtils.showShort(R.string.tips_unlock_psw_amount);
                return;
            }
            // Each pair of characters is read as one base-16 byte. For "12345678", indexes 2 to 5
            // become 0x12, 0x34, 0x56 and 0x78, and sendMessage then sets index 7 to 0x73, which
            // is the XOR of 0x7b, the zero at index 1 and those four bytes.
            unlockBytes[2] = (byte) Integer.parseInt(unlockCode.substring(0, 2), 16);
            unlockBytes[3] = (byte) Integer.parseInt(unlockCode.substring(2, 4), 16);
            unlockBytes[4] = (byte) Integer.parseInt(unlockCode.substring(4, 6), 16);
            unlockBytes[5] = (byte) Integer.parseInt(unlockCode.substring(6, 8), 16);
            sendMessage(unlockBytes);
        });
        binding.tvCheck.setOnClickListener(v -> {
            if (isUnConnectDevice()) {
                ToastUtils.showShort("请先连接设备");
                return;
            }
            if (isOtaProgress) {
                ToastUtils.showShort("正在升级中，请升级完成后再操作");
                return;
            }
            // The query sends the category id, the connected device name and the version read from
            // the device; mCurrentVersion stays empty until a version reply has arrived.
            mViewModel.getOta(mCategory.getId(), mBleDevice.getName(), mCurrentVersion);
        });
        binding.tvDownload.setOnClickListener(v -> {
            if (isUnConnectDevice()) {
                ToastUtils.showShort("请先连接设备");
                return;
            }
            // A file already at the default path for this URL is reused rather than downloaded
            // again.
            if (CommonUtils.isFileExist(FileDownloadUtils.getDefaultSaveFilePath(mOtaBean.getFileUrl()))) {
                ToastUtils.showShort("固件已下载，请点击更新开始升级");
                binding.tvDownload.setVisibility(View.GONE);
                binding.tvUpdate.setVisibility(View.VISIBLE);
                return;
            }
            // The download saves to the library's default path for the URL, which is the same path
            // the existence checks and startOta use.
            FileDownloader.getImpl().create(mOtaBean.getFileUrl())
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.d(TAG, "pending: ");
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.d(TAG, "progress: " + soFarBytes + "/" + totalBytes);
                            // Computes a percentage from byte counts, for example 512 of 2048
                            // gives 25; the text is held at 100% if the counts ever give more.
                            int progress = soFarBytes * 100 / totalBytes;
                            binding.progressBar.setProgress(progress);
                            if (progress <= 100) {
                                binding.tvProgress.setText(progress + "%");
                            } else {
                                binding.tvProgress.setText("100%");
                            }
                        }

                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                            Log.d(TAG, "started: ");
                            binding.llProgress.setVisibility(View.VISIBLE);
                            binding.progressBar.setProgress(0);
                            binding.tvProgress.setText("0%");
                            binding.tvTips.setText("正在下载，请稍后");
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Completion swaps the download button for the update button; the
                            // update itself only starts from that button.
                            Log.d(TAG, "completed: " + FileDownloadUtils.getDefaultSaveFilePath(mOtaBean.getFileUrl()));
                            ToastUtils.showShort("固件已下载完成，请点击更新开始升级");
                            binding.llProgress.setVisibility(View.GONE);
                            binding.progressBar.setProgress(0);
                            binding.tvProgress.setText("0%");
                            binding.tvTips.setText("");
                            binding.tvDownload.setVisibility(View.GONE);
                            binding.tvUpdate.setVisibility(View.VISIBLE);
                        }

                        @Override
                        protected void blockComplete(BaseDownloadTask task) throws Throwable {
                            super.blockComplete(task);
                            Log.d(TAG, "blockComplete: ");
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.d(TAG, "paused: ");
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // On failure the progress panel is reset but the download button stays
                            // visible, so the download can be started again.
                            Log.d(TAG, "error: " + e);
                            ToastUtils.showShort("固件下载失败，请重新下载");
                            binding.llProgress.setVisibility(View.GONE);
                            binding.progressBar.setProgress(0);
                            binding.tvProgress.setText("0%");
                            binding.tvTips.setText("");
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            Log.d(TAG, "warn: ");
                        }
                    }).start();
        });
        binding.tvUpdate.setOnClickListener(v -> {
            if (isUnConnectDevice()) {
                ToastUtils.showShort("请先连接设备");
                return;
            }
            if (isOtaProgress) {
                ToastUtils.showShort("正在升级中，请升级完成后再操作");
                return;
            }
            // The update reads the file at the default path. If the file is missing, the screen
            // falls back to showing the download button.
            if (CommonUtils.isFileExist(FileDownloadUtils.getDefaultSaveFilePath(mOtaBean.getFileUrl()))) {
                startOta(FileDownloadUtils.getDefaultSaveFilePath(mOtaBean.getFileUrl()), mOtaBean.getFileName());
            } else {
                ToastUtils.showShort("请先下载固件");
                binding.tvDownload.setVisibility(View.VISIBLE);
                binding.tvUpdate.setVisibility(View.GONE);
            }
        });
    }

    public void connectDevice(BleDevice bleDevice) {
        // A device that is already connected is ignored; otherwise scanning is stopped before
        // connecting.
        if (!BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().cancelScan();
            connect(bleDevice);
        }
    }

    private void connect(BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                showLoading(getString(R.string.tips_connecting));
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                cancelLoading();
                ToastUtils.showShort(R.string.tip_connect_failure);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // mBleDevice is set only here, so isConnectDevice and sendMessage see no device
                // until a connection succeeds.
                mBleDevice = bleDevice;
                cancelLoading();
                ToastUtils.showShort(R.string.tips_connect_success);
                binding.tvDevice.setText(bleDevice.getName());
                binding.tvConnect.setVisibility(View.GONE);
                binding.tvDisconnect.setVisibility(View.VISIBLE);
                // If the MTU request fails, or the granted MTU is below 133, the activity shows a
                // message that this phone cannot run OTA and finishes. 133 equals one 128-byte
                // YModem block plus its 3-byte header and 2-byte CRC, which matches sendSize(128)
                // in startOta.
                BleManager.getInstance().setMtu(bleDevice, 512, new BleMtuChangedCallback() {
                    @Override
                    public void onSetMTUFailure(BleException exception) {
                        Log.e(TAG, "onSetMTUFailure: " + exception);
                        ToastUtils.showShort("该手机不支持对设备进行OTA，请更换其他手机");
                        finish();
                    }

                    @Override
                    public void onMtuChanged(int mtu) {
                        Log.d(TAG, "onMtuChanged: " + mtu);
                        if (mtu < 133) {
                            ToastUtils.showShort("该手机不支持对设备进行OTA，请更换其他手机");
                            finish();
                            return;
                        }
                        // Notifications are enabled before any command is written, so the first
                        // reply can reach handleMessage.
                        BleManager.getInstance().notify(
                                mBleDevice,
                                mServiceUUID,
                                mCharacteristicUUID,
                                new BleNotifyCallback() {
                                    @Override
                                    public void onNotifySuccess() {
                                        Log.d(TAG, "onNotifySuccess: 打开通知操作成功");
                                    }

                                    @Override
                                    public void onNotifyFailure(BleException exception) {
                                        Log.d(TAG, "onNotifyFailure: 打开通知操作失败");
                                    }

                                    @Override
                                    public void onCharacteristicChanged(byte[] data) {
                                        Log.d(TAG, "onCharacteristicChanged: 打开通知后，设备发过来的数据将在这里出现");
                                        BluetoothUtils.logBytesHex("onCharacteristicChanged", data);
                                        handleMessage(data);
                                    }
                                });
                        // The first command waits 500 ms after notifications are requested. Device
                        // targets start with key verification, while remote targets go straight to
                        // the version query.
                        new Handler().postDelayed(() -> {
                            switch (mCategory.getId()) {
                                case TYPE_CATEGORY_DEVICE:
                                    sendMessage(keyVerifyBytes);
                                    break;
                                case TYPE_CATEGORY_REMOTE:
                                    sendMessage(remoteVersionBytes);
                                    break;
                                default:
                                    break;
                            }
                        }, 500);
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                ToastUtils.showShort(R.string.tips_disconnect);
                cancelLoading();
                // A dropped link, whichever side ends it, stops any update in progress and resets
                // the screen.
                isOtaProgress = false;
                initView();
            }
        });
    }

    private void handleMessage(byte[] bytes) {
        // While an update runs, every byte array goes straight to mYModem, which drives the
        // transfer and answers through onDataReady. Otherwise the reply is parsed according to the
        // current category.
        if (!isOtaProgress) {
            switch (mCategory.getId()) {
                case TYPE_CATEGORY_DEVICE:
                    //激活
                    if (Arrays.equals(bytes, keyVerifySuccess)
                            || Arrays.equals(bytes, keyVerifySuffixSuccess)) {
                        // Verification was accepted, with or without the trailing bytes, so the
                        // device is next asked for its unlock state.
                        sendMessage(checkUnlockBytes);
                    } else if (Arrays.equals(bytes, keyVerifyError)
                            || Arrays.equals(bytes, keyVerifySuffixError)) {
                        // Failure replies are retried after mOrderPeriod while the count is below
                        // 3. The first three failures each resend the key, and the fourth, seen
                        // with the count at 3, disconnects.
                        if (mKeyVerifyCount < 3) {
                            mKeyVerifyCount++;
                            new Handler().postDelayed(() -> sendMessage(keyVerifyBytes), mOrderPeriod);
                        } else {
                            ToastUtils.showShort("出现异常，请重新连接设备");
                            BleManager.getInstance().disconnect(mBleDevice);
                            initView();
                        }
                    } else {
                        // Any other reply is parsed only when it is 8 bytes long, with the command
                        // code at index 1 and data at indexes 2 to 5.
                        if (bytes.length == 8) {
                            switch (bytes[1]) {
                                case 0x0f:
                                    //解锁
                                    if ((bytes[2] & 0xff) == 0xff
                                            && (bytes[3] & 0xff) == 0xff
                                            && (bytes[4] & 0xff) == 0xff
                                            && (bytes[5] & 0xff) == 0xff) {
                                        // All four data bytes equal to 0xff means the device is
                                        // unlocked. It is asked for the remaining time, and then,
                                        // mOrderPeriod later, for its version.
                                        mUnlock = true;
                                        mLockCode = "";
                                        binding.llUnlock.setVisibility(View.GONE);
                                        sendMessage(getLeftTimeBytes);
                                        new Handler().postDelayed(() ->
                                                sendMessage(deviceVersionBytes), mOrderPeriod);
                                    } else {
                                        mUnlock = false;
                                        // Each byte becomes hex without zero padding, so the bytes
                                        // 0x0a, 0x1b, 0xc0, 0x05 give "a1bc05", which is six
                                        // characters rather than eight.
                                        mLockCode = Integer.toHexString(bytes[2] & 0xff)
                                                + Integer.toHexString(bytes[3] & 0xff)
                                                + Integer.toHexString(bytes[4] & 0xff)
                                                + Integer.toHexString(bytes[5] & 0xff);
                                        binding.tvLockCode.setText("锁定码 " + mLockCode);
                                        binding.llUnlock.setVisibility(View.VISIBLE);
                                        ToastUtils.showShort("请先解锁设备");
                                    }
                                    break;
                                // The remaining time is a big-endian 16-bit value in indexes 2 and
                                // 3; for example, 0x01 and 0x2c give 300.
                                case 0x10:
                                    //剩余使用时间
                                    ToastUtils.showShort("剩余使用时间" + (((bytes[2] & 0xff) << 8)
                                            | (bytes[3] & 0xff)) + "h");
                                    break;
                                // Any 0x11 reply is treated as a successful unlock, which hides
                                // the unlock panel and then triggers the version query.
                                case 0x11:
                                    //解锁结果
                                    ToastUtils.showShort("解锁成功,"
                                            + "剩余使用时间" + (((bytes[2] & 0xff) << 8)
                                            | (bytes[3] & 0xff)) + "h");
                                    mUnlock = true;
                                    mLockCode = "";
                                    binding.llUnlock.setVisibility(View.GONE);
                                    new Handler().postDelayed(() -> sendMessage(deviceVersionBytes), mOrderPeriod);
                                    break;
                                // The failure toast appears only when the lock code in this reply
                                // equals the one shown earlier.
                                case 0x12:
                                    String newLockCode = Integer.toHexString(bytes[2] & 0xff)
                                            + Integer.toHexString(bytes[3] & 0xff)
                                            + Integer.toHexString(bytes[4] & 0xff)
                                            + Integer.toHexString(bytes[5] & 0xff);
                                    if (mLockCode.equals(newLockCode)) {
                                        ToastUtils.showShort("解锁失败，请重新解锁");
                                    }
                                    break;
                                case 0x0a:
                                    //获取固件版本
                                    mCurrentVersion = getDeviceVersion(bytes);
                                    binding.llCurrentVersion.setVisibility(View.VISIBLE);
                                    binding.tvCurrentVersion.setText("v" + mCurrentVersion);
                                    break;
                            }
                        }
                    }
                    break;
                case TYPE_CATEGORY_REMOTE:
                    //获取固件版本
                    if (bytes.length == 8 && (bytes[1] & 0xff) == 0xa6) {
                        mCurrentVersion = getDeviceVersion(bytes);
                        binding.llCurrentVersion.setVisibility(View.VISIBLE);
                        binding.tvCurrentVersion.setText("v" + mCurrentVersion);
                    }
                    break;
                default:
                    break;
            }
            // Every frame received outside an update, recognised or not, is reported with the sent
            // argument set to null; sendMessage reports its writes the other way round.
            mViewModel.washReport(mLocationBean, getStringByUI(binding.tvDevice),
                    CommonUtils.getCurrentTime(), null, bytes);
        } else {
            //OTA
            mYModem.onReceiveData(bytes);
        }
    }

    public void startOta(String filePath, String fileName) {
        // Builds a YModem sender that reads the file, produces 128-byte blocks through onDataReady
        // and is fed device replies from handleMessage; checkMd5 receives an empty string.
        mYModem = new YModem.Builder()
                .with(this)
                .with(this)
                .filePath(filePath)
                .fileName(fileName)
                // 选填 文件md5校验
                .checkMd5("")
                .sendSize(128)
                .callback(new YModemListener() {
                    @Override
                    public void onDataReady(byte[] bytes) {
                        // Each block is written through the same characteristic as the commands;
                        // because isOtaProgress is set, these writes are not reported.
                        sendMessage(bytes);
                    }

                    @Override
                    public void onProgress(int progress, int max) {
                        // Scales the progress to a percentage, for example 64 of 256 gives 25; any
                        // value above 100 is shown as 100%.
                        progress = progress * 100 / max;
                        binding.progressBar.setProgress(progress);
                        if (progress <= 100) {
                            binding.tvProgress.setText(progress + "%");
                        } else {
                            binding.tvProgress.setText("100%");
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // On success the progress panel is reset and the link is dropped 500 ms
                        // later; onDisConnected then resets the rest of the screen.
                        ToastUtils.showLong("升级成功，请稍后重新连接设备");
                        isOtaProgress = false;
                        binding.llProgress.setVisibility(View.GONE);
                        binding.progressBar.setProgress(0);
                        binding.tvProgress.setText("0%");
                        binding.tvTips.setText("");
                        binding.llOtaVersion.setVisibility(View.GONE);
                        new Handler().postDelayed(() ->
                                BleManager.getInstance().disconnect(mBleDevice), 500);
                    }

                    @Override
                    public void onFailed(String msg) {
                        Log.e(TAG, "onFailed: " + msg);
                        ToastUtils.showShort(msg);
                        // After a failure the link stays up and notifications go back to the
                        // command parser, so the update button can be pressed again.
                        isOtaProgress = false;
                        binding.llProgress.setVisibility(View.GONE);
                        binding.progressBar.setProgress(0);
                        binding.tvProgress.setText("0%");
                        binding.tvTips.setText("");
                    }
                })
                .build();
        // 开始升级
        isOtaProgress = true;
        // isOtaProgress is already true at this point, so the first reply to the start string
        // reaches mYModem. The device frame has only bytes below 0x80 and is decoded with the
        // platform charset, while the remote frame contains 0xa3 and 0xd8 and is decoded as
        // ISO-8859-1, which maps each byte to exactly one char.
        switch (mCategory.getId()) {
            case TYPE_CATEGORY_DEVICE:
                mYModem.start(new String(deviceOtaInitBytes));
                break;
            case TYPE_CATEGORY_REMOTE:
                mYModem.start(new String(remoteOtaInitBytes, StandardCharsets.ISO_8859_1));
                break;
            default:
                break;
        }
        binding.llProgress.setVisibility(View.VISIBLE);
        binding.progressBar.setProgress(0);
        binding.tvProgress.setText("0%");
        binding.tvTips.setText("正在升级，请稍后");
    }

    public void sendMessage(byte[] bytes) {
        // Nine-byte frames get index 7 set to the XOR of indexes 0 to 5, leaving index 6 out. For
        // deviceVersionBytes every byte from 1 to 5 is zero, so index 7 becomes 0x7b.
        if (bytes.length == 9) {
            bytes[7] = (byte) (bytes[0] ^ bytes[1] ^ bytes[2] ^ bytes[3] ^ bytes[4] ^ bytes[5]);
        }
        // The checksum is written into the array even when no device is connected, because the
        // array is changed before this check.
        if (isUnConnectDevice()) {
            ToastUtils.showShort(R.string.tips_bluetooth_connect);
            return;
        }
        // The false argument asks FastBle not to split the data, so each array goes out as a
        // single write and has to fit the negotiated MTU.
        BleManager.getInstance().write(
                mBleDevice,
                mServiceUUID,
                mCharacteristicUUID,
                bytes,
                false,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.d(TAG, "onWriteSuccess: 发送数据到设备成功");
                        BluetoothUtils.logBytesHex("onWriteSuccess", justWrite);
                        // Writes are reported only outside an update, with the received argument
                        // set to null.
                        if (!isOtaProgress) {
                            mViewModel.washReport(mLocationBean, getStringByUI(binding.tvDevice),
                                    CommonUtils.getCurrentTime(), bytes, null);
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });
    }

    /**
     * Resets the connection panel and the per-connection values. mUnlock, mLockCode, mOtaBean and
     * isOtaProgress are left unchanged here.
     */
    public void initView() {
        binding.tvDevice.setText("");
        binding.tvConnect.setVisibility(View.VISIBLE);
        binding.tvDisconnect.setVisibility(View.GONE);
        mKeyVerifyCount = 0;
        binding.etUnlock.setText("");
        binding.llUnlock.setVisibility(View.GONE);
        mCurrentVersion = "";
        binding.tvCurrentVersion.setText("");
        binding.llCurrentVersion.setVisibility(View.GONE);
        binding.tvOtaVersion.setText("");
        binding.llOtaVersion.setVisibility(View.GONE);
        binding.llProgress.setVisibility(View.GONE);
        binding.progressBar.setProgress(0);
        binding.tvProgress.setText("0%");
        binding.tvTips.setText("");
    }

    public String getDeviceVersion(byte[] bytes) {
        String version = Integer.parseInt(Integer.toHexString(bytes[2] & 0xff), 16)
                + "." + Integer.parseInt(Integer.toHexString(bytes[3] & 0xff), 16)
                + "." + Integer.parseInt(Integer.toHexString(bytes[4] & 0xff), 16)
                + "." + Integer.parseInt(Integer.toHexString(bytes[5] & 0xff), 16);
        return version;
    }

    /**
     * isConnectDevice and isUnConnectDevice are exact negations of each other, and both treat a
     * null device as not connected.
     */
    public boolean isConnectDevice() {
        return mBleDevice != null && BleManager.getInstance().isConnected(mBleDevice);
    }

    public boolean isUnConnectDevice() {
        return mBleDevice == null || !BleManager.getInstance().isConnected(mBleDevice);
    }

    @Override
    protected ActivityOtaBinding getViewBinding() {
        return ActivityOtaBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onBackPressed() {
        // Unlike the title bar button, the back dialog also finishes the activity after
        // disconnecting.
        if (isOtaProgress) {
            ToastUtils.showShort("正在升级中，请升级完成后再操作");
        } else if (isConnectDevice()) {
            DialogUtils.INSTANCE.showMessage(getContext(), "提示", "已连接设备，请先断开", "断开",
                    "取消", () -> {
                        BleManager.getInstance().disconnect(mBleDevice);
                        initView();
                        finish();
                    });
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen disconnects every BLE device, destroys the BleManager instance and
        // stops the location service.
        super.onDestroy();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        LocationUtils.getInstance().stopLocationService();
    }
}
