/*
 * Asks the user to confirm calling a phone number, then requests CALL_PHONE and, if it is granted,
 * opens the dialer with the number filled in. ACTION_DIAL only opens the dialer, so the user still
 * has to place the call.
 */
package com.veldador.ifbot.utils;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.veldador.ifbot.R;
import com.lxj.xpopup.XPopup;
import com.permissionx.guolindev.PermissionX;

public class CallPhoneUtils {

    public static void call(FragmentActivity activity, String phone){
        // Touching outside does not close the confirm dialog, so the user has to pick one of its
        // buttons; the number itself is shown as the dialog title.
        new XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asConfirm(phone, "是否拨打客服电话", activity.getString(R.string.cancel), activity.getString(R.string.dial),
                        () -> {
                            PermissionX.init(activity)
                                    .permissions(Manifest.permission.CALL_PHONE)
                                    .explainReasonBeforeRequest()
                                    .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList, "拨打电话需要电话权限", activity.getString(R.string.sure), activity.getString(R.string.cancel)))
                                    .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "拨打电话需要电话权限，请前往设置中打开", activity.getString(R.string.sure), activity.getString(R.string.cancel)))
                                    .request((allGranted, grantedList, deniedList) -> {
                                        if (allGranted) {
                                            // The number is appended to tel: as given, without
                                            // encoding.
                                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                                    Uri.parse("tel:" + phone));
                                            activity.startActivity(intent);
                                        } else {
                                            // Any denial ends with a toast, and the dialer does
                                            // not open.
                                            ToastUtils.showShort("未获得权限");
                                        }
                                    });

                        }, null, false)
                .show();
    }
}
