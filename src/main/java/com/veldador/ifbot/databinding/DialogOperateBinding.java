/*
 * Gives typed access to the seven child views of the dialog_operate layout. inflate builds the
 * layout from R.layout.dialog_operate and hands its root to bind, and bind can also be called
 * directly on a view already inflated from that layout. bind resolves every child by ID and stops
 * at the first missing one. Only after all lookups succeed does it call the private constructor,
 * so an instance exists only when all views were found, and getRoot returns the same root that
 * bind received.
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
 * Holds the views of the dialog_operate layout. bind either fills every field or throws, so no
 * field is null afterwards.
 */
public final class DialogOperateBinding implements ViewBinding {
  /**
   * The view passed to bind, kept private and exposed only through getRoot as the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The six image fields and tvClose are assigned once in the constructor; callers read them
   * directly, since there are no getters.
   */
  @NonNull
  public final ImageView ivAfterDown;

  @NonNull
  public final ImageView ivAfterUp;

  @NonNull
  public final ImageView ivBeforeDown;

  @NonNull
  public final ImageView ivBeforeUp;

  @NonNull
  public final ImageView ivMiddleDown;

  @NonNull
  public final ImageView ivMiddleUp;

  @NonNull
  public final TextView tvClose;

  /**
   * Private, so bind is the only way in and its lookups always run before any instance exists.
   */
  private DialogOperateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAfterDown,
      @NonNull ImageView ivAfterUp, @NonNull ImageView ivBeforeDown, @NonNull ImageView ivBeforeUp,
      @NonNull ImageView ivMiddleDown, @NonNull ImageView ivMiddleUp, @NonNull TextView tvClose) {
    this.rootView = rootView;
    this.ivAfterDown = ivAfterDown;
    this.ivAfterUp = ivAfterUp;
    this.ivBeforeDown = ivBeforeDown;
    this.ivBeforeUp = ivBeforeUp;
    this.ivMiddleDown = ivMiddleDown;
    this.ivMiddleUp = ivMiddleUp;
    this.tvClose = tvClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater has no parent from which to build LayoutParams for the
   * root's layout attributes.
   */
  @NonNull
  public static DialogOperateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, it is still passed to the inflater so the root gets LayoutParams
   * matching that parent's type, even though attaching is left to addView.
   */
  @NonNull
  public static DialogOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than parent. Attaching
    // happens below instead.
    View root = inflater.inflate(R.layout.dialog_operate, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOperateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // For example, if iv_after_down is found and iv_after_up is not, id still holds
      // R.id.iv_after_up when the break runs, and the message names that ID.
      id = R.id.iv_after_down;
      ImageView ivAfterDown = ViewBindings.findChildViewById(rootView, id);
      if (ivAfterDown == null) {
        break missingId;
      }

      id = R.id.iv_after_up;
      ImageView ivAfterUp = ViewBindings.findChildViewById(rootView, id);
      if (ivAfterUp == null) {
        break missingId;
      }

      id = R.id.iv_before_down;
      ImageView ivBeforeDown = ViewBindings.findChildViewById(rootView, id);
      if (ivBeforeDown == null) {
        break missingId;
      }

      id = R.id.iv_before_up;
      ImageView ivBeforeUp = ViewBindings.findChildViewById(rootView, id);
      if (ivBeforeUp == null) {
        break missingId;
      }

      id = R.id.iv_middle_down;
      ImageView ivMiddleDown = ViewBindings.findChildViewById(rootView, id);
      if (ivMiddleDown == null) {
        break missingId;
      }

      id = R.id.iv_middle_up;
      ImageView ivMiddleUp = ViewBindings.findChildViewById(rootView, id);
      if (ivMiddleUp == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      // The root cast comes last: if every child exists but the root is not a ConstraintLayout, a
      // ClassCastException is thrown instead of the NullPointerException below.
      return new DialogOperateBinding((ConstraintLayout) rootView, ivAfterDown, ivAfterUp,
          ivBeforeDown, ivBeforeUp, ivMiddleDown, ivMiddleUp, tvClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, of the form package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
