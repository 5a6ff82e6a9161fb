/* Stand-in for ExoPlayer 2's ExoPlayer: only inherits Player's state constants. */
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {}
