/* Stand-in for ExoPlayer 2's DefaultTrackSelector: an empty TrackSelector. */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector implements TrackSelector {}
