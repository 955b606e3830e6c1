/*
 * A bottom popup lists BLE devices in a RecyclerView and returns the tapped one to the caller.
 * Tapping dismisses the popup and then calls OnConnectListener with that device. The caller feeds
 * the list through showData, addDevice and clearScanDevice, each of which pushes it to the
 * adapter. Height is capped at 70% of the screen.
 */
package com.veldador.ifbot.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.veldador.ifbot.R;
import com.veldador.ifbot.adapter.BinderAdapter;
import com.veldador.ifbot.adapter.BleDeviceBinder;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class BluetoothPopup extends BottomPopupView {

    private RecyclerView mRecyclerView;
    private BinderAdapter mBinderAdapter;
    /**
     * showData replaces this with the caller's own list, so later adds and removals also change
     * that list.
     */
    private List<BleDevice> mBleDevices = new ArrayList<>();
    private OnConnectListener mOnConnectListener;

    public BluetoothPopup(Context context, OnConnectListener onConnectListener) {
        super(context);
        this.mOnConnectListener = onConnectListener;
    }

    public interface OnConnectListener {
        void OnConnect(BleDevice bleDevice);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bluetooth;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mRecyclerView = findViewById(R.id.rv_dialog);
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(BleDevice.class, new BleDeviceBinder());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mBinderAdapter);
        mBinderAdapter.setEmptyView(R.layout.empty);
        mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {
            BleDevice bleDevice = (BleDevice) mBinderAdapter.getItem(position);
            // The listener is called from the dismiss callback, once the popup is closing, not at
            // the moment of the tap.
            dismissWith(() -> {
                if (mOnConnectListener != null){
                    mOnConnectListener.OnConnect(bleDevice);
                }
            });
        });
    }
    public void showData(List<BleDevice> bleDeviceList){
        this.mBleDevices = bleDeviceList;
        updateList();
    }

    public void addDevice(BleDevice bleDevice){
        // Removing any entry with the same key first keeps a re-scanned device listed once, now at
        // the end.
        removeDevice(bleDevice);
        mBleDevices.add(bleDevice);
        updateList();
    }

    public void removeDevice(BleDevice bleDevice) {
        // The i-- after each removal rechecks the element that shifted into index i. This method
        // does not refresh the adapter by itself.
        for (int i = 0; i < mBleDevices.size(); i++) {
            BleDevice device = mBleDevices.get(i);
            if (bleDevice.getKey().equals(device.getKey())) {
                mBleDevices.remove(i);
                i--;
            }
        }
    }
    public void clearScanDevice() {
        for (int i = 0; i < mBleDevices.size(); i++) {
            BleDevice device = mBleDevices.get(i);
            // Only devices BleManager reports as connected survive, so scan results are cleared
            // while live connections stay listed.
            if (!BleManager.getInstance().isConnected(device)) {
                mBleDevices.remove(i);
                i--;
            }
        }
        updateList();
    }

    public void updateList() {
        // mBinderAdapter is set in onCreate, so this must not run before the popup has been
        // created.
        mBinderAdapter.setList(mBleDevices);
    }

    @Override
    protected int getMaxHeight() {
        // For example, a 2000-pixel-tall screen gives a maximum of 1400.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }
}
