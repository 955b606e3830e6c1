/*
 * Fills a Bluetooth list row from a scanned BLE device: the inflated item binding shows the device
 * name, its MAC address and a connected marker.
 */
package com.veldador.ifbot.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.veldador.ifbot.R;
import com.veldador.ifbot.databinding.ItemBluetoothBinding;

import org.jetbrains.annotations.NotNull;

public class BleDeviceBinder extends QuickViewBindingItemBinder<BleDevice, ItemBluetoothBinding> {
    @Override
    public void convert(@NotNull BinderVBHolder<ItemBluetoothBinding> holder, BleDevice bleDevice) {
        // TextUtils.isEmpty is true for both null and empty names, so either case shows the
        // no_name string instead of a blank row.
        holder.getViewBinding().tvName.setText(TextUtils.isEmpty(bleDevice.getName()) ? getContext().getString(R.string.no_name) : bleDevice.getName());
        holder.getViewBinding().tvMac.setText(bleDevice.getMac());

        // Connection state is asked of the BleManager singleton at bind time, so the marker only
        // changes when the row is bound again.
        if (BleManager.getInstance().isConnected(bleDevice)) {
            holder.getViewBinding().tvConnect.setVisibility(View.VISIBLE);
        } else {
            holder.getViewBinding().tvConnect.setVisibility(View.INVISIBLE);
        }
    }


    @NotNull
    @Override
    public ItemBluetoothBinding onCreateViewBinding(@NotNull LayoutInflater layoutInflater, @NotNull ViewGroup viewGroup, int i) {
        // Not attached to the parent here, because the RecyclerView adds the row itself.
        return ItemBluetoothBinding.inflate(layoutInflater, viewGroup, false);
    }
}
