/*
 * Fills CategoryActivity's four bound view fields by looking up their ids under a root view,
 * failing if a view is missing or of the wrong type, and clears those fields on unbind.
 */
package be.dordelia.fact.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  public CategoryActivity_ViewBinding(CategoryActivity target) {
    // Uses the window's decor view as the root, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
    this.target = target;

    target.allRecyclerView = Utils.findRequiredViewAsType(source, R.id.allRecyclerView, "field 'allRecyclerView'", RecyclerView.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchRecyclerView, "field 'searchRecyclerView'", RecyclerView.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'contentContainer'", LinearLayout.class);
    target.quizContainer = Utils.findRequiredViewAsType(source, R.id.quizContainer, "field 'quizContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CategoryActivity target = this.target;
    // Unbinding is allowed only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allRecyclerView = null;
    target.searchRecyclerView = null;
    target.contentContainer = null;
    target.quizContainer = null;
  }
}
