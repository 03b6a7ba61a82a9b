/*
 * Wires the four layout views that WordsActivity needs into its fields and clears them again on
 * unbind. Each lookup is required and typed, so a missing id or a view of the wrong class fails at
 * binding time, not later when the field is used.
 */
package be.dordelia.fact.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WordsActivity_ViewBinding implements Unbinder {
  private WordsActivity target;

  public WordsActivity_ViewBinding(WordsActivity target) {
    // Uses the window's decor view as the root, so the ids are searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public WordsActivity_ViewBinding(WordsActivity target, View source) {
    this.target = target;

    target.allRecyclerView = Utils.findRequiredViewAsType(source, R.id.allRecyclerView, "field 'allRecyclerView'", RecyclerView.class);
    target.quizContainer = Utils.findRequiredViewAsType(source, R.id.quizContainer, "field 'quizContainer'", LinearLayout.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchRecyclerView, "field 'searchRecyclerView'", RecyclerView.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'contentContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WordsActivity target = this.target;
    // A second unbind throws instead of doing nothing, because target is nulled before the fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allRecyclerView = null;
    target.quizContainer = null;
    target.searchRecyclerView = null;
    target.contentContainer = null;
  }
}
