package com.elmeno.app.musicplayer.audiocutter;

import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.NotSupportedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts an MP3 file without decoding it: the whole MPEG audio frames that fall between a start and
 * an end time are copied into a new file, after the source's ID3v2 tag (or, when it has none, a
 * new ID3v2 tag holding the title).
 */
public final class Mp3Cutter {

    /** Bitrates in kbit/s by [MPEG-1 ? 0 : 1][layer - 1][bitrate index]. */
    private static final int[][][] BITRATES = {
            {
                    {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
                    {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
                    {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            },
            {
                    {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
            },
    };

    /** Sample rates in Hz by version bits (0 MPEG-2.5, 2 MPEG-2, 3 MPEG-1) and rate index. */
    private static final int[][] SAMPLE_RATES = {
            {11025, 12000, 8000},
            null,
            {22050, 24000, 16000},
            {44100, 48000, 32000},
    };

    /** One audio frame: where it is in the file and when it plays. */
    static final class Frame {
        final int offset;
        final int length;
        final double startMs;
        final double durationMs;

        Frame(int offset, int length, double startMs, double durationMs) {
            this.offset = offset;
            this.length = length;
            this.startMs = startMs;
            this.durationMs = durationMs;
        }
    }

    private Mp3Cutter() {
    }

    /**
     * Reads the frame header at pos. Returns {frame length in bytes, samples per frame, sample
     * rate}, or null when no valid header (free bitrate counts as invalid) starts there.
     */
    static int[] parseHeader(byte[] data, int pos) {
        if (pos < 0 || pos + 4 > data.length) return null;
        int b1 = data[pos + 1] & 0xFF;
        int b2 = data[pos + 2] & 0xFF;
        if ((data[pos] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0) return null;
        int version = (b1 >> 3) & 3;
        int layer = 4 - ((b1 >> 1) & 3);
        int bitrateIndex = (b2 >> 4) & 0xF;
        int rateIndex = (b2 >> 2) & 3;
        int padding = (b2 >> 1) & 1;
        if (version == 1 || layer == 4 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return null;
        }
        boolean mpeg1 = version == 3;
        int bitrate = BITRATES[mpeg1 ? 0 : 1][layer - 1][bitrateIndex] * 1000;
        int sampleRate = SAMPLE_RATES[version][rateIndex];
        int samples;
        int length;
        if (layer == 1) {
            samples = 384;
            length = (12 * bitrate / sampleRate + padding) * 4;
        } else if (layer == 2 || mpeg1) {
            samples = 1152;
            length = 144 * bitrate / sampleRate + padding;
        } else {
            samples = 576;
            length = 72 * bitrate / sampleRate + padding;
        }
        return new int[]{length, samples, sampleRate};
    }

    /**
     * The size of the ID3v2 tag at the start of data (header, body and footer), or 0 if none.
     */
    static int id3v2Size(byte[] data) {
        if (data.length < 10 || data[0] != 'I' || data[1] != 'D' || data[2] != '3') return 0;
        int size = ((data[6] & 0x7F) << 21) | ((data[7] & 0x7F) << 14)
                | ((data[8] & 0x7F) << 7) | (data[9] & 0x7F);
        boolean footer = (data[5] & 0x10) != 0;
        return Math.min(data.length, 10 + size + (footer ? 10 : 0));
    }

    /**
     * Every audio frame after the ID3v2 tag. A frame counts only when the next one follows it
     * (or the data ends); on garbage the scan moves on byte by byte. A leading Xing, Info or
     * VBRI frame describes the whole source, so it is left out.
     */
    static List<Frame> frames(byte[] data) {
        List<Frame> frames = new ArrayList<>();
        int pos = id3v2Size(data);
        double time = 0;
        while (pos + 4 <= data.length) {
            int[] header = parseHeader(data, pos);
            if (header == null || pos + header[0] > data.length
                    || (pos + header[0] + 4 <= data.length && parseHeader(data, pos + header[0]) == null
                    && !isTagAt(data, pos + header[0]))) {
                pos++;
                continue;
            }
            double duration = header[1] * 1000.0 / header[2];
            if (frames.isEmpty() && time == 0 && isVbrInfoFrame(data, pos)) {
                pos += header[0];
                continue;
            }
            frames.add(new Frame(pos, header[0], time, duration));
            time += duration;
            pos += header[0];
        }
        return frames;
    }

    private static boolean isTagAt(byte[] data, int pos) {
        return pos + 3 <= data.length && ((data[pos] == 'T' && data[pos + 1] == 'A' && data[pos + 2] == 'G')
                || (data[pos] == 'A' && data[pos + 1] == 'P' && data[pos + 2] == 'E'));
    }

    private static boolean isVbrInfoFrame(byte[] data, int pos) {
        int b1 = data[pos + 1] & 0xFF;
        boolean mpeg1 = ((b1 >> 3) & 3) == 3;
        boolean mono = ((data[pos + 3] & 0xFF) >> 6) == 3;
        int sideInfo = mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
        return startsWith(data, pos + 4 + sideInfo, "Xing") || startsWith(data, pos + 4 + sideInfo, "Info")
                || startsWith(data, pos + 4 + 32, "VBRI");
    }

    private static boolean startsWith(byte[] data, int pos, String text) {
        if (pos + text.length() > data.length) return false;
        for (int i = 0; i < text.length(); i++) {
            if (data[pos + i] != text.charAt(i)) return false;
        }
        return true;
    }

    static byte[] readAll(File file) throws IOException {
        long size = file.length();
        if (size > Integer.MAX_VALUE) throw new IOException("File too large: " + file);
        byte[] data = new byte[(int) size];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    /**
     * The playing time of an MP3 file in ms, from its frames; 0 when it has none.
     */
    public static int durationMs(File file) throws IOException {
        List<Frame> frames = frames(readAll(file));
        if (frames.isEmpty()) return 0;
        Frame last = frames.get(frames.size() - 1);
        return (int) Math.round(last.startMs + last.durationMs);
    }

    /**
     * Writes to target the frames of source whose middle lies in [startMs, endMs). Returns the
     * playing time written in ms, or -1 (writing nothing) when source holds no MPEG audio frame.
     */
    public static int cut(File source, File target, int startMs, int endMs, String title) throws IOException {
        byte[] data = readAll(source);
        List<Frame> frames = frames(data);
        if (frames.isEmpty()) return -1;

        int tagSize = id3v2Size(data);
        byte[] tag;
        if (tagSize > 0) {
            tag = new byte[tagSize];
            System.arraycopy(data, 0, tag, 0, tagSize);
        } else {
            ID3v24Tag newTag = new ID3v24Tag();
            newTag.setTitle(title);
            try {
                tag = newTag.toBytes();
            } catch (NotSupportedException e) {
                tag = new byte[0];
            }
        }

        double written = 0;
        OutputStream out = new FileOutputStream(target);
        try {
            out.write(tag);
            for (Frame frame : frames) {
                double middle = frame.startMs + frame.durationMs / 2;
                if (middle >= startMs && middle < endMs) {
                    out.write(data, frame.offset, frame.length);
                    written += frame.durationMs;
                }
            }
        } finally {
            out.close();
        }
        return (int) Math.round(written);
    }
}
