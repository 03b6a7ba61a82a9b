// Stand-in for androidx.viewbinding:viewbinding, which aboutlibraries 8.9.4 needs and no registry
// reachable here serves.
package androidx.viewbinding;

import android.view.View;

/** A generated binding that owns a view tree. */
public interface ViewBinding {
    View getRoot();
}
