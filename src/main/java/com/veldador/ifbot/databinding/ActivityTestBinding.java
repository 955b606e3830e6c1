/*
 * Binds the activity_test layout to typed view fields: five ImageViews and a RockerView beneath a
 * ConstraintLayout root. inflate builds the tree and passes its root to bind, which resolves
 * iv_down, iv_left, iv_operate_bg, iv_right, iv_up and rocker in that order and builds the
 * instance through the private constructor. getRoot and main both give the root, and a returned
 * binding has no null field.
 */
package com.veldador.ifbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldador.ifbot.R;
import com.kongqw.rockerlibrary.view.RockerView;

public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivOperateBg;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivUp;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RockerView rocker;

  private ActivityTestBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDown,
      @NonNull ImageView ivLeft, @NonNull ImageView ivOperateBg, @NonNull ImageView ivRight,
      @NonNull ImageView ivUp, @NonNull ConstraintLayout main, @NonNull RockerView rocker) {
    this.rootView = rootView;
    this.ivDown = ivDown;
    this.ivLeft = ivLeft;
    this.ivOperateBg = ivOperateBg;
    this.ivRight = ivRight;
    this.ivUp = ivUp;
    this.main = main;
    this.rocker = rocker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the layout root, not the parent, is returned and cast in bind; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each break jumps past the return to the throw, leaving id set to the ID whose lookup gave
    // null.
    missingId: {
      id = R.id.iv_down;
      ImageView ivDown = ViewBindings.findChildViewById(rootView, id);
      if (ivDown == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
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

      id = R.id.iv_up;
      ImageView ivUp = ViewBindings.findChildViewById(rootView, id);
      if (ivUp == null) {
        break missingId;
      }

      // The root is main, so it is not looked up; a root of another type fails this cast with
      // ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.rocker;
      RockerView rocker = ViewBindings.findChildViewById(rootView, id);
      if (rocker == null) {
        break missingId;
      }

      return new ActivityTestBinding((ConstraintLayout) rootView, ivDown, ivLeft, ivOperateBg,
          ivRight, ivUp, main, rocker);
    }
    // If iv_left and rocker are both absent, iv_left is checked first, so the message ends with
    // its name, id/iv_left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
