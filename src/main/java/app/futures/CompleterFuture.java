/*
 * Wraps a CancellationFuture: every query, wait and listener goes straight to delegate, and only
 * cancel does more. toString names the completer's tag.
 */
package app.futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** The future handed out by AppUtils.executeTask; its completer sets it. Cancelling tells the completer. */
public final class CompleterFuture implements ListenableFuture<Object> {
    public final CancellationFuture delegate = new CancellationFuture();
    public final FutureCompleter completer;

    public CompleterFuture(FutureCompleter completer) {
        this.completer = completer;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled = delegate.cancel(mayInterruptIfRunning);
        // Only when this call was the one that completed the future; cancelling a future that
        // already has a value or exception sets nothing on the completer. A completer without a
        // cancellationFuture is simply not signalled.
        if (cancelled && completer.cancellationFuture != null) {
            completer.cancellationFuture.set(null);
        }
        return cancelled;
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        delegate.addListener(listener, executor);
    }

    @Override
    public String toString() {
        return "CompleterFuture[tag=" + completer.tag + "]";
    }
}
