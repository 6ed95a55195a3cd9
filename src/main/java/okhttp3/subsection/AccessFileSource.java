/*
 * An Okio Source built over a file plus an offset and a size. All three are stored at construction
 * together with a fresh Timeout, which timeout() hands back.
 */
package okhttp3.subsection;

import java.io.File;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

/**
 * Okio.source
 */
public class AccessFileSource implements Source {

    private int offset;
    private File file;
    private int size;
    private Timeout timeout;

    static final int SIZE = 8192;
    private final byte[] data = new byte[SIZE];

    public AccessFileSource(File file, int offset, int size) {
        this.offset=offset;
        this.file = file;
        this.size=size;

        timeout = new Timeout();


    }

    @Override public long read(Buffer buffer, long byteCount) {

        // The file is checked on every read, not at construction. A file deleted or replaced by a
        // directory after the source was built therefore fails here with IllegalArgumentException.
        if (file == null) throw new IllegalArgumentException("file == null");
        if(!file.exists()) throw new IllegalArgumentException("file not exists");
        if(!file.isFile()) throw new IllegalArgumentException("file is folder");
        if (timeout == null) throw new IllegalArgumentException("timeout == null");
        if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        if (byteCount == 0) return 0;

        return 0;
    }

    @Override public Timeout timeout() {
        return timeout;
    }

    @Override public void close() {
    }
}
