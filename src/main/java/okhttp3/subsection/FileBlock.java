/*
 * Describes one slice of a local file for chunked upload and splits a file into such slices.
 * splitBy takes the file length and asks getBlockCountBy for the number of MAX_LENGTH pieces. It
 * then builds one FileBlock per piece with its index, inclusive start and end offsets, length, the
 * name hash from getFileNameMd5 and fresh progress state. SubsectionRequestBody later reads
 * blockNo and blockLength from these objects to stream the matching bytes, and print logs a list
 * for debugging.
 */
package okhttp3.subsection;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class FileBlock {


    public static final int UNDONE = 0;
    public static final int DONED = 1;
    /**
     * Block size in bytes, 102400. Both splitBy and the upload body derive offsets as blockNo
     * times this value, so changing it moves every block boundary.
     */
    public  static final int MAX_LENGTH = 100*1024; //默认100Kb



    private String fileNameMD5;
    private int blockCount;
    private int blockNo;
    private long blockLength;
    private long start;
    private long end;
    /**
     * Count of bytes already transferred for this block; splitBy starts it at 0 and nothing here
     * updates it.
     */
    private long writed;//已经下层多少
    private boolean done;
    private Object tag;
    private List<FileBlock> blocks;

    public List<FileBlock> getBlocks() {
       return blocks;
    }

    public void setBlocks(List<FileBlock> blocks) {
        this.blocks = blocks;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public long getWrited() {
        return writed;
    }

    public void setWrited(long writed) {
        this.writed = writed;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    private String fileId;
    /**  本地文件文件对象 */
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileNameMD5() {
        return fileNameMD5;
    }

    public void setFileNameMD5(String fileNameMD5) {
        this.fileNameMD5 = fileNameMD5;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public int getBlockNo() {
        return blockNo;
    }

    public boolean isFirstBlock(){
        return this.blockNo==0;
    }

    /** 是否是个完整的文件 (不必要做额外的逻辑除理)  */
    public boolean isFileFull(){
        // True when the file was split into a single block, which splitBy also produces for an
        // empty file.
        return this.blockCount==1;
    }

    public void setBlockNo(int blockNo) {
        this.blockNo = blockNo;
    }

    public long getBlockLength() {
        return blockLength;
    }

    public void setBlockLength(long blockLength) {
        this.blockLength = blockLength;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public String toString() {
        // Leaves out writed, done, tag, fileId and the sub-block list, so log lines show only the
        // layout and not progress.
        return "FileBlock{" +
                "fileNameMD5='" + fileNameMD5 + '\'' +
                ", blockCount=" + blockCount +
                ", blockNo=" + blockNo +
                ", blockLength=" + blockLength +
                ", start=" + start +
                ", end=" + end +
                ", file='" +(file==null?null:file.getAbsolutePath()) + '\'' +
                '}';
    }


    //-------------------------------助手方法--------------------------------------//
    /**
     * 根据 文件长度 算出，要请求的块数量
     * @param length
     * @return
     */
    public static int getBlockCountBy(long length){

        // Ceiling division. 256000 bytes gives 2 full blocks with a remainder, so 3; 204800
        // divides evenly and stays 2; length 0 gives 0.
        boolean perfect = length % MAX_LENGTH == 0;
        int blockCount =  (int) (length /MAX_LENGTH);//多少块

        if(perfect){

            return blockCount;
        }else{

            return blockCount + 1;
        }
    }

    /**
     * 根据 最大块= MAX_LENGTH , 切分 文件.
     * @param file
     */
    public static List<FileBlock> splitBy(File file) throws FileNotFoundException {


        if(file==null) throw new IllegalArgumentException("file == null");

        if(!file.exists()) throw new FileNotFoundException(file.getAbsolutePath());
        if(file.isDirectory()) throw new IllegalArgumentException("file is directory()");// 不支持文件夹的切分

        // The hash input is only the file name, so two different files with the same name get the
        // same fileNameMD5.
        String fileNameMD5 = getFileNameMd5(file);


        long length = file.length();
        long lastLength;//最后一块的长度, 如果刚好平分，那就是 MAX_LENGTH

        //假如文件大小= MAX_LENGTH ，那就 不用 切分，就只有一块
        boolean perfect = length % MAX_LENGTH == 0; //刚好 是 MAX_LENGTH 的几倍
        List<FileBlock> blocks;

        int blockCount = getBlockCountBy(length);


        // Reached only for a zero-length file, since every positive length yields at least one
        // block. The lone block then has length 0 and end -1.
        if(blockCount==0){

            blocks = new ArrayList<>(1);
            FileBlock fileBlock = new FileBlock();
            fileBlock.setBlockCount(1);//多少块
            fileBlock.setBlockNo(0);//第几块
            fileBlock.setBlockLength(length);
            fileBlock.setStart(0);
            fileBlock.setEnd(length - 1);
            fileBlock.setFileNameMD5(fileNameMD5);
            fileBlock.setWrited(0);
            fileBlock.setDone(false);
            fileBlock.setFile(file);

            blocks.add(fileBlock);

        }else{

            // Size of the last block. For 256000 bytes it is 51200; for an even multiple it is 0
            // and is replaced by MAX_LENGTH below.
            lastLength = length % MAX_LENGTH;//最后一块长度

            blocks = new ArrayList<FileBlock>(blockCount);

            for (int i = 0; i < blockCount; i++) {

                FileBlock fileBlock = new FileBlock();
                fileBlock.setBlockCount(blockCount);//多少块
                fileBlock.setBlockNo(i);//第几块
                fileBlock.setFileNameMD5(fileNameMD5);

                // Start offsets are inclusive and contiguous: for 256000 bytes the blocks cover
                // 0-102399, 102400-204799 and 204800-255999.
                fileBlock.setStart(i * MAX_LENGTH);
                fileBlock.setWrited(0);
                fileBlock.setDone(false);
                fileBlock.setFile(file);

                if (i == blockCount - 1) {//最后一个了

                    if (perfect) {
                        fileBlock.setBlockLength( MAX_LENGTH);
                    } else {
                        fileBlock.setBlockLength(lastLength);
                    }


                    // The last block always ends at the final byte of the file, whatever its
                    // length.
                    fileBlock.setEnd(length - 1);
                } else {

                    fileBlock.setBlockLength(MAX_LENGTH);
                    fileBlock.setEnd(i * MAX_LENGTH + MAX_LENGTH - 1);
                }

                blocks.add(fileBlock);
            }
        }

        return blocks;

    }

    public static void print(List<FileBlock> blocks){

        // A null list is ignored silently; each block is logged under the tag FileBlock between
        // two separator lines.
        if(blocks==null) return;
        Log.d("FileBlock", "--------------------------------------------------");
        for(FileBlock block: blocks){

            Log.d("FileBlock", block.toString());
        }
        Log.d("FileBlock", "--------------------------------------------------");
    }



    public static String getFileNameMd5(File file){

        String fileName = file.getName();
        return MD5.MD5(fileName);
    }
}
