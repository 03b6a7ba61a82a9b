/*
 * Binds an InfoFragment's WebView to the view with id webView in a given layout, and later
 * releases it. The constructor must run first; unbind then drops both this binder's reference and
 * the fragment's field.
 */
package be.dordelia.fact.fragments;

import android.view.View;
import android.webkit.WebView;

import be.dordelia.fact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Assigns webView from the inflated layout; unbind() clears it and refuses a second call.
 */
public class InfoFragment_ViewBinding implements Unbinder {
  private InfoFragment target;

  public InfoFragment_ViewBinding(InfoFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    InfoFragment target = this.target;
    // Because target is nulled right after this check, a second unbind finds null here and throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
