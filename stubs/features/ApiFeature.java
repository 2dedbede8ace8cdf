/* Stand-in for play-services' Feature: one optional API feature a call needs. */
package features;

public final class ApiFeature {
}
