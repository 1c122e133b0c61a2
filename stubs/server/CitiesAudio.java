/*
 * The cities audio archive of the alerts service stand-in: a zip, all entries STORED (the app reads
 * them in place by offset), with one short silent WAV clip per city and language under
 * cities/<lang>/<city id>.mp3, the names the offline reading looks up. The app takes the downloaded
 * cities.obb as complete only above 40 MiB, so a stored "padding" entry of zeros brings it past that.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

final class CitiesAudio {
    static final String[] LANGUAGES = {"he", "en", "es", "ar", "ru"};
    static final int PADDING = 41 * 1024 * 1024;

    static File build(JSONObject cities) throws IOException, JSONException {
        File file = File.createTempFile("cities", ".obb");
        file.deleteOnExit();
        byte[] clip = silentWav(2000);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String language : LANGUAGES) {
                for (Iterator<String> it = cities.keys(); it.hasNext(); ) {
                    int id = cities.getJSONObject(it.next()).getInt("id");
                    put(zip, "cities/" + language + "/" + id + ".mp3", clip, 1);
                }
            }
            put(zip, "padding", new byte[1024 * 1024], PADDING / (1024 * 1024));
        }
        return file;
    }

    /** One STORED entry made of chunk repeated times times. */
    private static void put(ZipOutputStream zip, String name, byte[] chunk, int times) throws IOException {
        CRC32 crc = new CRC32();
        for (int i = 0; i < times; i++) crc.update(chunk);
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize((long) chunk.length * times);
        entry.setCompressedSize((long) chunk.length * times);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        for (int i = 0; i < times; i++) zip.write(chunk);
        zip.closeEntry();
    }

    /** 8 kHz, 8-bit mono PCM silence of the given number of samples. */
    private static byte[] silentWav(int samples) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes());
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) out.write(0x80);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }
}
