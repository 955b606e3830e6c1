/*
 * Binds the dialog_bluetooth layout to a RecyclerView and a title TextView. Unlike the activity
 * bindings it has no main field, so the root is reached only through getRoot.
 */
package com.veldador.ifbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldador.ifbot.R;

/**
 * Holds the views of the dialog_bluetooth layout. bind either fills every field or throws, so no
 * field is null afterwards.
 */
public final class DialogBluetoothBinding implements ViewBinding {
  /**
   * The only reference to the root; there is no public field for it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvDialog;

  @NonNull
  public final TextView tvDialogTitle;

  private DialogBluetoothBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvDialog,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.rvDialog = rvDialog;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes on the root are ignored until the view is attached.
   */
  @NonNull
  public static DialogBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than parent. Attaching
    // happens below instead.
    View root = inflater.inflate(R.layout.dialog_bluetooth, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order is rv_dialog, then tv_dialog_title; the first missing one is the one named in
   * the exception.
   */
  @NonNull
  public static DialogBluetoothBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // id stays outside the block so that the throw can read it after a break discards the locals.
    missingId: {
      id = R.id.rv_dialog;
      RecyclerView rvDialog = ViewBindings.findChildViewById(rootView, id);
      if (rvDialog == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups pass, so a root of the wrong type fails
      // with ClassCastException at the return rather than with a missing-view error.
      return new DialogBluetoothBinding((ConstraintLayout) rootView, rvDialog, tvDialogTitle);
    }
    // getResourceName throws Resources.NotFoundException if id names no resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, of the form package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
