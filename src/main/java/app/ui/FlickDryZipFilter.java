/*
 * Accepts only regular files whose names start with flick-dry- and end with .zip; directories
 * never match.
 */
package app.ui;

import java.io.File;
import java.io.FileFilter;

public final class FlickDryZipFilter implements FileFilter {

    public FlickDryZipFilter() {
}

      @Override public boolean accept(File file) {
        return file.isFile()
            && file.getName().startsWith("flick-dry-")
            && file.getName().endsWith(".zip");
      }
    };
