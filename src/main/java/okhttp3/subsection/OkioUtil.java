package okhttp3.subsection;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import okio.Okio;
import okio.Source;

/**
 *  支持跳过前 x 个字节
 */
public class OkioUtil {

    /**
     * 从某个位置开始读
     * @param file
     * @param offset 跳过，几个字节
     * @return
     */
    public static Source source(File file, int offset) {
        try {
            if (file == null) throw new IllegalArgumentException("file == null");
            return source(new FileInputStream(file),offset);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static Source source(final InputStream in, int offset) {
        try {
            if(offset!=0){
                in.skip(offset);
            }
            return Okio.source(in);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t; // Rely on type erasure to sneakily throw any throwable.
    }
}
