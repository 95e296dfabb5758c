/*
 * Marks each task RUNNING on the caller's thread, then hands its run to the executor. The default
 * single-thread executor runs tasks in the order they were begun.
 */
package com.calroto.taskmaster.queue;

import com.calroto.taskmaster.task.Task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs begun tasks, one after another, on a background thread.
 */
public class TaskQueue {
    private final ExecutorService executor;

    public TaskQueue() {
        this(Executors.newSingleThreadExecutor());
    }

    public TaskQueue(ExecutorService executor) {
        this.executor = executor;
    }

    public void begin(final Task task) {
        task.setRunning();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    public void shutdown() {
        // Tasks already handed over still run, and later execute calls throw
        // RejectedExecutionException.
        executor.shutdown();
    }
}
