/* Stand-in for profileinstaller's DexProfileData: the element type of a read profile. */
package app.profile;

public final class ProfileData {
}
