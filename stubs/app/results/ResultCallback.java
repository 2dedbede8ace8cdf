/* Stand-in for androidx.core's Consumer that receives a font request's result. */
package app.results;

public interface ResultCallback {
    void accept(Object result);
}
