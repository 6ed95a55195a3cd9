/*
 * Sends a file, or one byte range of it, to the server's upload servlet as a hand-built
 * multipart/form-data POST over HttpURLConnection. The connection switches to HTTPS when the
 * SmackImpl's SSL provider returns a socket factory. Both public methods follow the same path:
 * check the block, build the URL from the current user's server info, write the jid, roomId and
 * fileId text parts (plus a Range part for block uploads), then stream the block bytes from a
 * RandomAccessFile. They then optionally append a thumbnail part for chats of message type 8 or 3,
 * close the body and read the response, with writeFileContent copying the thumbnail bytes. Results
 * reach the caller through the ProgressListener: onProgress while streaming, then onSucceed or
 * onError, and each call opens and disconnects its own connection.
 */
package com.example.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.bean.Chat;
import com.example.log.AppLog;
import com.example.roster.SmackImpl;
import com.example.tls.SslConfig;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.progress.ProgressListener;
import okhttp3.subsection.FileBlock;

import org.wlf.filedownloader.base.Log;

/**
 * Holds only static methods and a constant log tag, so separate calls share no mutable state and
 * each uses its own connection, buffers and file handles.
 */
public class FileUploader {

    /**
     * Tag passed to both AppLog.debug and the filedownloader Log.d calls below.
     */
    private final static String logTag = "j";

    /**
     * 上传离线文件
     */
    public static void uploadOfflineFile(SmackImpl smackImpl, FileBlock fileBlock, String fileId, String roomId, ProgressListener progressListener, Chat chat){

        // t1 feeds the write-duration log after the body is flushed. A null block, a block without
        // a file, or a file that does not exist yields onError, possibly with a null block, and no
        // request is made.
        long t1 = System.currentTimeMillis();
        if (fileBlock == null || fileBlock.getFile() == null || !fileBlock.getFile().exists()) {
            if (progressListener != null) {
                progressListener.onError(fileBlock);
            }
            return;
        }

        String fileExtension = FileUtils.getExtension(fileBlock.getFile());
        AppLog.debug(logTag, "上传文件大小：" + fileBlock
                .getFile().length() + ",ThreadName:" + Thread.currentThread().getName());


        String end = "\r\n";
        String twoHyphens = "--";
        //分隔符
        String boundary = UUID.randomUUID().toString();
        //是否为单文件上传，分片上传需要把上传的范围上传给服务端，否则不上传Range数据
        boolean isUploadSingleFile = fileBlock.getBlockCount() == 1;

        // This check runs before the try, so a FileBlock with more than one block makes the method
        // throw IllegalStateException to the caller instead of reporting onError.
        if(!isUploadSingleFile){
            throw new IllegalStateException("该方法只能上传单个文件，不能分块");
        }

        HttpURLConnection httpURLConnection = null;
        //文件长度
        long fileLength = 0;
        //写出文件数据量
        long total = 0;
        try {
            SSLSocketFactory sslSocketFactory = smackImpl.getSslProvider().getSSLSocketFactory();
            String action = isUploadSingleFile ? "offlineFile" : "888";
            String requestURL = (sslSocketFactory != null ? "https://" : "http://")
                    + smackImpl.getCurrentUser().getServerInfo().getServerUrl() + ":"
                    + smackImpl.getCurrentUser().getServerInfo().getP9090()
                    + "/plugins/sample/servlet?action=" + action;

            String blockInfo = null;
            if(!isUploadSingleFile){
                // RangeFmt:fileName,blockCount,blockNo,fileSize,startPos,endPos
                blockInfo = fileId + "." + fileExtension + "," + fileBlock.getBlockCount() + ","
                        + fileBlock.getBlockNo() + "," + fileBlock.getFile().length() + ","
                        + fileBlock.getStart() + "," + fileBlock.getEnd();
            }

            URL url = new URL(requestURL);

            // The cast to HttpsURLConnection happens only when the factory is non-null, which is
            // the same condition that chose the https scheme above, so scheme and connection type
            // stay in step.
            if(sslSocketFactory == null){
                httpURLConnection = (HttpURLConnection) url.openConnection();
            }else {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
                httpsURLConnection.setHostnameVerifier(SslConfig.HOSTNAME_VERIFIER);
                httpURLConnection = httpsURLConnection;
            }
            // Thirty seconds for connecting and for each blocking read, which includes the wait
            // for the response code after the body is written.
            httpURLConnection.setReadTimeout(30 * 1000);
            httpURLConnection.setConnectTimeout(30 * 1000);
            httpURLConnection.setDoInput(true);//允许输入
            httpURLConnection.setDoOutput(true);//允许输出
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("connection", "keep-alive");
            // The boundary is a fresh random UUID per call and must match every delimiter written
            // into the body below.
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            // Every part goes through this one buffered stream; the flush before the response is
            // requested pushes the remaining bytes out.
            BufferedOutputStream dos = new BufferedOutputStream(outputStream);

            // logString mirrors every text fragment sent, with file bytes replaced by a
            // placeholder, so the request can be logged without its payload.
            StringBuilder logString = new StringBuilder();
            StringBuilder requestStringBuffer = new StringBuilder();
            String sendString;
            // Each text part is written as --boundary CRLF, a Content-Disposition header, a blank
            // line, then the value and CRLF. The builder is cleared between parts so fragments are
            // not sent twice.
            requestStringBuffer.append(twoHyphens).append(boundary).append(end);
            requestStringBuffer.append("Content-Disposition: form-data; name=\"").append("jid").append("\"").append(end);
            requestStringBuffer.append(end);
            requestStringBuffer.append(smackImpl.getCurrentUser().getJid()).append(end);
            sendString = requestStringBuffer.toString();
            logString.append(sendString);
            dos.write(sendString.getBytes());

            requestStringBuffer.delete(0, requestStringBuffer.length());
            requestStringBuffer.append(twoHyphens).append(boundary).append(end);
            requestStringBuffer.append("Content-Disposition: form-data; name=\"").append("roomId").append("\"").append(end);
            requestStringBuffer.append(end);
            requestStringBuffer.append(roomId).append(end);
            sendString = requestStringBuffer.toString();
            logString.append(sendString);
            dos.write(sendString.getBytes());

            requestStringBuffer.delete(0, requestStringBuffer.length());
            requestStringBuffer.append(twoHyphens).append(boundary).append(end);
            requestStringBuffer.append("Content-Disposition: form-data; name=\"").append("fileId").append("\"").append(end);
            requestStringBuffer.append(end);
            requestStringBuffer.append(fileId).append(end);

            // The fileId part ends with a bare --boundary and no CRLF; the CRLF that opens the
            // file header below completes that delimiter line.
            if(isUploadSingleFile) {
                requestStringBuffer.append(twoHyphens).append(boundary);
            }
            sendString = requestStringBuffer.toString();
            logString.append(sendString);
            dos.write(sendString.getBytes());

            if(!isUploadSingleFile) {
                requestStringBuffer.delete(0, requestStringBuffer.length());
                requestStringBuffer.append(twoHyphens).append(boundary).append(end);
                requestStringBuffer.append("Content-Disposition: form-data; name=\"").append("Range").append("\"").append(end);
                requestStringBuffer.append(end);
                requestStringBuffer.append(blockInfo).append(end);
                requestStringBuffer.append(twoHyphens).append(boundary);
                sendString = requestStringBuffer.toString();
                logString.append(sendString);
                dos.write(sendString.getBytes());
            }

            requestStringBuffer.delete(0, requestStringBuffer.length());
            // The leading CRLF finishes the delimiter line left open by the previous part. It is
            // followed by the file part headers and the blank line that must come before the raw
            // bytes.
            requestStringBuffer.append(end);
            // The server-side name is fileId plus the local extension; for example, fileId f1 with
            // extension png gives f1.png.
            String fileName = fileId+ "." + fileExtension;
            requestStringBuffer.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(fileName).append("\"").append(end);
            requestStringBuffer.append("Content-Type: application/octet-stream").append(end);
            requestStringBuffer.append(end);
            sendString = requestStringBuffer.toString();
            logString.append(sendString);
            dos.write(sendString.getBytes());

            requestStringBuffer.delete(0, requestStringBuffer.length());
            logString.append("...FILE_DATA...");


            // Reading starts at the block's start offset. fileLength is the whole file's size and
            // serves as the denominator of the percentage below.
            RandomAccessFile randomAccessFile = new RandomAccessFile(fileBlock.getFile(), "r");
            randomAccessFile.seek(fileBlock.getStart());
            fileLength = fileBlock.getFile().length();

            long blockLength = fileBlock.getBlockLength();
            byte[] buffer;
            // The buffer is capped at 8192 bytes, and a shorter block gets a buffer of exactly its
            // length, so the int cast only occurs for lengths up to 8192.
            if(blockLength > 8192){
                buffer = new byte[8192];
            }else {
                buffer = new byte[(int) blockLength];
            }


            long lastProgressTime = 0;
            int lastProgress = 0;
            int len;
            try {
            // The loop ends either by the break once the block is fully written, or by -1 when the
            // file ends first. The second case leaves total below blockLength and leads to onError
            // after the loop.
            while ((len = randomAccessFile.read(buffer)) != -1) {
                dos.write(buffer, 0, len);
                total += len;

                if (progressListener != null) {
                    if (blockLength != total) {
                        // The percentage is of the whole file; for example, 24576 bytes of a
                        // 1,000,000-byte file gives 2. A report fires only when at least one
                        // second and two points have passed since the last one, and
                        // lastProgressTime starting at 0 lets the first qualifying report through.
                        int progress = (int) ((total * 100l) / fileLength);
                        long time = System.currentTimeMillis();
                        if (((time - lastProgressTime) >= 1000) && ((progress - lastProgress) >= 2)) {
                            progressListener.onProgress(fileBlock, total, blockLength, false);
                            lastProgress = progress;
                            lastProgressTime = time;
                        }
                    }
                }

                // Shrinks the buffer when less than a full buffer remains, so the next read cannot
                // pass the block end. With blockLength 20000, two 8192-byte reads leave 3616, and
                // the buffer becomes 3616 bytes.
                if(blockLength != total) {
                    long len1 = blockLength - total;
                    if(len1 < buffer.length){
                        buffer = new byte[(int)len1];
                    }
                }else{
                    // The final progress for the completed block is sent only if at least a second
                    // has passed since the last report.
                    long time = System.currentTimeMillis();
                    if (progressListener != null && (time - lastProgressTime) >= 1000) {
                        progressListener.onProgress(fileBlock, total, blockLength, false);
                    }
                    // 块已写完，不再继续读取
                    break;
                }
            }
            } finally {
                // The file handle is closed even when a write to the connection throws.
                randomAccessFile.close();
            }

            // A short count means the file ended before the block did. onError is reported, and
            // the finally below still disconnects.
            if(blockLength != total){
                if (progressListener != null) {
                    progressListener.onError(fileBlock);
                }
                return;
            }

            File thumbnailFile = null;

            // Thumbnail handling applies only to message types 8 and 3, and only when the chat has
            // a non-empty thumbnail path to an existing file.
            boolean isImageMsg = chat.getMessageType() == 8 || chat.getMessageType() == 3;

            boolean isUploadThumbnailImage = isImageMsg && (isUploadSingleFile || fileBlock.isFirstBlock());
            if (isUploadThumbnailImage && !TextUtils.isEmpty(chat.getThumbnailPath())) {
                thumbnailFile = new File(chat.getThumbnailPath());
                isUploadThumbnailImage = thumbnailFile.exists();
            } else {
                isUploadThumbnailImage = false;
            }

            if (isUploadThumbnailImage) {
                // For fileId f1 and extension png, type 8 gives f1.jpg and type 3 gives
                // small_f1.png.
                String thumbnailImageFileName;
                if (chat.getMessageType() == 8) {
                    thumbnailImageFileName = fileId + ".jpg";
                } else if (chat.getMessageType() == 3) {
                    thumbnailImageFileName = "small_" + fileId + "." + fileExtension;
                } else {
                    thumbnailImageFileName = fileName;
                }

                // This CRLF ends the main file's data before the thumbnail part's delimiter. The
                // thumbnail part reuses the form field name file.
                dos.write(end.getBytes());
                requestStringBuffer.delete(0, requestStringBuffer.length());
                requestStringBuffer.append(twoHyphens).append(boundary).append(end);
                requestStringBuffer.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(thumbnailImageFileName).append("\"").append(end);
                requestStringBuffer.append("Content-Type: application/octet-stream").append(end);
                requestStringBuffer.append(end);
                sendString = requestStringBuffer.toString();
                logString.append(sendString);
                dos.write(sendString.getBytes());

                requestStringBuffer.delete(0, requestStringBuffer.length());
                // Writes the whole thumbnail. If the byte count differs from its length, it throws
                // IllegalStateException, which the catch below turns into onError.
                writeFileContent(thumbnailFile, dos);
                logString.append("...FILE_DATA...");
            }

            // Closes the body with CRLF and then --boundary-- CRLF; end is reassigned here and no
            // longer holds a bare CRLF afterwards.
            requestStringBuffer.append(end);
            end = twoHyphens + boundary + twoHyphens + end;
            requestStringBuffer.append(end);
            sendString = requestStringBuffer.toString();
            logString.append(requestStringBuffer);
            dos.write(sendString.getBytes());
            dos.flush();
            Log.d(logTag, logString.toString());


            long t2 = System.currentTimeMillis();

            Log.d(logTag, "文件写出消耗时间：" + (t2 - t1) + ",写出数据量：" + total);

            // Blocks until the server answers or the read timeout expires; the time since t2 is
            // logged as the server wait.
            int res = httpURLConnection.getResponseCode();

            Log.d(logTag, "等待服务器响应时间：" + (System.currentTimeMillis() - t2));

            // For error status codes getInputStream throws IOException, which lands in the catch
            // and ends in onError.
            InputStream is = httpURLConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String result = "";
            String line = "";
            // Lines are joined with no separator, which still yields the single JSON object parsed
            // below.
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }

            is.close();
            bufferedReader.close();
            Log.d(logTag, "upload file,responseCode=" + res + ",response=" + result);


            // Success here needs status 200 or 206 and a JSON body whose result field is exactly
            // success. Any other status or body falls through to onError after the finally runs.
            if(isUploadSingleFile) {
                if (res == 200 || res == 206) {
                    if(!TextUtils.isEmpty(result)) {
                        JSONObject resultJson = JSON.parseObject(result);
                        if(resultJson != null){
                            String resultStatus = resultJson.getString("result");
                            if("success".equals(resultStatus)) {
                                if (progressListener != null) {
                                    progressListener.onSucceed(fileBlock);
                                }
                                return;
                            }
                        }
                    }

                }
            }else{
                if (res == 200 || res == 206) {
                    if (progressListener != null) {
                        progressListener.onSucceed(fileBlock);
                    }
                    return;
                }
            }

        } catch (Exception e1) {
            // Any exception in the request, including JSON parse errors or a null chat, is printed
            // and then turned into the onError call below.
            e1.printStackTrace();
        } finally {
            // Runs on every exit from the try, including the success and short-read returns, so
            // the connection is released once per call.
            if(httpURLConnection != null){
                httpURLConnection.disconnect();
            }
        }

        // Reached only when no return fired inside the try: a failed status, an unsuccessful body,
        // or a caught exception.
        if(progressListener != null){
            progressListener.onError(fileBlock);
        }

    }

    /**
     * 上传文件块
     */
    public static void uploadFileBlock(SmackImpl smackImpl, FileBlock fileBlock, String fileId, String roomId, ProgressListener progressListener, Chat chat){

        // Uploads one block of a file that may span several blocks, and always sends a Range part
        // giving the block's position; unlike uploadOfflineFile, any block count is accepted. The
        // same missing-file check yields onError without a request.
        long t1 = System.currentTimeMillis();
        if (fileBlock == null || fileBlock.getFile() == null || !fileBlock.getFile().exists()) {
            if (progressListener != null) {
                progressListener.onError(fileBlock);
            }
            return;
        }

        String fileExtension = FileUtils.getExtension(fileBlock.getFile());
        // chat.toString() runs before the try, so chat must not be null here or the exception
        // reaches the caller with no callback.
        AppLog.debug(logTag, "上传文件大小：" + fileBlock
                .getFile().length() + ",ThreadName:" + Thread.currentThread().getName() + ",chat=" + chat.toString());


        String end = "\r\n";
        String twoHyphens = "--";
        //分隔符
        String boundary = UUID.randomUUID().toString();
        fileBlock.getBlockCount();

        HttpURLConnection httpURLConnection = null;
        //文件长度
        long fileLength = 0;
        //写出文件数据量
        long total = 0;

        try {
            SSLSocketFactory sslSocketFactory = smackImpl.getSslProvider().getSSLSocketFactory();
            String action = "888";
            String requestURL = (sslSocketFactory != null ? "https://" : "http://")
                    + smackImpl.getCurrentUser().getServerInfo().getServerUrl() + ":"
                    + smackImpl.getCurrentUser().getServerInfo().getP9090()
                    + "/plugins/sample/servlet?action=" + action;

            // For example, fileId f1, extension png and a 30000-byte file in 3 blocks, with this
            // block starting at 10000, gives f1.png,3,blockNo,30000,10000,end.
            String blockInfo = null;

                // RangeFmt:fileName,blockCount,blockNo,fileSize,startPos,endPos
                blockInfo = fileId + "." + fileExtension + "," + fileBlock.getBlockCount() + ","
                        + fileBlock.getBlockNo() + "," + fileBlock.getFile().length() + ","
                        + fileBlock.getStart() + "," + fileBlock.getEnd();


            URL url = new URL(requestURL);

            if(sslSocketFactory == null){
                httpURLConnection = (HttpURLConnection) url.openConnection();
            }else {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
                httpsURLConnection.setHostnameVerifier(SslConfig.HOSTNAME_VERIFIER);
                httpURLConnection = httpsURLConnection;
            }
            httpURLConnection.setReadTimeout(30 * 1000);
            httpURLConnection.setConnectTimeout(30 * 1000);
            httpURLConnection.setDoInput(true);//允许输入
            httpURLConnection.setDoOutput(true);//允许输出
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("connection", "keep-alive");
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedOutputStream dos = new BufferedOutputStream(outputStream);

            StringBuilder logString = new StringBuilder();
            StringBuilder requestStringBuffer = new StringBuilder();
            String sendString;
            requestStringBuffer.append(twoHyphens).append(boundary).append(end);
            requestStringBuffer.append("Content-Disposition: form-data; name=\"").append("jid").append("\"").append(end);
            requestStringBuffer.append(end);
            requestStringBuffer.append(smackImpl.getCurrentUser().getJid()).append(end);
            sendString = requestStringBuffer.toString();
            logString.append(sendString);
            dos.write(sendString.getBytes());

            requestStringBuffer.delete(0, requestStringBuffer.length());
            requestStringBuffer.append(twoHyphens).append(boundary).append(end);
            requestStringBuffer.append("Content-Disposition: form-data; name=\"").append("roomId").append("\"").append(end);
            requestStringBuffer.append(end);
            requestStringBuffer.append(roomId).append(end);
            sendString = requestStringBuffer.toString();
            logString.append(sendString);
            dos.write(sendString.getBytes());

            // Unlike the single-file method, this fileId part ends with a full CRLF, because the
            // Range part that follows opens its own delimiter.
            requestStringBuffer.delete(0, requestStringBuffer.length());
            requestStringBuffer.append(twoHyphens).append(boundary).append(end);
            requestStringBuffer.append("Content-Disposition: form-data; name=\"").append("fileId").append("\"").append(end);
            requestStringBuffer.append(end);
            requestStringBuffer.append(fileId).append(end);
            sendString = requestStringBuffer.toString();
            logString.append(sendString);
            dos.write(sendString.getBytes());


            // The Range part ends with a bare --boundary whose line is completed by the CRLF at
            // the start of the file header.
            requestStringBuffer.delete(0, requestStringBuffer.length());
            requestStringBuffer.append(twoHyphens).append(boundary).append(end);
            requestStringBuffer.append("Content-Disposition: form-data; name=\"").append("Range").append("\"").append(end);
            requestStringBuffer.append(end);
            requestStringBuffer.append(blockInfo).append(end);
            requestStringBuffer.append(twoHyphens).append(boundary);
            sendString = requestStringBuffer.toString();
            logString.append(sendString);
            dos.write(sendString.getBytes());



            requestStringBuffer.delete(0, requestStringBuffer.length());
            requestStringBuffer.append(end);
            String fileName = fileId+ "." + fileExtension;
            requestStringBuffer.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(fileName).append("\"").append(end);
            requestStringBuffer.append("Content-Type: application/octet-stream").append(end);
            requestStringBuffer.append(end);
            sendString = requestStringBuffer.toString();
            logString.append(sendString);
            dos.write(sendString.getBytes());

            requestStringBuffer.delete(0, requestStringBuffer.length());
            logString.append("...FILE_DATA...");

            // Starts at the block's offset; fileLength stays the whole file size for the
            // percentage.
            RandomAccessFile randomAccessFile = new RandomAccessFile(fileBlock.getFile(), "r");
            randomAccessFile.seek(fileBlock.getStart());
            fileLength = fileBlock.getFile().length();

            // Uses the same 8192-byte cap, with an exact-size buffer for shorter blocks, as the
            // single-file upload.
            long blockLength = fileBlock.getBlockLength();
            byte[] buffer;
            if(blockLength > 8192){
                buffer = new byte[8192];
            }else {
                buffer = new byte[(int) blockLength];
            }


            int len;
            // Progress here has no time throttle: a report fires whenever the whole-file
            // percentage has grown by two points. For example, a 10000-byte block of a 40000-byte
            // file reports at 8192 bytes, which is 20 percent.
            int lastProgress = 0;
            try {
            while ((len = randomAccessFile.read(buffer)) != -1) {
                dos.write(buffer, 0, len);
                total += len;

                if (progressListener != null) {
                    if (blockLength != total) {
                        int progress = (int) ((total * 100l) / fileLength);
                        if ((progress - lastProgress) >= 2) {
                            progressListener.onProgress(fileBlock, total, blockLength, false);
                            lastProgress = progress;
                        }

                    }
                }

                // Same shrinking near the block end as in the single-file method, but the
                // completion report is always sent and not gated by time.
                if(blockLength != total) {
                    long len1 = blockLength - total;
                    if(len1 < buffer.length){
                        buffer = new byte[(int)len1];
                    }
                }else{
                    if (progressListener != null) {
                        progressListener.onProgress(fileBlock, total, blockLength, false);
                    }
                    // 块已写完，不再继续读取
                    break;
                }
            }
            } finally {
                randomAccessFile.close();
            }

            // The block ended short because the file ended early, so onError fires and the finally
            // still disconnects.
            if(blockLength != total){
                if (progressListener != null) {
                    progressListener.onError(fileBlock);
                }
                return;
            }

            File thumbnailFile = null;

            boolean isImageMsg = chat.getMessageType() == 8 || chat.getMessageType() == 3;

            // The thumbnail rides along only with the first block of a type 8 or type 3 chat, so
            // later blocks never resend it.
            boolean isUploadThumbnailImage = isImageMsg && fileBlock.isFirstBlock();
            if (isUploadThumbnailImage && !TextUtils.isEmpty(chat.getThumbnailPath())) {
                thumbnailFile = new File(chat.getThumbnailPath());
                isUploadThumbnailImage = thumbnailFile.exists();
            } else {
                isUploadThumbnailImage = false;
            }

            if (isUploadThumbnailImage) {
                String thumbnailImageFileName;
                // Type 8 gives fileId.jpg; every other case reaching here is type 3 and gives
                // small_ plus fileId and the file's extension.
                if (chat.getMessageType() == 8) {
                    thumbnailImageFileName = fileId + ".jpg";
                } else {
                    thumbnailImageFileName = "small_" + fileId + "." + fileExtension;
                }

                // This CRLF closes the block data before the thumbnail part's delimiter.
                dos.write(end.getBytes());
                requestStringBuffer.delete(0, requestStringBuffer.length());
                requestStringBuffer.append(twoHyphens).append(boundary).append(end);
                requestStringBuffer.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(thumbnailImageFileName).append("\"").append(end);
                requestStringBuffer.append("Content-Type: application/octet-stream").append(end);
                requestStringBuffer.append(end);
                sendString = requestStringBuffer.toString();
                logString.append(sendString);
                dos.write(sendString.getBytes());

                requestStringBuffer.delete(0, requestStringBuffer.length());
                writeFileContent(thumbnailFile, dos);
                logString.append("...FILE_DATA...");

                // Logs both sizes in raw bytes and through FileUtils.formatSize.
                AppLog.debug(logTag, "原文件大小：" + FileUtils.formatSize(fileLength) + ",fileLength=" + fileLength + "；缩略图文件大小：" + FileUtils.formatSize(thumbnailFile.length()) + ",fileLength=" + thumbnailFile.length());

            }

            // Writes the closing delimiter CRLF --boundary-- CRLF, after which end no longer holds
            // a bare CRLF.
            requestStringBuffer.append(end);
            end = twoHyphens + boundary + twoHyphens + end;
            requestStringBuffer.append(end);
            sendString = requestStringBuffer.toString();
            logString.append(requestStringBuffer);
            dos.write(sendString.getBytes());
            dos.flush();
            Log.d(logTag, logString.toString());

            long t2 = System.currentTimeMillis();

            Log.d(logTag, "文件写出消耗时间：" + (t2 - t1) + ",写出数据量：" + total);

            // Waits for the status code, bounded by the 30-second read timeout.
            int res = httpURLConnection.getResponseCode();

            Log.d(logTag, "等待服务器响应时间：" + (System.currentTimeMillis() - t2));

            InputStream is = httpURLConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String result = "";
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }

            is.close();
            bufferedReader.close();
            Log.d(logTag, "upload file,responseCode=" + res + ",response=" + result);


            // Any 200 or 206 counts as success whatever the body says; other statuses fall through
            // to onError.
            if (res == 200 || res == 206) {
                if (progressListener != null) {
                    progressListener.onSucceed(fileBlock);
                }
                return;
            }

        } catch (Exception e1) {
            // Exceptions, including IOException from getInputStream on error statuses, end in
            // onError after the disconnect.
            e1.printStackTrace();
        } finally {
            if(httpURLConnection != null){
                httpURLConnection.disconnect();
            }
        }

        // Reached only when the try did not return on success or on a short read.
        if(progressListener != null){
            progressListener.onError(fileBlock);
        }

    }



    /**
     * Copies a whole file from offset 0 into the request stream in 8192-byte chunks, or one
     * exact-size chunk for smaller files. It throws IllegalStateException if the bytes written
     * differ from the length read at open time, and closes the file either way.
     */
    private static void writeFileContent(File f, BufferedOutputStream dos) throws IOException {
        int len;
        long total = 0;
        RandomAccessFile randomAccessFile = new RandomAccessFile(f, "r");
        randomAccessFile.seek(0);
        long fileLength = f.length();

        byte[] buffer;
        if(fileLength > 8192){
            buffer = new byte[8192];
        }else {
            buffer = new byte[(int) fileLength];
        }

        try {
        // The loop stops on 0 or -1, so a zero-length file writes nothing and passes the length
        // check.
        while ((len = randomAccessFile.read(buffer)) > 0) {
            dos.write(buffer, 0, len);
            total += len;
        }
        if(total != fileLength){
            throw new IllegalStateException("写出文件不完整");
        }
        } finally {
            randomAccessFile.close();
        }
    }

}
