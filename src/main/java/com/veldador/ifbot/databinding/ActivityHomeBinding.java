/*
 * Binds the activity_home layout to typed view fields. inflate builds the view tree and hands its
 * root to bind, which looks up each required child by ID and passes the results to the private
 * constructor. The root must be a ConstraintLayout; it is kept as rootView, returned by getRoot
 * and also exposed as main. After a successful bind every public field is non-null.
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
import androidx.viewpager2.widget.ViewPager2;

import com.veldador.ifbot.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvVer;

  @NonNull
  public final ViewPager2 vpHome;

  /**
   * Only bind calls this, and only once every lookup has succeeded.
   */
  private ActivityHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView5,
      @NonNull ConstraintLayout main, @NonNull TabLayout tab, @NonNull TextView tvAgree,
      @NonNull TextView tvVer, @NonNull ViewPager2 vpHome) {
    this.rootView = rootView;
    this.imageView5 = imageView5;
    this.main = main;
    this.tab = tab;
    this.tvAgree = tvAgree;
    this.tvVer = tvVer;
    this.vpHome = vpHome;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent, and
    // bind must receive that root; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break exits this labeled block past the return, so control falls to the throw with id
    // holding the ID that failed.
    missingId: {
      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      // The root doubles as main, so it needs no lookup; the cast throws ClassCastException if the
      // layout root is another view type.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tab;
      TabLayout tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_ver;
      TextView tvVer = ViewBindings.findChildViewById(rootView, id);
      if (tvVer == null) {
        break missingId;
      }

      id = R.id.vp_home;
      ViewPager2 vpHome = ViewBindings.findChildViewById(rootView, id);
      if (vpHome == null) {
        break missingId;
      }

      return new ActivityHomeBinding((ConstraintLayout) rootView, imageView5, main, tab, tvAgree,
          tvVer, vpHome);
    }
    // If both tab and tv_ver are absent, tab is checked first, so its resource name is the one put
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
