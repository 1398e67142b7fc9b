/*
 * Gives Robolectric's android.system.Os real dup and lseek on file descriptors. Both find a
 * descriptor's file path through its /proc/self/fd link and cache it in PATHS; dup opens a new
 * read-write RandomAccessFile on that path. lseek, when the descriptor's number is below zero,
 * writes a freshly opened file's number into it and clears its closed flag by reflection, then
 * seeks through a FileChannel. close does nothing.
 */
package app;

import android.system.Os;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Robolectric runs no native Os calls, and the JDK's streams close a descriptor that Android's
 * leave open. For ExifInterface's descriptor path this gives a real dup and lseek, and reopens a
 * descriptor that a stream closed, as it stays open on a device.
 */
@Implements(Os.class)
public class DeviceFdOs {
    /**
     * Weak keys let an entry go once its descriptor is unreachable. The path is cached while the
     * number is still valid, so it is still known after a stream closes the descriptor.
     */
    static final Map<FileDescriptor, String> PATHS = new WeakHashMap<>();
    /**
     * Keeps a reference to each file opened by open, so the file object stays reachable for the
     * test run.
     */
    static final List<RandomAccessFile> OPEN = new ArrayList<>();

    static Field field(String name) throws NoSuchFieldException {
        Field field = FileDescriptor.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static String path(FileDescriptor fd) throws Exception {
        String path = PATHS.get(fd);
        if (path == null) {
            path = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + field("fd").getInt(fd))).toString();
            PATHS.put(fd, path);
        }
        return path;
    }

    static FileDescriptor open(String path) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "rw");
        OPEN.add(file);
        return file.getFD();
    }

    @Implementation
    protected static FileDescriptor dup(FileDescriptor fd) throws Exception {
        return open(path(fd));
    }

    @Implementation
    protected static long lseek(FileDescriptor fd, long offset, int whence) throws Exception {
        String path = path(fd);
        // A negative number means a JDK stream closed the descriptor, so the cached path is used
        // to reopen the same object in place.
        if (field("fd").getInt(fd) < 0) {
            field("fd").setInt(fd, field("fd").getInt(open(path)));
            field("closed").setBoolean(fd, false);
        }
        java.nio.channels.FileChannel channel = new FileInputStream(fd).getChannel();
        // Example: SEEK_END with offset -4 on a 100-byte file gives 96.
        long position = whence == OsConstants.SEEK_SET ? offset
                : whence == OsConstants.SEEK_CUR ? channel.position() + offset : channel.size() + offset;
        channel.position(position);
        return position;
    }

    @Implementation
    protected static void close(FileDescriptor fd) {
    }
}
