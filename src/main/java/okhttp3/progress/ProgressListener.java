package okhttp3.progress;

import okhttp3.subsection.FileBlock;

/**
 * Upload progress of one file block: bytes written so far, outcome of the request.
 */
public interface ProgressListener {

    void onProgress(FileBlock fileBlock, long progress, long total, boolean done);

    void onSucceed(FileBlock fileBlock);

    void onError(FileBlock fileBlock);
}
