// Stand-in for Fetch 2 (com.tonyodev.fetch2), which no registry reachable here serves.
// Downloads over HttpURLConnection on a pool of worker threads; every callback is posted to the
// Android main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Queues downloads and reports how each one ends. */
public interface Fetch {

    void addListener(AbstractFetchListener listener);

    /**
     * Queues a download. onOk gets the request once it is queued; onError gets a reason only
     * when it cannot be queued. How the download itself ends goes to the listeners.
     */
    void enqueue(Request request, Func<Request> onOk, Func<Error> onError);

    /** Stops every unfinished download; each gets onCancelled. */
    void cancelAll();

    /** Stops everything, drops the listeners and delivers nothing more. */
    void close();

    final class Impl implements Fetch {
        private static final int RETRY_DELAY_MS = 300;

        private final FetchConfiguration config;
        private final ExecutorService pool;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<AbstractFetchListener> listeners = new CopyOnWriteArrayList<>();
        private final List<Task> unfinished = new ArrayList<>();
        private volatile boolean closed;

        private Impl(FetchConfiguration config) {
            this.config = config;
            pool = Executors.newFixedThreadPool(config.concurrentLimit, runnable -> {
                Thread thread = new Thread(runnable, "fetch-download");
                thread.setDaemon(true);
                return thread;
            });
        }

        /** A new instance on every call; each caller closes its own. */
        public static Fetch getInstance(FetchConfiguration config) {
            return new Impl(config);
        }

        @Override
        public void addListener(AbstractFetchListener listener) {
            if (!closed) {
                listeners.add(listener);
            }
        }

        @Override
        public void enqueue(Request request, Func<Request> onOk, Func<Error> onError) {
            String url = request.getUrl();
            boolean valid = url != null && (url.startsWith("http://") || url.startsWith("https://"))
                    && request.getFile() != null && !request.getFile().isEmpty();
            synchronized (unfinished) {
                if (closed) {
                    return;
                }
                if (!valid) {
                    if (onError != null) {
                        post(() -> onError.call(Error.INVALID_REQUEST));
                    }
                    return;
                }
                // Posted before the task starts, so onOk always precedes the download's outcome.
                if (onOk != null) {
                    post(() -> onOk.call(request));
                }
                Task task = new Task(request);
                unfinished.add(task);
                // Every task goes to the pool in the order it was enqueued, with the request's
                // priority and network type ignored, so a WIFI_ONLY request also downloads over
                // mobile data; Fetch 2 itself orders its queue by priority and holds a WIFI_ONLY
                // request until Wi-Fi is available.
                task.future = pool.submit(task);
            }
        }

        @Override
        public void cancelAll() {
            for (Task task : takeUnfinished()) {
                task.stop();
                post(() -> {
                    for (AbstractFetchListener listener : listeners) {
                        listener.onCancelled(task.download);
                    }
                });
            }
        }

        @Override
        public void close() {
            synchronized (unfinished) {
                // Under the lock, so no enqueue can submit to the pool after it shuts down.
                closed = true;
            }
            listeners.clear();
            for (Task task : takeUnfinished()) {
                task.stop();
            }
            pool.shutdownNow();
        }

        private List<Task> takeUnfinished() {
            synchronized (unfinished) {
                List<Task> tasks = new ArrayList<>(unfinished);
                unfinished.clear();
                return tasks;
            }
        }

        /** Runs on the main thread unless the instance has been closed by then. */
        private void post(Runnable runnable) {
            main.post(() -> {
                if (!closed) {
                    runnable.run();
                }
            });
        }

        private final class Task implements Runnable {
            final Request request;
            final Download download;
            volatile boolean stopped;
            volatile HttpURLConnection connection;
            Future<?> future;

            Task(Request request) {
                this.request = request;
                this.download = new Download(request);
            }

            void stop() {
                stopped = true;
                if (future != null) {
                    future.cancel(true);
                }
                HttpURLConnection open = connection;
                if (open != null) {
                    open.disconnect();
                }
            }

            @Override
            public void run() {
                File file = new File(request.getFile());
                Error error = Error.CONNECTION_ERROR;
                Throwable cause = null;
                boolean done = false;
                for (int attempt = 0; attempt <= config.retries && !stopped && !done; attempt++) {
                    try {
                        if (attempt > 0) {
                            Thread.sleep((long) RETRY_DELAY_MS * attempt);
                        }
                        int status = fetchInto(file);
                        done = status >= 200 && status < 300;
                        if (!done) {
                            error = Error.REQUEST_NOT_SUCCESSFUL;
                            cause = new IOException("HTTP " + status + " for " + request.getUrl());
                        }
                    } catch (InterruptedException e) {
                        break;
                    } catch (IOException | RuntimeException e) {
                        error = Error.CONNECTION_ERROR;
                        cause = e;
                    }
                }
                boolean mine;
                synchronized (unfinished) {
                    // False when cancelAll or close took this task: that path reports it.
                    mine = unfinished.remove(this);
                }
                if (!mine || !done) {
                    file.delete();
                }
                if (!mine) {
                    return;
                }
                Error reason = error;
                Throwable throwable = cause;
                boolean completed = done;
                post(() -> {
                    for (AbstractFetchListener listener : listeners) {
                        if (completed) {
                            listener.onCompleted(download);
                        } else {
                            listener.onError(download, reason, throwable);
                        }
                    }
                });
            }

            /** One attempt: the HTTP status, with the body written to file when it is 2xx. */
            private int fetchInto(File file) throws IOException {
                HttpURLConnection http = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection = http;
                try {
                    if (stopped) {
                        throw new IOException("cancelled");
                    }
                    http.setConnectTimeout(15000);
                    http.setReadTimeout(30000);
                    int status = http.getResponseCode();
                    if (status < 200 || status >= 300) {
                        return status;
                    }
                    File dir = file.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    try (InputStream in = http.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[16384];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            if (stopped) {
                                throw new IOException("cancelled");
                            }
                            out.write(buffer, 0, read);
                        }
                    }
                    return status;
                } finally {
                    connection = null;
                    http.disconnect();
                }
            }
        }
    }
}
