/*
 * Binds the activity_wash_device layout to typed fields. inflate builds the view tree and hands
 * its root to bind, which looks up each child by ID, casts the root for main, and passes
 * everything to the private constructor. The lookups run in a fixed order inside a labeled block,
 * so the first missing view jumps to the throw with its ID still in id. A partial binding is never
 * returned.
 */
package com.veldador.ifbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldador.ifbot.R;
import com.kongqw.rockerlibrary.view.RockerView;

/**
 * Holds the views of the activity_wash_device layout. bind either fills every field or throws, so
 * no field is null afterwards.
 */
public final class ActivityWashDeviceBinding implements ViewBinding {
  /**
   * The same object as main; it is kept private and exposed only through getRoot to satisfy
   * ViewBinding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cslEt;

  @NonNull
  public final ConstraintLayout cslOperate;

  @NonNull
  public final EditText editTextNumber;

  @NonNull
  public final ImageView ivDeviceBattery;

  @NonNull
  public final ImageView ivDeviceMode;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView ivLanya;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivMode;

  @NonNull
  public final ImageView ivOperateBg;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivSkip;

  @NonNull
  public final ImageView ivSpeedAdd;

  @NonNull
  public final ImageView ivSpeedDel;

  @NonNull
  public final ImageView ivUnlock;

  @NonNull
  public final ImageView ivUp;

  /**
   * Refers to the root view itself, not a child, so main and getRoot() return the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout main;

  /**
   * Typed as the library's RockerView, so this class compiles only when that library is present.
   */
  @NonNull
  public final RockerView rocker;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvDeviceMode;

  @NonNull
  public final TextView tvLockCode;

  @NonNull
  public final TextView tvReport;

  @NonNull
  public final TextView tvSpeed;

  /**
   * Private: instances come only from bind, which has already checked every argument for null.
   */
  private ActivityWashDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cslEt, @NonNull ConstraintLayout cslOperate,
      @NonNull EditText editTextNumber, @NonNull ImageView ivDeviceBattery,
      @NonNull ImageView ivDeviceMode, @NonNull ImageView ivDown, @NonNull ImageView ivHome,
      @NonNull ImageView ivInfo, @NonNull ImageView ivLanya, @NonNull ImageView ivLeft,
      @NonNull ImageView ivMode, @NonNull ImageView ivOperateBg, @NonNull ImageView ivRight,
      @NonNull ImageView ivSkip, @NonNull ImageView ivSpeedAdd, @NonNull ImageView ivSpeedDel,
      @NonNull ImageView ivUnlock, @NonNull ImageView ivUp, @NonNull ConstraintLayout main,
      @NonNull RockerView rocker, @NonNull TextView tvDevice, @NonNull TextView tvDeviceMode,
      @NonNull TextView tvLockCode, @NonNull TextView tvReport, @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.cslEt = cslEt;
    this.cslOperate = cslOperate;
    this.editTextNumber = editTextNumber;
    this.ivDeviceBattery = ivDeviceBattery;
    this.ivDeviceMode = ivDeviceMode;
    this.ivDown = ivDown;
    this.ivHome = ivHome;
    this.ivInfo = ivInfo;
    this.ivLanya = ivLanya;
    this.ivLeft = ivLeft;
    this.ivMode = ivMode;
    this.ivOperateBg = ivOperateBg;
    this.ivRight = ivRight;
    this.ivSkip = ivSkip;
    this.ivSpeedAdd = ivSpeedAdd;
    this.ivSpeedDel = ivSpeedDel;
    this.ivUnlock = ivUnlock;
    this.ivUp = ivUp;
    this.main = main;
    this.rocker = rocker;
    this.tvDevice = tvDevice;
    this.tvDeviceMode = tvDeviceMode;
    this.tvLockCode = tvLockCode;
    this.tvReport = tvReport;
    this.tvSpeed = tvSpeed;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build LayoutParams from, so the layout_ attributes
   * on the root element are not applied until the view is attached.
   */
  @NonNull
  public static ActivityWashDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent even when not attaching lets the inflater create the root's LayoutParams from
   * it.
   */
  @NonNull
  public static ActivityWashDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than parent. Attaching
    // happens below instead.
    View root = inflater.inflate(R.layout.activity_wash_device, parent, false);
    // When attaching, addView uses the LayoutParams that the inflater built from parent above.
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated view, but the view has to be this layout's ConstraintLayout
   * root, not one of its children.
   */
  @NonNull
  public static ActivityWashDeviceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // id is declared before this block because the view locals inside it go out of scope at the
    // break, and the throw below still needs the last ID tried.
    missingId: {
      // The order matters only for errors: if csl_et and tv_speed are both missing, the exception
      // names csl_et because its check comes first.
      id = R.id.csl_et;
      ConstraintLayout cslEt = ViewBindings.findChildViewById(rootView, id);
      // A null here, and at each check below, sends control straight to the throw after the block,
      // skipping all later lookups.
      if (cslEt == null) {
        break missingId;
      }

      id = R.id.csl_operate;
      ConstraintLayout cslOperate = ViewBindings.findChildViewById(rootView, id);
      if (cslOperate == null) {
        break missingId;
      }

      // This is the only ID here not in snake case, so it must match the layout's declaration
      // exactly.
      id = R.id.editTextNumber;
      EditText editTextNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextNumber == null) {
        break missingId;
      }

      id = R.id.iv_device_battery;
      ImageView ivDeviceBattery = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceBattery == null) {
        break missingId;
      }

      id = R.id.iv_device_mode;
      ImageView ivDeviceMode = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceMode == null) {
        break missingId;
      }

      id = R.id.iv_down;
      ImageView ivDown = ViewBindings.findChildViewById(rootView, id);
      if (ivDown == null) {
        break missingId;
      }

      id = R.id.iv_home;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.iv_info;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.iv_lanya;
      ImageView ivLanya = ViewBindings.findChildViewById(rootView, id);
      if (ivLanya == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_mode;
      ImageView ivMode = ViewBindings.findChildViewById(rootView, id);
      if (ivMode == null) {
        break missingId;
      }

      id = R.id.iv_operate_bg;
      ImageView ivOperateBg = ViewBindings.findChildViewById(rootView, id);
      if (ivOperateBg == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_skip;
      ImageView ivSkip = ViewBindings.findChildViewById(rootView, id);
      if (ivSkip == null) {
        break missingId;
      }

      id = R.id.iv_speed_add;
      ImageView ivSpeedAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedAdd == null) {
        break missingId;
      }

      id = R.id.iv_speed_del;
      ImageView ivSpeedDel = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedDel == null) {
        break missingId;
      }

      id = R.id.iv_unlock;
      ImageView ivUnlock = ViewBindings.findChildViewById(rootView, id);
      if (ivUnlock == null) {
        break missingId;
      }

      id = R.id.iv_up;
      ImageView ivUp = ViewBindings.findChildViewById(rootView, id);
      if (ivUp == null) {
        break missingId;
      }

      // Not looked up: main is the root itself. The cast throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // The root cast above runs before this lookup, so a root that is not a ConstraintLayout
      // fails at the cast even when this view exists.
      id = R.id.rocker;
      // RockerView comes from a library. A layout element of another class under this ID makes the
      // assignment throw ClassCastException.
      RockerView rocker = ViewBindings.findChildViewById(rootView, id);
      if (rocker == null) {
        break missingId;
      }

      id = R.id.tv_device;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tv_device_mode;
      TextView tvDeviceMode = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMode == null) {
        break missingId;
      }

      id = R.id.tv_lock_code;
      TextView tvLockCode = ViewBindings.findChildViewById(rootView, id);
      if (tvLockCode == null) {
        break missingId;
      }

      id = R.id.tv_report;
      TextView tvReport = ViewBindings.findChildViewById(rootView, id);
      if (tvReport == null) {
        break missingId;
      }

      // This is the last of the 24 child lookups; reaching the return means every one was found.
      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // The root is cast a second time here; this cast cannot fail, because main was cast from the
      // same view above.
      return new ActivityWashDeviceBinding((ConstraintLayout) rootView, cslEt, cslOperate,
          editTextNumber, ivDeviceBattery, ivDeviceMode, ivDown, ivHome, ivInfo, ivLanya, ivLeft,
          ivMode, ivOperateBg, ivRight, ivSkip, ivSpeedAdd, ivSpeedDel, ivUnlock, ivUp, main,
          rocker, tvDevice, tvDeviceMode, tvLockCode, tvReport, tvSpeed);
    }
    // Reached only through a break. getResourceName throws Resources.NotFoundException if id is
    // not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, of the form package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
