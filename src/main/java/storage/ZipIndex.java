/*
 * Indexes a zip in one pass at construction. It finds the end record near the file's end, reads
 * the central directory that the record points to, and for each listed entry reads the local
 * header to learn where that entry's bytes begin. Each result goes into entries under the entry
 * name, together with the size and method read from the central directory.
 */
package storage;

import app.reading.CacheEntry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads the table of contents of a zip file (the cities audio archive), so that each entry can be
 * played in place from its offset. Zip64 archives are not read.
 */
public final class ZipIndex {
    public final HashMap<String, CacheEntry> entries = new HashMap<>();

    public ZipIndex(String zipPath) throws IOException {
        File file = new File(zipPath);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            // The end-of-central-directory record is 22 bytes plus a comment of up to 65535.
            int tail = (int) Math.min(length, 22 + 65535);
            byte[] end = new byte[tail];
            raf.seek(length - tail);
            raf.readFully(end);
            int eocd = -1;
            // Scans backwards from the last place a 22-byte record can start, so the match nearest
            // the end wins.
            for (int i = tail - 22; i >= 0; i--) {
                if (le32(end, i) == 0x06054b50L) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                throw new IOException("Not a zip file: " + zipPath);
            }
            int count = le16(end, eocd + 10);
            long cdSize = le32(end, eocd + 12);
            long cdOffset = le32(end, eocd + 16);
            byte[] cd = new byte[(int) cdSize];
            raf.seek(cdOffset);
            raf.readFully(cd);
            byte[] local = new byte[30];
            int pos = 0;
            for (int n = 0; n < count; n++) {
                if (le32(cd, pos) != 0x02014b50L) {
                    throw new IOException("Bad central directory in " + zipPath);
                }
                int method = le16(cd, pos + 10);
                long size = le32(cd, pos + 24);
                int nameLength = le16(cd, pos + 28);
                int extraLength = le16(cd, pos + 30);
                int commentLength = le16(cd, pos + 32);
                long localOffset = le32(cd, pos + 42);
                String name = new String(cd, pos + 46, nameLength, StandardCharsets.UTF_8);
                raf.seek(localOffset);
                raf.readFully(local);
                // The local header's name and extra lengths may differ from the central copy, so
                // they are re-read: offset 100 with a 9-byte name and no extra field gives data at
                // 139.
                long dataOffset = localOffset + 30 + le16(local, 26) + le16(local, 28);
                entries.put(name, new CacheEntry(file, dataOffset, size, method));
                pos += 46 + nameLength + extraLength + commentLength;
            }
        }
    }

    private static int le16(byte[] b, int i) {
        // Little-endian: bytes 0x34 0x12 give 0x1234.
        return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8);
    }

    private static long le32(byte[] b, int i) {
        // Yields the unsigned 32-bit value, so offsets at or above 2 GiB stay positive.
        return (le16(b, i) | ((long) le16(b, i + 2) << 16)) & 0xFFFFFFFFL;
    }
}
