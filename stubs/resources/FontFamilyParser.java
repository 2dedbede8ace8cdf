/* Stand-in for androidx.core FontResourcesParserCompat: finds the font-family tag of a font XML. */
package resources;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class FontFamilyParser {
    public static FontFamilyEntry parse(XmlResourceParser parser, Resources resources) throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        // Returns an empty entry without reading the family's fonts or provider, unlike
        // androidx.core.
        return "font-family".equals(parser.getName()) ? new FontFamilyEntry() : null;
    }
}
