/*
 * Builds, and creates as needed, the folders used for stored data: under external storage when it
 * is mounted, otherwise under the app's files directory. External paths are rooted at a storage
 * name that getStorageName picks once and saves in default shared preferences, so later calls
 * reuse the same folder. The keys array supplies fixed path fragments, a preference key and a
 * file-name pattern. The path getters create missing folders as a side effect, and several methods
 * catch exceptions and then return an empty string or a path that was not verified.
 */
package cn.jpush.android.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StorageDirs {

    private static final String[] keys = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode("")
    };

    /**
     * Has a separator on both sides and is appended to getFilesDir() for internal session storage.
     */
    public static final String BASE_DIR = File.separator + decode("") + File.separator;

    // The strings are stored XOR-masked and unmasked once when the class is loaded.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int index = 0;
        do {
            int mask;
            // Same five-step repeating XOR mask scheme, with its own mask values.
            switch (index % 5) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 40;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * The path is the external root, then the storage name, then keys[5]; if that folder is
     * missing, createExternalDirs builds the whole tree. The result ends with a separator, and an
     * empty string is returned when external storage is not mounted.
     */
    public static String getExternalDir(Context context) {
        if (DeviceUtils.isExternalStorageMounted()) {
            String externalDir = StorageDirs.withSeparator(Environment
                    .getExternalStorageDirectory().getAbsolutePath())
                    + getStorageName(context) + keys[5];
            File file = new File(externalDir);
            if (!file.isDirectory()) {
                createExternalDirs(context);
            }
            return externalDir + File.separator;
        }
        return "";
    }

    /**
     * base is appended directly to the files directory path, so it needs its own leading
     * separator. mkdir creates only the last level, so a missing parent leaves the folder
     * uncreated, yet the path is still returned.
     */
    public static String getInternalDir(Context context, String base) {
        String nestedDir = context.getFilesDir() + "" + base;
        try {

            File file = new File(nestedDir);
            if (!file.exists()) {
                file.mkdir();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nestedDir + "";
    }

    /**
     * A separator is added unless the last separator sits at index 0: "/storage/emulated/0"
     * becomes "/storage/emulated/0/", while "/sdcard" is returned unchanged. Null or empty input
     * gives an empty string.
     */
    private static String withSeparator(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        if (path.lastIndexOf(File.separator) != 0) {
            return path + File.separator;
        }
        return path;
    }

    /**
     * Deletes children depth first and then the directory itself, returning only that final
     * delete's result; failures on children are ignored. A missing file gives false, and any
     * exception, including a null child list, is logged and gives false.
     */
    private static boolean deleteRecursively(File file) {

        try {
            if (!file.exists()) {
                return false;
            }

            if (file.isFile()) {
                return file.delete();
            }

            String[] children = file.list();
            int length = children.length;
            for (int i = 0; i < length; i++) {
                File child = new File(file, children[i]);
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    child.delete();
                }
            }
            return file.delete();

        } catch (Exception e) {
            Logger.error();
        }
        return false;
    }

    /**
     * Works like getExternalDir with keys[6] as the last segment, but the returned path has no
     * trailing separator.
     */
    public static String getExternalCacheDir(Context context) {
        if (DeviceUtils.isExternalStorageMounted()) {
            String externalDir = StorageDirs.withSeparator(Environment
                    .getExternalStorageDirectory().getAbsolutePath())
                    + getStorageName(context) + keys[6];
            File file = new File(externalDir);
            if (!file.isDirectory()) {
                createExternalDirs(context);
            }
            return externalDir + "";
        }
        return "";
    }

    /**
     * When external storage is mounted, the path is the external root + keys[3] + package name +
     * session id, ending with a separator. Otherwise it is a subfolder of the files directory +
     * BASE_DIR, returned without a trailing separator. Any exception gives an empty string.
     */
    public static String getSessionDir(Context context, String sessionId) {

        try {

            if (DeviceUtils.isExternalStorageMounted()) {
                String sessionDir = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + keys[3]
                        + context.getPackageName()
                        + File.separator + sessionId + File.separator;

                File file = new File(sessionDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                return sessionDir;
            } else {
                String itemsDir = context.getFilesDir() + BASE_DIR;

                File file = new File(itemsDir);
                if (file.exists() && file.isDirectory()) {
                    File[] items = file.listFiles();
                    // At most one entry is pruned per call; after the newest-first sort, the last
                    // item is the oldest. For example, with 12 entries the oldest is deleted and
                    // 11 remain.
                    if (items.length > 10) {
                        Arrays.sort(items, new LastModifiedComparator());
                        File lastItem = items[items.length - 1];
                        deleteRecursively(lastItem);
                    }

                }
                return getInternalSubDir(context, sessionId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * mkdirs creates every missing level; the path is returned whether or not creation succeeded.
     */
    private static String getInternalSubDir(Context context, String subName) {
        String subDir = context.getFilesDir() + BASE_DIR + subName;

        try {

            File file = new File(subDir);
            if (!file.exists()) {
                file.mkdirs();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return subDir + "";
    }

    /**
     * Only top-level entries of the files directory are checked. An entry is deleted when its
     * whole name matches the regex in keys[4], since matches() is used rather than find(). If
     * listing fails, the exception is printed and nothing more is deleted.
     */
    public static void deleteMatchingFiles(Context context) {

        try {

            final File[] files = context.getFilesDir().listFiles();
            int length = files.length;
            for (int i = 0; i < length; i++) {
                File file = files[i];

                String fileName = file.getName();
                boolean matches = false;
                if (!TextUtils.isEmpty(fileName)) {
                    Pattern pattern = Pattern.compile(keys[4]);
                    Matcher matcher = pattern.matcher(fileName);
                    matches = matcher.matches();
                }
                if (matches) {
                    FileUtils.deleteFile(file.getAbsolutePath());
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Paths join the external root and the storage name with no separator between them. Four
     * folders are created: the base itself, keys[5], keys[6] and one named after the package.
     */
    private static void createExternalDirs(Context context) {
        try {

            if (!DeviceUtils.isExternalStorageMounted()) {
                Logger.error();
                return;
            }
            String storageName = getStorageName(context);
            String externalDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();

            File baseDir = new File(externalDir + storageName);
            if (!baseDir.isDirectory()) {
                baseDir.mkdirs();
            }

            File externalDirs = new File(externalDir + storageName + keys[5]);
            if (!externalDirs.isDirectory()) {
                externalDirs.mkdirs();
            }

            File cacheDirs = new File(externalDir + storageName + keys[6]);
            if (!cacheDirs.isDirectory()) {
                cacheDirs.mkdirs();
            }

            File packageDirs = new File(externalDir + storageName
                    + File.separator + context.getPackageName());
            if (!packageDirs.isDirectory()) {
                packageDirs.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the name stored under keys[2] in default preferences. Only when that is empty is a
     * new name chosen and saved with commit: an existing subfolder of root + keys[3] if there is
     * one, otherwise keys[3] plus five random UUID characters.
     */
    private static String getStorageName(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        String storageName = sp.getString(keys[2], "");
        if (TextUtils.isEmpty(storageName)) {
            String externalDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();

            String cacheDir = keys[3];
            String storagePath = externalDir + cacheDir;
            String newName = null;
            File file = new File(storagePath);
            try {
                if (file.exists()) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    File[] listFiles = file.listFiles();
                    int length = listFiles.length;
                    for (int i = 0; i < length; i++) {
                        File child = listFiles[i];
                        if (child.isDirectory()) {
                            nameList.add(child.getName());
                            new StringBuilder(keys[1])
                                    .append(child.getName());
                            Logger.verbose();
                        }
                    }
                    int fileCount = nameList.size();
                    if (fileCount > 0) {
                        // Takes the middle entry in listFiles order, so a folder already on the
                        // device is reused: 3 folders give index 1, and 4 folders give index 2.
                        int half = fileCount / 2;
                        newName = nameList.get(half);
                        newName = cacheDir + newName;
                    } else {

                        // The first five characters of a UUID string are hex digits, such as
                        // "3f2a9".
                        newName = cacheDir
                                + UUID.randomUUID().toString().substring(0, 5);
                    }
                } else {
                    file.mkdirs();

                    newName = cacheDir
                            + UUID.randomUUID().toString().substring(0, 5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            new StringBuilder(keys[0]).append(newName);
            Logger.info();
            sp.edit().putString(keys[2], newName).commit();
            // newName stays null only if an exception occurred above; the empty stored value is
            // then returned.
            if (newName != null) {
                storageName = newName;
            }
        }
        return storageName;
    }

}
