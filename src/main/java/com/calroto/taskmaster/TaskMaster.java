package com.calroto.taskmaster;

import com.calroto.taskmaster.queue.TaskQueue;
import com.calroto.taskmaster.task.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A task that runs child tasks on its queue. Its {@link #execute()} adds and begins the children; each
 * status a child reports goes to {@link #onTaskReported}, and once every child has reached a final state
 * the master ends: COMPLETE, or FAILED with the children's errors when one of them failed.
 */
public abstract class TaskMaster extends Task implements Task.Reporter {
    private final TaskQueue queue;
    private final List<Task> tasks = new CopyOnWriteArrayList<>();

    protected TaskMaster(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public abstract boolean execute();

    protected abstract void onTaskReported(Task task, int taskIndex, int report);

    public void addTasks(Task[] tasks) {
        for (Task task : tasks) {
            // The reporter is set before the task is listed, so its reports reach this master.
            task.setReporter(this);
            this.tasks.add(task);
        }
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void begin(Task task) {
        queue.begin(task);
    }

    @Override
    public synchronized void report(Task task, int status) {
        // Every report reaches the subclass, final or not; the index is -1 for a task not added
        // with addTasks.
        onTaskReported(task, tasks.indexOf(task), status);
        // Only a child's final status can end the master, and only once.
        if (!isFinal(status) || isFinal(getStatus())) return;
        boolean failed = false;
        for (Task child : tasks) {
            if (!isFinal(child.getStatus())) return;
            failed |= child.getStatus() == FAILED;
        }
        if (!failed) {
            end(COMPLETE);
            return;
        }
        // Errors of every child are collected, not only of the failed ones.
        for (Task child : tasks) {
            for (Object error : child.getErrors()) addError(error);
        }
        end(FAILED);
    }
}
