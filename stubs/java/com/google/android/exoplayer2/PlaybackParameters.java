/* Stand-in for ExoPlayer 2's PlaybackParameters: an empty type for the listener signature; never reported. */
package com.google.android.exoplayer2;

public class PlaybackParameters {}
