/*
 * Binds the activity_webview layout to a TitleBar, a WebView and the root ConstraintLayout,
 * exposed as main, through the same inflate-then-bind path as the other bindings.
 */
package com.veldador.ifbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldador.ifbot.R;
import com.hjq.bar.TitleBar;

/**
 * Holds the views of the activity_webview layout. bind either fills every field or throws, so no
 * field is null afterwards.
 */
public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root itself, the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TitleBar titlebarWeb;

  @NonNull
  public final WebView webview;

  /**
   * Private: only bind creates instances, after checking each argument.
   */
  private ActivityWebviewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout main,
      @NonNull TitleBar titlebarWeb, @NonNull WebView webview) {
    this.rootView = rootView;
    this.main = main;
    this.titlebarWeb = titlebarWeb;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes on the root element are not applied until the view is
   * attached.
   */
  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root rather than parent. Attaching
    // happens below instead.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails on the first missing view in the order titlebar_web, then webview.
   */
  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The root is cast before any lookup here, so a root of the wrong type throws
    // ClassCastException before a missing child can be reported.
    missingId: {
      // Not looked up: main is the root itself. The cast throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.titlebar_web;
      // TitleBar comes from a library. A layout element of another class under this ID makes the
      // assignment throw ClassCastException.
      TitleBar titlebarWeb = ViewBindings.findChildViewById(rootView, id);
      if (titlebarWeb == null) {
        break missingId;
      }

      // Reached only when titlebar_web was found; if both views are missing, the message names
      // titlebar_web.
      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The second cast of the same root cannot fail, since main was cast from it above.
      return new ActivityWebviewBinding((ConstraintLayout) rootView, main, titlebarWeb, webview);
    }
    // id still holds the ID whose lookup came back null. getResourceName throws
    // Resources.NotFoundException for an unknown ID.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, of the form package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
