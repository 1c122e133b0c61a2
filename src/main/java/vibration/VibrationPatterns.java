package vibration;

/** Vibration waveforms (off/on times in ms, starting with a delay) for the "normal" and "strong" settings. */
public final class VibrationPatterns {
    public static final long[] NORMAL = {0, 500, 250, 500, 250, 500};
    public static final long[] STRONG = {0, 1000, 200, 1000, 200, 1000, 200, 1000};
}
