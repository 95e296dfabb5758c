package com.calroto.sdk.internal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallbackDispatcherTest {
    private final List<Runnable> queued = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final CallbackDispatcher dispatcher = new CallbackDispatcher(queued::add);

    private class Task implements CallbackDispatcher.ResultTask<String> {
        private final String result;
        private final RuntimeException prepareFailure;

        Task(String result, RuntimeException prepareFailure) {
            this.result = result;
            this.prepareFailure = prepareFailure;
        }

        @Override public void prepare() {
            if (prepareFailure != null) throw prepareFailure;
        }

        @Override public String compute() {
            return result;
        }

        @Override public void onSuccess(String value) {
            events.add("success " + value);
            if (value.equals("bad")) throw new IllegalStateException("rejected");
        }

        @Override public void onError(String value, Throwable e) {
            events.add("error " + value + " " + e.getMessage());
        }
    }

    @Test
    public void deliversTheComputedResultOnTheExecutor() {
        dispatcher.dispatch(new Task("done", null));
        assertTrue(events.isEmpty());
        queued.remove(0).run();
        assertEquals("[success done]", events.toString());

        events.clear();
        dispatcher.dispatch(new Task("bad", null));
        queued.remove(0).run();
        assertEquals("[success bad, error bad rejected]", events.toString());
    }

    @Test
    public void reportsPrepareFailureAndSkipsNullResult() {
        dispatcher.dispatch(new Task("done", new IllegalArgumentException("no input")));
        assertEquals("[error null no input]", events.toString());
        dispatcher.dispatch(new Task(null, null));
        assertTrue(queued.isEmpty());
    }
}
