package com.obdera.jmlpalmtop.update;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test stand-in for the device's download service (Robolectric's DownloadManager only records requests): each
 * enqueued request's address is fetched into its destination file on a background thread; on the main thread the
 * progress is told to content://downloads/my_downloads observers and, at the end, ACTION_DOWNLOAD_COMPLETE is
 * broadcast with the download's id, as the device does. A download whose bytes don't reach the size the server
 * announced, or that gets no answer, fails; a test may hold downloads back before their first byte. Queries give each download's id, address, status and byte counts.
 */
@Implements(DownloadManager.class)
public class DeviceDownloads extends ShadowDownloadManager {
    static final Uri MY_DOWNLOADS = Uri.parse("content://downloads/my_downloads");

    static final class Download {
        long id;
        Uri uri;
        File file;
        volatile int status = DownloadManager.STATUS_RUNNING;
        volatile long bytesSoFar;
        volatile long totalSize = -1;
    }

    /** Every download asked for since the last forget(), by id. */
    static final Map<Long, Download> downloads = new LinkedHashMap<Long, Download>();

    /** While held, downloads wait before their first byte (as on a slow network). */
    private static boolean held;

    static synchronized void forget() {
        downloads.clear();
        letGo();
    }

    static synchronized void hold() {
        held = true;
    }

    static synchronized void letGo() {
        held = false;
        DeviceDownloads.class.notifyAll();
    }

    private static synchronized void waitWhileHeld() throws InterruptedException {
        while (held) {
            DeviceDownloads.class.wait();
        }
    }

    static synchronized List<Download> all() {
        return new ArrayList<Download>(downloads.values());
    }

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest asked = Shadow.extract(request);
        final Download d = new Download();
        d.id = id;
        d.uri = asked.getUri();
        d.file = new File(asked.getDestination().getPath());
        synchronized (DeviceDownloads.class) {
            downloads.put(id, d);
        }
        new Thread(new Runnable() {
            public void run() {
                fetch(d);
            }
        }).start();
        return id;
    }

    private static void fetch(Download d) {
        try {
            waitWhileHeld();
            HttpURLConnection c = (HttpURLConnection) new URL(d.uri.toString()).openConnection();
            if (c.getResponseCode() != 200) {
                throw new IllegalStateException("HTTP " + c.getResponseCode());
            }
            d.totalSize = c.getContentLengthLong();
            d.file.getParentFile().mkdirs();
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(d.file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                d.bytesSoFar += n;
                tell(d, false);
            }
            out.close();
            in.close();
            d.status = d.bytesSoFar == d.totalSize ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED;
        } catch (Exception e) {
            d.status = DownloadManager.STATUS_FAILED;
        }
        tell(d, true);
    }

    private static void tell(final Download d, final boolean done) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MY_DOWNLOADS, null);
                if (done) {
                    // after the observers have seen the last change
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
                                    DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, d.id));
                        }
                    });
                }
            }
        });
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        long[] ids = ReflectionHelpers.getField(query, "mIds");
        Integer statuses = ReflectionHelpers.getField(query, "mStatusFlags");
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI,
                DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_LOCAL_URI});
        for (Download d : all()) {
            if (ids != null && !contains(ids, d.id) || statuses != null && (statuses & d.status) == 0) {
                continue;
            }
            cursor.addRow(new Object[]{d.id, d.uri.toString(), d.status, d.bytesSoFar, d.totalSize,
                    d.status == DownloadManager.STATUS_SUCCESSFUL ? Uri.fromFile(d.file).toString() : null});
        }
        return cursor;
    }

    @Implementation
    protected Uri getUriForDownloadedFile(long id) {
        Download d;
        synchronized (DeviceDownloads.class) {
            d = downloads.get(id);
        }
        return d != null && d.status == DownloadManager.STATUS_SUCCESSFUL ? Uri.fromFile(d.file) : null;
    }

    private static boolean contains(long[] ids, long id) {
        for (long one : ids) {
            if (one == id) {
                return true;
            }
        }
        return false;
    }
}
