/*
 * Shows a bottom sheet that lists two fixed modes, marks the one whose mode number matches the
 * mode passed to the constructor, and passes a tapped mode to the listener once the sheet has
 * closed. onCreate binds the view inflated from getImplLayoutId, fills the adapter and marks items
 * through isChoose. Tapping the mode that is already marked closes the sheet without any callback.
 */
package com.veldador.ifbot.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.veldador.ifbot.R;
import com.veldador.ifbot.adapter.BinderAdapter;
import com.veldador.ifbot.adapter.ModeBinder;
import com.veldador.ifbot.bean.ModeBean;
import com.veldador.ifbot.databinding.DialogBluetoothBinding;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;

public class WashDeviceModePopup extends BottomPopupView {

    private DialogBluetoothBinding mBinding;
    private OnSelectListener onSelectListener;
    private BinderAdapter mBinderAdapter;
    private ArrayList<ModeBean> mModeBeans;
    private ModeBean mCurrentModeBean;

    public interface OnSelectListener {
        void OnSelect(ModeBean modeBean);
    }

    public WashDeviceModePopup(Context context, ModeBean modeBean, OnSelectListener l) {
        super(context);
        mCurrentModeBean = modeBean;
        onSelectListener = l;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // getPopupImplView() is the view inflated from getImplLayoutId(), so this binding class
        // must match dialog_bluetooth.
        mBinding = DialogBluetoothBinding.bind(getPopupImplView());
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(ModeBean.class, new ModeBinder());
        mBinding.rvDialog.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rvDialog.setAdapter(mBinderAdapter);

        mBinding.tvDialogTitle.setText(R.string.mode_list);
        mModeBeans = new ArrayList<>();
        mModeBeans.add(new ModeBean("点动模式",null,2));
        mModeBeans.add(new ModeBean("定速模式",null,3));
        for (ModeBean modeBean : mModeBeans){
            // Marking happens once, here; the list is not re-marked later.
            modeBean.setChoose(isChoose(modeBean));
        }
        mBinderAdapter.setList(mModeBeans);

        mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {
            ModeBean modeBean = (ModeBean) adapter.getItem(position);
            // The listener runs only after the sheet has been dismissed, not at the moment of the
            // tap.
            dismissWith(() ->{
                // A null listener is allowed, and picking the already-current mode is ignored.
                if(onSelectListener != null && !modeBean.isChoose()){
                    onSelectListener.OnSelect(modeBean);
                }
            });
        });
    }

    /**
     * Matches by mode number only, so a current bean with mode 3 marks the second item whatever
     * its name; a null current bean marks nothing.
     */
    public boolean isChoose(ModeBean modeBean) {
        return (mCurrentModeBean != null && mCurrentModeBean.getMode() == modeBean.getMode());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bluetooth;
    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 70% of the screen height; for example, a 2000 px screen gives 1400 px.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .70f);
    }
}
