package app.futures;

/** Starts the work that will complete the future (through the completer); returns a debug tag. */
public interface FutureResolver {
    Object attachCompleter(FutureCompleter completer) throws Exception;
}
