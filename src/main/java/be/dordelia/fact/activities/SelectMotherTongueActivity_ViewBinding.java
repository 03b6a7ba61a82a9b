/*
 * Connects SelectMotherTongueActivity to its layout. The constructor finds the radio group, the
 * content container and the next button in a source view, stores the first two in the activity's
 * fields, and sends clicks on the button to the activity's next method. unbind reverses this, and
 * the stored target acts as a flag, so a second unbind is rejected.
 */
package be.dordelia.fact.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import be.dordelia.fact.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectMotherTongueActivity_ViewBinding implements Unbinder {
    private SelectMotherTongueActivity target;

    private View next;

    public SelectMotherTongueActivity_ViewBinding(SelectMotherTongueActivity target) {
        // When no root view is given, the window's decor view is searched, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SelectMotherTongueActivity_ViewBinding(final SelectMotherTongueActivity target, View source) {
        this.target = target;

        View view;
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.next, "method 'next'");
        next = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.next();
            }
        });
    }

    @Override
    public void unbind() {
        SelectMotherTongueActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.radioGroup = null;
        target.contentView = null;

        next.setOnClickListener(null);
        next = null;
    }
}
