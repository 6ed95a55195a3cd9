/*
 * Holds one range's index, its inclusive bounds and whether it has finished. Only position and
 * done can change after the block is built. For example, in a 3 MB download the second block has
 * index 1, start 1048576 and end 2097151.
 */
package com.example.download;

/**
 * One byte range of a download; start and end are inclusive.
 */
public class Block {
    private final int index;
    private final long start;
    private final long end;
    private long position;
    private boolean done;

    public Block(int index, long start, long end, boolean done) {
        this.index = index;
        this.start = start;
        this.end = end;
        this.done = done;
    }

    public int getIndex() {
        return index;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public boolean isDone() {
        return done;
    }

    public void markDone() {
        done = true;
    }
}
