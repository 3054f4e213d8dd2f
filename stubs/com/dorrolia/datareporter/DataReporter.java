/*
 * Stand-in for the outside library com.dorrolia.datareporter.DataReporter: a small working replacement.
 * A file-backed queue: each pushed item is written at once as one file under <cacheDir>/datareporter_<name>/,
 * so queued items survive a release and a restart. One worker thread hands batches of up to setReportCount items to IReport.upload, one
 * batch at a time; a batch is deleted on uploadSucess(key) and re-sent after the retry interval on
 * uploadFailed(key); reaWaken() tries again at once. Times are in seconds, sizes in bytes, 0 = no limit.
 * The library's key (encryption) is not used: items are stored as given.
 */
package com.dorrolia.datareporter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DataReporter {

    private final File mDir;
    private final IReport mReport;
    private final ScheduledExecutorService mWorker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "DataReporter");
        t.setDaemon(true);
        return t;
    });
    /** Batches handed to upload and not yet acknowledged (at most one). Touched only on the worker. */
    private final Map<Long, File[]> mInFlight = new HashMap<>();
    private int mReportCount = 1;
    private long mExpiredTime;
    private long mReportingInterval;
    private long mFileMaxSize;
    private long mRetryInterval;
    private boolean mStarted;
    private long mSeq;
    private long mKey;

    private DataReporter(File dir, IReport report) {
        mDir = dir;
        mReport = report;
        for (File f : queued()) {
            mSeq = Math.max(mSeq, Long.parseLong(f.getName()));
        }
    }

    public static DataReporter makeDataReporter(String name, String cacheDir, String key, IReport report) {
        File dir = new File(cacheDir, "datareporter_" + name);
        dir.mkdirs();
        return new DataReporter(dir, report);
    }

    public static void releaseDataReporter(DataReporter reporter) {
        reporter.mWorker.shutdownNow();
    }

    public void setReportCount(int count) {
        mReportCount = Math.max(1, count);
    }

    public void setExpiredTime(long seconds) {
        mExpiredTime = seconds;
    }

    public void setReportingInterval(long seconds) {
        mReportingInterval = seconds;
    }

    public void setFileMaxSize(long bytes) {
        mFileMaxSize = bytes;
    }

    public void setRetryInterval(long seconds) {
        mRetryInterval = seconds;
    }

    public void start() {
        run(() -> {
            mStarted = true;
            next();
        });
    }

    /** Stores the item at once (a file appears whole under its number), then lets the worker send it. */
    public void push(byte[] data) {
        synchronized (this) {
            File file = new File(mDir, "tmp" + (++mSeq));
            try {
                Files.write(file.toPath(), data);
            } catch (IOException e) {
                e.printStackTrace();
            }
            file.renameTo(new File(mDir, String.format("%019d", mSeq)));
        }
        run(() -> {
            trim();
            next();
        });
    }

    public void reaWaken() {
        run(this::next);
    }

    public void uploadSucess(long key) {
        run(() -> {
            File[] batch = mInFlight.remove(key);
            if (batch != null) {
                for (File f : batch) {
                    f.delete();
                }
                schedule(mReportingInterval);
            }
        });
    }

    public void uploadFailed(long key) {
        run(() -> {
            if (mInFlight.remove(key) != null) {
                schedule(mRetryInterval);
            }
        });
    }

    private void next() {
        if (!mStarted || !mInFlight.isEmpty()) {
            return;
        }
        File[] files = queued();
        int n = 0;
        for (File f : files) {
            if (mExpiredTime > 0 && System.currentTimeMillis() - f.lastModified() > mExpiredTime * 1000) {
                f.delete();
            } else if (n < mReportCount) {
                files[n++] = f;
            }
        }
        if (n == 0) {
            return;
        }
        File[] batch = Arrays.copyOf(files, n);
        byte[][] data = new byte[n][];
        try {
            for (int i = 0; i < n; i++) {
                data[i] = Files.readAllBytes(batch[i].toPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        long key = ++mKey;
        mInFlight.put(key, batch);
        mReport.upload(key, data);
    }

    /** Drops the oldest items that are not being uploaded while the queue is larger than the limit. */
    private void trim() {
        if (mFileMaxSize <= 0) {
            return;
        }
        File[] files = queued();
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        for (int i = 0; i < files.length && size > mFileMaxSize; i++) {
            if (!isInFlight(files[i])) {
                size -= files[i].length();
                files[i].delete();
            }
        }
    }

    private boolean isInFlight(File file) {
        for (File[] batch : mInFlight.values()) {
            if (Arrays.asList(batch).contains(file)) {
                return true;
            }
        }
        return false;
    }

    private File[] queued() {
        File[] files = mDir.listFiles((dir, name) -> name.matches("\\d+"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private void schedule(long seconds) {
        try {
            mWorker.schedule(this::next, seconds, TimeUnit.SECONDS);
        } catch (RejectedExecutionException ignored) {
            // released
        }
    }

    private void run(Runnable task) {
        try {
            mWorker.execute(task);
        } catch (RejectedExecutionException ignored) {
            // released
        }
    }
}
