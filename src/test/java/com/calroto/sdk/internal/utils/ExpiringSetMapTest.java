/*
 * Checks that ExpiringSetMap.add returns true only when the value is new under its key within the
 * lifetime given in milliseconds. It also checks that two threads adding the same value at the
 * same moment get a single true between them.
 */
package com.calroto.sdk.internal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicInteger;

public class ExpiringSetMapTest {

    @Test
    public void repeatIsRefusedUntilItExpires() throws Exception {
        // With a 200 ms lifetime, the 250 ms sleep below lets message-1 expire under conversation;
        // the other key keeps its own set.
        ExpiringSetMap<String, String> seen = new ExpiringSetMap<>(200);
        assertTrue(seen.add("conversation", "message-1"));
        assertFalse(seen.add("conversation", "message-1"));
        assertTrue(seen.add("other", "message-1"));
        Thread.sleep(250);
        assertTrue(seen.add("conversation", "message-1"));
    }

    @Test
    public void twoThreadsAddingTheSameValueAtOnceGetOneTrue() throws Exception {
        ExpiringSetMap<String, Integer> seen = new ExpiringSetMap<>(60000);
        AtomicInteger added = new AtomicInteger();
        // The barrier holds both threads until each reaches the same i, so every add races the
        // other thread's; 5000 trues means each value was let through once.
        CyclicBarrier together = new CyclicBarrier(2);
        Runnable adder = () -> {
            try {
                for (int i = 0; i < 5000; i++) {
                    together.await();
                    if (seen.add("conversation", i)) added.incrementAndGet();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        Thread other = new Thread(adder);
        other.start();
        adder.run();
        other.join();
        assertEquals(5000, added.get());
    }
}
