/*
 * Keeps each response in its own file, named from the hashes of the key's two halves, holding the
 * key, the two validators, the ttl, the headers and the body in that order. get reads the fields
 * back in the order put wrote them and updates the file's modified time, so file times act as the
 * recency list. After each successful write, prune totals the entry files and deletes the oldest
 * until they fit in 90% of maxBytes. get, put and clear are synchronized, so a read never
 * interleaves with a write and its pruning.
 */
package com.android.volley.cache;

import com.android.volley.work.Debugs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Responses stored as files in one directory, one file per key. When the entry files pass
 * maxBytes the least recently used ones are deleted. {@link #clear()} empties the directory.
 */
public class DiskBasedCache {

    private static final String TAG = "DiskBasedCache";

    /**
     * Only files ending with this suffix are counted and deleted by prune; clear removes every
     * plain file regardless.
     */
    private static final String SUFFIX = ".vc";

    /** Pruning stops once the entries take no more than this share of maxBytes. */
    private static final float PRUNE_TO = 0.9f;

    /**
     * One stored response with the times that decide whether it may be used without asking
     * the server again.
     */
    public static class Entry {

        public byte[] data;

        /** ETag of the response, sent back as If-None-Match. */
        public String etag;

        /** Last-Modified of the response, sent back as If-Modified-Since. */
        public String lastModified;

        /** Until this time (ms) the entry is used without a network request. */
        public long ttl;

        /**
         * Case-insensitive, so a lookup of content-type finds Content-Type; get fills this same
         * map when reading an entry back.
         */
        public Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }

    private final File mRootDirectory;

    private final int mMaxBytes;

    public DiskBasedCache(File rootDirectory, int maxBytes) {
        mRootDirectory = rootDirectory;
        mMaxBytes = maxBytes;
    }

    public synchronized Entry get(String key) {
        if (key == null) {
            return null;
        }
        // Two keys with equal half hashes map to one file, which is why the key is stored first
        // and compared on read.
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            if (!key.equals(in.readUTF())) {
                // another key with the same hash
                return null;
            }
            Entry entry = new Entry();
            entry.etag = readNullable(in);
            entry.lastModified = readNullable(in);
            entry.ttl = in.readLong();
            int headerCount = in.readInt();
            for (int i = 0; i < headerCount; i++) {
                entry.responseHeaders.put(in.readUTF(), in.readUTF());
            }
            // A file that ends early makes readFully throw EOFException, an IOException, so the
            // catch below deletes it.
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            // Touching the file marks it recently used, because prune deletes files in order of
            // this time.
            file.setLastModified(System.currentTimeMillis());
            return entry;
        } catch (IOException e) {
            Debugs.d(TAG, "unreadable entry " + file + ": " + e);
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public synchronized void put(String key, Entry entry) {
        if (key == null || entry == null || entry.data == null) {
            return;
        }
        if (!mRootDirectory.exists() && !mRootDirectory.mkdirs()) {
            Debugs.d(TAG, "cannot create " + mRootDirectory);
            return;
        }
        File file = fileFor(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            // writeUTF throws UTFDataFormatException for a string over 65535 encoded bytes, which
            // lands in the catch and deletes the partly written file.
            out.writeUTF(key);
            writeNullable(out, entry.etag);
            writeNullable(out, entry.lastModified);
            out.writeLong(entry.ttl);
            out.writeInt(entry.responseHeaders.size());
            for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
                out.writeUTF(header.getKey());
                // A null value is stored as an empty string, since writeUTF cannot take null.
                out.writeUTF(header.getValue() == null ? "" : header.getValue());
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
            // Closing inside the try flushes the buffer where write errors are still caught;
            // setting out to null leaves nothing for the catch to close again.
            out.close();
            out = null;
        } catch (IOException e) {
            Debugs.d(TAG, "cannot write " + file + ": " + e);
            closeQuietly(out);
            file.delete();
            return;
        }
        // Runs only after a successful write; the new file has the newest time, so it is the last
        // to be deleted.
        prune();
    }

    /**
     * Deletes every file in the cache directory.
     */
    public synchronized void clear() {
        File[] files = mRootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    private void prune() {
        File[] files = mRootDirectory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            if (file.getName().endsWith(SUFFIX)) {
                total += file.length();
            }
        }
        if (total <= mMaxBytes) {
            return;
        }
        // Oldest first; the difference is mapped to -1, 0 or 1 instead of cast to int, which could
        // overflow for times far apart.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long diff = a.lastModified() - b.lastModified();
                return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
            }
        });
        for (File file : files) {
            // Example: maxBytes 1000 and 1200 bytes of entries, so the oldest files go until the
            // total is at most 900, leaving room before the next prune.
            if (total <= mMaxBytes * PRUNE_TO) {
                break;
            }
            if (file.getName().endsWith(SUFFIX)) {
                long length = file.length();
                if (file.delete()) {
                    total -= length;
                }
            }
        }
    }

    private File fileFor(String key) {
        // Example: key "abcd" splits into "ab" and "cd", whose hashCodes 3105 and 3169 give the
        // name "c21c61.vc"; an odd length puts the extra character in the second half.
        int half = key.length() / 2;
        String name = Integer.toHexString(key.substring(0, half).hashCode())
                + Integer.toHexString(key.substring(half).hashCode());
        return new File(mRootDirectory, name + SUFFIX);
    }

    private static void writeNullable(DataOutputStream out, String value) throws IOException {
        // The flag lets readNullable tell null from a present string, so both must keep this
        // layout.
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    private static String readNullable(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
