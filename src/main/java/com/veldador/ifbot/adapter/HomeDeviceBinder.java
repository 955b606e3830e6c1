/*
 * Binds a home-screen device tile: each HomeDeviceBean supplies an image resource id and a name
 * for the inflated item binding.
 */
package com.veldador.ifbot.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.veldador.ifbot.bean.HomeDeviceBean;
import com.veldador.ifbot.databinding.ItemHomeDeviceBinding;

import org.jetbrains.annotations.NotNull;

public class HomeDeviceBinder extends QuickViewBindingItemBinder<HomeDeviceBean, ItemHomeDeviceBinding> {
    @Override
    public void convert(@NotNull BinderVBHolder<ItemHomeDeviceBinding> holder, HomeDeviceBean data) {
        // setImageResource resolves the id directly, so getImgResId() has to return a valid
        // drawable resource id.
        holder.getViewBinding().ivDevice.setImageResource(data.getImgResId());
        holder.getViewBinding().tvDevice.setText(data.getName());
    }

    @NotNull
    @Override
    public ItemHomeDeviceBinding onCreateViewBinding(@NotNull LayoutInflater layoutInflater, @NotNull ViewGroup viewGroup, int i) {
        // Inflated without attaching to the parent, because the RecyclerView adds the view itself.
        return ItemHomeDeviceBinding.inflate(layoutInflater, viewGroup, false);
    }
}
