package app.reading;

import java.io.File;

/** One entry of the audio archive: where its data starts in the file, its size and its method (0 = stored). */
public final class CacheEntry {
    public final File file;
    public final long offset;
    public final long length;
    public final int compression;

    public CacheEntry(File file, long offset, long length, int compression) {
        this.file = file;
        this.offset = offset;
        this.length = length;
        this.compression = compression;
    }
}
