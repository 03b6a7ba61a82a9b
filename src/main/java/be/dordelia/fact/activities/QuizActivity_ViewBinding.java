/*
 * Wires QuizActivity's annotated fields and click handlers to views found under a given root view,
 * and undoes that on unbind. The constructor looks up each required view by id, casts it to the
 * field's type and stores it in the target. The four clickable views also get a listener that
 * forwards to the matching handler. References to those four views are kept so unbind can detach
 * their listeners after clearing the target's fields. unbind works once; a second call throws
 * IllegalStateException.
 */
package be.dordelia.fact.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import be.dordelia.fact.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QuizActivity_ViewBinding implements Unbinder {
  private QuizActivity target;

  private View sound1View;

  private View sound2View;

  private View okView;

  private View koView;

  /**
   * Binds against the window's decor view, so setContentView must already have run.
   */
  public QuizActivity_ViewBinding(QuizActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuizActivity_ViewBinding(final QuizActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, naming the field in the message.
    target.correctView = Utils.findRequiredView(source, R.id.correctView, "field 'correctView'");
    target.faultView = Utils.findRequiredView(source, R.id.faultView, "field 'faultView'");
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreView'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    // One view serves as both the sound1 field and the click source, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.sound1, "field 'sound1' and method 'sound1Clicked'");
    target.sound1 = Utils.castView(view, R.id.sound1, "field 'sound1'", ImageView.class);
    sound1View = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling the handler;
    // okClicked and koClicked add their own 1000 ms guard on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sound1Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sound2, "field 'sound2' and method 'sound2Clicked'");
    target.sound2 = Utils.castView(view, R.id.sound2, "field 'sound2'", ImageView.class);
    sound2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sound2Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'okClicked'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", CardView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ko, "field 'ko' and method 'koClicked'");
    target.ko = Utils.castView(view, R.id.ko, "field 'ko'", CardView.class);
    koView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.koClicked(p0);
      }
    });
    target.primary = Utils.findRequiredViewAsType(source, R.id.primary, "field 'primary'", TextView.class);
    target.secundary = Utils.findRequiredViewAsType(source, R.id.secundary, "field 'secundary'", TextView.class);
  }

  @Override
  public void unbind() {
    QuizActivity target = this.target;
    // A null target marks bindings as already cleared, so a second unbind fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.correctView = null;
    target.faultView = null;
    target.scoreView = null;
    target.image = null;
    target.sound1 = null;
    target.sound2 = null;
    target.ok = null;
    target.ko = null;
    target.primary = null;
    target.secundary = null;

    // Listeners are removed through the saved view references, since the target's fields were just
    // set to null.
    sound1View.setOnClickListener(null);
    sound1View = null;
    sound2View.setOnClickListener(null);
    sound2View = null;
    okView.setOnClickListener(null);
    okView = null;
    koView.setOnClickListener(null);
    koView = null;
  }
}
