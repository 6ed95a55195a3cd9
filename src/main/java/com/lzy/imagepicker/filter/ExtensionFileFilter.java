/*
 * Filters directory listings: directories pass unless hidden ones are excluded, and files pass
 * when their name ends with a listed suffix or no suffixes are set.
 */
package com.lzy.imagepicker.filter;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFileFilter implements FileFilter {
    private String[] suffixes;
    private boolean showHidden;

    public ExtensionFileFilter(String[] suffixes, boolean showHidden) {
        this.suffixes = suffixes;
        this.showHidden = showHidden;
    }

    @Override
    public boolean accept(File file) {
        // Only directories are checked for a leading dot; hidden files still go through the suffix
        // test.
        if (file.isDirectory()) {
            if (showHidden) {
                return true;
            } else {
                return !file.getName().startsWith(".");
            }
        }
        if (suffixes == null || suffixes.length <= 0) {
            return true;
        }
        for (int i = 0; i < suffixes.length; i++) {
            // Matches only all-lower or all-upper forms, so ".Jpg" fails for the suffix ".jpg".
            if (file.getName().endsWith(suffixes[i].toLowerCase())
                    || file.getName().endsWith(suffixes[i].toUpperCase())) {
                return true;
            }
        }
        return false;
    }
}
