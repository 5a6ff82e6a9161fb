/* Stand-in for ExoPlayer 2's TrackSelectionArray: an empty type for the listener signature; never reported. */
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {}
