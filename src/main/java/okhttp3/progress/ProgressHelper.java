/*
 * Wraps an OkHttp request body so that uploading it reports progress. The wrapper passes content
 * type and length through to the wrapped body. On writeTo, it sends the bytes through a counting
 * sink that calls the listener with the file block, the running count and the total.
 */
package okhttp3.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.subsection.FileBlock;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressHelper {

    /**
     * Wraps the body so that every write reports the bytes sent so far to the listener.
     */
    public static RequestBody addProgressRequestListener(final FileBlock fileBlock, final RequestBody requestBody, final ProgressListener listener) {
        // Without a listener, the body is returned unwrapped.
        if (listener == null) {
            return requestBody;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return requestBody.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // OkHttp uses -1 for an unknown length; in that case done is never true.
                final long total = contentLength();
                BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                    // The count starts at 0 on each writeTo, so a body written twice reports from
                    // zero again.
                    long written = 0;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        listener.onProgress(fileBlock, written, total, written == total);
                    }
                });
                requestBody.writeTo(progressSink);
                // The flush pushes the last buffered bytes through write(), so their progress call
                // is made.
                progressSink.flush();
            }
        };
    }
}
