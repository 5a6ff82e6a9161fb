/* Stand-in for ExoPlayer 2's DefaultBandwidthMeter: an empty BandwidthMeter. */
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {}
