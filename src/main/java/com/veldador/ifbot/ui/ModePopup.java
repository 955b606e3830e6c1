/*
 * Shows a bottom sheet of nine modes and sends the chosen one through MainActivity. onCreate reads
 * the active mode from MainActivity.mModeBean and marks the matching entry as chosen. It lists all
 * modes when none is active (mode 0) and only the active one otherwise. Tapping an entry waits for
 * the dismiss, turns an already chosen entry into a cancel with mode 0, stores it in mModeBeanTmp,
 * sends its bytes and shows its name on tvOperate.
 */
package com.veldador.ifbot.ui;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.ifbot.R;
import com.veldador.ifbot.adapter.BinderAdapter;
import com.veldador.ifbot.adapter.ModeBinder;
import com.veldador.ifbot.bean.ModeBean;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class ModePopup extends BottomPopupView {
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private BinderAdapter mBinderAdapter;
    private List<ModeBean> mModeBeans;
    private List<ModeBean> mShowModeBeans;

    /**
     * Gives the active mode and is the target of the send; the popup reads and writes its fields
     * directly.
     */
    private MainActivity mMainActivity;
    public ModePopup(@NonNull Context context, MainActivity mainActivity) {
        super(context);
        this.mMainActivity = mainActivity;
    }

    @Override
    protected int getImplLayoutId() {
        // Reuses the Bluetooth list layout, which provides the title and the RecyclerView looked
        // up in onCreate.
        return R.layout.dialog_bluetooth;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mTitle = findViewById(R.id.tv_dialog_title);
        mRecyclerView = findViewById(R.id.rv_dialog);
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(ModeBean.class, new ModeBinder());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mBinderAdapter);
        mTitle.setText(R.string.mode_list);
        mModeBeans = new ArrayList<>();
        mShowModeBeans = new ArrayList<>();
        // Mode numbers run from 1 to 9 and equal the list position plus one, which the single-mode
        // branch below relies on.
        mModeBeans.add(new ModeBean(getContext().getString(R.string.mode1), new byte[]{}, 1));
        mModeBeans.add(new ModeBean(getContext().getString(R.string.mode2), new byte[]{}, 2));
        mModeBeans.add(new ModeBean(getContext().getString(R.string.mode3), new byte[]{}, 3));
        mModeBeans.add(new ModeBean(getContext().getString(R.string.mode4), new byte[]{}, 4));
        mModeBeans.add(new ModeBean(getContext().getString(R.string.mode5), new byte[]{}, 5));
        mModeBeans.add(new ModeBean(getContext().getString(R.string.mode6), new byte[]{}, 6));
        mModeBeans.add(new ModeBean(getContext().getString(R.string.mode7), new byte[]{}, 7));
        mModeBeans.add(new ModeBean(getContext().getString(R.string.mode8), new byte[]{}, 8));
        mModeBeans.add(new ModeBean(getContext().getString(R.string.mode9), new byte[]{}, 9));

        for (ModeBean modeBean : mModeBeans) {
            modeBean.setChoose(isChoose(modeBean));
        }


        if (mMainActivity.mModeBean.getMode() == 0) {

            mShowModeBeans = mModeBeans;
        } else {
            mShowModeBeans.clear();
            // Mode n sits at index n - 1, so mode 3 shows entry 2. A mode outside 1 to 9 throws
            // IndexOutOfBoundsException here.
            mShowModeBeans.add(mModeBeans.get(mMainActivity.mModeBean.getMode() - 1));

        }

        mBinderAdapter.setList(mShowModeBeans);

        mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {

            ModeBean modeBean = (ModeBean)adapter.getItem(position);

            // The action runs once the dismiss has finished. Picking the active mode again turns
            // it into a cancel: mode 0 and a name prefixed with the cancel text.
            dismissWith(() -> {

                if (modeBean.isChoose()) {

                    modeBean.setMode(0);
                    modeBean.setName(getContext().getResources().getString(R.string.cancel) + modeBean.getName());
                }

                mMainActivity.mModeBeanTmp = modeBean;

                mMainActivity.sendMessage(modeBean.getBytes(), 9);
                mMainActivity.binding.tvOperate.setText(modeBean.getName());

            });
        });


    }

    /**
     * Replaces the listed entries. It only works after onCreate, because the adapter is created
     * there.
     */
    public void showData(List<ModeBean> modeBeans) {

        mBinderAdapter.setList(modeBeans);

    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 70% of the screen height, e.g. 1400 px on a 2000 px screen.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }

    /**
     * 判断某模式是否选中
     */
    public boolean isChoose(ModeBean modeBean) {
        // An entry is chosen when its mode number equals the active one. With no active mode (0),
        // none of the entries 1 to 9 match.
        if (mMainActivity.mModeBean.getMode() == modeBean.getMode()) {//模式相同
            return true;
        } else {
            return false;
        }
    }
}
