/*
 * The Builder looks for stored blocks under the task id, which is the file name, or the url when
 * no name is set. If a record is found, the task resumes with those blocks and their saved path.
 * Otherwise it splits the length into new blocks under the download directory. enqueue attaches
 * the listener and passes the info to the dispatcher. getStatus combines the dispatcher's set of
 * running tasks with whether a record existed when the task was built.
 */
package com.example.download;

import com.example.download.db.DownloadStore;
import com.example.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * A download split into blocks, resumed from the stored blocks of the same file name.
 */
public class DownloadTask {
    private final DownloadInfo info;
    /**
     * Set once at build time and never updated afterwards.
     */
    private final boolean stored;

    private DownloadTask(DownloadInfo info, boolean stored) {
        this.info = info;
        this.stored = stored;
    }

    public TaskStatus getStatus() {
        if (DownloadManager.getInstance().getDispatcher().isRunning(info.getId())) {
            return TaskStatus.RUNNING;
        }
        return stored ? TaskStatus.IDLE : TaskStatus.UNKNOWN;
    }

    public String getFilePath() {
        return info.getFilePath();
    }

    public void setFilePath(String filePath) {
        info.setFilePath(filePath);
    }

    public void enqueue(com.liulishuo.okdownload.a.i.b listener) {
        info.setListener(listener);
        DownloadManager.getInstance().getDispatcher().enqueue(info);
    }

    public static class Builder {
        private static final long BLOCK_SIZE = 1 << 20;
        private static final int MAX_BLOCKS = 3;
        private final String url;
        private final long length;
        private final SSLSocketFactory sslSocketFactory;
        private final HostnameVerifier hostnameVerifier;
        private int timeout;
        private String fileName;
        private Object tag;

        public Builder(String url, long length, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
            this.url = url;
            this.length = length;
            this.sslSocketFactory = sslSocketFactory;
            this.hostnameVerifier = hostnameVerifier;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadTask build() {
            // A given file name becomes the id, so two urls built with the same name share one
            // stored record.
            String id = fileName != null ? fileName : url;
            List<Block> blocks = new ArrayList<>();
            String filePath = DownloadStore.load(id, blocks);
            boolean stored = filePath != null;
            if (!stored) {
                filePath = new File(FileUtils.getDownloadDir(), id).getAbsolutePath();
                // 每1MB一块，最多3块，最后一块包含余下的字节
                int count = (int) Math.max(1, Math.min(MAX_BLOCKS, length / BLOCK_SIZE));
                // For example, 2.5 MB gives 2 blocks of 1.25 MB each, 10 MB is capped at 3 blocks,
                // and anything under 1 MB, including 0, gives a single block.
                long size = length / count;
                for (int i = 0; i < count; i++) {
                    // The last block ends at length - 1, so it absorbs the remainder of the
                    // integer division; for a length of 3145729 split into 3 blocks, the ends are
                    // 1048575, 2097151 and 3145728.
                    blocks.add(new Block(i, i * size, i == count - 1 ? length - 1 : (i + 1) * size - 1, false));
                }
            }
            return new DownloadTask(new DownloadInfo(id, url, filePath, length, blocks, timeout, tag,
                    sslSocketFactory, hostnameVerifier), stored);
        }
    }
}
