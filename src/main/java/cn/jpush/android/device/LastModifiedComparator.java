/*
 * Orders File objects by lastModified, newest first; equal times compare as 0, and a non-File
 * argument fails the cast with ClassCastException.
 */
package cn.jpush.android.device;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object oobj2) {

        File file1 = (File) obj;
        File file2 = (File) oobj2;

        if (file1.lastModified() > file2.lastModified()) {
            return -1;
        } else if (file1.lastModified() < file2.lastModified()) {
            return 1;
        } else {
            return 0;
        }

    }

}
