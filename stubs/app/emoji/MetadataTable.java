/* Stand-in for androidx.emoji2's internal flatbuffer metadata table (emoji2 is not on the class path). */
package app.emoji;

import java.nio.ByteBuffer;

public final class MetadataTable {
    public ByteBuffer buffer;
    public int position;
    public int vtableStart;
    public int vtableSize;
}
