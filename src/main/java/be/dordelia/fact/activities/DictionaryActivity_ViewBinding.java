/*
 * Fills DictionaryActivity's four bound view fields by looking up their ids under a root view,
 * failing if a view is missing or of the wrong type, and clears those fields on unbind.
 */
package be.dordelia.fact.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DictionaryActivity_ViewBinding implements Unbinder {
  private DictionaryActivity target;

  public DictionaryActivity_ViewBinding(DictionaryActivity target) {
    // Uses the window's decor view as the root, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public DictionaryActivity_ViewBinding(DictionaryActivity target, View source) {
    this.target = target;

    target.allRecyclerView = Utils.findRequiredViewAsType(source, R.id.allRecyclerView, "field 'allRecyclerView'", RecyclerView.class);
    target.quizContainer = Utils.findRequiredViewAsType(source, R.id.quizContainer, "field 'quizContainer'", LinearLayout.class);
    target.favsView = Utils.findRequiredViewAsType(source, R.id.favs, "field 'favsView'", CardView.class);
    target.favsTitle = Utils.findRequiredViewAsType(source, R.id.favsTitle, "field 'favsTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    DictionaryActivity target = this.target;
    // Unbinding is allowed only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allRecyclerView = null;
    target.quizContainer = null;
    target.favsView = null;
    target.favsTitle = null;
  }
}
