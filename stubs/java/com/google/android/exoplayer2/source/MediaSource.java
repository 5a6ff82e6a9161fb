/* Stand-in for ExoPlayer 2's MediaSource: gives the stand-in player the media's byte stream. */
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.io.InputStream;

public interface MediaSource {
    InputStream open() throws IOException;
}
