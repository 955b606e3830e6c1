/*
 * Binds the activity_ota layout to typed view fields: an EditText, an ImageView, five
 * LinearLayouts, a ProgressBar, a TitleBar and thirteen TextViews under a ConstraintLayout root.
 * inflate creates the tree from R.layout.activity_ota and always ends in bind, which resolves the
 * children by ID in field order and builds the instance through the private constructor. The root
 * is stored as rootView, returned by getRoot and also published as main. A returned binding has
 * every field set; otherwise bind throws before one is built.
 */
package com.veldador.ifbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldador.ifbot.R;
import com.hjq.bar.TitleBar;

public final class ActivityOtaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the first view bind looks up, so if it is missing the message names et_unlock,
   * whatever else is also absent.
   */
  @NonNull
  public final EditText etUnlock;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final LinearLayout llCategory;

  @NonNull
  public final LinearLayout llCurrentVersion;

  @NonNull
  public final LinearLayout llOtaVersion;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final LinearLayout llUnlock;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvCheck;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvDisconnect;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvLockCode;

  @NonNull
  public final TextView tvOtaVersion;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvUnlock;

  @NonNull
  public final TextView tvUpdate;

  /**
   * Receives the views in bind's lookup order; rootView and main are the same root object.
   */
  private ActivityOtaBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etUnlock,
      @NonNull ImageView imageView4, @NonNull LinearLayout llCategory,
      @NonNull LinearLayout llCurrentVersion, @NonNull LinearLayout llOtaVersion,
      @NonNull LinearLayout llProgress, @NonNull LinearLayout llUnlock,
      @NonNull ConstraintLayout main, @NonNull ProgressBar progressBar,
      @NonNull TitleBar titleBar, @NonNull TextView tvCategory, @NonNull TextView tvCheck,
      @NonNull TextView tvConnect, @NonNull TextView tvCurrentVersion, @NonNull TextView tvDevice,
      @NonNull TextView tvDisconnect, @NonNull TextView tvDownload, @NonNull TextView tvLockCode,
      @NonNull TextView tvOtaVersion, @NonNull TextView tvProgress, @NonNull TextView tvTips,
      @NonNull TextView tvUnlock, @NonNull TextView tvUpdate) {
    this.rootView = rootView;
    this.etUnlock = etUnlock;
    this.imageView4 = imageView4;
    this.llCategory = llCategory;
    this.llCurrentVersion = llCurrentVersion;
    this.llOtaVersion = llOtaVersion;
    this.llProgress = llProgress;
    this.llUnlock = llUnlock;
    this.main = main;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
    this.tvCategory = tvCategory;
    this.tvCheck = tvCheck;
    this.tvConnect = tvConnect;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvDevice = tvDevice;
    this.tvDisconnect = tvDisconnect;
    this.tvDownload = tvDownload;
    this.tvLockCode = tvLockCode;
    this.tvOtaVersion = tvOtaVersion;
    this.tvProgress = tvProgress;
    this.tvTips = tvTips;
    this.tvUnlock = tvUnlock;
    this.tvUpdate = tvUpdate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that bind received, a narrower type than View through a
    // covariant return.
    return rootView;
  }

  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so no parent's layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value as the layout root; with true it would be
    // the parent, and bind would then cast the wrong view.
    View root = inflater.inflate(R.layout.activity_ota, parent, false);
    // This branch calls addView on parent, so a true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Breaking out of this label skips the return; id then still holds the last ID tried, which is
    // the missing one.
    missingId: {
      id = R.id.et_unlock;
      // Lookups run in field order, et_unlock first and tv_update last, and stop at the first
      // null.
      EditText etUnlock = ViewBindings.findChildViewById(rootView, id);
      if (etUnlock == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.ll_category;
      LinearLayout llCategory = ViewBindings.findChildViewById(rootView, id);
      if (llCategory == null) {
        break missingId;
      }

      id = R.id.ll_current_version;
      LinearLayout llCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (llCurrentVersion == null) {
        break missingId;
      }

      id = R.id.ll_ota_version;
      LinearLayout llOtaVersion = ViewBindings.findChildViewById(rootView, id);
      if (llOtaVersion == null) {
        break missingId;
      }

      id = R.id.ll_progress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.ll_unlock;
      LinearLayout llUnlock = ViewBindings.findChildViewById(rootView, id);
      if (llUnlock == null) {
        break missingId;
      }

      // main is not searched for; it is the root itself, cast to ConstraintLayout, and any other
      // root type throws ClassCastException here.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // If ll_progress and progressBar were both absent, ll_progress would be named, because its
      // lookup comes earlier and ends the block first.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_check;
      TextView tvCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck == null) {
        break missingId;
      }

      id = R.id.tv_connect;
      TextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tv_current_version;
      TextView tvCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentVersion == null) {
        break missingId;
      }

      id = R.id.tv_device;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tv_disconnect;
      TextView tvDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnect == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_lock_code;
      TextView tvLockCode = ViewBindings.findChildViewById(rootView, id);
      if (tvLockCode == null) {
        break missingId;
      }

      id = R.id.tv_ota_version;
      TextView tvOtaVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvOtaVersion == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_unlock;
      TextView tvUnlock = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlock == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      // Only reached when all lookups returned non-null, so the constructor never receives a null
      // view.
      return new ActivityOtaBinding((ConstraintLayout) rootView, etUnlock, imageView4, llCategory,
          llCurrentVersion, llOtaVersion, llProgress, llUnlock, main, progressBar, titleBar,
          tvCategory, tvCheck, tvConnect, tvCurrentVersion, tvDevice, tvDisconnect, tvDownload,
          tvLockCode, tvOtaVersion, tvProgress, tvTips, tvUnlock, tvUpdate);
    }
    // getResourceName turns the int ID back into package:type/entry text; for example, a missing
    // tv_tips yields a name ending in id/tv_tips.
    String missingId = rootView.getResources().getResourceName(id);
    // The name travels in a NullPointerException, so a layout lacking any required ID fails here
    // at bind time, not later at first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
