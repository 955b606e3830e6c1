/*
 * Runs a Bluetooth LE device from one screen. The button handlers build fixed nine-byte command
 * frames and write them to one GATT characteristic. Notifications from that same characteristic
 * are sorted by their first byte into unlock, mode, acknowledgement and telemetry updates that
 * refresh the views. A connection starts from the Bluetooth button's scan result: on success it
 * stores mBleDevice, turns on notifications and 500 ms later queries the unlock state. Most
 * commands need a live connection and mUnlock, which only device replies set true in this class.
 * Every successful write, connection and telemetry frame is reported through the view model
 * together with the stored location.
 */
package com.veldador.ifbot.ui;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.veldador.ifbot.R;
import com.veldador.ifbot.base.BaseActivity;
import com.veldador.ifbot.bean.LocationBean;
import com.veldador.ifbot.bean.ModeBean;
import com.veldador.ifbot.databinding.ActivityMainBinding;
import com.veldador.ifbot.databinding.DialogOperateBinding;
import com.veldador.ifbot.utils.BluetoothUtils;
import com.veldador.ifbot.utils.CommonUtils;
import com.veldador.ifbot.utils.DialogUtils;
import com.veldador.ifbot.utils.LocationUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;

/**
 * mViewModel and binding come from BaseActivity and are typed by the two generic arguments, so
 * every handler here reaches views through binding and reports through mViewModel.
 */
public class MainActivity extends BaseActivity<MainViewModel, ActivityMainBinding> {
    private static final String TAG = "MainActivity";
    // 前移
    public final static int TYPE_BEFORE_UP = 13;
    // 前移停止
    public final static int TYPE_BEFORE_UP_STOP = 19;
    // 后移
    public final static int TYPE_BEFORE_DOWN = 14;
    // 后移停止
    public final static int TYPE_BEFORE_DOWN_STOP = 20;
    // 中间伸开
    public final static int TYPE_MIDDLE_UP = 15;
    // 中间收缩
    public final static int TYPE_MIDDLE_DOWN = 16;
    // 中间收缩或者伸开停止
    public final static int TYPE_MIDDLE_UP_STOP = 21;
    /**
     * Stop code for the middle pair. Like the other movement codes, it picks a frame in
     * getOperateBytes and is also passed as the report type after a successful write.
     */
    public final static int TYPE_MIDDLE_DOWN_STOP = 22;
    // 前移
    public final static int TYPE_AFTER_UP = 17;
    // 前移停止
    public final static int TYPE_AFTER_UP_STOP = 23;
    // 后移
    public final static int TYPE_AFTER_DOWN = 18;
    // 后移停止
    public final static int TYPE_AFTER_DOWN_STOP = 24;

    // 连接
    public final static int TYPE_CONNECT = 0;
    // 解锁
    public final static int TYPE_UNLOCK = 1;
    // 向前
    public final static int TYPE_UP = 2;
    // 向后
    public final static int TYPE_DOWN = 3;
    // 左移
    public final static int TYPE_LEFT = 4;
    // 右移
    public final static int TYPE_RIGHT = 5;
    // 旋转
    public final static int TYPE_CENTER = 6;
    // 开始
    public final static int TYPE_START = 7;
    // 暂停
    public final static int TYPE_PAUSE = 8;
    // 工作模式
    public final static int TYPE_MODE = 9;
    // 关机
    public final static int TYPE_CLOSE = 10;
    // 查询
    public final static int TYPE_CHECK = 12;

    /**
     * Report type for telemetry frames whose first byte is 0x6b, which are reported together with
     * their raw bytes. getOperateBytes has no frame for it.
     */
    public final static int TYPE_OTHER = 11;

    /**
     * Mode picked but not yet confirmed. When a 0x68 reply arrives with its success flag set, this
     * object becomes mModeBean. It is public and is not assigned anywhere in this class.
     */
    public ModeBean mModeBeanTmp;
    /**
     * Mode currently shown. initData and init reset it to mode 0. Its mode number is then
     * overwritten by byte 2 of a 0x68 reply or by byte 10 of a telemetry frame.
     */
    public ModeBean mModeBean;
    /**
     * Debounce flag for the forward, start and move commands. It is set when one of them is sent
     * and cleared only when the view model's countdown completes or init runs, so taps in between
     * are ignored.
     */
    private boolean mStop;
    // 是否解锁
    private boolean mUnlock;
    /**
     * Latest bottom sheet opened by showOperateDialog, kept so that hideOperateDialog can dismiss
     * it on failure, power off or disconnect.
     */
    private BottomSheetDialog mOperateDialog;
    /**
     * Filled by the sticky LiveEventBus subscription in initData. It stays null until a
     * LocationBean has been posted, and reports pass whatever it holds at that moment.
     */
    private LocationBean mLocationBean;

    /**
     * Telemetry values decoded from 0x6b frames and zeroed by init. Run time and the air value are
     * two-byte big-endian numbers; the other fields are single unsigned bytes from 0 to 255.
     */
    private int mRunTime;
    private int mAir;
    /**
     * The two battery levels go through getBatteryRes to pick the icons that showBattery displays.
     */
    private int mBattery1;
    private int mBattery2;
    private int mAngle;
    /**
     * showStatus uses this value to choose the operate text and to decide whether the start button
     * is disabled.
     */
    private int mStatus;
    /**
     * Set only in onConnectSuccess and never cleared in this class. For that reason the connection
     * checks below also ask BleManager whether it is still connected instead of only testing for
     * null.
     */
    private BleDevice mBleDevice;
    /**
     * The same service and characteristic carry both the outgoing writes and the incoming
     * notifications.
     */
    private final String mServiceUUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private final String mCharacteristicUUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * Milliseconds to wait after a release before a pressed button image is put back.
     */
    private int mDelay = 100;
    /**
     * True only while telemetry reports status 0x01 or 0xFF. unlockStart then disables the start
     * button and shows its disabled icon.
     */
    private boolean mNormal = false;

    @Override
    protected ActivityMainBinding getViewBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starting at mode 0 makes showMode display plain "MODE". init repeats the same reset
        // after a disconnect.
        mModeBean = new ModeBean("默认模式",null,0);
        showMode();
        // The countdown started by countDown(2) in the movement handlers ends here. Clearing mStop
        // lets those buttons accept taps again.
        mViewModel.getCountDownLivaData().observe(this,result -> {
            if (result.isCompleted()){
                mStop = false;
            }
        });

        // A sticky observation hands over the last posted location right away, so a location
        // posted before this screen opened is still used in reports.
        LiveEventBus.get(LocationBean.class).observeSticky(this, bean -> {
            mLocationBean = bean;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For REQUEST_LOC_SETTING the location state is checked directly instead of resultCode.
        if (requestCode == BluetoothUtils.REQUEST_LOC_SETTING && LocationUtils.isLocEnable()) {
            ToastUtils.showShort(R.string.tips_loc_enable);
        }
        // Bluetooth enabling, unlike the location setting, relies on RESULT_OK.
        if (requestCode == BluetoothUtils.REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            ToastUtils.showShort(R.string.tips_bluetooth_enable);
        }
    }

    @Override
    protected void setListener() {
        // 选择模式
        binding.ivMode.setOnClickListener(view -> {
            // While disconnected, the unlock panel is reset but the typed password is kept, so the
            // user can retry after connecting.
            if (unConnectDevice()){
                showUnlock(getStringByUI(binding.editTextNumber));
                ToastUtils.showShort(R.string.tips_bluetooth_connect);
                return;
            }
            if (!mUnlock){
                ToastUtils.showShort(R.string.tips_unlock);
                return;
            }
            // ModePopup is given this activity as well as the context, and it is shown with
            // drag-to-dismiss turned on.
            new XPopup.Builder(getContext())
                    .enableDrag(true)
                    .asCustom(new ModePopup(getContext(),this))
                    .show();
        });
        // This touch listener only swaps the pressed image and text colour. Returning false lets
        // the click listener above still fire.
        binding.ivMode.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    binding.ivMode.setImageResource(R.drawable.icons_mode02);
                    binding.tvModeOperate.setTextColor(getResources().getColor(R.color.color_ffffff));
                    break;
                case MotionEvent.ACTION_UP:
                    // A new Handler is created on each release and puts the image back after
                    // mDelay ms, so even a quick tap shows the pressed state briefly.
                    new Handler().postDelayed(() -> {
                        binding.ivMode.setImageResource(R.drawable.icons_mode);
                    },mDelay);
                    binding.tvModeOperate.setTextColor(getResources().getColor(R.color.color_A5A5A5));
                    break;
            }
            return false;
        });

        // 搜索蓝牙
        binding.ivBluetooth.setOnClickListener(view -> BluetoothUtils.searchDevice(this, "IFBOT", this::connectDevice));

        // 解锁
        binding.ivUnlock.setOnClickListener(view -> {
            // The keyboard is hidden first so that any toast below is not covered.
            KeyboardUtils.hideSoftInput(view);
            if (unConnectDevice()){
                showUnlock(getStringByUI(binding.editTextNumber));
                ToastUtils.showShort(R.string.tips_bluetooth_connect);
                return;
            }

            String number = getStringByUI(binding.editTextNumber);
            // An empty field and a wrong length are refused before anything is sent. The device
            // itself decides later whether the password is correct.
            if (TextUtils.isEmpty(number)) {
                ToastUtils.showShort(R.string.tips_unlock_psw);
                return;
            }
            // Exactly eight characters are required because getPswBytes reads four two-character
            // slices after the bit rotation; shorter input would make its substring calls throw.
            if (number.length() != 8){
                ToastUtils.showShort(R.string.tips_unlock_psw_amount);
                return;
            }
            // Only the request is sent here. The actual unlock result comes back as a 0x66
            // notification, which showUnlock(boolean) handles.
            sendMessage(getPswBytes(number),TYPE_UNLOCK);
            binding.tvOperate.setText(R.string.unlock);
        });
        binding.ivUnlock.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    binding.ivUnlock.setImageResource(R.drawable.icons_mima02);
                    break;
                case MotionEvent.ACTION_UP:
                    new Handler().postDelayed(() -> {
                        binding.ivUnlock.setImageResource(R.drawable.icons_mima);
                    },mDelay);
                    break;
            }
            return false;
        });

        // 向前
        binding.ivUp.setOnClickListener(view -> {
            // Ignored while the countdown of an earlier timed command is still running.
            if (mStop){
                return;
            }
            if (unConnectDevice()){
                showUnlock(getStringByUI(binding.editTextNumber));
                ToastUtils.showShort(R.string.tips_bluetooth_connect);
                return;
            }
            if (!mUnlock){
                ToastUtils.showShort(R.string.tips_unlock);
                return;
            }
            // sendMenu(1) sets the same flag and starts the same countdown again before it writes
            // the forward frame.
            mStop = true;
            mViewModel.countDown(2);
            // The animated image stays on ivUp until pause, a press on rotate or init puts the
            // static icons_up back.
            Glide.with(binding.ivUp)
                    .load(R.drawable.gif_up)
                    .into(binding.ivUp)
            ;
            sendMenu(1);
        });

        // 旋转
        binding.ivRote.setOnTouchListener((view, motionEvent) -> {
            // Rotation is press-and-hold: a press sends the rotate frame and a release sends pause
            // 100 ms later. Returning true from every branch consumes all events, so this view
            // never gets a click.
            Log.d(TAG, "setListener: " + motionEvent);
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A press on rotate puts the forward button back to its static image.
                    binding.ivUp.setImageResource(R.drawable.icons_up);
                    // Returning true while blocked still consumes the press, so nothing else
                    // reacts to it.
                    if (mStop){
                        return true;
                    }
                    if (unConnectDevice()){
                        ToastUtils.showShort(R.string.tips_bluetooth_connect);
                        showUnlock(getStringByUI(binding.editTextNumber));
                        return true;
                    }
                    if (!mUnlock){
                        ToastUtils.showShort(R.string.tips_unlock);
                        return true;
                    }
                    Glide.with(binding.ivRote)
                            .load(R.drawable.rote)
                            .into(binding.ivRote)
                    ;
                    sendMenu(0);
                    break;
                case MotionEvent.ACTION_UP:
                    // The pause on release depends only on canSendMessage, not on whether the
                    // press itself was accepted.
                    if (canSendMessage()) {
                        new Handler().postDelayed(() -> {
                            sendMessage(getOperateBytes(TYPE_PAUSE), TYPE_PAUSE);
                            binding.tvOperate.setText(R.string.pause);
                        }, 100);
                    }
                    // The static rotate icon comes back after mDelay ms, whatever the outcome of
                    // the press.
                    new Handler().postDelayed(() -> {
                        binding.ivRote.setImageResource(R.drawable.icons_rote);
                    },mDelay);
                    break;
            }
            return true;
        });

        // 开始
        binding.ivStart.setOnClickListener(view -> {
            if (mStop){
                return;
            }
            if (unConnectDevice()){
                showUnlock(getStringByUI(binding.editTextNumber));
                ToastUtils.showShort(R.string.tips_bluetooth_connect);
                return;
            }
            if (!mUnlock){
                ToastUtils.showShort(R.string.tips_unlock);
                return;
            }
            // Start goes through the same mStop countdown as forward, so a second tap within the
            // countdown is dropped.
            mStop = true;
            mViewModel.countDown(2);
            sendMessage(getOperateBytes(TYPE_START),TYPE_START);
            binding.tvOperate.setText(R.string.start);
        });
        binding.ivStart.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // While mStop is set, the pressed image is not shown, which matches the click
                    // being ignored.
                    if (mStop){
                        return false;
                    }
                    binding.ivStart.setImageResource(R.drawable.icons_bofang02);
                    break;
                case MotionEvent.ACTION_UP:
                    new Handler().postDelayed(() -> {
                        binding.ivStart.setImageResource(R.drawable.icons_bofang);
                    },mDelay);
                    break;
            }
            return false;
        });

        // 暂停
        binding.ivPause.setOnClickListener(view -> {
            // Both animated buttons go back to their static images before the checks, so they
            // reset even when the pause cannot be sent.
            binding.ivUp.setImageResource(R.drawable.icons_up);
            binding.ivRote.setImageResource(R.drawable.icons_rote);
            if (unConnectDevice()){
                showUnlock(getStringByUI(binding.editTextNumber));
                ToastUtils.showShort(R.string.tips_bluetooth_connect);
                return;
            }
            if (!mUnlock){
                ToastUtils.showShort(R.string.tips_unlock);
                return;
            }
            sendMessage(getOperateBytes(TYPE_PAUSE),TYPE_PAUSE);
            binding.tvOperate.setText(R.string.pause);
            // Clearing mNormal and calling unlockStart turns the start button back on right away,
            // before the next telemetry frame updates mStatus.
            mNormal = false;
            unlockStart();
        });
        binding.ivPause.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    binding.ivPause.setImageResource(R.drawable.icons_zanting02);
                    break;
                case MotionEvent.ACTION_UP:
                    new Handler().postDelayed(() -> {
                        binding.ivPause.setImageResource(R.drawable.icons_zanting);
                    },mDelay);
                    break;
            }
            return false;
        });

        // 关机
        binding.ivClose.setOnClickListener(view -> {
            if (unConnectDevice()){
                showUnlock(getStringByUI(binding.editTextNumber));
                ToastUtils.showShort(R.string.tips_bluetooth_connect);
                return;
            }
            if (!mUnlock){
                ToastUtils.showShort(R.string.tips_unlock);
                return;
            }
            // Power off needs two confirmations. The confirm button of the first dialog opens a
            // second one, and only the second confirm writes the TYPE_CLOSE frame.
            DialogUtils.INSTANCE.showMessage(
                    getContext(),
                    "提示",
                    getString(R.string.sure_power_off),
                    getString(R.string.power_off),
                    getString(R.string.cancel),
                    () -> DialogUtils.INSTANCE.showMessage(
                            getContext(),
                            "提示",
                            getString(R.string.tips_power_off),
                            getString(R.string.power_off),
                            getString(R.string.cancel),
                            () -> {
                                binding.tvOperate.setText(R.string.power_off);
                                sendMessage(getOperateBytes(TYPE_CLOSE),TYPE_CLOSE);
                            }
                    )
            );

        });
        binding.ivClose.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    binding.ivClose.setImageResource(R.drawable.icons_guanbi_dianji);
                    break;
                case MotionEvent.ACTION_UP:
                    new Handler().postDelayed(() -> {
                        binding.ivClose.setImageResource(R.drawable.icons_guanbi);
                    },mDelay);
                    break;
            }
            return false;
        });

        // 首页
        binding.ivHome.setOnClickListener(view -> {
            // When a device is connected, leaving the screen asks for confirmation and disconnects
            // first. Otherwise the activity just finishes.
            if (isConnectDevice()){
                DialogUtils.INSTANCE.showMessage(
                        getContext(),
                        "提示",
                        "已连接设备，是否断开",
                        "断开",
                        "取消",
                        () -> {
                            // The device is disconnected and the unlock panel cleared with an
                            // empty password before the activity finishes.
                            BleManager.getInstance().disconnect(mBleDevice);
                            showUnlock("");
                            finish();
                        }
                );
                return;
            }
            finish();
        });
        binding.ivHome.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    binding.ivHome.setImageResource(R.drawable.icons_home_select);
                    break;
                case MotionEvent.ACTION_UP:
                    new Handler().postDelayed(() -> {
                        binding.ivHome.setImageResource(R.drawable.icons_home);
                    },mDelay);
                    break;
            }
            return false;
        });

        // showOperateDialog makes its own connection and unlock checks, so this click does not
        // repeat them.
        binding.ivOperate.setOnClickListener(view -> {
            showOperateDialog();
        });
    }



    /**
     * 发送消息
     */
    public void sendMessage(byte[] sendBytes,final int type){
        Log.d(TAG, "sendMessage: ");

        // Checked again here because some callers reach this method after a delay, when the link
        // may already be gone.
        if (unConnectDevice()){
            ToastUtils.showShort(R.string.tips_bluetooth_connect);
            return;
        }
        // BleManager writes the frame to the fixed service and characteristic. The type argument
        // is used only for the report after success.
        BleManager.getInstance().write(
                mBleDevice,
                mServiceUUID,
                mCharacteristicUUID,
                sendBytes,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        Log.d(TAG, "onWriteSuccess: 发送数据到设备成功");
                        BluetoothUtils.logBytesHex("onWriteSuccess",justWrite);
                        ToastUtils.showShort(R.string.tips_send_success);
                        // Each successful write is reported with the text of tvDevice as the
                        // device name, the current time and no payload.
                        mViewModel.report(
                                mLocationBean,
                                getStringByUI(binding.tvDevice),
                                type,
                                CommonUtils.getCurrentTime(),
                                null
                        );
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        // A failed write is only logged. Nothing is retried or reported, and the
                        // on-screen label already set by the caller stays as it is.
                        Log.d(TAG, "onWriteFailure: 发送数据到设备失败" + exception);
                    }
                });
    }

    /**
     * 连接设备
     * @param bleDevice
     */
    public void connectDevice(BleDevice bleDevice){
        // Skipped when the device is already connected, so a repeated scan result does not start a
        // second connection. Scanning is stopped before connecting.
        if (!BleManager.getInstance().isConnected(bleDevice)){
            BleManager.getInstance().cancelScan();
            connect(bleDevice);
        }
    }

    /**
     * 连接蓝牙设备
     * @param bleDevice
     */
    private void connect(BleDevice bleDevice){
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                showLoading(getString(R.string.tips_connecting));
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // A failed connection resets telemetry and mode, hides the device label and closes
                // any open operate sheet.
                cancelLoading();
                init();
                binding.tvDevice.setVisibility(View.INVISIBLE);
                binding.tvDevice.setText("");
                hideOperateDialog();

                ToastUtils.showShort(R.string.tip_connect_failure);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Stored first because the notify call below, the name lookups in showUnlock and
                // checkUnlock, and every later write all read it.
                mBleDevice = bleDevice;
                cancelLoading();
                ToastUtils.showShort(R.string.tips_connect_success);
                Glide.with(getApplicationContext()).load(R.drawable.icons_lanya_connect).into(binding.ivBluetooth);
                binding.tvDevice.setVisibility(View.VISIBLE);
                binding.tvDevice.setText(bleDevice.getName());
                // The connection itself is reported as TYPE_CONNECT, using the name from the
                // BleDevice rather than from the label.
                mViewModel.report(
                        mLocationBean,
                        bleDevice.getName(),
                        MainActivity.TYPE_CONNECT,
                        CommonUtils.getCurrentTime(),
                        null
                );
                // 打开通知操作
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
                            public void onNotifyFailure(final BleException exception) {
                                Log.d(TAG, "onNotifyFailure: 打开通知操作失败");
                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data) {
                                Log.d(TAG, "onCharacteristicChanged: 打开通知后，设备发过来的数据将在这里出现");
                                BluetoothUtils.logBytesHex("onCharacteristicChanged",data);

                                // Every frame is read as a command code at index 0 and a success
                                // flag at index 1, where 1 means success. A frame shorter than two
                                // bytes would throw here.
                                boolean value = data[1] == 1;
                                // data[0] is a signed byte, but every case label is below 0x80, so
                                // the labels match directly. Codes that are not listed are
                                // ignored.
                                switch (data[0]) {
                                    // These four codes only produce a success or failure toast and
                                    // do not change any state.
                                    case 0x61:
                                    case 0x62:
                                    case 0x63:
                                    case 0x64:
                                        showOperate(value);
                                        break;
                                    // On success the pending selection in mModeBeanTmp replaces
                                    // the current mode. An optional third byte then overrides its
                                    // mode number, for example data[2] = 0x03 shows MODE3.
                                    case 0x68:
                                        showOperate(value);
                                        if (value){
                                            mModeBean = mModeBeanTmp;
                                            if (data.length > 2){
                                                byte[] bytes = new byte[]{data[2]};
                                                mModeBean.setMode(byteArrayToInt(bytes));
                                            }
                                            showMode();
                                        }
                                        break;
                                    // 查询
                                    case 0x6a:
                                        // A query reply updates mUnlock like the unlock reply
                                        // does, but it shows different toast and label text.
                                        checkUnlock(value);
                                        break;
                                    // 报文
                                    case 0x6b:
                                        // Telemetry needs at least nine bytes: two single-byte
                                        // battery levels, run time from bytes 4–5 and the air
                                        // value from bytes 6–7 as big-endian numbers, and the
                                        // angle at byte 8. For example, bytes 4–5 of 0x01, 0x2C
                                        // give 300.
                                        byte[] byte1 = new byte[]{data[2]};
                                        byte[] byte2 = new byte[]{data[3]};
                                        mBattery1 = byteArrayToInt(byte1);
                                        mBattery2 = byteArrayToInt(byte2);
                                        byte[] byte3 = new byte[]{data[4],data[5]};
                                        mRunTime = byteArrayToInt(byte3);
                                        byte[] byte4 = new byte[]{data[6],data[7]};
                                        mAir = byteArrayToInt(byte4);
                                        byte[] byte5 = new byte[]{data[8]};
                                        mAngle = byteArrayToInt(byte5);
                                        // Bytes 9 and 10 are optional. When they are missing, the
                                        // earlier status and mode values stay as they were.
                                        if (data.length > 9){
                                            byte[] byte6 = new byte[]{data[9]};
                                            mStatus = byteArrayToInt(byte6);
                                        }
                                        if (data.length > 10){
                                            byte[] bytes = new byte[]{data[10]};
                                            // Byte 10 changes the current mode number in place,
                                            // without going through mModeBeanTmp.
                                            mModeBean.setMode(byteArrayToInt(bytes));
                                        }

                                        Log.d(TAG, "run: "+mRunTime +" "+mAir+" "+mBattery1+" "+mBattery2+" "+mAngle+" "+mStatus+" "+ mModeBean.getMode() );
                                        // Status, battery icons and mode are refreshed after all
                                        // fields are decoded. Each of these methods posts its view
                                        // work to the UI thread itself.
                                        showStatus();
                                        showBattery();
                                        showMode();

                                        String msg = "";
                                        for(int i = 0, n = data.length; i < n; i++) {
                                            byte b = data[i];
                                            if (TextUtils.isEmpty(msg)){
                                                msg = Integer.toHexString(b);
                                            }else {
                                                msg += ","+ Integer.toHexString(b);
                                            }
                                        }
                                        // The whole raw frame goes with the report as its payload
                                        // under TYPE_OTHER.
                                        mViewModel.report(
                                                mLocationBean,
                                                getStringByUI(binding.tvDevice),
                                                MainActivity.TYPE_OTHER,
                                                CommonUtils.getCurrentTime(),
                                                data
                                        );
                                        break;
                                    case 0x6e:
                                        // Wrapped in runOnUiThread so the toast is shown on the
                                        // main thread whatever thread delivers the notification.
                                        runOnUiThread(() -> {
                                            ToastUtils.showShort(R.string.tips_order_error);
                                        });
                                        break;
                                    case 0x65:
                                        // The device has reported power off. The link is dropped
                                        // and the screen goes back to its disconnected state on
                                        // the main thread.
                                        runOnUiThread(() -> {
                                            ToastUtils.showShort(R.string.tips_device_power_off);
                                            BleManager.getInstance().disconnect(mBleDevice);
                                            init();
                                            showUnlock("");
                                            hideOperateDialog();
                                        });
                                        break;
                                    // 解锁
                                    case 0x66:
                                        // showUnlock(boolean) stores the result in mUnlock and
                                        // switches the panel between the password entry and the
                                        // mode label.
                                        showUnlock(value);
                                        break;
                                }
                            }
                        });

                // The unlock query is delayed 500 ms after the notify request above, because its
                // 0x6a reply is only seen through that notify callback.
                new Handler().postDelayed(() -> {
                    sendMessage(getOperateBytes(TYPE_CHECK),TYPE_CHECK);
                },500);




            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // A disconnect resets telemetry and the unlock panel. mBleDevice is kept, but the
                // connection checks then fail because BleManager reports it as not connected.
                ToastUtils.showShort(R.string.tips_disconnect);
                cancelLoading();
                init();
                showUnlock("");
                hideOperateDialog();
            }
        });
    }

    /**
     * A new sheet with new listeners is built on each call, and mOperateDialog points to the
     * latest one.
     */
    public void showOperateDialog(){
        if (unConnectDevice()){
            showUnlock(getStringByUI(binding.editTextNumber));
            ToastUtils.showShort(R.string.tips_bluetooth_connect);
            return;
        }
        if (!mUnlock){
            ToastUtils.showShort(R.string.tips_unlock) ;
            return ;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(),R.style.BottomSheetDialog);
        DialogOperateBinding dialogOperateBinding = DialogOperateBinding.inflate(getLayoutInflater());
        // Closing the sheet needs confirmation. The confirm action goes through hideOperateDialog,
        // which also hides the operate button.
        dialogOperateBinding.tvClose.setOnClickListener(view -> {
            DialogUtils.INSTANCE.showMessage(
                    getContext(),
                    getString(R.string.tips),
                    getString(R.string.tips_close),
                    getString(R.string.close),
                    getString(R.string.cancel),
                    () -> {
                        hideOperateDialog();
                    }
            );

        });
        // Each of the six hold buttons works the same way. On a press, after the connection and
        // unlock checks, it shows the pressed image and sends its move frame. On release it puts
        // the image back after mDelay ms and sends the matching stop frame. Returning true
        // consumes every event.
        dialogOperateBinding.ivBeforeUp.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    if (unConnectDevice()){
                        showUnlock(getStringByUI(binding.editTextNumber));
                        ToastUtils.showShort(R.string.tips_bluetooth_connect);
                        return true;
                    }
                    if (!mUnlock){
                        ToastUtils.showShort(R.string.tips_unlock) ;
                        return true;
                    }
                    ((ImageView)view).setImageResource(R.drawable.icons_qian_press);

                    sendMessage(getOperateBytes(TYPE_BEFORE_UP),TYPE_BEFORE_UP);
                    binding.tvOperate.setText(R.string.before_up);
                    break;
                case MotionEvent.ACTION_UP:
                    new Handler().postDelayed(() -> {
                        ((ImageView)view).setImageResource(R.drawable.icons_qian);
                    },mDelay);
                    // The stop frame is sent only while still connected and unlocked, so a release
                    // after the link drops sends nothing.
                    if (canSendMessage()){
                        sendMessage(getOperateBytes(TYPE_BEFORE_UP_STOP),TYPE_BEFORE_UP_STOP);
                        binding.tvOperate.setText(R.string.before_up_stop);
                    }
                    break;
            }
            return true;
        });
        // Same press and release pattern, using TYPE_BEFORE_DOWN and its stop code.
        dialogOperateBinding.ivBeforeDown.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    if (unConnectDevice()){
                        showUnlock(getStringByUI(binding.editTextNumber));
                        ToastUtils.showShort(R.string.tips_bluetooth_connect);
                        return true;
                    }
                    if (!mUnlock){
                        ToastUtils.showShort(R.string.tips_unlock) ;
                        return true;
                    }
                    ((ImageView)view).setImageResource(R.drawable.icons_hou_press);

                    sendMessage(getOperateBytes(TYPE_BEFORE_DOWN),TYPE_BEFORE_DOWN);
                    binding.tvOperate.setText(R.string.before_down);
                    break;
                case MotionEvent.ACTION_UP:
                    new Handler().postDelayed(() ->
                            ((ImageView)view).setImageResource(R.drawable.icons_hou)
                        ,mDelay
                    );
                    if (canSendMessage()){
                        sendMessage(getOperateBytes(TYPE_BEFORE_DOWN_STOP),TYPE_BEFORE_DOWN_STOP);
                        binding.tvOperate.setText(R.string.before_down_stop);
                    }


                    break;
            }
            return true;
        });
        // Same pattern for TYPE_MIDDLE_UP, reusing the icons_qian images of the first button.
        dialogOperateBinding.ivMiddleUp.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    if (unConnectDevice()){
                        ToastUtils.showShort(R.string.tips_bluetooth_connect);
                        showUnlock(getStringByUI(binding.editTextNumber));
                        return true;
                    }
                    if (!mUnlock){
                        ToastUtils.showShort(R.string.tips_unlock) ;
                        return true;
                    }
                    ((ImageView)view).setImageResource(R.drawable.icons_qian_press);
                    sendMessage(getOperateBytes(TYPE_MIDDLE_UP),TYPE_MIDDLE_UP);
                    binding.tvOperate.setText(R.string.middle_up);
                    break;
                case MotionEvent.ACTION_UP:
                    new Handler().postDelayed(() -> {
                        ((ImageView)view).setImageResource(R.drawable.icons_qian);
                    },mDelay);
                    if (canSendMessage()){
                        sendMessage(getOperateBytes(TYPE_MIDDLE_UP_STOP),TYPE_MIDDLE_UP_STOP);
                        binding.tvOperate.setText(R.string.middle_up_stop);
                    }

                    break;
            }
            return true;
        });
        // Same pattern for TYPE_MIDDLE_DOWN with the icons_hou images.
        dialogOperateBinding.ivMiddleDown.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    if (unConnectDevice()){
                        ToastUtils.showShort(R.string.tips_bluetooth_connect);
                        showUnlock(getStringByUI(binding.editTextNumber));
                        return true;
                    }
                    if (!mUnlock){
                        ToastUtils.showShort(R.string.tips_unlock) ;
                        return true;
                    }
                    ((ImageView)view).setImageResource(R.drawable.icons_hou_press);

                    sendMessage(getOperateBytes(TYPE_MIDDLE_DOWN),TYPE_MIDDLE_DOWN);
                    binding.tvOperate.setText(R.string.middle_down);
                    break;
                case MotionEvent.ACTION_UP:
                    new Handler().postDelayed(() -> {
                        ((ImageView)view).setImageResource(R.drawable.icons_hou);
                    },mDelay);
                    if (canSendMessage()){
                        sendMessage(getOperateBytes(TYPE_MIDDLE_DOWN_STOP),TYPE_MIDDLE_DOWN_STOP);
                        binding.tvOperate.setText(R.string.middle_down_stop);
                    }

                    break;
            }
            return true;
        });
        // Same pattern for TYPE_AFTER_UP and its stop code.
        dialogOperateBinding.ivAfterUp.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    if (unConnectDevice()){
                        ToastUtils.showShort(R.string.tips_bluetooth_connect);
                        showUnlock(getStringByUI(binding.editTextNumber));
                        return true;
                    }
                    if (!mUnlock){
                        ToastUtils.showShort(R.string.tips_unlock) ;
                        return true;
                    }
                    ((ImageView)view).setImageResource(R.drawable.icons_qian_press);

                    sendMessage(getOperateBytes(TYPE_AFTER_UP),TYPE_AFTER_UP);
                    binding.tvOperate.setText(R.string.after_up);
                    break;
                case MotionEvent.ACTION_UP:
                    new Handler().postDelayed(() -> {
                        ((ImageView)view).setImageResource(R.drawable.icons_qian);
                    },mDelay);
                    if (canSendMessage()){
                        sendMessage(getOperateBytes(TYPE_AFTER_UP_STOP),TYPE_AFTER_UP_STOP);
                        binding.tvOperate.setText(R.string.after_up_stop);
                    }

                    break;
            }
            return true;
        });
        // Same pattern for TYPE_AFTER_DOWN and its stop code.
        dialogOperateBinding.ivAfterDown.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    if (unConnectDevice()){
                        ToastUtils.showShort(R.string.tips_bluetooth_connect);
                        showUnlock(getStringByUI(binding.editTextNumber));
                        return true;
                    }
                    if (!mUnlock){
                        ToastUtils.showShort(R.string.tips_unlock) ;
                        return true;
                    }
                    ((ImageView)view).setImageResource(R.drawable.icons_hou_press);
                    sendMessage(getOperateBytes(TYPE_AFTER_DOWN),TYPE_AFTER_DOWN);
                    binding.tvOperate.setText(R.string.after_down);
                    break;
                case MotionEvent.ACTION_UP:
                    new Handler().postDelayed(() -> {
                        ((ImageView)view).setImageResource(R.drawable.icons_hou);
                    },mDelay);
                    if (canSendMessage()){
                        sendMessage(getOperateBytes(TYPE_AFTER_DOWN_STOP),TYPE_AFTER_DOWN_STOP);
                        binding.tvOperate.setText(R.string.after_down_stop);
                    }

                    break;
            }
            return true;
        });
        dialog.setContentView(dialogOperateBinding.getRoot());
        // The window's default background is replaced with transparent, so only the inflated
        // layout draws.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back presses and outside taps are both turned off, so the sheet closes only through its
        // confirmed close button or through hideOperateDialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mOperateDialog = dialog;
    }

    public void showStatus(){
        runOnUiThread(() -> {
            // mNormal is cleared first, so only statuses 0x01 and 0xFF leave it true for
            // unlockStart.
            mNormal = false;
            // mStatus comes from byteArrayToInt and lies in 0 to 255, which is why the cases at
            // 0xFF and above 0x7F can match.
            switch (mStatus){
                case 0x01:
                case 0xFF:
                    mNormal = true;
                    String str = getString(R.string.working);
                    binding.tvOperate.setText(str);
                    break;
                // 需要显示操作按钮的状态
                case 0x15:
                case 0x1F:
                case 0x29:
                case 0x3E:
                case 0x3F:
                case 0x40:
                    binding.ivOperate.setVisibility(View.VISIBLE);
                    // These codes are shown as their decimal value, for example 0x3E shows "62".
                    // The operate button is made visible but is hidden again only by
                    // hideOperateDialog.
                    str = String.valueOf(mStatus);
                    binding.tvOperate.setText(str);
                    break;
                case 0x41:
                    str = getString(R.string.ultralow_power);
                    binding.tvOperate.setText(str);
                    break;
                case 0x4D:
                case 0x4E:
                case 0x4F:
                    str = String.valueOf(mStatus);
                    binding.tvOperate.setText(str);
                    break;
                case 0x56:
                    str = getString(R.string.returning_clerning_completed);
                    binding.tvOperate.setText(str);
                    break;
                case 0x57:
                    str = getString(R.string.low_power_returning);
                    binding.tvOperate.setText(str);
                    break;
                case 0x58:
                    str = getString(R.string.clean_complete);
                    binding.tvOperate.setText(str);
                    break;
                case 0x59:
                    str = getString(R.string.low_power_return_completed);
                    binding.tvOperate.setText(str);
                    break;
                case 0x27:
                    str = getString(R.string.rotate_overload);
                    binding.tvOperate.setText(str);
                    break;
                case 0x64:
                    str = getString(R.string.initialization_failed);
                    binding.tvOperate.setText(str);
                    break;
                case 0x65:
                    str = getString(R.string.batter_low);
                    binding.tvOperate.setText(str);
                    break;
                case 0xE6:
                case 0xE7:
                case 0xF0:
                case 0xF1:
                    str = String.valueOf(mStatus);
                    binding.tvOperate.setText(str);
                    break;
                case 0xF8:
                    str = getString(R.string.reset);
                    binding.tvOperate.setText(str);
                    break;
                // Status 0, also the value after init, leaves the operate text unchanged.
                case 0x00:
                    break;
                default:
                    // Any unlisted status is shown as a decimal number, for example 200 shows
                    // "200".
                    str = String.valueOf(mStatus);
                    binding.tvOperate.setText(str);
                    break;
            }
            // Applies mNormal to the start button after every status update.
            unlockStart();
        });

    }

    public void unlockStart(){
        // Start is disabled exactly while mNormal is true, and its image switches to the disabled
        // icon.
        binding.ivStart.setEnabled(!mNormal);
        binding.ivStart.setImageResource(mNormal ? R.drawable.icons_jinyong : R.drawable.icons_bofang);
    }

    public void hideOperateDialog(){
        binding.ivOperate.setVisibility(View.INVISIBLE);
        // The null and isShowing check makes this do nothing before the first sheet is opened or
        // after it has been closed.
        if (mOperateDialog != null && mOperateDialog.isShowing()){
            mOperateDialog.dismiss();
        }
    }

    public void showMode(){
        runOnUiThread(() -> {
            // Mode 0 shows plain "MODE" and any other number is appended, for example 3 shows
            // "MODE3".
            binding.tvModeOperate.setText(mModeBean.getMode() != 0 ? "MODE"+mModeBean.getMode() : "MODE");
        });
    }

    public void showBattery(){
        runOnUiThread(() -> {
            binding.ivBattery1.setVisibility(View.VISIBLE);
            binding.ivBattery2.setVisibility(View.VISIBLE);
            // Each level is looked up separately, so the two icons can differ.
            binding.ivBattery1.setImageResource(getBatteryRes(mBattery1));
            binding.ivBattery2.setImageResource(getBatteryRes(mBattery2));
        });
    }

    public void hideBattery(){
        runOnUiThread(() -> {
            // The levels are zeroed inside the posted block, so they are cleared only when the
            // main thread runs it.
            mBattery1 = 0;
            mBattery2 = 0;
            binding.ivBattery1.setVisibility(View.INVISIBLE);
            binding.ivBattery2.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Resets telemetry, mode, mStop, mNormal and the Bluetooth icon. mUnlock and mBleDevice are
     * left alone, so callers that must drop the unlock state also call showUnlock("").
     */
    public void init(){
        mModeBean = new ModeBean("默认模式",null,0);
        mRunTime = 0;
        mAir = 0;
        hideBattery();
        mAngle = 0;
        mStatus = 0;
        mStop = false;
        // The application context is used for Glide so the load is not tied to this activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(R.drawable.icons_lanya).into(binding.ivBluetooth);
        mNormal = false;
        unlockStart();
        showMode();
        binding.ivUp.setImageResource(R.drawable.icons_up);
        binding.ivRote.setImageResource(R.drawable.icons_rote);
    }

    /**
     * Levels 1, 2 and 3 map to their own icons. Every other value, including 0 after hideBattery
     * and 4, falls through to icons_dianchi04.
     */
    public int getBatteryRes(int level){
        switch (level){
            case 1:
                return R.drawable.icons_dianchi01;
            case 2:
                return R.drawable.icons_dianchi02;
            case 3:
                return R.drawable.icons_dianchi03;
        }
        return R.drawable.icons_dianchi04;
    }

    public void showUnlock(boolean isUnlock){
        // mUnlock is set at once, before the view work is posted, so gated handlers see the new
        // state straight away.
        mUnlock = isUnlock;
        runOnUiThread(() -> {
            ToastUtils.showShort(getString(isUnlock ? R.string.tip_unlock_success : R.string.tips_unlock_failure));
            binding.cslEt.setVisibility(isUnlock ? View.INVISIBLE : View.VISIBLE);
            binding.ivUnlock.setVisibility(isUnlock ? View.INVISIBLE : View.VISIBLE);
            binding.tvMode.setVisibility(isUnlock ? View.VISIBLE : View.INVISIBLE);
            // Reads mBleDevice, which the connect success handler has set before any notification
            // can arrive.
            binding.tvDevice.setText(mBleDevice.getName());
            binding.tvMode.setText("");
            binding.tvOperate.setText(R.string.unlock);
        });

    }

    public void showUnlock(String str){
        // Puts the screen back in the locked and disconnected layout. It touches views directly
        // without runOnUiThread, so it is meant for the main thread; str must not be null because
        // its length sets the cursor.
        mUnlock = false;
        binding.editTextNumber.setText(str);
        // The cursor goes to the end of the restored text so the user can keep typing.
        binding.editTextNumber.setSelection(str.length());
        binding.cslEt.setVisibility(View.VISIBLE);
        binding.ivUnlock.setVisibility(View.VISIBLE);
        binding.tvDevice.setVisibility(View.INVISIBLE);
        binding.tvMode.setVisibility(View.INVISIBLE);
        binding.tvDevice.setText("");
        binding.tvMode.setText("");
        binding.tvOperate.setText("");
    }

    public void checkUnlock(boolean isUnlock){
        // Set before posting, like in showUnlock(boolean). The label shows the same text as the
        // toast.
        mUnlock = isUnlock;
        runOnUiThread(() -> {
            ToastUtils.showShort(getString(isUnlock ? R.string.tips_unlocked : R.string.tips_unlock));
            binding.cslEt.setVisibility(isUnlock ? View.INVISIBLE : View.VISIBLE);
            binding.ivUnlock.setVisibility(isUnlock ? View.INVISIBLE : View.VISIBLE);
            binding.tvMode.setVisibility(isUnlock ? View.VISIBLE : View.INVISIBLE);
            binding.tvDevice.setText(mBleDevice.getName());
            binding.tvMode.setText("");
            binding.tvOperate.setText(getString(isUnlock ? R.string.tips_unlocked : R.string.tips_unlock));
        });
    }

    public void showOperate(boolean isOperate){
        runOnUiThread(() -> {
            // Reports only the success flag of an acknowledgement as a toast.
            ToastUtils.showShort(getString(isOperate ? R.string.tips_operate_success : R.string.tips_operate_failure));
        });
    }

    /**
     * 发送菜单指令
     * 0旋转 1向前 2右移 3向后 4左移
     */
    public void sendMenu(int type){
        // Rotate (0) is the only menu code that does not set mStop or start the countdown. Codes
        // other than 0 to 4 send nothing.
        switch (type){
            case 0:
                sendMessage(getOperateBytes(TYPE_CENTER),TYPE_CENTER);
                binding.tvOperate.setText(R.string.rotate);
                break;
            case 1:
                mStop = true;
                mViewModel.countDown(2);
                sendMessage(getOperateBytes(TYPE_UP),TYPE_UP);
                binding.tvOperate.setText(R.string.up);
                break;
            case 3:
                mStop = true;
                mViewModel.countDown(2);
                sendMessage(getOperateBytes(TYPE_DOWN),TYPE_DOWN);
                binding.tvOperate.setText(R.string.down);
                break;
            case 4:
                mStop = true;
                mViewModel.countDown(2);
                sendMessage(getOperateBytes(TYPE_LEFT),TYPE_LEFT);
                binding.tvOperate.setText(R.string.left);
                break;
            case 2:
                mStop = true;
                mViewModel.countDown(2);
                sendMessage(getOperateBytes(TYPE_RIGHT),TYPE_RIGHT);
                binding.tvOperate.setText(R.string.right);
                break;

        }
    }



    public byte[] getOperateBytes(int type){
        // A type with no case, such as TYPE_CONNECT or TYPE_MODE, returns this array of nine zero
        // bytes.
        byte[] bytes = new byte[9];

        // Each command maps to one fixed nine-byte frame. The same type is passed on to
        // sendMessage as the report type.
        switch (type){
            case TYPE_CHECK:
                bytes  = new byte[]{0x09,0x01,0x60,0x6a,0x00, 0x00, 0x00, 0x00, 0x02};
                break;
            case TYPE_START:
                bytes = new byte[]{0x09,0x01,0x60,0x61,0x00, 0x00, 0x00, 0x00, 0x09};
                break;
            case TYPE_PAUSE:
                bytes = new byte[]{0x09,0x01,0x60,0x64,0x00, 0x00, 0x00, 0x00, 0x0C};
                break;
            case TYPE_UP:
                bytes = new byte[]{0x09,0x01,0x60,0x63,0x00, 0x00, 0x00, 0x00, 0x0B};
                break;
            case TYPE_DOWN:
                bytes = new byte[]{0x09,0x01,0x60,0x63,0x00, 0x00, 0x00, 0x02, 0x09};
                break;
            case TYPE_LEFT:
                bytes = new byte[]{0x09,0x01,0x60,0x63,0x00, 0x00, 0x00, 0x01, 0x0A};
                break;
            case TYPE_RIGHT:
                bytes = new byte[]{0x09,0x01,0x60,0x63,0x00, 0x00, 0x00, 0x03, 0x08};
                break;
            case TYPE_CENTER:
                bytes = new byte[]{0x09,0x01,0x60,0x62,0x00, 0x00, 0x00, 0x00, 0x0A};
                break;
            case TYPE_CLOSE:
                bytes = new byte[]{0x09,0x01,0x60,0x65,0x00, 0x00, 0x00, 0x00, 0x0D};
                break;
            case TYPE_BEFORE_UP:
                bytes = new byte[]{0x09,0x01,0x60,0x6C,0x00, 0x00, 0x00, 0x01, 0x05};
                break;
            case TYPE_BEFORE_UP_STOP:
                bytes = new byte[]{0x09,0x01,0x60,0x6C,0x00, 0x00, 0x00, 0x02, 0x06};
                break;
            case TYPE_BEFORE_DOWN:
                bytes = new byte[]{0x09,0x01,0x60,0x6C,0x00, 0x00, 0x00, 0x03, 0x07};
                break;
            case TYPE_BEFORE_DOWN_STOP:
                bytes = new byte[]{0x09,0x01,0x60,0x6C,0x00, 0x00, 0x00, 0x04, 0x00};
                break;
            case TYPE_MIDDLE_UP:
                bytes = new byte[]{0x09,0x01,0x60,0x6C,0x00, 0x00, 0x00, 0x05, 0x01};
                break;
            case TYPE_MIDDLE_DOWN:
                bytes = new byte[]{0x09,0x01,0x60,0x6C,0x00, 0x00, 0x00, 0x07, 0x03};
                break;
            case TYPE_MIDDLE_UP_STOP:
                bytes = new byte[]{0x09,0x01,0x60,0x6C,0x00, 0x00, 0x00, 0x06, 0x02};
                break;
            case TYPE_MIDDLE_DOWN_STOP:
                bytes = new byte[]{0x09,0x01,0x60,0x6C,0x00, 0x00, 0x00, 0x08, 0x0C};
                break;
            case TYPE_AFTER_UP:
                bytes = new byte[]{0x09,0x01,0x60,0x6C,0x00, 0x00, 0x00, 0x09, 0x0D};
                break;
            case TYPE_AFTER_UP_STOP:
                bytes = new byte[]{0x09,0x01,0x60,0x6C,0x00, 0x00, 0x00, 0x0A, 0x0E};
                break;
            case TYPE_AFTER_DOWN:
                bytes = new byte[]{0x09,0x01,0x60,0x6C,0x00, 0x00, 0x00, 0x0B, 0x0F};
                break;
            case TYPE_AFTER_DOWN_STOP:
                bytes = new byte[]{0x09,0x01,0x60,0x6C,0x00, 0x00, 0x00, 0x0C, 0x08};
                break;
        }
        return bytes;
    }

    /**
     * Builds the unlock frame. For "12345678", hex2bin gives "2468ACF0", so bytes 4–7 are 0x24,
     * 0x68, 0xAC, 0xF0, and byte 8 is the XOR of bytes 0–7, which is 0x1E.
     */
    public byte[] getPswBytes(String psw){
        byte[] bytes = new byte[9];

        // The whole eight-character string is rotated as one 32-bit value before it is split, so
        // bits move across the four byte slices.
        String hex2bin = hex2bin(psw);
        Log.d(TAG, "getPswBytes");
        bytes[0] = 0x09;
        bytes[1] = 0x01;
        bytes[2] = 0x60;
        bytes[3] = 0x66;
        // Each two-character slice becomes one byte. Values above 0x7F, such as AC, wrap to
        // negative bytes, which does not change the bits that are written.
        bytes[4] = hexStrToByteArray(hex2bin.substring(0,2))[0];
        bytes[5] = hexStrToByteArray(hex2bin.substring(2,4))[0];
        bytes[6] = hexStrToByteArray(hex2bin.substring(4,6))[0];
        bytes[7] = hexStrToByteArray(hex2bin.substring(6,8))[0];
        // A one-byte XOR checksum over the first eight bytes fills the last slot.
        bytes[8] = (byte) (bytes[0] ^ bytes[1] ^ bytes[2] ^ bytes[3] ^ bytes[4] ^ bytes[5] ^ bytes[6] ^ bytes[7]);

        return bytes;
    }

    /**
     * 16进制转为2进制后循环左移一位，再转回16进制
     */
    public static String hex2bin(String hex) {
        // Each hex digit becomes four bits, padded with leading zeros, so '1' gives "0001" and
        // "12" gives "00010010". A non-hex character makes parseInt throw NumberFormatException.
        StringBuilder sb = new StringBuilder();
        int length = hex.length();
        // Prints half the digit count as the byte count.
        System.out.println("原数据长度：" + (length / 2) + "字节");
        for (int i = 0; i < length; i++) {
            String bit = hex.substring(i, i + 1);
            String bin = Integer.toBinaryString(Integer.parseInt(bit, 16));
            if (bin.length() < 4) {
                int len_0 = 4 - bin.length();
                for (int j = 0; j < len_0; j++) {
                    sb.append("0");
                }
            }
            sb.append(bin);
        }
        String bin = sb.toString();
        Log.d(TAG, "hex2bin");
        // The first bit moves to the end, a one-bit left rotation. For example, "10000000" becomes
        // "00000001". An empty input throws at this substring.
        String first = bin.substring(0,1);

        String bin2 = bin.substring(1,bin.length())+first;

        return bin2hex(bin2);
    }

    /**
     * 2进制转化为16进制
     */
    public static String bin2hex(String bin) {

        StringBuilder sb = new StringBuilder();
        int length = bin.length();
        System.out.println("原数据长度：" + (length / 8) + "字节");
        // Bits are read in groups of four, and any leftover bits beyond a multiple of four are
        // dropped. For example, "10101111" gives "AF" in upper case.
        for (int i = 0; i < length / 4; i++) {
            String bit = bin.substring(i * 4, (i + 1) * 4);
            String hex = Integer.toHexString(Integer.parseInt(bit, 2)).toUpperCase();
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 16进制字符串转byte
     */
    public static byte[] hexStrToByteArray(String hexStr){
        // Null returns null and an empty string returns an empty array, so callers that index [0]
        // need at least two characters.
        if(hexStr == null){
            return null;
        }
        if(hexStr.length() == 0){
            return new byte[0];
        }
        // An odd length drops the last character, so "ABC" gives only {0xAB}.
        byte[] byteArray = new byte[hexStr.length() / 2];
        for(int i=0;i<byteArray.length;i++){
            String subStr = hexStr.substring(2 * i, 2 * i + 2);
            byteArray[i] = ((byte)Integer.parseInt(subStr, 16));
        }
        return byteArray;
    }

    /**
     * 转化byte数组
     */
    public static byte[] intToByteArray(int a) {
        // Big-endian order, so 0x01020304 gives {1, 2, 3, 4}. The & 0xFF keeps only one byte of
        // each shifted value.
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (a >> 24 & 0xFF);
        bytes[1] = (byte) (a >> 16 & 0xFF);
        bytes[2] = (byte) (a >> 8 & 0xFF);
        bytes[3] = (byte) (a & 0xFF);
        for (int i = 0; i < bytes.length; i++) {
            Log.d(TAG, "intToByteArray: "+ Integer.toHexString(bytes[i]));
        }
        return bytes;
    }

    /**
     * 数组转化int
     * 逐个BYTE累加
     */
    public static int byteArrayToInt(byte[] b) {
        // Big-endian: the first byte is the most significant. Masking with 0xff reads each byte as
        // unsigned, so {(byte)0xFF} gives 255 and {0x01, 0x2C} gives 300. Results are only
        // meaningful for up to four bytes.
        int s = 0;
        //BYTE倒序排序：高位字节排在低位，低位字节排序在高位
        for(byte bb : b){
            Log.d(TAG, "byteArrayToInt: "+bb+" "+Integer.toHexString(bb));
        }
        for (int i = 0; i < b.length; i++) {
            int shift = (b.length -1 - i) * 8;
            s += (b[i] & 0xff) << shift;
        }
        return s;
    }

    public byte hexToByte(String inHex){
        // The cast keeps the low eight bits, so "FF" gives -1 and "7F" gives 127.
        return (byte)Integer.parseInt(inHex,16);
    }

    public boolean canSendMessage(){
        // The same test as isConnectDevice plus the unlock flag. The release handlers use it to
        // decide whether to send stop or pause frames.
        return mBleDevice != null && BleManager.getInstance().isConnected(mBleDevice) && mUnlock;
    }

    public boolean isConnectDevice(){
        return mBleDevice != null && BleManager.getInstance().isConnected(mBleDevice);
    }

    public boolean unConnectDevice(){
        // Always the exact negation of isConnectDevice.
        return mBleDevice == null || !BleManager.getInstance().isConnected(mBleDevice);
    }

    @Override
    public void onBackPressed() {
        // Same confirm, disconnect and finish flow as the home button.
        if (isConnectDevice()){
            DialogUtils.INSTANCE.showMessage(
                    getContext(),
                    "提示",
                    "已连接设备，是否断开",
                    "断开",
                    "取消",
                    () -> {
                        BleManager.getInstance().disconnect(mBleDevice);
                        showUnlock("");
                        finish();
                    }
            );
            return ;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every BLE connection is dropped and BleManager destroyed when the screen goes away,
        // together with the location service.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        LocationUtils.getInstance().stopLocationService();
    }
}
