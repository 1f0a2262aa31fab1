// Stand-in for androidx.viewbinding's ViewBinding: no version of that artifact is served here; the project's binding classes implement it.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
