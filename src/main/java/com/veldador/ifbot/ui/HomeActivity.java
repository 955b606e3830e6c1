/*
 * Builds the home screen: a tab bar and a ViewPager2 with one DeviceListFragment per option from
 * MainViewModel.getHomeOptions, kept in step both ways by the listeners in setListener. initData
 * first fills the agreement text and runs the consent flow in showPrivacy. Until the "showPrivacy"
 * preference is true, that flow shows a popup the user cannot dismiss. Only after consent are
 * Bluetooth, analytics, the location SDK and the start-image request started. The start-image
 * result comes back through the view model's LiveData and is saved under "startImage" in
 * SystemConst, or cleared when it is missing.
 */
package com.veldador.ifbot.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.amap.api.location.AMapLocationClient;
import com.amap.apis.utils.core.api.AMapUtilCoreApi;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.clj.fastble.BleManager;
import com.veldador.ifbot.R;
import com.veldador.ifbot.adapter.FragmentAdapter;
import com.veldador.ifbot.base.BaseActivity;
import com.veldador.ifbot.base.SystemConst;
import com.veldador.ifbot.bean.OptionBean;
import com.veldador.ifbot.bean.StartImageBean;
import com.veldador.ifbot.databinding.ActivityHomeBinding;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeActivity extends BaseActivity<MainViewModel, ActivityHomeBinding> implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "HomeActivity";

    private FragmentAdapter mFragmentAdapter;

    /**
     * Pages are added in the same order as the tabs, so tab index i and page i always refer to the
     * same option.
     */
    private List<Fragment> mFragmentList;

    @Override
    protected void initData(Bundle savedInstanceState) {

        //设置协议
        setAgreement();

        //显示隐私
        showPrivacy();

        String VersionName = AppUtils.getAppVersionName(Utils.getApp().getPackageName());
        binding.tvVer.setText(""+VersionName);

        mFragmentList = new ArrayList<>();

        // Each option yields one tab, tagged with its id for the tab listener, and one page built
        // for that id. Both lists grow together, so their indexes match.
        for (OptionBean homeOption : mViewModel.getHomeOptions()) {

            binding.tab.addTab(binding.tab.newTab().setText(homeOption.getName()).setTag(homeOption.getId()));
            mFragmentList.add(DeviceListFragment.newInstance(homeOption.getId()));
        }

        mFragmentAdapter = new FragmentAdapter(this, mFragmentList);
        binding.vpHome.setAdapter(mFragmentAdapter);
        // With the two options from getHomeOptions, a limit of 2 keeps both pages created instead
        // of rebuilding them on each swipe.
        binding.vpHome.setOffscreenPageLimit(2);

        //启动tab延时选中
        binding.tab.postDelayed(() -> {
            // Selecting tab 0 a short moment later moves the pager to page 0 through the tab
            // listener. requireNonNull throws if the option list produced no tab.
            Objects.requireNonNull(binding.tab.getTabAt(0)).select();
        }, 100);


        //开屏图
        mViewModel.getStartImageLiveData().observe(this, resource -> {
            // A non-empty image path is kept under "startImage". Otherwise an empty string is
            // written, so a previously stored path is replaced.
            resource.handler(new OnCallback<StartImageBean>() {

                @Override
                public void onSuccess(StartImageBean data) {
                    if (data != null && !TextUtils.isEmpty(data.getStartImage())) {
                        SystemConst.setString("startImage", data.getStartImage());
                    } else {
                        SystemConst.setString("startImage", "");
                    }
                }
            });
        });



    }

    @Override
    protected void setListener() {

        binding.tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The tag is the option id set in initData, and each id maps to a fixed page
                // index, so reordering getHomeOptions needs matching changes here. A tab without a
                // tag would make this String switch throw NullPointerException.
                switch ((String)tab.getTag()) {

                    case "normalDevice":


                        binding.vpHome.setCurrentItem(0, true);

                        break;
                    case "washDevice":

                        binding.vpHome.setCurrentItem(1, true);

                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // TabLayout selects the first tab as soon as it is added, so the delayed select()
                // in initData usually arrives here rather than in onTabSelected. That is why this
                // handler repeats the page switch.
                switch ((String)tab.getTag()) {

                    case "normalDevice":


                        binding.vpHome.setCurrentItem(0, true);

                        break;
                    case "washDevice":

                        binding.vpHome.setCurrentItem(1, true);

                        break;
                }
            }
        });

        //绑定ViewPager2
        binding.vpHome.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // A swipe selects the matching tab so the two stay in step. getTabAt returns null
                // for an index with no tab, which cannot happen while tabs and pages are created
                // together.
                binding.tab.getTabAt(position).select();
            }
        });
    }

    @Override
    protected ActivityHomeBinding getViewBinding() {
        return ActivityHomeBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 设置协议
     */
    public void setAgreement() {

        // The footer text gets two clickable ranges: one opens the agreement page and the other
        // the privacy page in WebviewActivity.
        String agreement = getString(R.string.agreement_privacy);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(agreement);
        //ClickableSpan可响应用户点击事件的文本
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebviewActivity.skipTo(HomeActivity.this, WebviewActivity.AGREEMENT);

            }

            //修改样式，例如颜色，下划线
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        //ClickableSpan可响应用户点击事件的文本
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebviewActivity.skipTo(HomeActivity.this, WebviewActivity.PRIVACY);
            }

            //修改样式，例如颜色，下划线
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        Log.d(TAG, "setAgreement: "+LanguageUtils.getSystemLanguage().getLanguage());

        if (LanguageUtils.getSystemLanguage().getLanguage().endsWith("")) {
            // Offsets are character indexes into the localized string, with the end excluded: here
            // characters 0 to 3 open the agreement and 7 to 10 the privacy page. They must line up
            // with the string resource, and setSpan throws if an end is past the text length.
            spannableString.setSpan(clickableSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpan2, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (LanguageUtils.getSystemLanguage().getLanguage().endsWith("")) {
            spannableString.setSpan(clickableSpan, 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpan2, 23, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            spannableString.setSpan(clickableSpan, 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpan2, 17, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //在使用ClickableSpan前需要使用setMovementMethod，否则点击事件将会无响应
        //LinkMovementMethod类允许用户在TextView中触发含有超文本的事件
        binding.tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        //设置ClickableSpan点击后的高亮背景色
        binding.tvAgree.setHighlightColor(Color.TRANSPARENT);
        binding.tvAgree.setText(spannableString);
    }

    public void showPrivacy() {

        // getBoolean returns false when nothing was stored, so a first launch shows the consent
        // popup.
        boolean showPrivacy = SPUtils.getInstance().getBoolean("showPrivacy");


        if (!showPrivacy) {
            String s = getString(R.string.tips_privacy);

            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(s);
            //ClickableSpan可响应用户点击事件的文本
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebviewActivity.skipTo(HomeActivity.this, WebviewActivity.AGREEMENT);
                }

                //修改样式，例如颜色，下划线
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            //ClickableSpan可响应用户点击事件的文本
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebviewActivity.skipTo(HomeActivity.this, WebviewActivity.PRIVACY);
                }

                //修改样式，例如颜色，下划线
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            // Spans 13 to 18 and 20 to 25 (end excluded) must line up with the agreement and
            // privacy names inside tips_privacy.
            spannableString.setSpan(clickableSpan, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpan2, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

//协议弹窗
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false) // 按返回键是否关闭弹窗，默认为true
                    .dismissOnTouchOutside(false) // 点击外部是否关闭弹窗，默认为true
                    .asConfirm(getString(R.string.agreement_privacy), spannableString,  getString(R.string.out), getString(R.string.agree),
                            () -> {
                             //给予权限，初始化蓝牙，友盟
                                SPUtils.getInstance().put("showPrivacy", true);
                                // The flag is written before this re-entry, so the call takes the
                                // else branch and starts the SDKs instead of showing the popup
                                // again.
                                showPrivacy();
                            }, () -> {
                                //退出应用
                                finish();
                            }, false)
                    .show();

        } else {

            //初始化蓝牙
            BleManager.getInstance().init(getApplication());
            // Connections made through the shared BleManager get one reconnect attempt after 5000
            // ms, a 20000 ms connect timeout and a 5000 ms timeout per operation.
            BleManager.getInstance()
                    .enableLog(true)
                    .setReConnectCount(1, 5000)
                    .setConnectOverTime(20000)
                    .setOperateTimeout(5000);

            //2.初始化友盟统计
            UMConfigure.init(HomeActivity.this, "", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");

            //初始化定位
            AMapLocationClient.updatePrivacyShow(getContext(),true,true);
            // Records with the location SDK that its privacy notice was shown and accepted, then
            // turns off its info collection.
            AMapLocationClient.updatePrivacyAgree(getContext(),true);
            AMapUtilCoreApi.setCollectInfoEnable(false);
            Log.d(TAG, "showPrivacy: releaseother");
            // This is reached only after consent. The result goes to the observer added later in
            // initData, and LiveData still hands that observer the latest value once it becomes
            // active.
            mViewModel.getStartImage();
        }


    }



}
