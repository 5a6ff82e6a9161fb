/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer. It makes no sound (audio output needs a device).
 * prepare opens the media source (HTTP or local file) and reads a first chunk, off the main thread
 * (on a new thread if called on it), then posts onPlayerStateChanged(playWhenReady, STATE_READY)
 * to the listeners on the main thread, or onPlayerError if the source can't be opened.
 * getCurrentPosition counts SystemClock.uptimeMillis() while ready with playWhenReady true;
 * pause and stop freeze it, and a new prepare restarts it from 0. getDuration is always 0.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    // Counts prepare and stop calls, so the result of an outdated prepare is dropped.
    private int preparation;
    // The position in ms at resumedAt (uptime).
    private long played;
    private long resumedAt;

    SimpleExoPlayer() {}

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        int id;
        synchronized (this) {
            id = ++preparation;
            // Listeners never hear of STATE_BUFFERING here, unlike ExoPlayer, which reports it
            // through onPlayerStateChanged.
            state = STATE_BUFFERING;
            played = 0;
        }
        Runnable open = () -> {
            try (InputStream in = mediaSource.open()) {
                if (in.read(new byte[8192]) < 0) {
                    throw new IOException("Empty stream");
                }
                mainHandler.post(() -> {
                    if (settle(id, STATE_READY)) {
                        for (Player.EventListener listener : listeners) {
                            listener.onPlayerStateChanged(getPlayWhenReady(), STATE_READY);
                        }
                    }
                });
            } catch (IOException e) {
                mainHandler.post(() -> {
                    if (settle(id, STATE_IDLE)) {
                        for (Player.EventListener listener : listeners) {
                            listener.onPlayerError(new ExoPlaybackException(e));
                        }
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(open).start();
        } else {
            open.run();
        }
    }

    private synchronized boolean settle(int id, int newState) {
        if (id != preparation) {
            return false;
        }
        state = newState;
        resumedAt = SystemClock.uptimeMillis();
        return true;
    }

    private void mark() {
        played = getCurrentPosition();
        resumedAt = SystemClock.uptimeMillis();
    }

    /**
     * ExoPlayer reports a playWhenReady change through onPlayerStateChanged, but this stub calls
     * no listener.
     */
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        mark();
        this.playWhenReady = playWhenReady;
    }

    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * ExoPlayer tells listeners of the move to STATE_IDLE, but this stub does not.
     */
    public synchronized void stop() {
        mark();
        preparation++;
        state = STATE_IDLE;
    }

    /**
     * ExoPlayer's release leaves the instance unusable, but here it only stops and drops
     * listeners.
     */
    public void release() {
        stop();
        listeners.clear();
    }

    public synchronized long getCurrentPosition() {
        return state == STATE_READY && playWhenReady ? played + SystemClock.uptimeMillis() - resumedAt : played;
    }

    public long getDuration() {
        return 0;
    }
}
