/*
 * Gives typed access to the item_mode layout, a ConstraintLayout root with two TextViews, tvChoose
 * and tvMode. Callers either use inflate, which builds the layout and passes its root to bind, or
 * call bind on an already inflated view. bind finds both children by ID and only then constructs
 * the binding, so getRoot and both fields are set together.
 */
package com.veldador.ifbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldador.ifbot.R;

/**
 * Holds the views of the item_mode layout. bind either fills every field or throws, so no field is
 * null afterwards.
 */
public final class ItemModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up first, so if both TextViews are missing the error names tv_choose.
   */
  @NonNull
  public final TextView tvChoose;

  @NonNull
  public final TextView tvMode;

  private ItemModeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvChoose,
      @NonNull TextView tvMode) {
    this.rootView = rootView;
    this.tvChoose = tvChoose;
    this.tvMode = tvMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing no parent and no attaching: the root gets no parent LayoutParams and
    // nothing is added to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than parent. Attaching
    // happens below instead.
    View root = inflater.inflate(R.layout.item_mode, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The same id variable is reused for every lookup so that, after a break, it holds exactly
      // the ID that failed.
      id = R.id.tv_choose;
      TextView tvChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvChoose == null) {
        break missingId;
      }

      id = R.id.tv_mode;
      TextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

      return new ItemModeBinding((ConstraintLayout) rootView, tvChoose, tvMode);
    }
    // getResourceName turns the numeric ID back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, of the form package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
