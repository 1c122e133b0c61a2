package app.futures;

/** Completes the future of AppUtils.executeTask once: the worker's result or its failure. */
public final class FutureCompleter {
    public CancellationFuture cancellationFuture;
    public CompleterFuture future;
    public Object tag;

    public boolean set(Object value) {
        return future != null && future.delegate.set(value);
    }

    public boolean setException(Throwable error) {
        return future != null && future.delegate.setException(error);
    }
}

