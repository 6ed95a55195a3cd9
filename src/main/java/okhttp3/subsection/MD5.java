package okhttp3.subsection;

import com.example.util.Md5Util;

public class MD5 {

    /**
     * 32 lower-case hex characters of the UTF-8 bytes of s.
     */
    public static String MD5(String s) {
        return Md5Util.md5(s, "UTF-8", false);
    }
}
