/*
 * Stand-in for Vitamio's player view, which no registry serves: it hands playback on to
 * Android's own VideoView.
 */
package io.vov.vitamio.widget;

import android.content.Context;

public class VideoView extends android.widget.VideoView
{
    public VideoView(Context context) { super(context); }
}
