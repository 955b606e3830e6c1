/*
 * Binds a mode list row: the mode's name goes to the text view and its choose flag shows or hides
 * the selected marker.
 */
package com.veldador.ifbot.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.veldador.ifbot.bean.ModeBean;
import com.veldador.ifbot.databinding.ItemModeBinding;

import org.jetbrains.annotations.NotNull;

public class ModeBinder extends QuickViewBindingItemBinder<ModeBean, ItemModeBinding> {
    @Override
    public void convert(@NotNull BinderVBHolder<ItemModeBinding> holder, ModeBean modeBean) {
        holder.getViewBinding().tvMode.setText(modeBean.getName());
        // INVISIBLE keeps the marker's space so rows line up whether chosen or not; the flag is
        // read only at bind time, so changing it needs a rebind.
        holder.getViewBinding().tvChoose.setVisibility(modeBean.isChoose() ? View.VISIBLE : View.INVISIBLE);
    }


    @NotNull
    @Override
    public ItemModeBinding onCreateViewBinding(@NotNull LayoutInflater layoutInflater, @NotNull ViewGroup viewGroup, int i) {
        // Inflated without attaching, since the RecyclerView adds the row itself.
        return ItemModeBinding.inflate(layoutInflater, viewGroup, false);
    }
}
