/*
 * Binds the activity_welcome layout: one ImageView child plus the root ConstraintLayout, which is
 * exposed both as main and through getRoot.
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

/**
 * Holds the views of the activity_welcome layout. bind either fills every field or throws, so no
 * field is null afterwards.
 */
public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivStartImage;

  /**
   * The same object as rootView; the layout root is bound twice, under two names.
   */
  @NonNull
  public final ConstraintLayout main;

  private ActivityWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivStartImage, @NonNull ConstraintLayout main) {
    this.rootView = rootView;
    this.ivStartImage = ivStartImage;
    this.main = main;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's layout_ attributes are not applied until the view is attached.
   */
  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than parent. Attaching
    // happens below instead.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only one lookup can fail, so a missing-view exception here always names iv_start_image.
   */
  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // id sits outside this block because the throw below reads it after the break.
    missingId: {
      // Looked up before the root cast, so a missing image is reported even when the root type is
      // also wrong.
      id = R.id.iv_start_image;
      ImageView ivStartImage = ViewBindings.findChildViewById(rootView, id);
      if (ivStartImage == null) {
        break missingId;
      }

      // Not looked up: main is the root itself. The cast throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // Both casts act on the same view, so the second cannot fail once main is set.
      return new ActivityWelcomeBinding((ConstraintLayout) rootView, ivStartImage, main);
    }
    // getResourceName throws Resources.NotFoundException if id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, of the form package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
