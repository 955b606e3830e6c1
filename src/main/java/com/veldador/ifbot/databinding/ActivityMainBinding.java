/*
 * Binds the activity_main layout to typed view fields: a ConstraintLayout root holding a csl_et
 * container, an EditText, fourteen ImageViews and four TextViews. Either inflate overload builds
 * the tree from R.layout.activity_main and passes its root to bind, which resolves each child by
 * ID and hands the whole set to the private constructor in one call. getRoot returns that same
 * root for use as content. Because bind either returns a complete binding or throws, no public
 * field is null on a returned instance.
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

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cslEt;

  @NonNull
  public final EditText editTextNumber;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView ivBattery1;

  @NonNull
  public final ImageView ivBattery2;

  @NonNull
  public final ImageView ivBluetooth;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivMode;

  @NonNull
  public final ImageView ivOperate;

  @NonNull
  public final ImageView ivPause;

  @NonNull
  public final ImageView ivRote;

  @NonNull
  public final ImageView ivStart;

  @NonNull
  public final ImageView ivUnlock;

  @NonNull
  public final ImageView ivUp;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvMode;

  @NonNull
  public final TextView tvModeOperate;

  @NonNull
  public final TextView tvOperate;

  /**
   * Takes every view already resolved by bind; the argument order matches the field order, and
   * rootView and main are both given the root.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout cslEt,
      @NonNull EditText editTextNumber, @NonNull ImageView imageView2,
      @NonNull ImageView ivBattery1, @NonNull ImageView ivBattery2, @NonNull ImageView ivBluetooth,
      @NonNull ImageView ivClose, @NonNull ImageView ivDevice, @NonNull ImageView ivHome,
      @NonNull ImageView ivMode, @NonNull ImageView ivOperate, @NonNull ImageView ivPause,
      @NonNull ImageView ivRote, @NonNull ImageView ivStart, @NonNull ImageView ivUnlock,
      @NonNull ImageView ivUp, @NonNull ConstraintLayout main, @NonNull TextView tvDevice,
      @NonNull TextView tvMode, @NonNull TextView tvModeOperate, @NonNull TextView tvOperate) {
    this.rootView = rootView;
    this.cslEt = cslEt;
    this.editTextNumber = editTextNumber;
    this.imageView2 = imageView2;
    this.ivBattery1 = ivBattery1;
    this.ivBattery2 = ivBattery2;
    this.ivBluetooth = ivBluetooth;
    this.ivClose = ivClose;
    this.ivDevice = ivDevice;
    this.ivHome = ivHome;
    this.ivMode = ivMode;
    this.ivOperate = ivOperate;
    this.ivPause = ivPause;
    this.ivRote = ivRote;
    this.ivStart = ivStart;
    this.ivUnlock = ivUnlock;
    this.ivUp = ivUp;
    this.main = main;
    this.tvDevice = tvDevice;
    this.tvMode = tvMode;
    this.tvModeOperate = tvModeOperate;
    this.tvOperate = tvOperate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root stored at bind time, the same object as main.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a parent; it is returned
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so inflate returns the layout root itself rather than parent;
    // that root is what bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Adding the view by hand requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Every lookup below writes its ID into id before searching, so any break leaves id naming the
    // view that was not found.
    missingId: {
      id = R.id.csl_et;
      // ViewBindings.findChildViewById returns null rather than throwing when no descendant
      // carries the ID, which is what each null check tests.
      ConstraintLayout cslEt = ViewBindings.findChildViewById(rootView, id);
      if (cslEt == null) {
        break missingId;
      }

      id = R.id.editTextNumber;
      EditText editTextNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextNumber == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.iv_battery1;
      ImageView ivBattery1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBattery1 == null) {
        break missingId;
      }

      id = R.id.iv_battery2;
      ImageView ivBattery2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBattery2 == null) {
        break missingId;
      }

      id = R.id.iv_bluetooth;
      ImageView ivBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetooth == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_device;
      ImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivDevice == null) {
        break missingId;
      }

      id = R.id.iv_home;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.iv_mode;
      ImageView ivMode = ViewBindings.findChildViewById(rootView, id);
      if (ivMode == null) {
        break missingId;
      }

      id = R.id.iv_operate;
      ImageView ivOperate = ViewBindings.findChildViewById(rootView, id);
      if (ivOperate == null) {
        break missingId;
      }

      id = R.id.iv_pause;
      ImageView ivPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPause == null) {
        break missingId;
      }

      id = R.id.iv_rote;
      ImageView ivRote = ViewBindings.findChildViewById(rootView, id);
      if (ivRote == null) {
        break missingId;
      }

      id = R.id.iv_start;
      ImageView ivStart = ViewBindings.findChildViewById(rootView, id);
      if (ivStart == null) {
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

      // main needs no search: it is the root cast to ConstraintLayout, and a different root type
      // ends bind with ClassCastException instead of the message below.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_device;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tv_mode;
      TextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

      id = R.id.tv_mode_operate;
      TextView tvModeOperate = ViewBindings.findChildViewById(rootView, id);
      if (tvModeOperate == null) {
        break missingId;
      }

      id = R.id.tv_operate;
      TextView tvOperate = ViewBindings.findChildViewById(rootView, id);
      if (tvOperate == null) {
        break missingId;
      }

      // Reached only when all lookups above succeeded; the root is cast again for the private
      // rootView argument.
      return new ActivityMainBinding((ConstraintLayout) rootView, cslEt, editTextNumber, imageView2,
          ivBattery1, ivBattery2, ivBluetooth, ivClose, ivDevice, ivHome, ivMode, ivOperate, ivPause,
          ivRote, ivStart, ivUnlock, ivUp, main, tvDevice, tvMode, tvModeOperate, tvOperate);
    }
    // getResourceName yields the full package:type/entry form, so a missing iv_up gives a message
    // ending in id/iv_up. With iv_mode and tv_mode both absent, iv_mode is checked first and is
    // the one named.
    String missingId = rootView.getResources().getResourceName(id);
    // The name travels in a NullPointerException, so a layout lacking a required ID fails here at
    // bind time rather than at later use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
