// Stand-in for GlideToVectorYou, which no registry reachable here serves. It hands the SVG to
// androidsvg (served) and shows it as a bitmap.
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads an SVG into an ImageView. */
public final class GlideToVectorYou {
    private static final String TAG = "GlideToVectorYou";
    private static final int DEFAULT_SIZE = 512;
    private static final int MAX_SIZE = 2048;

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "svg-loader");
        thread.setDaemon(true);
        return thread;
    });

    private GlideToVectorYou() {
    }

    /**
     * Reads and renders the SVG at uri (file:// or http(s)://) on a background thread, then
     * sets it on imageView on the main thread. On any failure the view is left as it is.
     */
    public static void justLoadImage(Activity activity, Uri uri, ImageView imageView) {
        LOADER.execute(() -> {
            Bitmap bitmap;
            try (InputStream in = open(uri)) {
                bitmap = render(SVG.getFromInputStream(in));
            } catch (Exception e) {
                Log.w(TAG, "Could not load " + uri, e);
                return;
            }
            activity.runOnUiThread(() -> {
                if (!activity.isFinishing()) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection http = (HttpURLConnection) new URL(uri.toString()).openConnection();
            http.setConnectTimeout(15000);
            http.setReadTimeout(30000);
            if (http.getResponseCode() / 100 != 2) {
                http.disconnect();
                throw new IOException("HTTP " + http.getResponseCode() + " for " + uri);
            }
            return http.getInputStream();
        }
        throw new IOException("Unsupported uri " + uri);
    }

    /** Renders at the document's own size (else its viewBox's), scaled down to MAX_SIZE. */
    private static Bitmap render(SVG svg) {
        float width = svg.getDocumentWidth();
        float height = svg.getDocumentHeight();
        RectF viewBox = svg.getDocumentViewBox();
        if ((width <= 0 || height <= 0) && viewBox != null) {
            width = viewBox.width();
            height = viewBox.height();
        }
        if (width <= 0 || height <= 0) {
            width = DEFAULT_SIZE;
            height = DEFAULT_SIZE;
        }
        float scale = Math.min(1f, MAX_SIZE / Math.max(width, height));
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new Canvas(bitmap), new RectF(0, 0, w, h));
        return bitmap;
    }
}
