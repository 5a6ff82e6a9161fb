/* Stand-in for ExoPlayer 2's LoadControl: a marker type; the stand-in player does no buffering policy. */
package com.google.android.exoplayer2;

public interface LoadControl {}
