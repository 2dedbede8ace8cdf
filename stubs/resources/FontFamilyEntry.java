/* Stand-in for androidx.core FontResourcesParserCompat.FamilyResourceEntry. */
package resources;

public final class FontFamilyEntry {
}
