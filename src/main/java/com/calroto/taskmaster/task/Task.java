package com.calroto.taskmaster.task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A unit of work run by a {@link com.calroto.taskmaster.queue.TaskQueue}. Its status goes from new to
 * READY ({@link #prepare()}), RUNNING (begun on a queue), then to one final state: COMPLETE, CANCELLED or
 * FAILED (with {@link #getErrors()}). Each change is reported to the task's reporter, usually its master.
 */
public abstract class Task {
    public static final int NEW = 0;
    public static final int READY = 1;
    public static final int RUNNING = 2;
    public static final int COMPLETE = 3;
    public static final int CANCELLED = 4;
    /**
     * FAILED is the largest int, so it comes after every other status; isFinal takes every status
     * from COMPLETE upward as final.
     */
    public static final int FAILED = Integer.MAX_VALUE;

    /** Receives the status changes of a task. */
    public interface Reporter {
        void report(Task task, int status);
    }

    private volatile int status = NEW;
    private final List<Object> errors = new CopyOnWriteArrayList<>();
    private volatile Reporter reporter;

    /**
     * Does the task's work on the queue's thread.
     *
     * @return true when the task keeps running after this returns and ends itself later
     */
    public abstract boolean execute() throws Exception;

    public Task prepare() {
        setStatus(READY);
        return this;
    }

    public int getStatus() {
        return status;
    }

    public Iterable<Object> getErrors() {
        return errors;
    }

    public void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }

    /**
     * Relies on the final statuses being the highest numbers: COMPLETE, CANCELLED and FAILED.
     */
    public static boolean isFinal(int status) {
        return status >= COMPLETE;
    }

    /** Called by the queue when the task is handed to its executor. */
    public void setRunning() {
        setStatus(RUNNING);
    }

    /** Called by the queue on its executor. */
    public void run() {
        try {
            // A task that returns false and has not ended itself is COMPLETE; returning true
            // leaves it RUNNING until it calls end or fail.
            if (!execute() && !isFinal(status)) end(COMPLETE);
        } catch (Exception e) {
            // An exception after the task already ended adds the error but keeps its final status,
            // since end changes nothing then.
            fail(e);
        }
    }

    protected void fail(Object error) {
        addError(error);
        end(FAILED);
    }

    protected void addError(Object error) {
        errors.add(error);
    }

    protected void end(int status) {
        // The first final status wins; later calls leave the status unchanged and report nothing.
        if (!isFinal(this.status)) setStatus(status);
    }

    private void setStatus(int status) {
        this.status = status;
        // Read once, so a reporter swapped by another thread is not seen null after the check.
        Reporter reporter = this.reporter;
        if (reporter != null) reporter.report(this, status);
    }
}
