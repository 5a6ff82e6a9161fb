/* Stand-in for ExoPlayer 2's ExoPlaybackException: wraps the IOException of a source that failed to open. */
package com.google.android.exoplayer2;

import java.io.IOException;

public class ExoPlaybackException extends Exception {
    ExoPlaybackException(IOException cause) {
        super(cause);
    }
}
