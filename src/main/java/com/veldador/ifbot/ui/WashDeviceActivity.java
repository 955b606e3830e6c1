/*
 * Drives a floor-washing robot over Bluetooth LE: it connects to a device, verifies a key, reads
 * the lock state, lets the user unlock with an 8-digit hex code, then turns a joystick, a mode
 * popup and speed buttons into 9-byte command frames. Driving commands share one mutable array,
 * operateBytes, whose byte 1 is the gear, bytes 2 to 5 the direction values and byte 6 the mode;
 * sendMessage writes an XOR checksum into byte 7 before each write. Device notifications reach
 * handleMessage, which steps through the connect sequence (key check, lock query, remaining time,
 * default mode) and shows battery, cliff and fault reports. Two RxJava subscriptions from the view
 * model repeat the current frame while a direction is held and lower the gear in 定速模式, their ticks
 * returning through LiveData observed in initData. initView resets all of this state and runs on
 * start, on disconnect and after repeated key failures.
 */
package com.veldador.ifbot.ui;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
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
import com.veldador.ifbot.databinding.ActivityWashDeviceBinding;
import com.veldador.ifbot.utils.BluetoothUtils;
import com.veldador.ifbot.utils.CommonUtils;
import com.veldador.ifbot.utils.DialogUtils;
import com.veldador.ifbot.utils.LocationUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.kongqw.rockerlibrary.view.RockerView;
import com.lxj.xpopup.XPopup;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;

/**
 * @description: 洗地机详情
 */
public class WashDeviceActivity extends BaseActivity<MainViewModel, ActivityWashDeviceBinding> {

    private static final String TAG = "WashDeviceActivity";
    /**
     * Set only in onConnectSuccess and stays null until the first connection; callers test it
     * together with BleManager.isConnected, because a stored device may already be disconnected.
     */
    private BleDevice mBleDevice;
    /**
     * Notifications are enabled and every frame is written on this one service and characteristic
     * pair.
     */
    private final String mServiceUUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private final String mCharacteristicUUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * Counts key-verification retries after a failure reply; handleMessage allows three retries
     * and disconnects on the fourth failure, and initView sets it back to zero.
     */
    private int mKeyVerifyCount = 0;
    /**
     * Becomes true only when the lock query reports all four code bytes as 0xFF or the device
     * answers an unlock with type 0x11; canSendMessage and checkCanSendMessage gate every driving
     * command on it.
     */
    private boolean mUnlock;
    /**
     * Last lock code reported by the device, as unpadded lowercase hex; a 0x12 unlock-failure
     * reply only raises a toast when its code equals this value.
     */
    private String mLockCode = "";

    /**
     * Shared driving frame: byte 1 gear, byte 2 forward value, byte 3 backward value, byte 4 left
     * value, byte 5 right value, byte 6 mode (0x02 点动模式, 0x03 定速模式), byte 7 checksum. The initial
     * gear of 0x02 never reaches the device, since initData calls initView, which sets gear 1
     * before anything is sent.
     */
    private byte[] operateBytes = new byte[]{0x7B, 0x02, 0x00, 0x00, 0x00, 0x00, 0x02, 0x00, 0x7D};

    /**
     * Holds the mode shown as current in the mode popup; the popup callback replaces it, and a
     * front-cliff report rewrites its mode and name.
     */
    private ModeBean mModeBean = new ModeBean("", null, operateBytes[6]);
    /**
     * Non-null only while the repeat subscription is active, which lets start and cancel act at
     * most once.
     */
    private Disposable mSendOrderInterval;
    private Disposable mLongClickInterval;

    /**
     * Period handed to intervalSendOrder for repeating the held frame; its unit is set by the view
     * model.
     */
    private final int mOrderPeriod = 60;
    /**
     * Period handed to intervalLongClick; one tick of it drops the gear to zero through
     * rockerDelSpeed.
     */
    private final int mLongClickPeriod = 2000;
    /**
     * Latest location from the sticky event bus; it stays null until an event arrives and is
     * passed as is to every washReport call.
     */
    private LocationBean mLocationBean;
    /**
     * Recomputed on each 0x01 status frame and true only when a front-left or front-right cliff
     * bit is set.
     */
    private boolean isCliff = false;

    //设备校验密钥
    private byte[] keyVerifyBytes = new byte[]{0x00, 0x00, 0x00, 0x00};

    /**
     * Verification replies are matched by exact content; the device may send the reply bare or
     * followed by 0x0D 0x0A 0x00, and both forms are accepted.
     */
    private byte[] keyVerifySuccess = new byte[]{0x73, 0x75, 0x63, 0x63, 0x65, 0x73, 0x73, 0x66, 0x75, 0x6c};
    private byte[] keyVerifySuffixSuccess = new byte[]{0x73, 0x75, 0x63, 0x63, 0x65, 0x73, 0x73, 0x66, 0x75, 0x6c, 0x0d, 0x0a, 0x00};

    /**
     * Failure reply in its bare and suffixed forms; matching either one triggers a retry of
     * keyVerifyBytes.
     */
    private byte[] keyVerifyError = new byte[]{0x66, 0x61, 0x69, 0x6c, 0x75, 0x72, 0x65};
    private byte[] keyVerifySuffixError = new byte[]{0x66, 0x61, 0x69, 0x6c, 0x75, 0x72, 0x65, 0x0d, 0x0a, 0x00};

    /**
     * These three query frames differ only in byte 6 (0x0F lock query, 0x11 unlock, 0x10 remaining
     * time); replies carry the same value in data[1]. Being 9 bytes long, they get a checksum in
     * sendMessage, and unlockBytes gets bytes 2 to 5 from the typed code.
     */
    private byte[] checkUnlockBytes = new byte[]{0x7B, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0F, 0x00, 0x7D};
    private byte[] unlockBytes = new byte[]{0x7B, 0x00, 0x00, 0x00, 0x00, 0x00, 0x11, 0x00, 0x7D};
    private byte[] getLeftTimeBytes = new byte[]{0x7B, 0x00, 0x00, 0x00, 0x00, 0x00, 0x10, 0x00, 0x7D};
    /**
     * True from an accepted skip-popup touch-down until its touch-up; while set, the rocker sends
     * nothing, so the skip frame is not overwritten.
     */
    private boolean isSkipCliffClick = false;

    /**
     * Resets the screen to its disconnected state first, so the observers below start from gear 1
     * in 点动模式 with no timers running.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initView();
        //设置摇杆模式为状态改变，才能监听
        binding.rocker.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        // Each repeat tick resends operateBytes as it is now, so the device keeps receiving the
        // held direction until onFinish or a mode change cancels the subscription.
        mViewModel.getSendOrderIntervalLiveData().observe(this, intervalBean -> {
            Log.d(TAG, "SendOrderInterval: ");
            sendMessage(operateBytes);
        });
        // A long-click tick only comes while the rocker is held down in 定速模式; it sets the gear and
        // direction bytes to zero, sends, and stops the timer.
        mViewModel.getLongClickIntervalLiveData().observe(this, intervalBean -> {
            Log.d(TAG, "LongClickInterval: ");
            rockerDelSpeed();
        });
        // Sticky observation delivers the last posted location even if it was posted before this
        // screen opened.
        LiveEventBus.get(LocationBean.class)
                .observeSticky(this, locationReportBean -> mLocationBean = locationReportBean);
    }

    /**
     * Only confirms with a toast after the location-settings or Bluetooth-enable screens that
     * BluetoothUtils opens; nothing is retried here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BluetoothUtils.REQUEST_LOC_SETTING) {
            if (LocationUtils.isLocEnable()) {
                ToastUtils.showShort(R.string.tips_loc_enable);
            }
        }
        if (requestCode == BluetoothUtils.REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                ToastUtils.showShort(R.string.tips_bluetooth_enable);
            }
        }
    }

    /**
     * Every control that changes the frame checks connection and unlock first, and most also
     * refuse while a direction byte is non-zero, so mode, gear or skip changes never overlap an
     * active rocker command.
     */
    @Override
    protected void setListener() {
        // While connected, leaving needs the rocker released and a confirmation; the confirm
        // action disconnects, resets the state with initView and closes the screen.
        binding.ivHome.setOnClickListener(v -> {
            if (isConnectDevice()) {
                if (isTouchDirectionMenu()) {
                    ToastUtils.showShort("请先松开摇杆");
                    return;
                }
                DialogUtils.INSTANCE.showMessage(getContext(), "提示",
                        "已连接设备，是否断开", "断开", "取消", () -> {
                            BleManager.getInstance().disconnect(mBleDevice);
                            initView();
                            finish();
                        });
            } else {
                finish();
            }
        });
        // Toggles the connection: while connected it offers to disconnect, otherwise it starts a
        // scan with the "IFBOT-M" filter string and connects to the device that the callback
        // returns.
        binding.ivLanya.setOnClickListener(v -> {
            //蓝牙连接
            if (isConnectDevice()) {
                if (isTouchDirectionMenu()) {
                    ToastUtils.showShort("请先松开摇杆");
                    return;
                }
                DialogUtils.INSTANCE.showMessage(getContext(), "提示",
                        "已连接设备，是否断开", "断开", "取消", () -> {
                            BleManager.getInstance().disconnect(mBleDevice);
                            initView();
                        });
            } else {
                BluetoothUtils.searchDevice(this, "IFBOT-M",
                        device -> connectDevice(device));
            }
        });
        // The mode popup is rejected while a direction byte is non-zero, because switching mode
        // would change how the held command is encoded.
        binding.ivMode.setOnClickListener(v -> {
            if (!checkCanSendMessage()) {
                return;
            }
            if (isTouchDirectionMenu()) {
                ToastUtils.showShort("请先松开摇杆");
                return;
            }
            new XPopup.Builder(getContext()).enableDrag(true)
                    .asCustom(new WashDeviceModePopup(getContext(), mModeBean, modeBean -> {
                        mModeBean = modeBean;
                        // Byte 6 takes the chosen mode. 点动模式 restarts at gear 1 and shows the skip
                        // button; 定速模式 restarts at gear 0 and hides it. Any other mode value
                        // changes only byte 6. Example: choosing 0x03 gives bytes 1 to 6 of 00 00
                        // 00 00 00 03, and sendMessage stamps checksum 0x7B.
                        operateBytes[6] = (byte) modeBean.getMode();
                        switch (operateBytes[6]) {
                            case 0X02:
                                operateBytes[1] = 0X01;
                                binding.tvDeviceMode.setText("点动模式");
                                binding.ivDeviceMode.setImageResource(R.drawable.icons_device_wash_detail_custom);
                                binding.ivSkip.setVisibility(View.VISIBLE);
                                break;
                            case 0X03:
                                operateBytes[1] = 0X00;
                                binding.tvDeviceMode.setText("定速模式");
                                binding.ivDeviceMode.setImageResource(R.drawable.icons_device_wash_detail_auto);
                                binding.ivSkip.setVisibility(View.GONE);
                                break;
                        }
                        sendMessage(operateBytes);
                    })).show();
        });
        // The OTA screen is opened only after the BLE link is closed, either at once or through
        // the disconnect dialog.
        binding.ivInfo.setOnClickListener(v -> {
            if (isConnectDevice()) {
                DialogUtils.INSTANCE.showMessage(getContext(), "提示",
                        "已连接设备，请先断开连接", "断开", "取消", () -> {
                            BleManager.getInstance().disconnect(mBleDevice);
                            initView();
                            skipIntent(OtaActivity.class);
                        });
            } else {
                skipIntent(OtaActivity.class);
            }
        });
        // Unlocking only needs a connection; the typed code must be exactly 8 characters, one byte
        // per two characters.
        binding.ivUnlock.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            if (isUnConnectDevice()) {
                ToastUtils.showShort(R.string.tips_bluetooth_connect);
                return;
            }
            String psw = getStringByUI(binding.editTextNumber);
            if (TextUtils.isEmpty(psw)) {
                ToastUtils.showShort(R.string.tips_unlock_psw);
                return;
            }
            if (psw.length() != 8) {
                ToastUtils.showShort(R.string.tips_unlock_psw_amount);
                return;
            }
            // Each pair is read as base-16 and must be hex digits, because Integer.parseInt throws
            // NumberFormatException otherwise. Example: "0A1B2C3D" fills bytes 2 to 5 with 0x0A,
            // 0x1B, 0x2C and 0x3D.
            unlockBytes[2] = (byte) Integer.parseInt(psw.substring(0, 2), 16);
            unlockBytes[3] = (byte) Integer.parseInt(psw.substring(2, 4), 16);
            unlockBytes[4] = (byte) Integer.parseInt(psw.substring(4, 6), 16);
            unlockBytes[5] = (byte) Integer.parseInt(psw.substring(6, 8), 16);
            sendMessage(unlockBytes);
        });
        // Unlike the other controls, the skip button quietly ignores the tap while the rocker is
        // held, with no toast.
        binding.ivSkip.setOnClickListener(v -> {
            if (!checkCanSendMessage()) {
                return;
            }
            if (isTouchDirectionMenu()) {
                return;
            }
            DialogUtils.INSTANCE.showMessage(getContext(), "提示",
                    "是否越过悬崖", "确认", "取消", () -> {
                        new XPopup.Builder(getContext())
                                .asCustom(new SkipCliffPopup(getContext(), new SkipCliffPopup.OnSkipCliffTouchListener() {
                                    @Override
                                    public void onTouchDown() {
                                        if (!checkCanSendMessage()) {
                                            return;
                                        }
                                        if (isTouchDirectionMenu()) {
                                            return;
                                        }
                                        // The skip command is the frame with both forward byte 2
                                        // and backward byte 3 set; it is sent at once and then
                                        // repeated by the send-order interval until touch-up.
                                        operateBytes[2] = 0X41;
                                        operateBytes[3] = 0X45;
                                        operateBytes[4] = 0X00;
                                        operateBytes[5] = 0X00;
                                        sendMessage(operateBytes);
                                        startSendOrderInterval();
                                        isSkipCliffClick = true;
                                    }

                                    @Override
                                    public void onTouchUp() {
                                        // Only a touch-down that passed its checks is undone, so a
                                        // touch-up after a rejected press sends nothing and leaves
                                        // the timer alone.
                                        if (isSkipCliffClick) {
                                            operateBytes[2] = 0X00;
                                            operateBytes[3] = 0X00;
                                            operateBytes[4] = 0X00;
                                            operateBytes[5] = 0X00;
                                            sendMessage(operateBytes);
                                            cancelSendOrderInterval();
                                            isSkipCliffClick = false;
                                        }
                                    }
                                }))
                                .show();
                    });

        });
        // Eight-direction mode reports diagonals as their own directions; each change of direction
        // calls direction() once, between onStart and onFinish.
        binding.rocker.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8,
                new RockerView.OnShakeListener() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart: ");
                        // onStart only warns; checkCanSendMessage shows a toast when not connected
                        // or locked, and direction() repeats its own silent check before sending.
                        if (isSkipCliffClick) {
                            ToastUtils.showShort("请先松开跳跃按钮");
                            return;
                        }
                        checkCanSendMessage();
                    }

                    @Override
                    public void direction(RockerView.Direction direction) {
                        Log.d(TAG, "direction: " + direction);
                        // All four arrow icons are reset before one is lit, so only the current
                        // direction stays highlighted; diagonals change only the background image.
                        binding.ivLeft.setImageResource(R.drawable.icons_device_wash_detail_left_normal);
                        binding.ivRight.setImageResource(R.drawable.icons_device_wash_detail_right_normal);
                        binding.ivUp.setImageResource(R.drawable.icons_device_wash_detail_up_normal);
                        binding.ivDown.setImageResource(R.drawable.icons_device_wash_detail_down_normal);
                        switch (direction) {
                            case DIRECTION_LEFT:
                                binding.ivOperateBg.setImageResource(R.drawable.iv_operate_bg_left);
                                binding.ivLeft.setImageResource(R.drawable.icons_device_wash_detail_left);
                                break;
                            case DIRECTION_RIGHT:
                                binding.ivOperateBg.setImageResource(R.drawable.iv_operate_bg_right);
                                binding.ivRight.setImageResource(R.drawable.icons_device_wash_detail_right);
                                break;
                            case DIRECTION_UP:
                                binding.ivOperateBg.setImageResource(R.drawable.iv_operate_bg_up);
                                binding.ivUp.setImageResource(R.drawable.icons_device_wash_detail_up);
                                break;
                            case DIRECTION_DOWN:
                                binding.ivOperateBg.setImageResource(R.drawable.iv_operate_bg_down);
                                binding.ivDown.setImageResource(R.drawable.icons_device_wash_detail_down);
                                break;
                            case DIRECTION_UP_LEFT:
                                binding.ivOperateBg.setImageResource(R.drawable.iv_operate_bg_up_left);
                                break;
                            case DIRECTION_UP_RIGHT:
                                binding.ivOperateBg.setImageResource(R.drawable.iv_operate_bg_up_right);
                                break;
                            case DIRECTION_DOWN_LEFT:
                                binding.ivOperateBg.setImageResource(R.drawable.iv_operate_bg_down_left);
                                break;
                            case DIRECTION_DOWN_RIGHT:
                                binding.ivOperateBg.setImageResource(R.drawable.iv_operate_bg_down_right);
                                break;
                        }
                        // The icons update even when locked or during a skip; frames are built
                        // only when connected, unlocked and no skip press is active.
                        if (!canSendMessage() || isSkipCliffClick) {
                            return;
                        }
                        //前后左右
                        switch (direction) {
                            // Clearing the other direction bytes first means each frame carries a
                            // single direction. Example in 点动模式 at gear 1: the frame holds 0x01 in
                            // byte 1 and 0x47 in byte 4, with checksum 0x7B ^ 0x01 ^ 0x47 = 0x3D.
                            case DIRECTION_LEFT:
                                operateBytes[2] = 0X00;
                                operateBytes[3] = 0X00;
                                operateBytes[5] = 0X00;
                                cancelLongClickInterval();
                                operateBytes[4] = 0X47;
                                sendMessage(operateBytes);
                                startSendOrderInterval();
                                break;
                            case DIRECTION_RIGHT:
                                operateBytes[2] = 0X00;
                                operateBytes[3] = 0X00;
                                operateBytes[4] = 0X00;
                                cancelLongClickInterval();
                                operateBytes[5] = 0X43;
                                sendMessage(operateBytes);
                                startSendOrderInterval();
                                break;
                            // Forward depends on the mode: 点动模式 sends the forward value and
                            // repeats it, while 定速模式 sends an all-zero direction frame and stops
                            // the repeat, leaving motion to the gear alone.
                            case DIRECTION_UP:
                                operateBytes[3] = 0X00;
                                operateBytes[4] = 0X00;
                                operateBytes[5] = 0X00;
                                cancelLongClickInterval();
                                if (operateBytes[6] == 0X02) {
                                    operateBytes[2] = 0X41;
                                    sendMessage(operateBytes);
                                    startSendOrderInterval();
                                } else if (operateBytes[6] == 0X03) {
                                    operateBytes[2] = 0X00;
                                    sendMessage(operateBytes);
                                    cancelSendOrderInterval();
                                }
                                break;
                            // In 定速模式, backward lowers the gear instead of driving back. Example:
                            // at gear 3, rockerSingleDelSpeed sends gear 2 and starts the
                            // long-click timer, whose tick drops the gear to 0 if the rocker is
                            // still down.
                            case DIRECTION_DOWN:
                                operateBytes[2] = 0X00;
                                operateBytes[4] = 0X00;
                                operateBytes[5] = 0X00;
                                if (operateBytes[6] == 0X02) {
                                    operateBytes[3] = 0X45;
                                    sendMessage(operateBytes);
                                    startSendOrderInterval();
                                } else if (operateBytes[6] == 0X03) {
                                    operateBytes[3] = 0X00;
                                    rockerSingleDelSpeed();
                                    cancelSendOrderInterval();
                                }
                                break;
                            // Diagonals in 点动模式 combine one front or back value with one side
                            // value, such as bytes 2 and 4 for up-left; in 定速模式 both are cleared,
                            // as for straight up.
                            case DIRECTION_UP_LEFT:
                                operateBytes[3] = 0X00;
                                operateBytes[5] = 0X00;
                                cancelLongClickInterval();
                                if (operateBytes[6] == 0X02) {
                                    operateBytes[2] = 0X41;
                                    operateBytes[4] = 0X47;
                                    sendMessage(operateBytes);
                                    startSendOrderInterval();
                                } else if (operateBytes[6] == 0X03) {
                                    operateBytes[2] = 0X00;
                                    operateBytes[4] = 0X00;
                                    sendMessage(operateBytes);
                                    cancelSendOrderInterval();
                                }
                                break;
                            case DIRECTION_UP_RIGHT:
                                operateBytes[3] = 0X00;
                                operateBytes[4] = 0X00;
                                cancelLongClickInterval();
                                if (operateBytes[6] == 0X02) {
                                    operateBytes[2] = 0X41;
                                    operateBytes[5] = 0X43;
                                    sendMessage(operateBytes);
                                    startSendOrderInterval();
                                } else if (operateBytes[6] == 0X03) {
                                    operateBytes[2] = 0X00;
                                    operateBytes[5] = 0X00;
                                    sendMessage(operateBytes);
                                    cancelSendOrderInterval();
                                }
                                break;
                            case DIRECTION_DOWN_LEFT:
                                operateBytes[2] = 0X00;
                                operateBytes[5] = 0X00;
                                cancelLongClickInterval();
                                if (operateBytes[6] == 0X02) {
                                    operateBytes[3] = 0X45;
                                    operateBytes[4] = 0X47;
                                    sendMessage(operateBytes);
                                    startSendOrderInterval();
                                } else if (operateBytes[6] == 0X03) {
                                    operateBytes[3] = 0X00;
                                    operateBytes[4] = 0X00;
                                    sendMessage(operateBytes);
                                    cancelSendOrderInterval();
                                }
                                break;
                            case DIRECTION_DOWN_RIGHT:
                                operateBytes[2] = 0X00;
                                operateBytes[4] = 0X00;
                                cancelLongClickInterval();
                                if (operateBytes[6] == 0X02) {
                                    operateBytes[3] = 0X45;
                                    operateBytes[5] = 0X43;
                                    sendMessage(operateBytes);
                                    startSendOrderInterval();
                                }else if (operateBytes[6] == 0X03) {
                                    operateBytes[3] = 0X00;
                                    operateBytes[5] = 0X00;
                                    sendMessage(operateBytes);
                                    cancelSendOrderInterval();
                                }
                                break;
                        }
                    }

                    // Releasing the rocker resets the icons, then, when allowed and no skip press
                    // is active, sends an all-zero direction frame and stops both timers, which
                    // ends any repeat or pending gear drop.
                    @Override
                    public void onFinish() {
                        Log.d(TAG, "onFinish: ");
                        binding.ivOperateBg.setImageResource(R.drawable.iv_operate_bg);
                        binding.ivLeft.setImageResource(R.drawable.icons_device_wash_detail_left_normal);
                        binding.ivRight.setImageResource(R.drawable.icons_device_wash_detail_right_normal);
                        binding.ivUp.setImageResource(R.drawable.icons_device_wash_detail_up_normal);
                        binding.ivDown.setImageResource(R.drawable.icons_device_wash_detail_down_normal);
                        if (!canSendMessage()) {
                            return;
                        }
                        if (isSkipCliffClick) {
                            return;
                        }
                        operateBytes[2] = 0X00;
                        operateBytes[3] = 0X00;
                        operateBytes[4] = 0X00;
                        operateBytes[5] = 0X00;
                        sendMessage(operateBytes);
                        cancelSendOrderInterval();
                        cancelLongClickInterval();
                    }
                });

        // The gear floor depends on the mode: 点动模式 stops at 1 and 定速模式 at 0. A press at the floor
        // sends nothing.
        binding.ivSpeedDel.setOnClickListener(v -> {
            if (!checkCanSendMessage()) {
                return;
            }
            if (isTouchDirectionMenu()) {
                ToastUtils.showShort("请先松开摇杆");
                return;
            }
            switch (operateBytes[6]) {
                case 0X02:
                    if (operateBytes[1] > 1) {
                        operateBytes[1] = (byte) (operateBytes[1] - 1);
                        sendMessage(operateBytes);
                    }
                    break;
                case 0X03:
                    if (operateBytes[1] > 0) {
                        operateBytes[1] = (byte) (operateBytes[1] - 1);
                        sendMessage(operateBytes);
                    }
                    break;
            }
        });
        // Both modes share a ceiling of gear 3; one press raises it by one and sends the new frame
        // at once.
        binding.ivSpeedAdd.setOnClickListener(v -> {
            if (!checkCanSendMessage()) {
                return;
            }
            if (isTouchDirectionMenu()) {
                ToastUtils.showShort("请先松开摇杆");
                return;
            }
            if (operateBytes[1] < 3) {
                operateBytes[1] = (byte) (operateBytes[1] + 1);
                sendMessage(operateBytes);
            }
        });

    }

    @Override
    protected ActivityWashDeviceBinding getViewBinding() {
        return ActivityWashDeviceBinding.inflate(getLayoutInflater());
    }

    /**
     * Scanning is cancelled before connecting; if the device is already connected, nothing happens
     * and no callbacks fire.
     */
    public void connectDevice(BleDevice bleDevice) {
        if (!BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().cancelScan();
            connect(bleDevice);
        }
    }

    /**
     * The callbacks below drive the loading dialog and start the protocol once the link is up;
     * disconnects from any cause end in initView.
     */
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
                // Kept for every later write, notify and connection check; it is replaced only on
                // the next successful connection.
                mBleDevice = bleDevice;
                cancelLoading();
                ToastUtils.showShort(R.string.tips_connect_success);
                binding.tvDevice.setText(bleDevice.getName());
                // Device replies arrive only through this notification, so it is requested before
                // the verification frame is sent; each notified frame goes to handleMessage.
                BleManager.getInstance().notify(mBleDevice, mServiceUUID, mCharacteristicUUID, new BleNotifyCallback() {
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
                // The key frame is sent 500 after connection rather than at once; its reply,
                // handled in handleMessage, starts the lock query or the retry path.
                new Handler().postDelayed(() -> sendMessage(keyVerifyBytes), 500);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                ToastUtils.showShort(R.string.tips_disconnect);
                cancelLoading();
                initView();
            }
        });
    }

    /**
     * Every frame passes through here; on success both the written bytes and the current location
     * are reported to the view model.
     */
    public void sendMessage(byte[] bytes) {
        Log.d(TAG, "sendMessage: ");
        // Only 9-byte frames get a checksum, the XOR of bytes 0 to 5 (byte 6 is left out).
        // Example: 7B 01 00 00 00 00 gives 0x7A. The 4-byte key frame is sent unchanged.
        if (bytes.length == 9) {
            bytes[7] = (byte) (bytes[0] ^ bytes[1] ^ bytes[2] ^ bytes[3] ^ bytes[4] ^ bytes[5]);
            // The gear label follows only driving frames; the query frames have other values in
            // byte 6 and leave it alone.
            if (bytes[6] == 0X02 || bytes[6] == 0X03) {
                binding.tvSpeed.setText(String.valueOf(bytes[1]) + "档");
            }
        }
        // The checksum and label are updated even when disconnected, so the shared array is always
        // left consistent before this early return.
        if (isUnConnectDevice()) {
            ToastUtils.showShort(R.string.tips_bluetooth_connect);
            return;
        }
        BleManager.getInstance().write(mBleDevice,
                mServiceUUID,
                mCharacteristicUUID,
                bytes, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.d(TAG, "onWriteSuccess: 发送数据到设备成功");
                        // 发送数据到设备成功(分包发送的情况下，可以通过方法中返回的参数可以查看发送进度)
                        BluetoothUtils.logBytesHex("onWriteSuccess", justWrite);
                        // Reports each written chunk with the received-data argument set to null;
                        // handleMessage makes the matching call with the sent-data argument null.
                        mViewModel.washReport(mLocationBean, getStringByUI(binding.tvDevice),
                                CommonUtils.getCurrentTime(), justWrite, null);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.d(TAG, "onWriteFailure: 发送数据到设备失败" + exception);
                    }
                });
    }

    /**
     * Handles both text replies to key verification and 8-byte binary frames whose type is in
     * data[1]; it runs on the UI thread because it updates views and sends frames.
     */
    public void handleMessage(byte[] data) {
        runOnUiThread(() -> {
            if (Arrays.equals(data, keyVerifySuccess) || Arrays.equals(data, keyVerifySuffixSuccess)) {
                //查询锁定码
                sendMessage(checkUnlockBytes);
            } else if (Arrays.equals(data, keyVerifyError) || Arrays.equals(data, keyVerifySuffixError)) {
                // Count values 0, 1 and 2 allow a resend 60 later, giving three retries; a fourth
                // failure disconnects and resets the state.
                if (mKeyVerifyCount < 3) {
                    mKeyVerifyCount++;
                    new Handler().postDelayed(() -> sendMessage(WashDeviceActivity.this.keyVerifyBytes), 60);
                } else {
                    ToastUtils.showShort("出现异常，请重新连接设备");
                    BleManager.getInstance().disconnect(mBleDevice);
                    initView();
                }
            } else {
                // Frames of any length other than 8 are only reported below; frames shorter than 2
                // bytes get type -1.
                int type = data.length >= 2 ? data[1] : -1;
                switch (data.length) {
                    case 8:
                        // All four code bytes equal to 0xFF mean the device is already unlocked,
                        // so the lock UI is hidden and the driving panel shown.
                        if (type == 0x0f) {
                            //获取锁定码和状态
                            if ((data[2] & 0xff) == 0xff && (data[3] & 0xff) == 0xff
                                    && (data[4] & 0xff) == 0xff && (data[5] & 0xff) == 0xff) {
                                mUnlock = true;
                                mLockCode = "";
                                binding.tvLockCode.setVisibility(View.GONE);
                                binding.cslEt.setVisibility(View.GONE);
                                binding.ivUnlock.setVisibility(View.GONE);
                                // Remaining time is queried first; 60 later the frame is reset to
                                // 点动模式 at gear 1 with no direction and sent, so the device starts
                                // from a known mode.
                                binding.cslOperate.setVisibility(View.VISIBLE);
                                //查询剩余使用时间
                                sendMessage(getLeftTimeBytes);
                                //点动模式
                                new Handler().postDelayed(() -> {
                                    operateBytes[1] = 1;
                                    operateBytes[2] = 0x00;
                                    operateBytes[3] = 0x00;
                                    operateBytes[4] = 0x00;
                                    operateBytes[5] = 0x00;
                                    operateBytes[6] = 0x02;
                                    sendMessage(operateBytes);
                                }, 60);
                            } else {
                                mUnlock = false;
                                // Each byte is turned to hex without padding, so bytes 0x0A 0x12
                                // 0x03 0xFF give "a123ff"; the same form is built from 0x12
                                // replies so that the two can be compared.
                                mLockCode = Integer.toHexString(data[2] & 0xff) +
                                        Integer.toHexString(data[3] & 0xff) +
                                        Integer.toHexString(data[4] & 0xff) +
                                        Integer.toHexString(data[5] & 0xff);
                                binding.tvLockCode.setText("锁定码 " + mLockCode);
                                ToastUtils.showShort("请先解锁设备");
                            }

                        } else if (type == 0x10) {
                            //查询剩余使用时间
                            int hours = ((data[2] & 0xff) << 8) | (data[3] & 0xff);
                            // Hours are big-endian over bytes 2 and 3. Example: 0x01 0x2C gives
                            // 256 + 44 = 300.
                            ToastUtils.showShort("剩余使用时间" + hours + "h");
                        } else if (type == 0x11) {
                            //解锁
                            int hours = ((data[2] & 0xff) << 8) | (data[3] & 0xff);
                            ToastUtils.showShort("解锁成功,剩余使用时间" + hours + "h");
                            // A successful unlock has the same effect as an unlocked lock query,
                            // except that no remaining-time query is sent, since this reply
                            // already contains it.
                            mUnlock = true;
                            mLockCode = "";
                            binding.tvLockCode.setVisibility(View.GONE);
                            binding.cslEt.setVisibility(View.GONE);
                            binding.ivUnlock.setVisibility(View.GONE);
                            binding.cslOperate.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(() -> {
                                operateBytes[1] = 1;
                                operateBytes[2] = 0x00;
                                operateBytes[3] = 0x00;
                                operateBytes[4] = 0x00;
                                operateBytes[5] = 0x00;
                                operateBytes[6] = 0x02;
                                sendMessage(operateBytes);
                            }, 60);
                        } else if (type == 0x12) {
                            //解锁失败
                            String currentLockCode = Integer.toHexString(data[2] & 0xff) +
                                    Integer.toHexString(data[3] & 0xff) +
                                    Integer.toHexString(data[4] & 0xff) +
                                    Integer.toHexString(data[5] & 0xff);
                            // The failure toast only appears when the reported code equals the one
                            // last shown.
                            if (mLockCode.equals(currentLockCode)) {
                                ToastUtils.showShort("解锁失败，请重新解锁");
                            }
                        } else if (type == 0x01) {
                            //设备状态
                            //[2]电池电量
                            int ivBattery;
                            // Levels 1 to 4 pick their own icon; any other value, 0 included,
                            // shows the empty battery.
                            switch (data[2]) {
                                case 0x01:
                                    ivBattery = R.drawable.icons_wash_battery_1;
                                    break;
                                case 0x02:
                                    ivBattery = R.drawable.icons_wash_battery_2;
                                    break;
                                case 0x03:
                                    ivBattery = R.drawable.icons_wash_battery_3;
                                    break;
                                case 0x04:
                                    ivBattery = R.drawable.icons_wash_battery_4;
                                    break;
                                default:
                                    ivBattery = R.drawable.icons_wash_battery_0;
                            }
                            binding.ivDeviceBattery.setImageResource(ivBattery);
                            //[3]悬崖检测，按位表示左前、右前、右后、左后
                            String report = "";
                            // Reset first so a status frame with no front cliff leaves it false;
                            // bits 0 and 1 (rear cliffs) only change the report text.
                            isCliff = false;
                            // Only values 1 to 15 match a case; for example 0b1001 is front-left
                            // plus rear-left. Any other value leaves the report empty and isCliff
                            // false.
                            switch (data[3]) {
                                case 0b0001:
                                    report = "左后悬崖";
                                    break;
                                case 0b0010:
                                    report = "右后悬崖";
                                    break;
                                case 0b0011:
                                    report = "右后左后悬崖";
                                    break;
                                case 0b0100:
                                    report = "右前悬崖";
                                    isCliff = true;
                                    break;
                                case 0b0101:
                                    report = "右前左后悬崖";
                                    isCliff = true;
                                    break;
                                case 0b0110:
                                    report = "右前右后悬崖";
                                    isCliff = true;
                                    break;
                                case 0b0111:
                                    report = "右前右后左后悬崖";
                                    isCliff = true;

                                    break;
                                case 0b1000:
                                    report = "左前悬崖";
                                    isCliff = true;
                                    break;
                                case 0b1001:
                                    report = "左前左后悬崖";
                                    isCliff = true;
                                    break;
                                case 0b1010:
                                    report = "左前右后悬崖";
                                    isCliff = true;
                                    break;
                                case 0b1011:
                                    report = "左前右后左后悬崖";
                                    isCliff = true;
                                    break;
                                case 0b1100:
                                    report = "左前右前悬崖";
                                    isCliff = true;
                                    break;
                                case 0b1101:
                                    report = "左前右前左后悬崖";
                                    isCliff = true;
                                    break;
                                case 0b1110:
                                    report = "左前右前右后悬崖";
                                    isCliff = true;
                                    break;
                                case 0b1111:
                                    report = "左前右前右后左后悬崖";
                                    isCliff = true;
                                    break;
                            }
                            // A front cliff forces 点动模式 at gear 1, with its skip button and
                            // without the 定速模式 long-click timer, and updates mModeBean so the
                            // mode popup agrees. That frame is sent at once, with the direction
                            // bytes as they were.
                            if (isCliff) {
                                operateBytes[6] = 0X02;
                                operateBytes[1] = 0x01;
                                mModeBean.setMode(0X02);
                                mModeBean.setName("点动模式");
                                binding.tvDeviceMode.setText("点动模式");
                                binding.ivDeviceMode.setImageResource(R.drawable.icons_device_wash_detail_custom);
                                binding.ivSkip.setVisibility(View.VISIBLE);
                                cancelLongClickInterval();
                                sendMessage(operateBytes);
                            }
                            // A 0xFF in byte 4 replaces any cliff text with the skipping message,
                            // while the forced mode switch above still applies.
                            if ((data[4] & 0xff) == 0xFF) {
                                report = "正在越过悬崖";
                            }
                            binding.tvReport.setText(report);
                        } else if (type == 0x02) {
                            //异常上报
                            String error1 = "";
                            //[2] 左滚刷电流异常；右滚刷电流异常 ；左电机电流异常； 右电机电流异常；
                            switch (data[2]) {
                                // Bits of byte 2 mark left brush, right brush, right motor and
                                // left motor faults; only values 1 to 15 match, and other values
                                // add no text.
                                case 0b00000001:
                                    error1 = "左滚刷电流异常";
                                    break;
                                case 0b00000010:
                                    error1 = "右滚刷电流异常";
                                    break;
                                case 0b00000011:
                                    error1 = "右滚刷左滚刷电流异常";
                                    break;
                                case 0b00000100:
                                    error1 = "右电机电流异常";
                                    break;
                                case 0b00000101:
                                    error1 = "右电机左滚刷电流异常";
                                    break;
                                case 0b00000110:
                                    error1 = "右电机右滚刷电流异常";
                                    break;
                                case 0b00000111:
                                    error1 = "右电机右滚刷左滚刷电流异常";
                                    break;
                                case 0b00001000:
                                    error1 = "左电机电流异常";
                                    break;
                                case 0b00001001:
                                    error1 = "左电机左滚刷电流异常";
                                    break;
                                case 0b00001010:
                                    error1 = "左电机右滚刷电流异常";
                                    break;
                                case 0b00001011:
                                    error1 = "左电机右滚刷左滚刷电流异常";
                                    break;
                                case 0b00001100:
                                    error1 = "左电机右电机电流异常";
                                    break;
                                case 0b00001101:
                                    error1 = "左电机右电机左滚刷电流异常";
                                    break;
                                case 0b00001110:
                                    error1 = "左电机右电机右滚刷电流异常";
                                    break;
                                case 0b00001111:
                                    error1 = "左电机右电机右滚刷左滚刷电流异常";
                                    break;
                            }
                            if (TextUtils.isEmpty(error1)) error1 = "";
                            //[3] 温度异常
                            String error2 = "";
                            // Byte 3 adds text only when it equals exactly 0b00001000; other
                            // values, including ones with that bit plus others, add none.
                            switch (data[3]) {
                                case 0b00001000:
                                    error2 = "MCU温度异常";
                                    break;
                            }
                            // Fault texts are joined with commas in the order current,
                            // temperature, ultrasonic, and empty parts are skipped.
                            if (!TextUtils.isEmpty(error2)) {
                                if (!TextUtils.isEmpty(error1)) {
                                    error1 = error1 + "," + error2;
                                } else {
                                    error1 = error2;
                                }

                            }
                            //[4] 超声波异常
                            String error3 = "";
                            switch (data[4]) {
                                case 0b00000001:
                                    error3 = "超声波左后异常";
                                    break;
                                case 0b00000010:
                                    error3 = "超声波右后异常";
                                    break;
                                case 0b00000011:
                                    error3 = "超声波右后左后异常";
                                    break;
                                case 0b00000100:
                                    error3 = "超声波右前异常";
                                    break;
                                case 0b00000101:
                                    error3 = "超声波右前左后异常";
                                    break;
                                case 0b00000110:
                                    error3 = "超声波右前右后异常";
                                    break;
                                case 0b00000111:
                                    error3 = "超声波右前右后左后异常";
                                    break;
                                case 0b00001000:
                                    error3 = "超声波左前异常";
                                    break;
                                case 0b00001001:
                                    error3 = "超声波左前左后异常";
                                    break;
                                case 0b00001010:
                                    error3 = "超声波左前右后异常";
                                    break;
                                case 0b00001011:
                                    error3 = "超声波左前右后左后异常";
                                    break;
                                case 0b00001100:
                                    error3 = "超声波左前右前异常";
                                    break;
                                case 0b00001101:
                                    error3 = "超声波左前右前左后异常";
                                    break;
                                case 0b00001110:
                                    error3 = "超声波左前右前右后异常";
                                    break;
                                case 0b00001111:
                                    error3 = "超声波左前右前右后左后异常";
                                    break;
                            }
                            if (!TextUtils.isEmpty(error3)) {
                                if (!TextUtils.isEmpty(error1)) {
                                    error1 = error1 + "," + error3;
                                } else {
                                    error1 = error3;
                                }
                            }
                            // The fault text replaces whatever the status frame last showed; an
                            // all-zero fault frame clears the report.
                            binding.tvReport.setText(error1);
                        }
                        break;
                }
            }
            // Every notified frame, whatever its type or length, is reported with the
            // written-bytes argument set to null.
            mViewModel.washReport(mLocationBean, getStringByUI(binding.tvDevice), CommonUtils.getCurrentTime(), null, data);
        });

    }


    /**
     * Returns the screen and protocol state to disconnected: lock fields cleared, frame reset,
     * timers cancelled and the unlock input shown. It does not close the BLE link itself, so
     * callers disconnect first where needed.
     */
    public void initView() {
        //初始化数据
        mKeyVerifyCount = 0;
        mUnlock = false;
        mLockCode = "";
        binding.tvDevice.setText("请先连接设备");
        binding.tvLockCode.setText("");
        binding.tvLockCode.setVisibility(View.VISIBLE);
        initOperateBytes();
        // Built after initOperateBytes, so the popup's current mode is 0x02.
        mModeBean = new ModeBean("", null, operateBytes[6]);
        binding.tvDeviceMode.setText("点动模式");
        binding.ivDeviceBattery.setImageResource(R.drawable.icons_wash_battery_0);
        binding.ivSkip.setVisibility(View.VISIBLE);
        binding.tvReport.setText("");
        binding.ivDeviceMode.setImageResource(R.drawable.icons_device_wash_detail_custom);
        // Shows gear 1 straight from the reset frame, without sending anything.
        binding.tvSpeed.setText(String.valueOf(operateBytes[1]) + "档");
        // Both subscriptions are disposed, so no stale tick resends a frame after reset.
        cancelSendOrderInterval();
        cancelLongClickInterval();
        binding.editTextNumber.setText("");
        binding.cslEt.setVisibility(View.VISIBLE);
        binding.ivUnlock.setVisibility(View.VISIBLE);
        binding.cslOperate.setVisibility(View.GONE);
    }

    /**
     * Resets everything but the fixed start and end bytes and the checksum; sendMessage recomputes
     * the checksum before the next write.
     */
    private void initOperateBytes() {
        operateBytes[1] = 0X01;
        operateBytes[2] = 0X00;
        operateBytes[3] = 0X00;
        operateBytes[4] = 0X00;
        operateBytes[5] = 0X00;
        operateBytes[6] = 0X02;
    }

    /**
     * Lowers the gear by one and always sends. Example: gear 2 goes to 1 and the long-click timer
     * starts; gear 1 goes to 0 and the timer is cancelled; at gear 0 the gear stays and the frame
     * is resent.
     */
    public void rockerSingleDelSpeed() {
        int newGear = operateBytes[1] - 1;
        if (newGear >= 0) {
            operateBytes[1] = (byte) newGear;
            if (newGear > 0) {
                startLongClickInterval();
            } else {
                cancelLongClickInterval();
            }
        }
        sendMessage(operateBytes);
    }

    /**
     * Fired by the long-click tick: the gear and all direction bytes become zero, which stops a
     * 定速模式 run, and the timer is then disposed so it fires once per hold.
     */
    public void rockerDelSpeed() {
        operateBytes[1] = 0X00;
        operateBytes[2] = 0X00;
        operateBytes[3] = 0X00;
        operateBytes[4] = 0X00;
        operateBytes[5] = 0X00;
        sendMessage(operateBytes);
        cancelLongClickInterval();
    }

    /**
     * Does nothing when a subscription already exists, so repeated direction changes never stack
     * repeat timers.
     */
    public void startSendOrderInterval() {
        if (mSendOrderInterval == null) {
            mSendOrderInterval = mViewModel.intervalSendOrder(mOrderPeriod);
        }
    }

    public void startLongClickInterval() {
        if (mLongClickInterval == null) {
            mLongClickInterval = mViewModel.intervalLongClick(mLongClickPeriod);
        }
    }

    /**
     * Disposing and nulling together let a later start create a fresh subscription.
     */
    public void cancelSendOrderInterval() {
        if (mSendOrderInterval != null) {
            mSendOrderInterval.dispose();
            mSendOrderInterval = null;
        }
    }

    public void cancelLongClickInterval() {
        if (mLongClickInterval != null) {
            mLongClickInterval.dispose();
            mLongClickInterval = null;
        }
    }

    /**
     * Any non-zero direction byte counts as an active rocker or skip command; controls use this to
     * refuse mode, gear and disconnect changes mid-move.
     */
    private boolean isTouchDirectionMenu() {
        return operateBytes[2] != 0x00 || operateBytes[3] != 0x00 || operateBytes[4] != 0x00 || operateBytes[5] != 0x00;
    }

    /**
     * Exact complement of isTouchDirectionMenu: true only when bytes 2 to 5 are all zero.
     */
    private boolean isUnTouchDirectionMenu() {
        return operateBytes[2] == 0x00 && operateBytes[3] == 0x00 && operateBytes[4] == 0x00 && operateBytes[5] == 0x00;
    }

    /**
     * Both a stored device and a live link are needed; after a drop the device stays stored but
     * this returns false.
     */
    public boolean isConnectDevice() {
        return mBleDevice != null && BleManager.getInstance().isConnected(mBleDevice);
    }

    public boolean isUnConnectDevice() {
        return mBleDevice == null || !BleManager.getInstance().isConnected(mBleDevice);
    }

    /**
     * Silent form of the gate used inside rocker callbacks; checkCanSendMessage applies the same
     * test but shows a toast explaining which condition failed.
     */
    public boolean canSendMessage() {
        return isConnectDevice() && mUnlock;
    }

    public boolean checkCanSendMessage() {
        if (isUnConnectDevice()) {
            ToastUtils.showShort(R.string.tips_bluetooth_connect);
            return false;
        } else if (!mUnlock) {
            ToastUtils.showShort(R.string.tips_unlock);
            return false;
        }
        return true;
    }


    /**
     * Back behaves like the home button: blocked while a direction is held, otherwise confirmed
     * before disconnecting and closing.
     */
    @Override
    public void onBackPressed() {
        if (isConnectDevice()) {
            if (isTouchDirectionMenu()) {
                ToastUtils.showShort("请先松开摇杆");
                return;
            }
            DialogUtils.INSTANCE.showMessage(getContext(), "提示",
                    "已连接设备，是否断开", "断开", "取消", () -> {
                        BleManager.getInstance().disconnect(mBleDevice);
                        initView();
                        finish();
                    });
        } else {
            finish();
        }
    }

    /**
     * Closing the screen drops all BLE links and releases the shared BleManager, and also stops
     * the location service that feeds mLocationBean.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        LocationUtils.getInstance().stopLocationService();
    }
}
