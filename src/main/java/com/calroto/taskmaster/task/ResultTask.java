package com.calroto.taskmaster.task;

/**
 * A task that leaves a result, set by its {@link #execute()} before it ends.
 *
 * @param <A> the argument type
 * @param <R> the result type
 */
public abstract class ResultTask<A, R> extends Task {
    /**
     * Volatile: set on the queue's thread and read from others.
     */
    private volatile R result;

    public R getResult() {
        return result;
    }

    protected void setResult(R result) {
        this.result = result;
    }
}
