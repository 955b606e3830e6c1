/*
 * Runs the checks needed before a BLE scan (an adapter exists, Bluetooth is on, location is on,
 * location permission is granted, and on Android 12 and later the Bluetooth permissions are
 * granted), then opens a BluetoothPopup and feeds it scan results filtered by device name. A
 * failed check either shows a dialog or permission request that can continue the flow when
 * granted, or starts a system screen for a result with REQUEST_ENABLE_BT or REQUEST_LOC_SETTING,
 * after which nothing here resumes the search. The scan rule is set on the shared BleManager
 * before each scan. logBytesHex is a separate logging helper.
 */
package com.veldador.ifbot.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.veldador.ifbot.R;
import com.veldador.ifbot.base.BaseActivity;
import com.veldador.ifbot.ui.BluetoothPopup;
import com.lxj.xpopup.XPopup;
import com.permissionx.guolindev.PermissionX;

import java.util.List;

public class BluetoothUtils {
    private static final String TAG = "BluetoothUtils";

    public static final String DEVICE_FIRST_FILTER = "IFBOT";
    /**
     * Every name that starts with IFBOT-M also starts with IFBOT, so a name match on IFBOT can
     * return these devices too; onScanning drops them when the filter is IFBOT.
     */
    public static final String DEVICE_SECOND_FILTER = "IFBOT-M";
    public static final String DEVICE_SECOND_REMOTE_FILTER = "BT";
    /**
     * Request codes for startActivityForResult, so the activity's onActivityResult can tell the
     * location settings screen from the Bluetooth enable prompt.
     */
    public static final int REQUEST_LOC_SETTING = 100;
    public static final int REQUEST_ENABLE_BT = 101;

    /**
     * 执行蓝牙操作前，需要先检测蓝牙开关，位置开关，位置权限
     */
    public static void searchDevice(BaseActivity activity, String deviceFilter, BluetoothPopup.OnConnectListener onConnectListener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter(); // 蓝牙适配器
        // A null default adapter means the device has no Bluetooth support.
        if (adapter == null)  // 设备不支持蓝牙
        {
            ToastUtils.showShort(R.string.tips_bluetooth_nonsupport);
            return;// 什么也不做，直接返回
        }

        // 检测蓝牙开关
        if (adapter.isEnabled()) {
            // 检测位置开关
            if (LocationUtils.isLocEnable()) { // 检测位置权限
                // Both coarse and fine location must be granted; if either is missing, the user
                // sees the explanation dialog and then a request for both.
                if (PermissionX.isGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionX.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // 位置权限申请成功，执行蓝牙搜索
                    startLocAndSearch(activity, deviceFilter, onConnectListener);
                    return;
                } else {
                    DialogUtils.INSTANCE.showMessage(activity, "定位权限使用说明", "蓝牙搜索与系统上报需要使用位置信息", "允许", "取消", () -> {
                        PermissionX.init(activity).permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList, activity.getString(R.string.tips_per), activity.getString(R.string.sure), activity.getString(R.string.cancel))).onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, activity.getString(R.string.tips_per), activity.getString(R.string.sure), activity.getString(R.string.cancel))).request((allGranted, grantedList, deniedList) -> {
                            if (allGranted) {
                                // 位置权限申请成功，执行蓝牙搜索
                                startLocAndSearch(activity, deviceFilter, onConnectListener);
                            } else {
                                ToastUtils.showShort(R.string.tips_per_null);
                            }
                        });
                    });
                }
            } else {
                // The second lambda is the cancel action and does nothing.
                DialogUtils.INSTANCE.showMessage(activity, activity.getString(R.string.tips), activity.getString(R.string.tips_loc_need), activity.getString(R.string.to_open), activity.getString(R.string.cancel), () -> {
                    skipToLocSetting(activity);
                }, () -> {

                });
            }
        } else {
            // 蓝牙未打开，先申请蓝牙权限，再请求打开蓝牙
            DialogUtils.INSTANCE.showMessage(activity, "蓝牙权限使用说明", "需要使用蓝牙连接光伏清扫机器人", "允许", "取消", () -> {
                // Below Android 12 these Bluetooth permissions are not runtime permissions, so the
                // enable prompt is sent directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12及以上
                    PermissionX.init(activity).permissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT).onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList, activity.getString(R.string.tips_per), activity.getString(R.string.sure), activity.getString(R.string.cancel))).onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, activity.getString(R.string.tips_per), activity.getString(R.string.sure), activity.getString(R.string.cancel))).request((allGranted, grantedList, deniedList) -> {
                        if (allGranted) {
                            //如果蓝牙适配器没有被打开，则弹出一个对话框提示用户把蓝牙打开
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // The result goes to the activity's onActivityResult; no scan starts
                            // from here after Bluetooth is enabled.
                            activity.startActivityForResult(intent, REQUEST_ENABLE_BT);
                        } else {
                            ToastUtils.showShort(R.string.tips_per_null);
                        }
                    });
                } else {
                    // Android 12以下
                    //如果蓝牙适配器没有被打开，则弹出一个对话框提示用户把蓝牙打开
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activity.startActivityForResult(intent, REQUEST_ENABLE_BT);
                }
            });
        }
    }

    /**
     * 开启位置上报，检测蓝牙权限后
     * 搜索设备
     */
    private static void startLocAndSearch(BaseActivity activity, String deviceFilter, BluetoothPopup.OnConnectListener onConnectListener) {
        // Location reporting starts before the Bluetooth permission check, so it runs even if
        // those permissions are then denied.
        LocationUtils.getInstance().startLocationService(); // 开启位置上报
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12及以上才需判断对应权限
            if (PermissionX.isGranted(activity, Manifest.permission.BLUETOOTH_SCAN) && PermissionX.isGranted(activity, Manifest.permission.BLUETOOTH_ADVERTISE) && PermissionX.isGranted(activity, Manifest.permission.BLUETOOTH_CONNECT)) {
                // 初始化蓝牙弹窗
                BluetoothPopup bluetoothPopup = new BluetoothPopup(activity, onConnectListener);
                // The popup is shown before scanning starts so clearScanDevice and addDevice
                // update a list that is already on screen.
                new XPopup.Builder(activity)
                        .enableDrag(true)
                        .asCustom(bluetoothPopup)
                        .show();
                // The rule is stored on the shared BleManager and used by the next scan, so it
                // must be set before startScan.
                setScanRule(deviceFilter);
                startScan(bluetoothPopup, deviceFilter);
            } else {
                DialogUtils.INSTANCE.showMessage(activity, "蓝牙权限使用说明", "需要使用蓝牙连接光伏清扫机器人", "允许", "取消", () -> {
                    PermissionX.init(activity).permissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT).onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList, activity.getString(R.string.tips_per), activity.getString(R.string.sure), activity.getString(R.string.cancel))).onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, activity.getString(R.string.tips_per), activity.getString(R.string.sure), activity.getString(R.string.cancel))).request((allGranted, grantedList, deniedList) -> {
                        if (allGranted) {
                            // 初始化蓝牙弹窗
                            BluetoothPopup bluetoothPopup = new BluetoothPopup(activity, onConnectListener);
                            new XPopup.Builder(activity)
                                    .enableDrag(true)
                                    .asCustom(bluetoothPopup)
                                    .show();
                            setScanRule(deviceFilter);
                            startScan(bluetoothPopup, deviceFilter);
                        } else {
                            ToastUtils.showShort(R.string.tips_per_null);
                        }
                    });
                });
            }
        } else {
            // Android 12以下
            // 初始化蓝牙弹窗
            BluetoothPopup bluetoothPopup = new BluetoothPopup(activity, onConnectListener);
            new XPopup.Builder(activity)
                    .enableDrag(true)
                    .asCustom(bluetoothPopup)
                    .show();
            setScanRule(deviceFilter);
            startScan(bluetoothPopup, deviceFilter);
        }


    }


    /*
     * 设置蓝牙扫描规则
     * */
    private static void setScanRule(String filter) {
        // A timeout of 10000 ms means each scan ends after 10 seconds, and then onScanFinished is
        // called.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, filter)         // 只扫描指定广播名的设备
                .setScanTimeOut(10000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /*
     * 搜索设备
     * */
    private static void startScan(BluetoothPopup popup, String deviceFilter) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, as the UI thread does; the scan starts 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().scan(new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean success) {
                        // Clearing at the start of each scan keeps devices from an earlier scan
                        // out of the list.
                        popup.clearScanDevice();
                    }

                    @Override
                    public void onLeScan(final BleDevice bleDevice) {
                        super.onLeScan(bleDevice);
                    }

                    @Override
                    public void onScanning(BleDevice bleDevice) {
                        Log.d(TAG, "onScanning: " + bleDevice.getName() + "   " + bleDevice.getMac());
                        // For example, with filter IFBOT a device named IFBOT-M01 is skipped,
                        // while with filter IFBOT-M it is added.
                        boolean isSecondDevice = bleDevice.getName().startsWith(DEVICE_SECOND_FILTER);
                        if (deviceFilter.equals(DEVICE_FIRST_FILTER) && isSecondDevice) {
                            return;
                        }
                        popup.addDevice(bleDevice);
                    }

                    @Override
                    public void onScanFinished(List<BleDevice> scanResultList) {
                        //搜索结束
                    }
                });
            }
        }, 500);

    }


    /*
     * 跳转位置服务设置界面
     * */
    public static void skipToLocSetting(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, REQUEST_LOC_SETTING);
    }

    /**
     * Logs each byte twice: as a signed decimal and as unsigned hex without zero padding. For
     * example, byte -1 gives "-1" and "ff", and byte 5 gives "5" and "5". The & 0xFF masks off
     * sign extension, and an empty array logs two empty lists.
     */
    public static void logBytesHex(String tag, byte[] bytes) {
        String dataInfo = "";
        String dataInfoHex = "";
        for (int i = 0; i < bytes.length; i++) {
            if (TextUtils.isEmpty(dataInfo)) {
                dataInfo = String.valueOf(bytes[i]);
            } else {
                dataInfo = dataInfo + " " + String.valueOf(bytes[i]);
            }
            if (TextUtils.isEmpty(dataInfoHex)) {
                dataInfoHex = Integer.toHexString(bytes[i] & 0xFF);
            } else {
                dataInfoHex = dataInfoHex + " " + Integer.toHexString(bytes[i] & 0xFF);
            }
        }
        Log.d(TAG, tag + " : byte " + dataInfo + "   hex " + dataInfoHex);
    }

}
