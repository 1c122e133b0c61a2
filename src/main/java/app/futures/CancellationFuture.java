/*
 * A one-shot future: set, setException and cancel all go through complete, where only the first
 * call counts; it opens the latch and hands the queued listeners to their executors. get waits on
 * the latch, then reports cancellation first, then the stored exception, then the value. A
 * listener added after completion goes to its executor at once.
 */
package app.futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A future completed once from outside: with a value, an exception, or by cancelling. */
public final class CancellationFuture implements ListenableFuture<Object> {
    private final CountDownLatch done = new CountDownLatch(1);
    private final ArrayList<Runnable> listeners = new ArrayList<>();
    private Object value;
    private Throwable failure;
    private boolean cancelled;

    /**
     * Returns false when already completed, so a later set, setException or cancel changes
     * nothing.
     */
    private boolean complete(Object result, Throwable error, boolean cancel) {
        ArrayList<Runnable> toRun;
        synchronized (this) {
            if (done.getCount() == 0) {
                return false;
            }
            value = result;
            failure = error;
            cancelled = cancel;
            done.countDown();
            // Listeners are copied and cleared under the lock but run after it is released, so no
            // executor call happens while this future is locked.
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
        return true;
    }

    public boolean set(Object result) {
        return complete(result, null, false);
    }

    public boolean setException(Throwable error) {
        return complete(null, error, false);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning is ignored; cancelling only records the outcome and wakes waiters.
        return complete(null, null, true);
    }

    @Override
    public boolean isCancelled() {
        synchronized (this) {
            return cancelled;
        }
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    private Object result() throws ExecutionException {
        synchronized (this) {
            // Checked before failure, though complete never sets both at once.
            if (cancelled) {
                throw new CancellationException();
            }
            if (failure != null) {
                throw new ExecutionException(failure);
            }
            return value;
        }
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        done.await();
        return result();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return result();
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        // Wrapped so the listener runs on its executor, not on the thread that completes the
        // future.
        Runnable task = () -> executor.execute(listener);
        synchronized (this) {
            // Checking and queueing under the same lock as complete's copy means a listener is
            // either queued before completion or run here, never lost or run twice.
            if (done.getCount() != 0) {
                listeners.add(task);
                return;
            }
        }
        task.run();
    }
}
