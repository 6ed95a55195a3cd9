/*
 * Parses a GIF stream into a list of finished frames. read() resets the state and runs decode(),
 * which walks the blocks in stream order. It collects each graphic control extension's delay,
 * transparency and disposal, decodes each image's LZW data with lzw(), and places its rows on a
 * shared canvas through rowOrder(). The whole canvas then becomes one bitmap. The canvas carries
 * composition from frame to frame, so frames must be decoded in order. getFrameCount, getFrame and
 * getDelay read the two parallel lists afterwards.
 */
package com.selrelio.emoji.util;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes all frames of a GIF (LZW, interlace, transparency, disposal) into full-size bitmaps with
 * their delays in milliseconds.
 */
public class GifDecoder {

    /**
     * Result codes of read(). Any IOException, including a stream that ends early, gives
     * STATUS_FORMAT_ERROR.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;

    /**
     * Index n of frames and index n of delays belong to the same image, because decode() always
     * adds to both together.
     */
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private InputStream in;

    /**
     * Decodes the whole stream and closes the given stream on every outcome. On failure, the
     * frames decoded before the error stay in the lists.
     */
    public int read(InputStream is) {
        frames.clear();
        delays.clear();
        in = new BufferedInputStream(is);
        try {
            decode();
            return STATUS_OK;
        } catch (IOException e) {
            return STATUS_FORMAT_ERROR;
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Bitmap getFrame(int n) {
        // An out-of-range index gives null rather than throwing.
        return n >= 0 && n < frames.size() ? frames.get(n) : null;
    }

    public int getDelay(int n) {
        // -1 marks an index with no frame. Every stored delay is positive, because decode()
        // replaces zero with 100.
        return n >= 0 && n < delays.size() ? delays.get(n) : -1;
    }

    private void decode() throws IOException {
        byte[] header = new byte[6];
        for (int i = 0; i < 6; i++) {
            header[i] = (byte) read();
        }
        // Only the first three bytes are checked, so both the 87a and 89a versions pass.
        if (!new String(header, "US-ASCII").startsWith("GIF")) {
            throw new IOException("not a GIF");
        }
        int width = readShort();
        int height = readShort();
        // In the screen's packed byte, bit 7 says a global color table follows and the low three
        // bits give its size.
        int packed = read();
        // The background color index and the pixel aspect ratio are read and ignored.
        read();
        read();
        // The table has 2 << n entries: n = 0 gives 2 and n = 7 gives 256.
        int[] globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
        // Composite of all frames so far, row-major ARGB, starting fully transparent (0).
        int[] canvas = new int[width * height];
        // These graphic control values apply to the next image only and are reset after it.
        int delay = 0;
        int transparent = -1;
        int dispose = 0;
        // 0x21 starts an extension and 0x2C an image. Any other byte, the 0x3B trailer included,
        // ends decoding with success.
        while (true) {
            int code = read();
            if (code == 0x21) {
                int label = read();
                byte[] block = readBlocks();
                // Byte 0 packs the disposal method in bits 2-4 and the transparency flag in bit 0.
                // Bytes 1-2 hold the little-endian delay in hundredths of a second, and byte 3
                // holds the transparent index. Other extensions are read through readBlocks and
                // dropped.
                if (label == 0xF9 && block.length >= 4) {
                    dispose = (block[0] >> 2) & 7;
                    // Hundredths are turned into milliseconds: bytes 0x0A, 0x00 give 10 * 10 = 100
                    // ms.
                    delay = ((block[1] & 0xff) | (block[2] & 0xff) << 8) * 10;
                    transparent = (block[0] & 1) != 0 ? block[3] & 0xff : -1;
                }
            } else if (code == 0x2C) {
                int ix = readShort();
                int iy = readShort();
                int iw = readShort();
                int ih = readShort();
                packed = read();
                // A local table replaces the global one for this image only.
                int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
                boolean interlaced = (packed & 0x40) != 0;
                int minCodeSize = read();
                // Exactly iw * ih indexes come back; if the data ends first, the rest stay 0.
                byte[] pixels = lzw(readBlocks(), minCodeSize, iw * ih);
                // Disposal 3 restores the canvas as it was before this image, so that state is
                // copied before drawing.
                int[] before = dispose == 3 ? canvas.clone() : null;
                // lines[i] is the image row of the i-th stored row, so interlaced data lands on
                // the right rows.
                int[] lines = rowOrder(ih, interlaced);
                for (int i = 0; i < ih; i++) {
                    int y = iy + lines[i];
                    for (int j = 0; j < iw; j++) {
                        int index = pixels[i * iw + j] & 0xff;
                        int x = ix + j;
                        // Transparent pixels and indexes with no color keep the pixel left by
                        // earlier frames. Parts of the image past the screen's right or bottom
                        // edge are clipped.
                        if (index != transparent && table != null && index < table.length && x < width && y < height) {
                            canvas[y * width + x] = table[index];
                        }
                    }
                }
                // The frame is the whole canvas, not just this image's rectangle.
                frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
                // A zero delay becomes 100 ms.
                delays.add(delay > 0 ? delay : 100);
                // Disposal 2 clears this image's rectangle to transparent after the frame is
                // taken, so only later frames see it cleared.
                if (dispose == 2) {
                    for (int y = iy; y < Math.min(height, iy + ih); y++) {
                        for (int x = ix; x < Math.min(width, ix + iw); x++) {
                            canvas[y * width + x] = 0;
                        }
                    }
                } else if (before != null) {
                    // Disposal 3: the canvas goes back to the copy taken before this image was
                    // drawn.
                    canvas = before;
                }
                delay = 0;
                transparent = -1;
                dispose = 0;
            } else {
                return;
            }
        }
    }

    /** The image row of each stored row (GIF interlacing stores rows 0,8,.. then 4,12,.. then 2,6,.. then 1,3,..). */
    private static int[] rowOrder(int height, boolean interlaced) {
        int[] rows = new int[height];
        int n = 0;
        // For height 10, interlaced: pass 1 gives rows 0 and 8, pass 2 gives 4, pass 3 gives 2 and
        // 6, and pass 4 gives 1, 3, 5, 7 and 9. That is ten entries, each row once.
        int[][] passes = interlaced ? new int[][]{{0, 8}, {4, 8}, {2, 4}, {1, 2}} : new int[][]{{0, 1}};
        for (int[] pass : passes) {
            for (int row = pass[0]; row < height; row += pass[1]) {
                rows[n++] = row;
            }
        }
        return rows;
    }

    /**
     * Variable-width LZW decoder for GIF image data. Codes are read least significant bit first.
     * Each code's string is pushed onto stack in reverse by following the prefix and suffix
     * tables, and the loop pops one byte per step until count bytes are written.
     */
    private static byte[] lzw(byte[] data, int minCodeSize, int count) {
        byte[] out = new byte[count];
        // For minCodeSize 8, clear is 256, end is 257, the first new entry is 258, and codes start
        // 9 bits wide.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        // A string has at most 4096 entries, plus the extra first byte pushed when code equals
        // avail.
        byte[] stack = new byte[4097];
        // Codes below clear stand for themselves.
        for (int c = 0; c < clear; c++) {
            suffix[c] = (byte) c;
        }
        int codeSize = minCodeSize + 1;
        int mask = (1 << codeSize) - 1;
        int avail = clear + 2;
        int old = -1;
        int first = 0;
        int bits = 0;
        int datum = 0;
        int pos = 0;
        int op = 0;
        int sp = 0;
        // A new code is read only when the stack is empty.
        while (op < count) {
            if (sp == 0) {
                while (bits < codeSize) {
                    if (pos >= data.length) {
                        return out;
                    }
                    // Each new byte goes above the bits still unread, so codes are taken from the
                    // low end.
                    datum |= (data[pos++] & 0xff) << bits;
                    bits += 8;
                }
                int code = datum & mask;
                datum >>= codeSize;
                bits -= codeSize;
                // Clear resets the code width, the table size and the previous code.
                if (code == clear) {
                    codeSize = minCodeSize + 1;
                    mask = (1 << codeSize) - 1;
                    avail = clear + 2;
                    old = -1;
                    continue;
                }
                // The end code, or a code not yet defined, stops decoding; out keeps what was
                // written so far.
                if (code == end || code > avail) {
                    break;
                }
                // The first code after a clear is a single byte and adds no entry.
                if (old == -1) {
                    stack[sp++] = suffix[code];
                    old = code;
                    first = suffix[code] & 0xff;
                    continue;
                }
                int current = code;
                // This code is being defined right now: its string is the previous string plus
                // that string's own first byte.
                if (code == avail) {
                    stack[sp++] = (byte) first;
                    code = old;
                }
                // Follows prefixes down to a root byte while pushing suffixes, so the last byte
                // pushed is the first one output.
                while (code >= clear) {
                    stack[sp++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                stack[sp++] = (byte) first;
                // The new entry is the previous string plus the first byte of this one. The table
                // stops growing at 4096 entries, which is 12-bit codes.
                if (avail < 4096) {
                    prefix[avail] = (short) old;
                    suffix[avail] = (byte) first;
                    avail++;
                    // The width grows when avail reaches 2^codeSize: with codeSize 9 and mask 511,
                    // avail 512 gives codeSize 10 and mask 1023.
                    if ((avail & mask) == 0 && avail < 4096) {
                        codeSize++;
                        mask += avail;
                    }
                }
                old = current;
            }
            // Pops the reversed string one byte at a time.
            out[op++] = stack[--sp];
        }
        return out;
    }

    private int read() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private int readShort() throws IOException {
        // Little-endian: bytes 0x40, 0x01 give 0x140 = 320.
        return read() | read() << 8;
    }

    private int[] readColorTable(int size) throws IOException {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            // Three bytes for red, green and blue become one opaque ARGB int.
            table[i] = 0xFF000000 | read() << 16 | read() << 8 | read();
        }
        return table;
    }

    /**
     * Joins data sub-blocks, each preceded by its length byte, up to the zero-length terminator.
     */
    private byte[] readBlocks() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        while ((size = read()) != 0) {
            for (int i = 0; i < size; i++) {
                out.write(read());
            }
        }
        return out.toByteArray();
    }
}
