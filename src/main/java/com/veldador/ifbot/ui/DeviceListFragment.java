/*
 * A fragment lists home devices of one category from the shared MainViewModel. newInstance stores
 * the category in the arguments, and onCreate reads it back. loadData passes it to the view model.
 * The LiveData observed in initData fills the adapter. Tapping an item opens MainActivity or
 * WashDeviceActivity depending on that item's own category.
 */
package com.veldador.ifbot.ui;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fondesa.recyclerviewdivider.DividerBuilder;
import com.veldador.ifbot.adapter.BinderAdapter;
import com.veldador.ifbot.adapter.HomeDeviceBinder;
import com.veldador.ifbot.base.BaseFragment;
import com.veldador.ifbot.bean.HomeDeviceBean;
import com.veldador.ifbot.databinding.FragmentDeviceListBinding;

import java.util.List;

public class DeviceListFragment extends BaseFragment<MainViewModel, FragmentDeviceListBinding> implements SwipeRefreshLayout.OnRefreshListener {

    private BinderAdapter mBinderAdapter;

    private static final String CATEGORY = "category";
    private String mCategory;

    public static DeviceListFragment newInstance(String category) {
        DeviceListFragment fragment = new DeviceListFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When built without newInstance, the arguments are absent, and a null mCategory is passed
        // straight to getHomeDevices.
        if (getArguments() != null) {
            mCategory = getArguments().getString(CATEGORY);
        }
    }

    @Override
    protected FragmentDeviceListBinding getViewBinding() {
        return FragmentDeviceListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This assigns the inherited mSwipeRefreshLayout field, which setListener later uses.
        mSwipeRefreshLayout = binding.srl;
        // Pull-to-refresh is switched off, so onRefresh runs only if the layout is enabled again
        // or the method is called directly.
        mSwipeRefreshLayout.setEnabled(false);
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(HomeDeviceBean.class,new HomeDeviceBinder());
        binding.rv.setAdapter(mBinderAdapter);
        // This adds space dividers before the first item, between items and after the last.
        new DividerBuilder(getContext()).asSpace().showFirstDivider().showLastDivider().size(14,1).build().addTo(binding.rv);
        // Only the success case is overridden, so the list is refreshed only with successful
        // results, and other states fall back to OnCallback's defaults.
        mViewModel.getHomeDeviceLiveData().observe(this,resource -> resource.handler(new OnCallback<List<HomeDeviceBean>>() {
            @Override
            public void onSuccess(List<HomeDeviceBean> data) {
                mBinderAdapter.setList(data);
            }
        }));
    }

    @Override
    protected void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {
            HomeDeviceBean deviceBean =(HomeDeviceBean) mBinderAdapter.getItem(position);
            // If an item's category is null, equals throws. A category matching neither string
            // does nothing.
            if (deviceBean.getCategory().equals("normalDevice")){
                skipIntent(MainActivity.class);
            }else if (deviceBean.getCategory().equals("washDevice")){
                skipIntent(WashDeviceActivity.class);
            }
        });
    }

    @Override
    protected void loadData() {
        mViewModel.getHomeDevices(mCategory);
    }


    @Override
    public void onRefresh() {
        loadData();
    }
}
