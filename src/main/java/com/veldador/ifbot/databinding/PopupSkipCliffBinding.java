/*
 * Gives typed access to the popup_skip_cliff layout: an ImageView ivSkip and a TextView tvClose
 * under a ConstraintLayout root. inflate builds the layout, adds the root to parent when asked,
 * and calls bind. bind finds both children by ID before calling the private constructor. An
 * instance therefore exists only when both views were found, and getRoot returns the root it was
 * bound to.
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
 * Holds the views of the popup_skip_cliff layout. bind either fills every field or throws, so no
 * field is null afterwards.
 */
public final class PopupSkipCliffBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSkip;

  /**
   * Shares its ID, tv_close, with the tvClose of DialogOperateBinding; each binding finds it only
   * under its own root.
   */
  @NonNull
  public final TextView tvClose;

  private PopupSkipCliffBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSkip,
      @NonNull TextView tvClose) {
    this.rootView = rootView;
    this.ivSkip = ivSkip;
    this.tvClose = tvClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSkipCliffBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSkipCliffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than parent. Attaching
    // happens below instead.
    View root = inflater.inflate(R.layout.popup_skip_cliff, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSkipCliffBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.iv_skip;
      // ivSkip is checked before tvClose, so when both are absent only iv_skip is reported.
      ImageView ivSkip = ViewBindings.findChildViewById(rootView, id);
      if (ivSkip == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, after both
      // lookups succeeded.
      return new PopupSkipCliffBinding((ConstraintLayout) rootView, ivSkip, tvClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, of the form package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
