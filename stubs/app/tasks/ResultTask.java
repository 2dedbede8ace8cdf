/* Stand-in for androidx.core's reply runnable: hands a result to its callback on the posting thread. */
package app.tasks;

import app.results.ResultCallback;
import callback.CallbackHost;

public final class ResultTask implements Runnable {
    public final int kind;
    public final Object callback;
    public final Object value;

    public ResultTask(int kind, Object callback, Object value) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        // Kind 8 is handed a host whose payload is the callback.
        ((ResultCallback) (kind == 8 ? ((CallbackHost) callback).payload : callback)).accept(value);
    }
}
