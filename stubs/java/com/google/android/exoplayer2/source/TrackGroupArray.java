/* Stand-in for ExoPlayer 2's TrackGroupArray: an empty type for the listener signature; never reported. */
package com.google.android.exoplayer2.source;

public class TrackGroupArray {}
