/*
 * Stand-in for ExoPlayer 2's DefaultDataSourceFactory. Its DataSource opens http(s) URIs with
 * HttpURLConnection, sending the user agent (a response code >= 400 is an IOException), and any
 * other URI as a local file path (plain path or file://). The bandwidth meter is unused.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return this::open;
    }

    private InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            // content: and asset: URIs are read as file paths, unlike in ExoPlayer.
            return new FileInputStream(uri.getPath());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        int code = connection.getResponseCode();
        // DefaultHttpDataSource fails on any code outside 200 to 299, but here 1xx and 3xx pass.
        if (code >= 400) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + uri);
        }
        return connection.getInputStream();
    }
}
