/*
 * Binds the activity's radio group and content view, and routes clicks on the next view to the
 * activity's next(). unbind clears those fields and the click listener, and it can run only once.
 */
package be.dordelia.fact.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import be.dordelia.fact.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectTargetLanguageActivity_ViewBinding implements Unbinder {
  private SelectTargetLanguageActivity target;

  /**
   * Keeps the clicked view so unbind can detach its listener.
   */
  private View view7f080182;

  @UiThread
  public SelectTargetLanguageActivity_ViewBinding(SelectTargetLanguageActivity target) {
    // Looks views up from the window's decor view, so this must run after setContentView, or the
    // required views are not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectTargetLanguageActivity_ViewBinding(final SelectTargetLanguageActivity target,
      View source) {
    this.target = target;

    View view;
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.next, "method 'next'");
    view7f080182 = view;
    // The debouncing listener drops rapid repeated clicks before they reach next().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectTargetLanguageActivity target = this.target;
    // A second unbind throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.contentView = null;

    view7f080182.setOnClickListener(null);
    view7f080182 = null;
  }
}
