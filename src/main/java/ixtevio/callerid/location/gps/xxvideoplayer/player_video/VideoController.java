/*
 * Wires a controller layout's buttons and bars to a MediaPlayerControl host and keeps the progress
 * display current while it is shown. The caller must call setMediaPlayer before show or any tap,
 * because every listener and show() use the player. setAnchorView must also come first, since
 * show() adds the controller to the anchor. show() starts a once-a-second progress refresh and
 * schedules hide after SHOW_TIMEOUT. hide() cancels both timers and tells the host. The dragging
 * flag is shared between the seek bar listener and the refresh, so a refresh does not move the
 * thumb while the user holds it.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.player_video;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.app.MyApp;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.util.AppUtils;

/**
 * Media controller for one video: added over the anchor view by show() and removed by hide(),
 * which also runs on its own a few seconds after the last touch.
 */
public class VideoController extends FrameLayout {

    /**
     * Implemented by the playing host. Positions and durations are in milliseconds, as the
     * division by 1000 before formatting shows, and getBufferPercentage is 0 to 100.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        /**
         * Called at the end of hide(), after the controller has been removed from the anchor.
         */
        void onControllerHidden();

        void playNext();

        void playPrevious();

        void seekForward();

        void seekBackward();

        void toggleListVisibility();

        /**
         * Receives the repeat button view itself.
         */
        void toggleRepeat(ImageView imageView);

        void setVolume(int level);

        void openTrackMenu(Video track);
    }

    /**
     * Time in milliseconds from the latest show() or touch until hide runs.
     */
    private static final int SHOW_TIMEOUT = 3000;

    private MediaPlayerControl player;
    private ViewGroup anchor;
    /**
     * True from addView in show() until removeView in hide(); it keeps show() from adding the view
     * twice.
     */
    private boolean showing;
    private boolean dragging;

    private TextView currentTime;
    private TextView endTime;
    private SeekBar progress;
    private ImageView pauseButton;
    private ImageView rewButton;
    private ImageView ffwdButton;

    /**
     * Both runnables are posted to this handler and run on the thread that created the controller.
     */
    private final Handler handler = new Handler();

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Reposts itself every 1000 ms; only the removeCallbacks calls in show() and hide() stop the
     * chain.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                setProgress();
            }
            handler.postDelayed(this, 1000);
        }
    };

    public VideoController(Context context, final Video video) {
        super(context);
        inflate(context, R.layout.video_controller, this);

        ((TextView) findViewById(R.id.controllerTitle)).setText(video.getDisplayTitle());
        currentTime = (TextView) findViewById(R.id.timeCurrent);
        endTime = (TextView) findViewById(R.id.timeTotal);
        pauseButton = (ImageView) findViewById(R.id.btnPause);
        rewButton = (ImageView) findViewById(R.id.btnRew);
        ffwdButton = (ImageView) findViewById(R.id.btnFfwd);
        final ImageView repeatButton = (ImageView) findViewById(R.id.btnRepeat);

        progress = (SeekBar) findViewById(R.id.mediaProgress);
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                // Only user moves seek the player. The calls to setProgress in setProgress()
                // report fromUser as false, so a refresh never triggers a seek. Dragging seeks on
                // every change.
                if (fromUser) {
                    player.seekTo(position);
                    // For example, position 65000 ms gives 65 seconds to formatDuration.
                    currentTime.setText(AppUtils.formatDuration(position / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
            }
        });

        SeekBar volume = (SeekBar) findViewById(R.id.volumeBar);
        // The volume bar starts at the saved level; setMediaPlayer applies the same level to the
        // player.
        volume.setProgress(MyApp.getInstance().getPlayerVolume());
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int level, boolean fromUser) {
                if (fromUser) {
                    player.setVolume(level);
                    // The level is saved so the next controller and player start at it.
                    MyApp.getInstance().setPlayerVolume(level);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                // Refreshes the icon to match the new playing state.
                updatePausePlay();
            }
        });
        rewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.seekBackward();
            }
        });
        ffwdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.seekForward();
            }
        });
        findViewById(R.id.btnPrevious).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.playPrevious();
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.playNext();
            }
        });
        findViewById(R.id.btnPlaylist).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.toggleListVisibility();
            }
        });
        repeatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.toggleRepeat(repeatButton);
            }
        });
        findViewById(R.id.btnMenu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.openTrackMenu(video);
            }
        });
    }

    /**
     * The saved volume level is applied to every player the controller is given.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        // The player must be set before show() or any tap, since those dereference it.
        player.setVolume(MyApp.getInstance().getPlayerVolume());
    }

    public void setAnchorView(ViewGroup view) {
        anchor = view;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Shows the controller over the anchor, or keeps it shown, for SHOW_TIMEOUT ms. Does nothing
     * before an anchor is set.
     */
    public void show() {
        if (anchor == null) {
            return;
        }
        if (!showing) {
            // MATCH_PARENT makes the controller cover the whole anchor.
            anchor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            showing = true;
        }
        updatePausePlay();
        // Seek button states are read again on each show, so a change in the player shows up the
        // next time the controller appears.
        rewButton.setEnabled(player.canSeekBackward());
        ffwdButton.setEnabled(player.canSeekForward());

        // Removing pending runs first keeps a single refresh chain. run() then fills the display
        // at once and posts the next tick.
        handler.removeCallbacks(progressRunnable);
        progressRunnable.run();
        // Restarts the timeout, so repeated show() calls push hide further back.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, SHOW_TIMEOUT);
    }

    public void hide() {
        if (!showing) {
            return;
        }
        // Cancelling both timers prevents a stray hide or refresh after the view is removed.
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(hideRunnable);
        anchor.removeView(this);
        showing = false;
        player.onControllerHidden();
    }

    /**
     * Any touch on the controller keeps it shown.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event of a gesture (down, move, up) restarts the hide timeout.
        show();
        return super.dispatchTouchEvent(ev);
    }

    private void setProgress() {
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        progress.setMax(duration);
        progress.setProgress(position);
        // For example, duration 200000 with buffer 50 gives a secondary progress of 100000.
        progress.setSecondaryProgress(duration * player.getBufferPercentage() / 100);
        currentTime.setText(AppUtils.formatDuration(position / 1000));
        endTime.setText(AppUtils.formatDuration(duration / 1000));
    }

    private void updatePausePlay() {
        pauseButton.setEnabled(player.canPause());
        // Shows the pause icon while playing and the play icon while paused.
        pauseButton.setImageResource(player.isPlaying() ? R.drawable.btn_pause : R.drawable.btn_play);
    }
}
