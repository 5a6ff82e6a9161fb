/* Stand-in for ExoPlayer 2's Timeline: an empty type for the listener signature; never reported. */
package com.google.android.exoplayer2;

public class Timeline {}
