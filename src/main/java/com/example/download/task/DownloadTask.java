/*
 * Downloads one file as byte-range blocks on the dispatcher's block executor. run pre-sizes the
 * target file, counts unfinished blocks and finished bytes, then submits one job per unfinished
 * block. Each job sends a Range request, writes the body at the block's offset and marks the block
 * done in the store when the whole range has arrived. Every job ends in onBlockFinished, where the
 * last one reports completion or failure to the dispatcher and the listener.
 */
package com.example.download.task;

import com.example.download.Block;
import com.example.download.DownloadDispatcher;
import com.example.download.DownloadInfo;
import com.example.download.db.DownloadStore;
import com.example.log.AppLog;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask implements Runnable {
    private DownloadDispatcher dispatcher;
    private DownloadInfo info;
    //已完成了的字节总数
    private long completedBytes;
    //下载任务对象
    private com.liulishuo.okdownload.DownloadTask downloader;
    //待下载的块数量
    private int pendingBlocks;
    //是否被暂停
    private boolean paused;
    //上一次更新进度的时间戳
    private long lastNotifyTime;
    //下载异常
    private Exception error;
    //是否取消下载
    private boolean cancelled;

    public DownloadTask(DownloadDispatcher dispatcher, DownloadInfo info) {
        this.dispatcher = dispatcher;
        this.info = info;
        pendingBlocks = 0;
    }

    /**
     * Created once, lazily; synchronized because block jobs may request it at the same time. Uses
     * the parent directory and file name of the target path, plus the info's tag.
     */
    private synchronized com.liulishuo.okdownload.DownloadTask buildDownloader() {
        if (downloader == null) {
            File file = new File(info.getFilePath());
            downloader = new com.liulishuo.okdownload.DownloadTask.Builder(info.getUrl(), file.getParentFile())
                    .setFilename(file.getName()).build();
            downloader.setTag(info.getTag());
        }
        return downloader;
    }

    /**
     * 更新下载进度
     */
    private void notifyProgress() {
        long time = System.currentTimeMillis();
        // Throttles updates to one per info.getTimeout() ms. With 500 and a last time of 1000, a
        // call at 1300 is skipped and one at 1500 reports. lastNotifyTime starts at 0, so the
        // first call passes for any timeout below the current epoch time.
        if (time - lastNotifyTime >= info.getTimeout()) {
            lastNotifyTime = time;
            if (info.getListener() != null) {
                info.getListener().a(buildDownloader(), completedBytes, info.getLength());
            }
        }
    }

    @Override
    public void run() {
        AppLog.debug("Donwload","下载地址："+info.getHttpUrl());
        paused = false;
        cancelled = false;
        File file = new File(info.getFilePath());
        // Created at full length only if missing; each job later seeks into it at its block's
        // offset. A failure here is only printed, and the jobs still run.
        if (!file.exists()) {
            try {
                //创建file
                RandomAccessFile accessFile = new RandomAccessFile(info.getFilePath(), "rwd");
                //指定文件的长度
                accessFile.setLength(info.getLength());
                accessFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // All counting ends before any job is submitted, so pendingBlocks cannot reach 0 early.
        // Ranges are inclusive: start 0 and end 1023 make 1024 bytes.
        for (Block block : info.getBlocks()) { //遍历所有数据块
            if (!block.isDone()) { //如果块下载没有完成,则需要启动这条线程去下载
                pendingBlocks++;
            } else {
                completedBytes += block.getEnd() - block.getStart() + 1;
            }
        }
        if (pendingBlocks == 0) { //已经下载完毕
            if (info.getListener() != null) {
                info.getListener().b(buildDownloader());
            }
            return;
        } else {
            if (info.getListener() != null) {
                info.getListener().a(buildDownloader());
            }
        }
        for (final Block block : info.getBlocks()) {
            if (!block.isDone()) { //如果块下载没有完成,则需要启动这条线程去下载
                dispatcher.getBlockExecutor().execute(new Runnable() { //启动线程下载数据块
                    @Override
                    public void run() {
                        HttpURLConnection con = null;
                        InputStream input = null;
                        RandomAccessFile accessFile = null;
                        try {
                            // After any job records an error, later jobs skip the request but
                            // still reach finally, so the pending count still drops.
                            if (error == null) {
                                URL url = new URL(info.getHttpUrl().toString());
                                if (info.getSslSocketFactory() == null) {
                                    con = (HttpURLConnection) url.openConnection();
                                } else {
                                    HttpsURLConnection conS = (HttpsURLConnection) url.openConnection();
                                    con = conS;
                                    conS.setSSLSocketFactory(info.getSslSocketFactory());
                                    conS.setHostnameVerifier(info.getHostnameVerifier());
                                }
                                con.setReadTimeout(5 * 1000);
                                con.setConnectTimeout(5 * 1000);
                                con.setRequestMethod("GET"); //请求方式是get
                                // Requests the whole inclusive range from the block's start,
                                // matching the seek below.
                                con.setRequestProperty("Range", "bytes=" + block.getStart() + "-" + block.getEnd());
                                // Only a 206 Partial Content response is written; any other code
                                // leaves the block not done, which leads to the failure path.
                                if (con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                                    input = con.getInputStream();
                                    accessFile = new RandomAccessFile(info.getFilePath(), "rwd");
                                    accessFile.seek(block.getStart());
                                    int read;
                                    byte[] buffer = new byte[1024];
                                    int readed = 0;//记录已下载文件的大小
                                    int totalLowestR = 0; //记录此次下载的数据大小
                                    notifyProgress();
                                    // read runs before the flags are tested, so the chunk read
                                    // when pause or cancel is seen is not written.
                                    while (((read = input.read(buffer)) != -1) && ( !paused && !cancelled )) {
                                        readed += read;
                                        totalLowestR += read;
                                        accessFile.write(buffer, 0, read);
                                        synchronized (DownloadTask.this) { completedBytes += read; }
                                        block.setPosition(totalLowestR);
                                        notifyProgress();
                                    }
                                    input.close();
                                    accessFile.close();
                                    // Example: start 1024 and end 2047 need 1024 bytes; a loop
                                    // stopped by pause or cancel leaves the block not done.
                                    if (totalLowestR == block.getEnd() - block.getStart() + 1) { //块下载完成，这里是按照实际下载的数据大小来判断的
                                        block.markDone();
                                        //更新到数据库
                                        DownloadStore.markBlockDone(info.getId(), block.getIndex());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = e;
                        } finally {
                            closeQuietly(input);
                            closeQuietly(accessFile);
                            if (con != null) {
                                con.disconnect();
                            }
                            // Reached for every submitted job, so the count set in run drops to 0
                            // exactly once.
                            onBlockFinished();
                        }

                    }
                });
            }
        }
    }

    /**
     * 一个数据块下载完毕
     */
    private synchronized void onBlockFinished() {
        pendingBlocks--;
        if (pendingBlocks == 0) { //全部线程下载完毕
            boolean allDone = true;
            for (Block block : info.getBlocks()) {
                if (!block.isDone()) {
                    allDone = false;
                    break;
                }
            }
            // The outcome comes from the blocks' done flags. If all are done it reports
            // completion; otherwise the dispatcher hears of the failure and the listener gets a
            // cancel, pause or error exception, tested in that order.
            if (allDone) {
                dispatcher.onComplete(info);
                if (info.getListener() != null) {
                    info.getListener().b(buildDownloader());
                }
            } else {
                dispatcher.onFailed(info);
                if (cancelled) {
                    if (info.getListener() != null) {
                        info.getListener().a(buildDownloader(), new Exception("取消下载……"));
                    }
                    // Only cancellation deletes the partial file.
                    new File(info.getFilePath()).delete();
                } else if (info.getListener() != null) {
                    if (paused) {
                        info.getListener().a(buildDownloader(), new Exception("暂停下载……"));
                    } else {
                        // error stays null when blocks failed only through a non-206 response, and
                        // in that case the exception has no cause.
                        info.getListener().a(buildDownloader(), new Exception(error));
                    }
                }
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        // Closeable.close has no effect on an already closed stream, so closing again after the
        // loop's own close changes nothing; any exception is dropped.
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
