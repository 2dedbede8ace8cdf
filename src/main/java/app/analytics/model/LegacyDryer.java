/*
 * One dryer of an EDUCATION2 file: id, nickname, watts and the legacy basis code (1 UNKNOWN,
 * 2 RATED, 3 ASSUMED).
 */
package app.analytics.model;

public final class LegacyDryer {
    public final String id;
    public final String nickname;
    public final double watts;
    public final int basis;

    public LegacyDryer(String id, String nickname, double watts, int basis) {
        this.id = id;
        this.nickname = nickname;
        this.watts = watts;
        this.basis = basis;
    }
}
