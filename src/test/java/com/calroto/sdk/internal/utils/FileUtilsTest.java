/*
 * Checks that FileUtils.runLocked creates the file, including a missing parent directory, and runs
 * the operation on it. It returns the operation's exception instead of throwing it, and null on
 * success. A second test checks that copyFile copies every byte.
 */
package com.calroto.sdk.internal.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtilsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void runLockedCreatesTheFileAndReturnsTheOperationsFailure() throws Exception {
        File file = new File(folder.getRoot(), "parts/content");
        assertNull(FileUtils.runLocked(file, f -> Files.write(f.toPath(), "data".getBytes(StandardCharsets.UTF_8))));
        assertArrayEquals("data".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));

        // assertSame shows that the very exception object comes back, not a wrapper.
        IllegalStateException failure = new IllegalStateException("failed");
        assertSame(failure, FileUtils.runLocked(file, f -> {
            throw failure;
        }));
    }

    @Test
    public void copiesAFile() throws Exception {
        File from = folder.newFile();
        File to = new File(folder.getRoot(), "copy");
        byte[] data = new byte[5000];
        // The cast fills the 5000 bytes with a repeating 0 to 255 pattern, so the copy is checked
        // byte for byte.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        Files.write(from.toPath(), data);
        FileUtils.copyFile(from, to);
        assertArrayEquals(data, Files.readAllBytes(to.toPath()));
    }
}
