/*
 * Binds the detail activity's image view and translation list to their views, and clears both
 * references on unbind, which can run only once.
 */
package be.dordelia.fact.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WordDetailActivity_ViewBinding implements Unbinder {
  private WordDetailActivity target;

  @UiThread
  public WordDetailActivity_ViewBinding(WordDetailActivity target) {
    // Uses the decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WordDetailActivity_ViewBinding(WordDetailActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.allRecyclerView = Utils.findRequiredViewAsType(source, R.id.allRecyclerView, "field 'allRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WordDetailActivity target = this.target;
    // A repeated unbind throws instead of clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.allRecyclerView = null;
  }
}
