/*
 * Receives posted loader results and the compressed-asset fallback notice.
 */
package app.profile;

import java.io.Serializable;

public interface LoadCallback {
    void onResult(int resultCode, Serializable payload);
    void onFallback();
}
