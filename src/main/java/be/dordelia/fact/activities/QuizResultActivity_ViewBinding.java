/*
 * Looks up QuizResultActivity's list and score views under a root view and stores them in its
 * fields, clearing them on unbind. A missing view makes binding throw, and a second unbind throws
 * IllegalStateException.
 */
package be.dordelia.fact.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class QuizResultActivity_ViewBinding implements Unbinder {
  private QuizResultActivity target;

  /**
   * Uses the window's decor view, so it must run after setContentView.
   */
  public QuizResultActivity_ViewBinding(QuizResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuizResultActivity_ViewBinding(QuizResultActivity target, View source) {
    this.target = target;

    target.allRecyclerView = Utils.findRequiredViewAsType(source, R.id.allRecyclerView, "field 'allRecyclerView'", RecyclerView.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreView'", TextView.class);
  }

  @Override
  public void unbind() {
    QuizResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allRecyclerView = null;
    target.scoreView = null;
  }
}
