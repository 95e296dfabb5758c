/*
 * Helpers for file work: running an operation while holding an exclusive OS file lock, copying
 * files and streams, zipping a list of files, and measuring or deleting directory trees. The
 * methods are static, share no state, and can be called in any order.
 */
package com.calroto.sdk.internal.utils;

import com.calroto.transport.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    public interface FileOperation {

        void execute(File file) throws Exception;
    }

    /**
     * Method to perform a given operation on the contents of a file in a thread/process safe manner.
     *
     * @param file      The file that will be locked while operation is being performed
     * @param operation interface implementing operation to be performed
     * @return Exception if an exception occurred, else null
     * @throws IOException If a file lock cannot be acquired/released on the file.
     */
    public static Exception runLocked(File file, FileOperation operation) throws IOException {
        // Both start as null so the finally block only releases or closes what was actually
        // acquired.
        RandomAccessFile raf = null;
        FileLock lock = null;

        try {
            // The parent directories are created first, because opening a RandomAccessFile in "rw"
            // mode can create the file but not missing directories.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            raf = new RandomAccessFile(file, "rw");

            // Takes an exclusive lock over the whole possible range, blocking until no other
            // process holds one. If this JVM already holds an overlapping lock, the exception
            // lands in the catch and is returned.
            lock = raf.getChannel().lock(0, Long.MAX_VALUE, false);

            // The operation gets the File, not the locked channel, so it opens its own streams
            // while the lock is held.
            operation.execute(file);

        } catch (Exception e) {
            // Setup and operation failures are returned to the caller, while failures to release
            // or close in finally are thrown as IOException.
            return e;
        } finally {
            if (lock != null) lock.release();
            if (raf != null) raf.close();
        }

        return null;
    }

    /**
     * Reports any IOException as false instead of throwing it.
     */
    public static boolean copyFile(String fromFile, String toFile) {
        try (FileInputStream in = new FileInputStream(fromFile)) {
            // StreamUtils.copy closes both streams; the input is closed here too when the output
            // can't be opened.
            StreamUtils.copy(in, new FileOutputStream(toFile));
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    public static long directorySize(File file) {
        long size = 0;

        // A null, missing or non-directory argument gives 0.
        if (file == null || !file.exists() || !file.isDirectory()) {
            return size;
        }

        for (File child : file.listFiles()) {
            // Subdirectories are summed recursively, and a directory entry adds no bytes of its
            // own.
            size += child.isFile() ? child.length() : directorySize(child);
        }

        return size;
    }

    public static String removeSuffix(String src, String suffix) {
        // For example, removeSuffix("a.tmp", ".tmp") gives "a", and a string without the suffix
        // comes back unchanged.
        return src.endsWith(suffix) ? src.substring(0, src.length() - suffix.length()) : src;
    }

    public static void copyFile(File from, File to) throws IOException {

        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);

            StreamUtils.copy(in, out);
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
        }
    }

    // zips files specified by their locations array into a file specified by destination file
    public static void zipFiles(String[] files, File destinationFile) throws IOException {
        BufferedInputStream origin = null;
        FileOutputStream dest = null;
        ZipOutputStream out = null;
        try {
            dest = new FileOutputStream(destinationFile);
            out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte[] data = new byte[2048];

            for (int i = 0; i < files.length; i++) {
                // Null entries in the array are skipped.
                if (files[i] == null) continue;

                origin = new BufferedInputStream(new FileInputStream(files[i]), 2048);

                // Only the part after the last "/" becomes the entry name, so "/x/logs/a.txt" is
                // stored as "a.txt". ZipOutputStream rejects two entries with the same name.
                ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
        } finally {
            if (origin != null) origin.close();
            // Closing the zip stream writes the archive's central directory before the underlying
            // file is closed.
            if (out != null) out.close();
            if (dest != null) dest.close();
        }
    }

    public static boolean deleteRecursively(File dir) {
        boolean allDeleted = true;
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                // Children are removed first because File.delete fails on a non-empty directory,
                // and one failure doesn't stop the rest.
                allDeleted &= deleteRecursively(child);
            }
        }

        return dir.delete() && allDeleted;
    }

    // will throw an IOException if the InputStream ends without providing expectedBytes bytes
    public static void copyStream(InputStream from, OutputStream to, long expectedBytes) throws IOException {
        byte[] buffer = new byte[2048];

        long remainingBytes = expectedBytes;
        while (remainingBytes > 0) {
            // For 5000 expected bytes the reads ask for 2048, 2048 and then 904. A read that
            // returns 0 just loops again.
            int bytesToRead = (remainingBytes > buffer.length) ? buffer.length : (int) remainingBytes;

            int bytesRead = from.read(buffer, 0, bytesToRead);
            if (bytesRead < 0) {
                throw new IOException("Reached the end of the InputStream, but expected " + remainingBytes + " more bytes.");
            } else if (bytesRead > 0) {
                remainingBytes -= bytesRead;
                to.write(buffer, 0, bytesRead);
            }
        }
    }

    public static void deleteAll(String[] files) throws IOException {
        for (int i = 0; i < files.length; i++) {
            if (files[i] == null) continue;
            File file = new File(files[i]);
            // The result of each delete is ignored.
            file.delete();
        }
    }

}
