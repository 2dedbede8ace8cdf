/*
 * One physical dryer of the study, as a D line holds it: id, nickname, make and model, the watts
 * with the basis they rest on (UNKNOWN, RATED or ASSUMED), and the revision.
 */
package app.analytics.model;

public final class PhysicalDryer {
    public final String id;
    public final String nickname;
    public final String brand;
    public final String model;
    public final double watts;
    public final String basis;
    public final int revision;

    public PhysicalDryer(String id, String nickname, String brand, String model, double watts, String basis, int revision) {
        this.id = id;
        this.nickname = nickname;
        this.brand = brand;
        this.model = model;
        this.watts = watts;
        this.basis = basis;
        this.revision = revision;
    }
}
