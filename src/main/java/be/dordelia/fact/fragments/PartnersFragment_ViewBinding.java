/*
 * Binds PartnersFragment's recycler field to the view with id R.id.recycler and clears it again on
 * unbind. A missing view makes the lookup throw.
 */
package be.dordelia.fact.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PartnersFragment_ViewBinding implements Unbinder {
  private PartnersFragment target;

  public PartnersFragment_ViewBinding(PartnersFragment target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PartnersFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
  }
}
