// Stand-in for the FastBle library's manager: LE scan, GATT connection, notify, write and MTU through
// Android's Bluetooth API. Every callback reaches the caller on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final String TAG = "FastBle";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Packets are always split at this fixed 20 bytes here, while FastBle takes the split size
     * from setSplitWriteNum, with 20 only as its default.
     */
    private static final int PACKET_SIZE = 20;
    private static final int MIN_MTU = 23;
    private static final int MAX_MTU = 512;

    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig();
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;

    private ScanCallback scanCallback;
    private BleScanCallback bleScanCallback;
    private final List<BleDevice> scanned = new ArrayList<>();
    private final Runnable scanTimeout = this::cancelScan;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public void scan(BleScanCallback callback) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null || scanCallback != null) {
            handler.post(() -> callback.onScanStarted(false));
            return;
        }
        bleScanCallback = callback;
        scanned.clear();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                handler.post(() -> scanResult(this, result));
            }

            @Override
            public void onScanFailed(int errorCode) {
                log("scan failed " + errorCode);
                handler.post(() -> {
                    if (scanCallback == this) {
                        cancelScan();
                    }
                });
            }
        };
        handler.post(() -> callback.onScanStarted(true));
        log("scan started");
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        if (scanRule.getScanTimeOut() > 0) {
            handler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
        }
    }

    private void scanResult(ScanCallback from, ScanResult result) {
        if (from != scanCallback) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
        if (name == null) {
            name = device.getName();
        }
        // Only the rule's device names are applied as a filter here, whereas FastBle's scan also
        // filters by the rule's service UUIDs and MAC address.
        if (!matchesRule(name)) {
            return;
        }
        BleDevice bleDevice = new BleDevice(device, name);
        // onLeScan runs on the main thread here, for every matching result, while FastBle calls it
        // on its scanning worker thread.
        bleScanCallback.onLeScan(bleDevice);
        for (BleDevice known : scanned) {
            if (known.getMac().equals(bleDevice.getMac())) {
                return;
            }
        }
        scanned.add(bleDevice);
        bleScanCallback.onScanning(bleDevice);
    }

    private boolean matchesRule(String name) {
        String[] names = scanRule.getDeviceNames();
        if (names == null || names.length == 0) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String wanted : names) {
            if (scanRule.isFuzzy() ? name.contains(wanted) : name.equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    public void cancelScan() {
        if (scanCallback == null) {
            return;
        }
        stopScanner();
        BleScanCallback callback = bleScanCallback;
        bleScanCallback = null;
        List<BleDevice> result = new ArrayList<>(scanned);
        log("scan finished, " + result.size() + " found");
        handler.post(() -> callback.onScanFinished(result));
    }

    private void stopScanner() {
        handler.removeCallbacks(scanTimeout);
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || !adapter.isEnabled()) {
            handler.post(() -> callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!")));
            return null;
        }
        Connection old = connections.remove(bleDevice.getKey());
        if (old != null) {
            old.close();
        }
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getKey(), connection);
        handler.post(callback::onStartConnect);
        connection.open();
        return connection.gatt;
    }

    public boolean isConnected(BleDevice bleDevice) {
        // True only once this manager has seen service discovery finish on its own link, while
        // FastBle asks the system BluetoothManager for the device's GATT connection state.
        return connected(bleDevice) != null;
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Connection connection = connected(bleDevice);
        if (connection == null) {
            handler.post(() -> callback.onNotifyFailure(notConnected()));
            return;
        }
        BluetoothGattCharacteristic characteristic = connection.characteristic(uuidService, uuidNotify);
        int properties = characteristic == null ? 0 : characteristic.getProperties();
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
            handler.post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!")));
            return;
        }
        if (!connection.gatt.setCharacteristicNotification(characteristic, true)) {
            handler.post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt setCharacteristicNotification fail")));
            return;
        }
        UUID uuid = characteristic.getUuid();
        connection.notifyCallbacks.put(uuid, callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        // A characteristic without the client configuration descriptor is reported as a notify
        // success here, while FastBle reports it as a notify failure.
        if (descriptor == null) {
            handler.post(callback::onNotifySuccess);
            return;
        }
        descriptor.setValue((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        Runnable timeout = () -> {
            connection.pendingNotify.remove(uuid);
            connection.notifyCallbacks.remove(uuid);
            callback.onNotifyFailure(timeout());
        };
        connection.pendingNotify.put(uuid, timeout);
        handler.postDelayed(timeout, operateTimeout);
        if (!connection.gatt.writeDescriptor(descriptor)) {
            handler.removeCallbacks(timeout);
            connection.pendingNotify.remove(uuid);
            connection.notifyCallbacks.remove(uuid);
            handler.post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt writeDescriptor fail")));
        }
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        write(bleDevice, uuidService, uuidWrite, data, true, callback);
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, boolean split, BleWriteCallback callback) {
        if (data == null || data.length == 0) {
            handler.post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "the data to be written is empty")));
            return;
        }
        Connection connection = connected(bleDevice);
        if (connection == null) {
            handler.post(() -> callback.onWriteFailure(notConnected()));
            return;
        }
        BluetoothGattCharacteristic characteristic = connection.characteristic(uuidService, uuidWrite);
        int properties = characteristic == null ? 0 : characteristic.getProperties();
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            handler.post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!")));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        if (split && data.length > PACKET_SIZE) {
            for (int i = 0; i < data.length; i += PACKET_SIZE) {
                packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + PACKET_SIZE)));
            }
        } else {
            packets.add(data.clone());
        }
        connection.writes.add(new WriteJob(characteristic, packets, callback));
        if (connection.writes.size() == 1) {
            connection.writeNext();
        }
    }

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        if (mtu > MAX_MTU || mtu < MIN_MTU) {
            handler.post(() -> callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "requiredMtu should be between " + MIN_MTU + " and " + MAX_MTU)));
            return;
        }
        Connection connection = connected(bleDevice);
        if (connection == null) {
            handler.post(() -> callback.onSetMTUFailure(notConnected()));
            return;
        }
        connection.mtuCallback = callback;
        handler.postDelayed(connection.mtuTimeout, operateTimeout);
        if (!connection.gatt.requestMtu(mtu)) {
            handler.removeCallbacks(connection.mtuTimeout);
            connection.mtuCallback = null;
            handler.post(() -> callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt requestMtu fail")));
        }
    }

    public void disconnect(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.remove(bleDevice.getKey());
        if (connection == null) {
            return;
        }
        boolean wasConnected = connection.connected;
        BluetoothGatt gatt = connection.gatt;
        connection.close();
        if (wasConnected) {
            // onDisConnected is posted at once with GATT_SUCCESS here, while FastBle waits for the
            // system's disconnect event and reports that event's status.
            handler.post(() -> connection.callback.onDisConnected(true, bleDevice, gatt, BluetoothGatt.GATT_SUCCESS));
        }
    }

    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            disconnect(connection.bleDevice);
        }
    }

    public void destroy() {
        if (scanCallback != null) {
            stopScanner();
            bleScanCallback = null;
        }
        for (Connection connection : connections.values()) {
            connection.close();
        }
        connections.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private Connection connected(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.get(bleDevice.getKey());
        return connection != null && connection.connected ? connection : null;
    }

    private BluetoothAdapter adapter() {
        if (context == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    private static BleException notConnected() {
        return new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!");
    }

    private static BleException timeout() {
        return new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!");
    }

    private void log(String message) {
        if (log) {
            Log.d(TAG, message);
        }
    }

    private static class WriteJob {
        final BluetoothGattCharacteristic characteristic;
        final List<byte[]> packets;
        final BleWriteCallback callback;
        int written;

        WriteJob(BluetoothGattCharacteristic characteristic, List<byte[]> packets, BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.packets = packets;
            this.callback = callback;
        }
    }

    /**
     * One GATT link. Android may call the gatt callbacks on a binder thread, so each one posts its
     * work to the main thread, where all of this state lives.
     */
    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final Map<UUID, Runnable> pendingNotify = new HashMap<>();
        final ArrayDeque<WriteJob> writes = new ArrayDeque<>();
        BleMtuChangedCallback mtuCallback;
        BluetoothGatt gatt;
        boolean connected;
        boolean closed;
        int retriesLeft = reConnectCount;

        final Runnable connectTimeout = () -> failAttempt(timeout());
        final Runnable writeTimeout = () -> {
            WriteJob job = writes.peek();
            if (job != null) {
                job.callback.onWriteFailure(timeout());
                writes.poll();
                writeNext();
            }
        };
        final Runnable mtuTimeout = () -> {
            BleMtuChangedCallback mtu = mtuCallback;
            mtuCallback = null;
            if (mtu != null) {
                mtu.onSetMTUFailure(timeout());
            }
        };

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        void open() {
            log("connect " + bleDevice.getMac());
            handler.postDelayed(connectTimeout, connectOverTime);
            gatt = bleDevice.getDevice().connectGatt(context, false, this);
            if (gatt == null) {
                handler.post(() -> failAttempt(new BleException(BleException.ERROR_CODE_GATT, "connectGatt fail")));
            }
        }

        void failAttempt(BleException exception) {
            if (closed || connected) {
                return;
            }
            handler.removeCallbacks(connectTimeout);
            if (gatt != null) {
                BluetoothGatt failed = gatt;
                gatt = null;
                failed.disconnect();
                failed.close();
            }
            if (retriesLeft > 0) {
                retriesLeft--;
                log("reconnect " + bleDevice.getMac() + " after " + exception.getDescription());
                handler.postDelayed(() -> {
                    if (!closed) {
                        open();
                    }
                }, reConnectInterval);
                return;
            }
            closed = true;
            if (connections.get(bleDevice.getKey()) == this) {
                connections.remove(bleDevice.getKey());
            }
            callback.onConnectFail(bleDevice, exception);
        }

        void close() {
            closed = true;
            connected = false;
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(writeTimeout);
            handler.removeCallbacks(mtuTimeout);
            for (Runnable timeout : pendingNotify.values()) {
                handler.removeCallbacks(timeout);
            }
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }

        BluetoothGattCharacteristic characteristic(String uuidService, String uuidCharacteristic) {
            BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
        }

        void writeNext() {
            WriteJob job = writes.peek();
            if (job == null) {
                return;
            }
            job.characteristic.setValue(job.packets.get(job.written));
            handler.postDelayed(writeTimeout, operateTimeout);
            if (!gatt.writeCharacteristic(job.characteristic)) {
                handler.removeCallbacks(writeTimeout);
                writes.poll();
                handler.post(() -> job.callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt writeCharacteristic fail")));
                writeNext();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (closed || g != gatt) {
                    return;
                }
                log("connection state " + newState + " status " + status);
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!connected && !gatt.discoverServices()) {
                        failAttempt(new BleException(BleException.ERROR_CODE_GATT, "discoverServices fail"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    if (connected) {
                        if (connections.get(bleDevice.getKey()) == this) {
                            connections.remove(bleDevice.getKey());
                        }
                        close();
                        callback.onDisConnected(false, bleDevice, g, status);
                    } else {
                        failAttempt(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (closed || g != gatt || connected) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    failAttempt(new BleException(BleException.ERROR_CODE_GATT, "services discovery failed, status " + status));
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                connected = true;
                callback.onConnectSuccess(bleDevice, g, status);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            UUID uuid = descriptor.getCharacteristic().getUuid();
            handler.post(() -> {
                Runnable timeout = closed ? null : pendingNotify.remove(uuid);
                if (timeout == null) {
                    return;
                }
                handler.removeCallbacks(timeout);
                BleNotifyCallback notify = notifyCallbacks.get(uuid);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    notify.onNotifySuccess();
                } else {
                    notifyCallbacks.remove(uuid);
                    notify.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "descriptor write failed, status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            UUID uuid = characteristic.getUuid();
            byte[] data = value.clone();
            handler.post(() -> {
                BleNotifyCallback notify = closed ? null : notifyCallbacks.get(uuid);
                if (notify != null) {
                    notify.onCharacteristicChanged(data);
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            UUID uuid = characteristic.getUuid();
            handler.post(() -> {
                WriteJob job = closed ? null : writes.peek();
                if (job == null || !job.characteristic.getUuid().equals(uuid)) {
                    return;
                }
                handler.removeCallbacks(writeTimeout);
                // The job leaves the queue only after its callback, so a write started from the
                // callback waits behind it.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    job.callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write failed, status " + status));
                    writes.poll();
                    writeNext();
                    return;
                }
                byte[] packet = job.packets.get(job.written);
                job.written++;
                job.callback.onWriteSuccess(job.written, job.packets.size(), packet);
                if (job.written == job.packets.size()) {
                    writes.poll();
                }
                writeNext();
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> {
                BleMtuChangedCallback callback = closed ? null : mtuCallback;
                if (callback == null) {
                    return;
                }
                mtuCallback = null;
                handler.removeCallbacks(mtuTimeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onMtuChanged(mtu);
                } else {
                    callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "mtu request failed, status " + status));
                }
            });
        }
    }
}
