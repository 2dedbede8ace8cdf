/* Stand-in for androidx.fragment's DialogFragment (its dismiss listener). */
package androidx.fragment.app;

import android.content.DialogInterface;

public class DialogFragment {
    public DialogInterface.OnDismissListener onDismissListener;
}
