/*
 * Posts form parameters to a path under the server URL: the caller chains create, the setters and
 * post. post may show a loading dialog, runs the request on a shared thread pool and posts the
 * result to YRGameSDKManager's main handler, which closes the dialog and calls the HttpCallback.
 */
package http;

import android.app.Activity;
import android.app.ProgressDialog;

import callback.HttpCallback;

import com.yr.gamesdk.R;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.manager.YRGameSDKManager;

import request.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A form POST to the game's server on a background thread, answered on the main thread.
 */
public class HttpRequest {
    /**
     * Cached pool: threads are made as needed and reused, one for each request running at the same
     * time.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Static, so one dialog is shared by all requests: a new loading request closes the old
     * dialog, and whichever request finishes first closes the current one.
     */
    private static ProgressDialog netLoadDialog;
    private String[] tags = new String[0];
    private RequestParams params = new RequestParams();
    private Activity activity;
    private boolean showLoading;

    public static HttpRequest create() {
        return new HttpRequest();
    }

    public HttpRequest setTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    /**
     * The activity over which a loading dialog shows while the request runs, when showLoading.
     */
    public HttpRequest withActivity(Activity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
        return this;
    }

    public HttpRequest setParams(RequestParams params) {
        this.params = params;
        return this;
    }

    public void post(final String path, final HttpCallback callback) {
        if (showLoading && activity != null) {
            dismissNetLoadDialog();
            netLoadDialog = ProgressDialog.show(activity, null, activity.getString(R.string.yr_sdk_loading));
        }
        final String url = GameSDKConfig.getInstance().getServerUrl() + path;
        // The body is built on the calling thread, so changes made to params after post don't
        // reach this request.
        final byte[] form = params.join(true).getBytes(StandardCharsets.UTF_8);
        EXECUTOR.execute(() -> {
            // Stays -1 when no response code was read, as when the connection fails.
            int code = -1;
            String body = null;
            String error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form);
                }
                code = connection.getResponseCode();
                // Statuses of 400 and above are read from the error stream, which may be null and
                // then leaves body null; e.g. a 500 with a page gives code 500 and that page.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    body = read(in);
                }
            } catch (IOException e) {
                // Any IOException becomes the error text; code keeps whatever was read before it.
                error = e.toString();
            }
            final int resultCode = code;
            final String resultBody = body;
            final String errorMsg = error;
            YRGameSDKManager.getInstance().getMainHandler().post(() -> {
                // The dialog closes before the callback runs, so the callback may open a new one.
                dismissNetLoadDialog();
                callback.onHttpResult(resultBody, resultCode, tags, errorMsg);
            });
        });
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public static void dismissNetLoadDialog() {
        // Does nothing when no dialog is showing.
        if (netLoadDialog != null) {
            netLoadDialog.dismiss();
            netLoadDialog = null;
        }
    }
}
