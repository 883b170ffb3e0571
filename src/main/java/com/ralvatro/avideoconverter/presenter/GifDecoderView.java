/*
 * Parses the GIF bytes once, in the constructor, into full-screen ARGB bitmaps; onDraw then shows
 * one bitmap and schedules the next after its delay. decode walks the block stream with the shared
 * cursor pos over data. It composites each image onto a screen buffer that persists between
 * images, applying the graphic control's delay, transparency and disposal. decompress unpacks the
 * LZW pixels, and interlacedRow maps stored rows to image rows. frames and delays always grow
 * together, so an index serves both.
 */
package com.ralvatro.avideoconverter.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an animated GIF into its frames and plays them in a loop. A stream that is not a GIF
 * leaves the view empty.
 */
public class GifDecoderView extends View {
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private byte[] data;
    private int pos;
    private int frame;

    public GifDecoderView(Context context, InputStream stream) {
        super(context);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole stream is read into memory first, so decode can move through data by
            // index.
            stream.transferTo(bytes);
            data = bytes.toByteArray();
            decode();
        } catch (IOException | RuntimeException e) {
            // Whatever decoded before the error is played.
        }
    }

    private int readByte() {
        // Masking turns the signed byte into 0 to 255; reading past the end throws, and the
        // constructor catches that.
        return data[pos++] & 0xff;
    }

    private int readShort() {
        return readByte() | readByte() << 8;
    }

    private int[] readColorTable(int packed) {
        // The low three bits n give 2^(n+1) entries, so 0 gives 2 and 7 gives 256; each entry is
        // an opaque RGB triple.
        int[] table = new int[2 << (packed & 7)];
        for (int i = 0; i < table.length; i++) {
            table[i] = 0xff000000 | readByte() << 16 | readByte() << 8 | readByte();
        }
        return table;
    }

    /** The data sub-blocks that follow, joined. */
    private byte[] readBlocks() {
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        for (int size = readByte(); size > 0; size = readByte()) {
            blocks.write(data, pos, size);
            pos += size;
        }
        return blocks.toByteArray();
    }

    private void decode() {
        if (!new String(data, 0, 3).equals("GIF")) {
            return;
        }
        pos = 6;
        int width = readShort();
        int height = readShort();
        int packed = readByte();
        pos += 2;
        int[] globalTable = (packed & 0x80) != 0 ? readColorTable(packed) : null;
        // The composite persists across images, so each image is drawn over the previous one and
        // the result is saved as a full-size frame.
        int[] screen = new int[width * height];
        // These defaults apply to an image with no graphic control extension: 100 ms, no disposal
        // and no transparency.
        int delay = 100, disposal = 0, transparent = -1;
        for (int block = readByte(); block != 0x3b; block = readByte()) {
            // The label byte is consumed even when it is not 0xf9, so the next branch starts
            // directly at the extension's sub-blocks.
            if (block == 0x21 && readByte() == 0xf9) {
                byte[] control = readBlocks();
                // Disposal comes from bits 2 to 4 of the packed byte; bit 0 flags a transparent
                // index.
                disposal = (control[0] >> 2) & 7;
                // The delay is given in hundredths of a second: 5 gives 50 ms, while 0 or 1 is
                // raised to 20 ms.
                delay = Math.max(20, ((control[1] & 0xff) | (control[2] & 0xff) << 8) * 10);
                transparent = (control[0] & 1) != 0 ? control[3] & 0xff : -1;
            } else if (block == 0x21) {
                readBlocks();
            } else if (block == 0x2c) {
                int left = readShort(), top = readShort(), w = readShort(), h = readShort();
                int imagePacked = readByte();
                int[] table = (imagePacked & 0x80) != 0 ? readColorTable(imagePacked) : globalTable;
                int minCodeSize = readByte();
                byte[] pixels = decompress(readBlocks(), minCodeSize, w * h);
                // Snapshot taken before drawing; it is restored afterwards when disposal is 3.
                int[] before = screen.clone();
                for (int i = 0; i < w * h; i++) {
                    int row = (imagePacked & 0x40) != 0 ? interlacedRow(i / w, h) : i / w;
                    int x = left + i % w, y = top + row;
                    int index = pixels[i] & 0xff;
                    // Transparent pixels leave the composite as it was, and pixels beyond the
                    // logical screen are dropped.
                    if (index != transparent && x < width && y < height) {
                        screen[y * width + x] = table[index];
                    }
                }
                frames.add(Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888));
                delays.add(delay);
                // Disposal 2 clears the image's area, clipped to the screen, to 0, which is fully
                // transparent.
                if (disposal == 2) {
                    for (int y = top; y < Math.min(top + h, height); y++) {
                        for (int x = left; x < Math.min(left + w, width); x++) {
                            screen[y * width + x] = 0;
                        }
                    }
                } else if (disposal == 3) {
                    screen = before;
                }
                // A graphic control applies to one image only, so its disposal and transparency
                // are reset here, while the delay carries over.
                disposal = 0;
                transparent = -1;
            } else {
                // An unknown block stops decoding; frames already made are kept.
                return;
            }
        }
    }

    /** Row of the image for the n-th row stored: rows 0, 8, ..., then 4, 12, ..., 2, 6, ..., 1, 3, ... */
    private static int interlacedRow(int n, int height) {
        int[] starts = {0, 4, 2, 1}, steps = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            // A pass holds ceil((height - start) / step) rows. For height 10 the passes hold 2, 1,
            // 2 and 5 rows, so stored row 3 is image row 2.
            int rows = (height - starts[pass] + steps[pass] - 1) / steps[pass];
            if (n < rows) {
                return starts[pass] + n * steps[pass];
            }
            n -= rows;
        }
        return n;
    }

    /** GIF's variable-length LZW: the colour indexes of count pixels. */
    private static byte[] decompress(byte[] input, int minCodeSize, int count) {
        byte[] output = new byte[count];
        // With minCodeSize 2, codes 0 to 3 are colours, 4 clears, 5 ends, and new entries start at
        // 6.
        int clear = 1 << minCodeSize, end = clear + 1;
        short[] prefix = new short[4096];
        // 12-bit codes cap the table at 4096 entries; the stack has one extra slot for the
        // character added when a code is not yet defined.
        byte[] suffix = new byte[4096], stack = new byte[4097];
        int codeSize = minCodeSize + 1, next = clear + 2, previous = -1;
        int bits = 0, bitCount = 0, in = 0, out = 0;
        byte first = 0;
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        while (out < count) {
            while (bitCount < codeSize && in < input.length) {
                bits |= (input[in++] & 0xff) << bitCount;
                bitCount += 8;
            }
            if (bitCount < codeSize) {
                // The input ran out in the middle of a code; pixels not reached stay at index 0.
                break;
            }
            int code = bits & ((1 << codeSize) - 1);
            bits >>= codeSize;
            bitCount -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                previous = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            int top = 0, current = code;
            // A code not yet in the table stands for the previous string plus its own first
            // character, which is pushed first so it is emitted last.
            if (previous != -1 && code >= next) {
                stack[top++] = first;
                current = previous;
            }
            // The chain is walked from the last character back, so the stack holds the string
            // reversed and popping emits it in order, cut off at count.
            while (current >= clear) {
                stack[top++] = suffix[current];
                current = prefix[current];
            }
            first = suffix[current];
            stack[top++] = first;
            // Adds the previous string plus this string's first character; once 4096 entries
            // exist, no more are added.
            if (previous != -1 && next < 4096) {
                prefix[next] = (short) previous;
                suffix[next] = first;
                next++;
                // The code width grows when the next code no longer fits: at 3 bits, reaching 8
                // moves to 4 bits, and growth stops at 12.
                if (next == 1 << codeSize && codeSize < 12) {
                    codeSize++;
                }
            }
            previous = code;
            while (top > 0 && out < count) {
                output[out++] = stack[--top];
            }
        }
        return output;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first frame is the full logical screen, so that size plus padding is reported
        // whatever the measure specs say; it is 0 when nothing decoded.
        int width = frames.isEmpty() ? 0 : frames.get(0).getWidth();
        int height = frames.isEmpty() ? 0 : frames.get(0).getHeight();
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
                height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frames.isEmpty()) {
            return;
        }
        canvas.drawBitmap(frames.get(frame), getPaddingLeft(), getPaddingTop(), null);
        int delay = delays.get(frame);
        // After the last frame the index wraps to 0, and the redraw is posted after the shown
        // frame's delay, so the loop runs for as long as the view keeps drawing.
        frame = (frame + 1) % frames.size();
        postInvalidateDelayed(delay);
    }
}
