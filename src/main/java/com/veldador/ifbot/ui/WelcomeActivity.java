/*
 * Splash screen that shows a start image URL stored under "startImage", if present, and after a
 * fixed delay opens HomeActivity. The delayed jump is posted on mHandler, and onDestroy clears it.
 */
package com.veldador.ifbot.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veldador.ifbot.R;
import com.veldador.ifbot.base.BaseActivity;
import com.veldador.ifbot.base.SystemConst;
import com.veldador.ifbot.databinding.ActivityWelcomeBinding;

//启动界面
public class WelcomeActivity extends BaseActivity<MainViewModel, ActivityWelcomeBinding> {
    private static final String TAG = "WelcomeActivity";
    private final Handler mHandler = new Handler();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pads the root view's bottom by the system bar inset so content clears the navigation
        // bar, and returns the insets unchanged for child views; R.id.main must exist in the
        // inflated layout.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, 0, 0, systemBars.bottom);
            return insets;
        });
        String imageurl = SystemConst.getString("startImage");
        Log.d(TAG, "initData: " + imageurl);
        // With no stored URL the Glide load is skipped and the image view keeps what the layout
        // gives it; the qidong drawable is shown while a URL loads.
        if (!TextUtils.isEmpty(imageurl)) {
            Glide.with(getApplicationContext()).load(imageurl).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().apply(new RequestOptions().placeholder(R.drawable.qidong)).into(binding.ivStartImage);
        }
        // Moves to HomeActivity after a fixed 3000 ms, whether or not the image has loaded, unless
        // this screen is left first. finish() keeps this screen out of the back stack.
        mHandler.postDelayed(() -> {
            skipIntent(HomeActivity.class);
            finish();
        }, 3 * 1000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected ActivityWelcomeBinding getViewBinding() {
        return ActivityWelcomeBinding.inflate(getLayoutInflater());
    }

}
