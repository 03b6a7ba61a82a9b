/*
 * Binds the home screen's views into a HomeFragment's fields and routes clicks on two views to its
 * handler methods, then undoes both on unbind. The constructor looks up each view in the given
 * root by id, casting it to the field's type; ButterKnife's findRequired lookups throw if the view
 * is absent. The two clickable views are kept in this binding so that unbind can detach their
 * listeners. unbind may run only once per binding, and afterwards the fragment's bound fields are
 * null.
 */
package be.dordelia.fact.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Holds the view found under R.id.quiz so unbind can remove its click listener.
   */
  private View view7f0801b6;

  /**
   * Holds the view found under R.id.imageView3 for the same reason.
   */
  private View view7f080112;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.allRecyclerView = Utils.findRequiredViewAsType(source, R.id.allRecyclerView, "field 'allRecyclerView'", RecyclerView.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchRecyclerView, "field 'searchRecyclerView'", RecyclerView.class);
    target.favsRecyclerView = Utils.findRequiredViewAsType(source, R.id.favsRecyclerView, "field 'favsRecyclerView'", RecyclerViewPager.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'contentContainer'", LinearLayout.class);
    target.nextArrow = Utils.findRequiredViewAsType(source, R.id.nextArrow, "field 'nextArrow'", ImageView.class);
    target.favsContainer = Utils.findRequiredViewAsType(source, R.id.favsContainer, "field 'favsContainer'", LinearLayout.class);
    // The three title fields come from generic layout ids: categoriesTitle from textView2,
    // quizTitle from textView3 and favsTitle from textView6.
    target.categoriesTitle = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'categoriesTitle'", TextView.class);
    target.quizTitle = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'quizTitle'", TextView.class);
    target.favsTitle = Utils.findRequiredViewAsType(source, R.id.textView6, "field 'favsTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.quiz, "method 'clickedQuiz'");
    view7f0801b6 = view;
    // The debouncing listener drops rapid repeat clicks before doClick forwards the clicked view
    // to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedQuiz(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView3, "method 'logoClicked'");
    view7f080112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.logoClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second call fail the null check above.
    this.target = null;

    target.allRecyclerView = null;
    target.searchRecyclerView = null;
    target.favsRecyclerView = null;
    target.contentContainer = null;
    target.nextArrow = null;
    target.favsContainer = null;
    target.categoriesTitle = null;
    target.quizTitle = null;
    target.favsTitle = null;

    // The anonymous listeners capture the fragment, so removing them drops those views' hold on
    // it.
    view7f0801b6.setOnClickListener(null);
    view7f0801b6 = null;
    view7f080112.setOnClickListener(null);
    view7f080112 = null;
  }
}
