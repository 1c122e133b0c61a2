/* Stand-in for a UMP consent SDK internal call of one form action handler; the stand-in handles none. */
package app.tasks;

import java.util.concurrent.Callable;

public final class ActionCallable implements Callable<Boolean> {
    public final int kind;
    public final Object handler;
    public final Object action;
    public final Object args;

    public ActionCallable(int kind, Object handler, Object action, Object args) {
        this.kind = kind;
        this.handler = handler;
        this.action = action;
        this.args = args;
    }

    @Override
    public Boolean call() {
        return Boolean.FALSE;
    }
}
