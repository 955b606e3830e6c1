/*
 * Fills the same Bluetooth row layout from a BluetoothBean, taking name and address from the
 * device it wraps and the connected marker from the bean's own flag.
 */
package com.veldador.ifbot.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.veldador.ifbot.R;
import com.veldador.ifbot.bean.BluetoothBean;
import com.veldador.ifbot.databinding.ItemBluetoothBinding;

import org.jetbrains.annotations.NotNull;

public class BluetoothBinder extends QuickViewBindingItemBinder<BluetoothBean, ItemBluetoothBinding> {
    @Override
    public void convert(@NotNull BinderVBHolder<ItemBluetoothBinding> holder, BluetoothBean bluetoothBean) {
        // A null or empty device name falls back to the no_name string; getBluetoothDevice() has
        // to be non-null for this row to bind.
        holder.getViewBinding().tvName.setText(TextUtils.isEmpty(bluetoothBean.getBluetoothDevice().getName()) ? getContext().getString(R.string.no_name) : bluetoothBean.getBluetoothDevice().getName());
        holder.getViewBinding().tvMac.setText(bluetoothBean.getBluetoothDevice().getAddress());
        // The flag is read from the bean, not queried live, so whoever changes the connection must
        // update the bean and refresh the row.
        holder.getViewBinding().tvConnect.setVisibility(bluetoothBean.isConnect() ? View.VISIBLE : View.INVISIBLE);
    }


    @NotNull
    @Override
    public ItemBluetoothBinding onCreateViewBinding(@NotNull LayoutInflater layoutInflater, @NotNull ViewGroup viewGroup, int i) {
        // Inflated without attaching, since the RecyclerView adds the row itself.
        return ItemBluetoothBinding.inflate(layoutInflater, viewGroup, false);
    }
}
