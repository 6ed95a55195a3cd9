/*
 * Orders files with directories before regular files, then by name ignoring case, so listings show
 * folders first, e.g. a folder "b" before "a.txt".
 */
package com.lzy.imagepicker.file;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator {
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareFiles((File) arg0, (File) arg1);
	}

	public int compareFiles(File file1, File file2) {
		if (file1 == file2)
			return 0;
		else if (file1.isDirectory() && file2.isFile())
			return -1;
		else if (file1.isFile() && file2.isDirectory())
			return 1;

		return file1.getName().compareToIgnoreCase(file2.getName());
	}
}
