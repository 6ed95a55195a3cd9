/*
 * Static helpers for plain file work: reading the trimmed, non-blank lines of a stream, writing a
 * string or a byte array to a path, deleting a file or a whole directory tree, packing files and
 * folders into a zip archive, and taking the name or extension from a path. Reading and string
 * writing use the same charset name from a string table that the static initializer fills once
 * when the class loads, so text written here reads back the same way. zipFiles opens one
 * ZipOutputStream and passes each top-level file to addFileToZip, which recurses into folders and
 * writes one entry for each regular file it finds.
 */
package cn.jpush.android.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtils {
    
    /**
     * Six strings filled by the static initializer before any method can run: slots 0 and 1 are
     * the charset names used to convert zip entry names, slot 2 is the charset for reading and
     * writing text, and slot 4 is the message of the exception thrown on a null context.
     */
    private static final String[] strings;
    
    /**
     * Decodes the stream with the table's charset through a 2048-char buffer, trims each line and
     * keeps only those that are not empty, so "  a ", "" and "   " give just ["a"]. On any
     * exception the lines gathered so far are returned rather than null.
     */
    public static ArrayList<String> readLines(InputStream inputStream) {
        ArrayList<String> result = new ArrayList<String>();
        try {
            InputStreamReader inputReader = new InputStreamReader(inputStream, strings[2]);
            BufferedReader bufReader = new BufferedReader(inputReader, 2048);

            String line = null;
            while ((line = bufReader.readLine()) != null) {
                // Trimming before the emptiness check is what makes lines of only whitespace count
                // as blank.
                line = line.trim();
                if (!"".equals(line)) {
                    result.add(line);
                }
            }
            
            // Closing the reader also closes the caller's stream, but only on the success path;
            // after an exception the stream is left as it was.
            inputReader.close();
            bufReader.close();
        } catch (Exception e) {
            e.getMessage();
        	Logger2.logError();
        }
        return result;
    }

    /**
     * path is the entry name of the parent folder, empty for a top-level item, so no separator is
     * put in front of the first name: path "" and folder "logs" give "logs", and a child "a.txt"
     * inside it gets "logs" plus the platform separator plus "a.txt".
     */
    private static void addFileToZip(File file, ZipOutputStream zos, String path) throws IOException {
        String fileName = path
                + (path.trim().length() == 0 ? "" : File.separator)
                + file.getName();
        // The name is encoded with the charset in slot 1 and those bytes are decoded with the
        // charset in slot 0, and the result is used both as the entry name and as the prefix
        // passed to children.
        fileName = new String(fileName.getBytes(strings[1]), strings[0]);
        if (file.isDirectory()) {
            // Folders get no entry of their own; only regular files are written, so an empty
            // folder leaves nothing in the archive.
            for (File f : file.listFiles()) {
                addFileToZip(f, zos, fileName);
            }
        } else {
            int i = -1;
            // A 1 MiB buffer is allocated for each file added, and the input stream gets a buffer
            // of the same size.
            byte[] buf = new byte[1024 * 1024];
            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(file), 1024 * 1024);

            ZipEntry entry = new ZipEntry(fileName);

            // The entry must be opened before any bytes are written; ZipOutputStream throws a
            // ZipException if two entries share a name, which stops the whole archive.
            zos.putNextEntry(entry);

            // Writes only the i bytes the last read returned, so a final partial chunk is not
            // padded with stale buffer contents.
            while ((i = bis.read(buf)) != -1) {
                zos.write(buf, 0, i);
            }
            bis.close();
            zos.flush();
            // Closing the entry finishes it so the next putNextEntry starts cleanly; the zip
            // stream itself stays open for the caller.
            zos.closeEntry();
        }
    }

    /**
     * Recursive, depth first: a folder's children are removed before the folder, because
     * File.delete does nothing to a folder that still has contents. A path that does not exist is
     * a no-op, and the boolean results of delete are ignored, so a failed deletion is silent.
     */
    public static void deleteFile(String filePath) {
    	File file = new File(filePath);
    	if(file.exists()){
    		if(file.isDirectory()){
    			for(File f : file.listFiles()){
    				deleteFile(f.getAbsolutePath());
    				f.delete();
    			}
    		}
    		file.delete();
    	}
    }
    
    /**
     * Creates or truncates zipFile and places every collection item at the archive root by passing
     * an empty parent path.
     */
    public static void zipFiles(Collection<File> files, File zipFile)
            throws IOException {

        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFile), 1024 * 1024));
        
        for (File file : files) {
            addFileToZip(file, zos, "");
        }
        // Closing writes the zip's central directory; until this runs the archive on disk cannot
        // be read.
        zos.close();
    }

    /**
     * Replaces the whole contents of path with string encoded in the table's text charset. A null
     * context throws IllegalArgumentException before anything else. Returns true only when both
     * path and string are non-empty and the write finished; it returns false for empty input or
     * when an IOException occurs, including when a parent folder of path does not exist.
     */
    public static boolean writeStringToFile(String path, String string, Context context){
    	
    	if(context == null){
    		throw new IllegalArgumentException(strings[4]);
    	}
    	
        (new StringBuilder(strings[3])).append(path).append(strings[5]).append(string);
        Logger2.logCall();

    	if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(string)) {
            try {
                File file = new File(path);
                if (!file.exists()) {
                    file.createNewFile();
                }

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // Uses the same charset as readLines, so text saved here reads back unchanged.
                    byte contentInBytes[] = string.getBytes(strings[2]);
                    fos.write(contentInBytes);
                    fos.flush();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
                return true;
            } catch (IOException e) {
            	Logger2.logFailure();
            }
        }
        return false;
    }

    /**
     * Same truncating write as writeStringToFile, but the raw bytes are written as given, and an
     * IOException goes to the caller instead of becoming false. An empty array returns false
     * without touching the file, and a null array throws NullPointerException at the length check.
     */
    public static boolean writeBytesToFile(String path, byte[] bytes) throws IOException {
        if (!TextUtils.isEmpty(path) && bytes.length > 0) {

            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(bytes);
                fos.flush();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }

            return true;
        }

        return false;
    }

    public static String getFileExtension(String filePath) {
        // Input for which StringUtils2.isEmpty holds returns "" without searching the path.
        if (!StringUtils2.isEmpty(filePath)) {
            int dotPos = filePath.lastIndexOf("");
            int len = filePath.length();
            if ((dotPos > 0) && ((dotPos + 1) != len)) {
                return filePath.substring(dotPos, filePath.length());
            }
        }
        return "";
    }

    public static String getFileName(String filePath) {
        // Input for which StringUtils2.isEmpty holds returns "" before any index is computed.
        if (StringUtils2.isEmpty(filePath)) {
            return "";
        }

        return filePath.substring(filePath.lastIndexOf("") + 1, filePath.length());
    }
    
    // Decodes the XOR-obfuscated string table.
    static {
        // The six slots are filled in order 0 to 5: the starting state of -1 takes the default
        // branch and stores slot 0, and each later state stores its own slot and names the next
        // one.
        String[] table = new String[6];
        String encoded = "";
        int state = -1;
        int slot = 0;
        decode:
        while (true) {
            // toCharArray returns a new array, so decoding it in place leaves encoded unchanged.
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            boolean decoding;
            if (length <= 1) {
                pos = 0;
                decoding = true;
            } else {
                pos = 0;
                decoding = false;
            }
            while (true) {
                if (decoding) {
                    int step = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        // The key depends on the character's index modulo 5, so index 7 uses the
                        // same key as index 2 (7 % 5 = 2).
                        switch (step % 5) {
                            case 0:
                                key = 94;
                                break;
                            case 1:
                                key = 41;
                                break;
                            case 2:
                                key = 91;
                                break;
                            case 3:
                                key = 10;
                                break;
                            default:
                                key = 107;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        step++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = step;
                    decoding = false;
                    continue;
                }
                if (length <= pos) {
                    // Each finished string is interned before it is stored, so equal entries share
                    // one instance.
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            table[slot] = value;
                            encoded = "";
                            slot = 2;
                            state = 1;
                            break;
                        case 1:
                            table[slot] = value;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            break;
                        case 2:
                            table[slot] = value;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            break;
                        case 3:
                            table[slot] = value;
                            encoded = "";
                            slot = 5;
                            state = 4;
                            break;
                        case 4:
                            table[slot] = value;
                            // strings is assigned only here, after the last slot is written, so
                            // the final field is set once and only with a complete table.
                            strings = table;
                            break decode;
                        default:
                            table[slot] = value;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                decoding = true;
            }
        }
    }
}
