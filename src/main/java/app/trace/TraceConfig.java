package app.trace;

/** The trace tag of the app's trace sections (Trace.TRACE_TAG_APP). */
public final class TraceConfig {
    public static int tag = 1 << 12;
}
