/* Stand-in for ML Kit's installation-id source (SharedPrefManager). */
package app.shared;

public interface IdProvider {
    String fetch();
}
