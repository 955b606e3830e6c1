/*
 * Vibrates once for 500 ms: on API 26 and above through a one-shot VibrationEffect, below that
 * through the plain duration overload. Nothing happens when no vibrator service is returned.
 */
package com.veldador.ifbot.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrateUtils {
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            //震动500毫秒
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Amplitude 20 lies on the platform's 1 to 255 scale, so this is a weak pulse.
                vibrator.vibrate(VibrationEffect.createOneShot(500L, 20));
            } else {
                vibrator.vibrate(500L);
            }
        }
    }
}
