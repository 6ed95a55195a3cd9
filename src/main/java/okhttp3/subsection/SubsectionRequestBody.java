/*
 * OkHttp request body that uploads either a whole file or the single byte range described by a
 * FileBlock from FileBlock.splitBy. contentLength and writeTo both switch on whether a block was
 * given, so the declared length and the bytes written agree.
 */
package okhttp3.subsection;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Source;

public class SubsectionRequestBody extends RequestBody {

    private File file;
    private MediaType contentType;
    private FileBlock block;

    public SubsectionRequestBody(MediaType contentType,File file) {

        this.contentType = contentType;
        this.file = file;
    }

    public SubsectionRequestBody(MediaType contentType,FileBlock fileBlock) {

        this.contentType = contentType;
        this.file = fileBlock.getFile();
        this.block = fileBlock;
    }

    @Override public MediaType contentType() {
       return contentType;
    }

    @Override public long contentLength() {
        if(block!=null){
            return block.getBlockLength();
        }
        return file.length();
    }

    /**
     * 获取跳过的 大小
     * @return
     */
    private int getSkip(){

        if(block==null||block.getBlockCount()==1){
            return 0;
        }

        int blockCount = block.getBlockCount();//总块数
        int blockNo = block.getBlockNo();//分到第几块

        // Same offset splitBy used as the block start, e.g. block 2 skips 204800 bytes.
        return blockNo*FileBlock.MAX_LENGTH;
    }

    @Override public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {

            source = OkioUtil.source(file,getSkip());
            if(block!=null){
                // Copies exactly blockLength bytes from the skipped position; if the file ends
                // sooner, Okio throws EOFException.
                sink.write(source, block.getBlockLength());
            }else{
                sink.writeAll(source);
            }
        } finally {
            // The stream opened by OkioUtil is closed even when writing fails.
            Util.closeQuietly(source);
        }
    }
}
