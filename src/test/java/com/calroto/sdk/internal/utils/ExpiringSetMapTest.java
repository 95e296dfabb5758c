package com.calroto.sdk.internal.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExpiringSetMapTest {

    @Test
    public void repeatIsRefusedUntilItExpires() throws Exception {
        ExpiringSetMap<String, String> seen = new ExpiringSetMap<>(200);
        assertTrue(seen.add("conversation", "message-1"));
        assertFalse(seen.add("conversation", "message-1"));
        assertTrue(seen.add("other", "message-1"));
        Thread.sleep(250);
        assertTrue(seen.add("conversation", "message-1"));
    }
}
