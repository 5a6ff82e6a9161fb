/* Stand-in for ExoPlayer 2's DefaultLoadControl: an empty LoadControl. */
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {}
