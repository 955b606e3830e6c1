/*
 * Gives typed access to the item_home_device layout: an ImageView ivDevice and a TextView tvDevice
 * under a ConstraintLayout root. inflate creates the layout and passes its root to bind. bind
 * checks for both children by ID, and only when both exist does it build the binding around the
 * root. getRoot then returns that same root view.
 */
package com.veldador.ifbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldador.ifbot.R;

/**
 * Holds the views of the item_home_device layout. bind either fills every field or throws, so no
 * field is null afterwards.
 */
public final class ItemHomeDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by R.id.iv_device; it is checked first, so when both children are missing the error
   * names iv_device.
   */
  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final TextView tvDevice;

  private ItemHomeDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDevice,
      @NonNull TextView tvDevice) {
    this.rootView = rootView;
    this.ivDevice = ivDevice;
    this.tvDevice = tvDevice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than parent. Attaching
    // happens below instead.
    View root = inflater.inflate(R.layout.item_home_device, parent, false);
    // attachToParent only decides whether addView is called; inflation itself never attaches.
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeDeviceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.iv_device;
      ImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivDevice == null) {
        break missingId;
      }

      id = R.id.tv_device;
      // ViewBindings.findChildViewById returns null rather than throwing when no view under the
      // root has the ID, and that null is what triggers the break.
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs after both lookups, so a wrong root type surfaces as
      // ClassCastException.
      return new ItemHomeDeviceBinding((ConstraintLayout) rootView, ivDevice, tvDevice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, of the form package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
