/* Stand-in for ExoPlayer 2's ExtractorsFactory: a marker type; the stand-in player parses no media format. */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {}
