/*
 * Shows a test screen whose 8-direction joystick events are only written to the log.
 */
package com.veldador.ifbot.ui;

import android.os.Bundle;
import android.util.Log;

import com.veldador.ifbot.base.BaseActivity;
import com.veldador.ifbot.databinding.ActivityTestBinding;
import com.kongqw.rockerlibrary.view.RockerView;

public class TestActivity extends BaseActivity<MainViewModel, ActivityTestBinding> {

    private static final String TAG = "TestActivity";

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The callback mode set here controls when direction() in setListener is called.
        binding.rocker.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
    }

    @Override
    protected void setListener() {

        // DIRECTION_8 makes direction() report one of eight directions. Each callback only writes
        // a log line under the TestActivity tag.
        binding.rocker.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, new RockerView.OnShakeListener() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart: ");
            }

            @Override
            public void direction(RockerView.Direction direction) {

                Log.d(TAG, "direction: "+direction);
            }

            @Override
            public void onFinish() {

                Log.d(TAG, "onFinish: ");
            }
        });


    }

    @Override
    protected ActivityTestBinding getViewBinding() {
        return ActivityTestBinding.inflate(getLayoutInflater());
    }
}
