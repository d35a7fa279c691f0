/*
 * Builds one floating window from the layout the settings choose, and shows, moves, resizes and
 * hides it through the window manager. Its position and size live in one set of layout params,
 * which the getters read back. Dragging the title bar or the resize corner changes them, and the
 * buttons report to the listener, which must be set with setOnWindowListener before either button
 * is clicked. Playback keeps a playlist with an engine flag for each item. play swaps the video
 * view only when the engine changes, and each completion advances to the next item until the list
 * runs out.
 */
package com.pelrezo.stickit.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelrezo.stickit.FloatingWindow;
import com.pelrezo.stickit.OnWindowListener;
import com.pelrezo.stickit.Player;
import com.pelrezo.stickit.R;
import com.pelrezo.stickit.Settings;

import java.util.ArrayList;

/**
 * A floating video window drawn above other apps, in the theme layout chosen in the settings.
 * It plays a playlist with Android's player (native) or Vitamio's.
 */
public class VideoWindow implements FloatingWindow, Player, View.OnClickListener,
        View.OnTouchListener, MediaPlayer.OnCompletionListener {
    private final Context context;
    private final int id;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final View view;
    private final TextView titleView;
    private final FrameLayout videoFrame;
    private final View resizeCorner;
    /**
     * Null until the first play, and replaced whenever the next item needs the other engine.
     */
    private VideoView videoView;
    /**
     * Engine of the current videoView; it is true before anything plays, so isNative reports the
     * native player then.
     */
    private boolean nativePlayer = true;
    /**
     * Tracks whether view is attached, so show and hide never add or remove it twice.
     */
    private boolean shown;
    /**
     * True from play until close or the end of the last item; enqueue checks it to decide whether
     * the new item starts at once.
     */
    private boolean playing;
    private OnWindowListener listener;

    /**
     * The items and, at the same index, whether Android's player plays them.
     */
    private final ArrayList<Uri> playlist = new ArrayList<Uri>();
    private final ArrayList<Boolean> engines = new ArrayList<Boolean>();
    /**
     * Index of the item being played, or -1 before the first play, in which case getPicture
     * returns null.
     */
    private int current = -1;

    /**
     * Where a drag started: raw touch point and the window's x, y, width and height then.
     */
    private float downX, downY;
    private int startX, startY, startW, startH;

    public VideoWindow(Context context, int id) {
        this.context = context;
        this.id = id;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The view is inflated with no parent because the window manager attaches it when show is
        // called.
        view = LayoutInflater.from(context).inflate(Settings.getWindowLayout(), null);
        titleView = (TextView) view.findViewById(R.id.title);
        videoFrame = (FrameLayout) view.findViewById(R.id.video);
        resizeCorner = view.findViewById(R.id.resize);
        view.findViewById(R.id.minimize).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.titlebar).setOnTouchListener(this);
        resizeCorner.setOnTouchListener(this);
        // Width and height start as WRAP_CONTENT, so getWidth and getHeight return that negative
        // constant until setSize runs. FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With top-left gravity, x and y are offsets from the screen's top-left corner, so the
        // drag code can add raw touch deltas to them directly.
        params.gravity = Gravity.TOP | Gravity.LEFT;
    }

    @Override
    public void onClick(View v) {
        // The service gives minimise its "removed" notification and close its "added" call.
        if (v.getId() == R.id.minimize) {
            // The listener hears of the removal before the view leaves the screen.
            listener.onWindowRemoved(this);
            hide();
        } else {
            listener.onWindowAdded(this);
        }
    }

    /**
     * Dragging the title bar moves the window; dragging the corner resizes it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN records the raw touch point and the window's geometry. Every later MOVE is
        // measured from these values, not from the previous move, so rounding never adds up.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            startX = params.x;
            startY = params.y;
            startW = params.width;
            startH = params.height;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // For example, a touch down at raw (100, 200) with the window at (10, 20), followed by
            // a move to (130, 180), gives dx 30 and dy -20 and places the window at (40, 0).
            int dx = (int) (event.getRawX() - downX);
            int dy = (int) (event.getRawY() - downY);
            // Resizing never goes below twice the corner view's size on each axis, so a 40 px
            // corner keeps the window at least 80 px wide and high.
            if (v == resizeCorner)
                setSize(Math.max(startW + dx, 2 * v.getWidth()), Math.max(startH + dy, 2 * v.getHeight()));
            else
                setPosition(startX + dx, startY + dy);
        }
        // Consuming every event keeps the gesture's later MOVE events coming to this listener.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // For example, with three items and current at 1, completion plays index 2. When index 2
        // completes, playing is only cleared and current stays at 2.
        if (current + 1 < playlist.size())
            play(current + 1);
        else
            playing = false;
    }

    private void play(int index) {
        current = index;
        boolean useNative = engines.get(index);
        // A new view is built only on the first play or when the item's engine differs from the
        // current view's; otherwise the same view just loads the next URI.
        if (videoView == null || nativePlayer != useNative) {
            if (videoView != null) {
                // The old view is stopped and removed before its replacement goes in, so the frame
                // never holds two players.
                videoView.stopPlayback();
                videoFrame.removeView(videoView);
            }
            if (useNative) {
                videoView = new VideoView(context);
            } else {
                videoView = new io.vov.vitamio.widget.VideoView(context);
                // The Vitamio view takes its media-overlay z-order from the settings.
                videoView.setZOrderMediaOverlay(Settings.isVitamioZorderEnabled());
            }
            nativePlayer = useNative;
            videoView.setOnCompletionListener(this);
            // The player fills the video frame of the theme layout.
            videoFrame.addView(videoView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        videoView.setVideoURI(playlist.get(index));
        videoView.start();
        playing = true;
    }

    @Override
    public void start(Uri uri, boolean useNative) {
        // start replaces the whole playlist with one item and plays it at once, even while another
        // item is playing.
        playlist.clear();
        engines.clear();
        playlist.add(uri);
        engines.add(useNative);
        play(0);
    }

    @Override
    public void enqueue(Uri uri, boolean useNative) {
        playlist.add(uri);
        engines.add(useNative);
        // If nothing has played yet or the list has ended, the new last item starts at once;
        // otherwise it waits until completions reach it.
        if (!playing)
            play(playlist.size() - 1);
    }

    @Override
    public void pause() {
        // Does nothing before the first play.
        if (videoView != null)
            videoView.pause();
    }

    @Override
    public boolean isNative() {
        return nativePlayer;
    }

    @Override
    public void close() {
        // Stops playback and detaches the window but keeps the playlist and current index.
        if (videoView != null)
            videoView.stopPlayback();
        playing = false;
        hide();
    }

    @Override
    public void show() {
        if (!shown)
            windowManager.addView(view, params);
        shown = true;
    }

    @Override
    public void hide() {
        if (shown)
            windowManager.removeView(view);
        shown = false;
    }

    @Override
    public void setPosition(int x, int y) {
        params.x = x;
        params.y = y;
        // While the window is hidden only the params change, and show later attaches the view with
        // them.
        if (shown)
            windowManager.updateViewLayout(view, params);
    }

    @Override
    public void setSize(int w, int h) {
        params.width = w;
        params.height = h;
        if (shown)
            windowManager.updateViewLayout(view, params);
    }

    @Override
    public int getX() {
        return params.x;
    }

    @Override
    public int getY() {
        return params.y;
    }

    @Override
    public int getWidth() {
        return params.width;
    }

    @Override
    public int getHeight() {
        return params.height;
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return titleView.getText();
    }

    @Override
    public void setOnWindowListener(OnWindowListener onWindowListener) {
        listener = onWindowListener;
    }

    /**
     * The current item's frame at the playing position, or null when there is none.
     */
    @Override
    public Bitmap getPicture() {
        if (current < 0)
            return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // For example, at 2.5 s the video view reports 2500 ms, which is passed as 2,500,000
            // because getFrameAtTime takes microseconds.
            retriever.setDataSource(context, playlist.get(current));
            return retriever.getFrameAtTime(videoView.getCurrentPosition() * 1000L);
        } catch (RuntimeException e) {
            // A source that cannot be read gives null instead of an exception.
            return null;
        } finally {
            try {
                // release runs on every path, and any failure there is swallowed so it cannot
                // replace the returned frame.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
