/*
 * Checks that CallbackDispatcher runs a task's prepare step during dispatch and hands the rest to
 * the executor it was built with. Here the executor only collects runnables, so the test chooses
 * when callbacks run and can see that none ran during dispatch.
 */
package com.calroto.sdk.internal.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallbackDispatcherTest {
    private final List<Runnable> queued = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /**
     * queued::add serves as the executor, so every dispatched runnable waits in queued until the
     * test runs it by hand.
     */
    private final CallbackDispatcher dispatcher = new CallbackDispatcher(queued::add);

    /** Fails in prepare when the result is "unprepared" and in onSuccess when it is "bad". */
    private CallbackDispatcher.ResultTask<String> task(String result) {
        return new CallbackDispatcher.ResultTask<String>() {
            @Override public void prepare() {
                if ("unprepared".equals(result)) throw new IllegalStateException("no input");
            }
            @Override public String compute() {
                return result;
            }
            @Override public void onSuccess(String value) {
                events.add("success " + value);
                // Throwing after the event is recorded lets the test see both the success and the
                // onError call it leads to.
                if (value.equals("bad")) throw new IllegalStateException("rejected");
            }
            @Override public void onError(String value, Throwable e) {
                events.add("error " + value + " " + e.getMessage());
            }
        };
    }

    @Test
    public void deliversResultsAndErrorsOnTheExecutor() {
        dispatcher.dispatch(task("done"));
        dispatcher.dispatch(task("bad"));
        // A null result is expected to queue nothing and report nothing, which is why three
        // dispatches leave two runnables.
        dispatcher.dispatch(task(null));
        assertEquals(2, queued.size());
        assertEquals("[]", events.toString());
        for (Runnable runnable : queued) runnable.run();
        assertEquals("[success done, success bad, error bad rejected]", events.toString());
    }

    @Test
    public void reportsPrepareFailureAtOnce() {
        dispatcher.dispatch(task("unprepared"));
        // onError gets a null value because prepare failed before compute ran, and the report
        // comes during dispatch, not through the executor.
        assertEquals("[error null no input]", events.toString());
        assertEquals(0, queued.size());
    }
}
