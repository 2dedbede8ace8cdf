/* Stand-in for profileinstaller's Handler28 helper: an asynchronous Handler on the given looper. */
package app.profile;

import android.os.Handler;
import android.os.Looper;

public final class AsyncHandlers {
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
