/*
 * Plays videos handed over in the starting intent, one at a time, on a SurfaceView through a
 * single MediaPlayer. onCreate rotates the list so the chosen video comes first. surfaceCreated
 * then attaches the display and loads the current video, and onPrepared sizes the surface and
 * starts it. A VideoController is rebuilt for each video and drives playback through the
 * MediaPlayerControl methods. isPaused is set in onStop and cleared in onResume, and it decides
 * whether a new surface reloads and whether a finished video advances.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.player_video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.adapter.TrackListAdapter;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.BaseActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.MenuActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.views.HorizontalListView;

/**
 * Activity which plays a list of videos
 *
 */
public class VideoPlayerActivity_marwella extends Activity implements
MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, VideoController.MediaPlayerControl {

	private boolean isPaused;
	private MediaPlayer mediaPlayer;
	private VideoController controller;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	private HorizontalListView playlistView;
	private ArrayList<Video> playlist;
	private TrackListAdapter adapter;

	private Video currentVideo;

	/**
	 * Index into the rotated playlist; 0 is the video picked on entry.
	 */
	private int position;
	private boolean repeat;
	private boolean fromLastView;
	private boolean isStopped = false;

	/**
	 * Read once in onCreate and never refreshed, so the sizing code keeps the orientation of that
	 * moment.
	 */
	private int screenWidth;
	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Screen on while playback
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		readScreenSize();

		fromLastView = getIntent().getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
		playlist = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
		position = getIntent().getIntExtra("EXTRA_POSITION", 0);

		// Rotate the playlist so that the selected video comes first
		if (playlist.size() > 1) {
			// Example: [A, B, C, D] at position 2 becomes [C, D, A, B]. The sublists are views of
			// the old list, so they are copied into a new one.
			List<Video> fromPosition = playlist.subList(position, playlist.size());
			List<Video> beforePosition = playlist.subList(0, position);

			playlist = new ArrayList<Video>();
			playlist.addAll(fromPosition);
			playlist.addAll(beforePosition);
		}
		position = 0;

		setContentView(R.layout.activity_video_player);
		surfaceView = (SurfaceView) findViewById(R.id.videoSurface);
		playlistView = (HorizontalListView) findViewById(R.id.hlv);
		adapter = new TrackListAdapter(this, playlist);

		playlistView.setAdapter(adapter);
		playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The parameter hides the field, hence the outer-class reference.
				VideoPlayerActivity_marwella.this.position = position;
				currentVideo = playlist.get(VideoPlayerActivity_marwella.this.position);

				// The player must be back in its idle state before playVideo sets a new source.
				stopPlayback();
				playVideo(currentVideo);

				playlistView.setVisibility(View.GONE);
				refreshPlaylist();
			}
		});
		playlistView
		.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				openTrackMenu(playlist.get(position));
				return true;
			}
		});

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		currentVideo = playlist.get(position);

		mediaPlayer = new MediaPlayer();
		// Read once: without the flag set at creation there is no completion listener; with it, a
		// finished video advances unless isPaused is true.
		if (BaseActivity.switchToNextVideo) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (!isPaused){
						playNext();
					}

				}
			});
		}
	}

	/**
	 * Loads and plays the given video
	 *
	 * @param video
	 *          video to play
	 *
	 */
	private void playVideo(Video video) {
		if (controller != null) {
			controller.hide();
		}
		controller = new VideoController(this, video);

		try {

			// The value from getMimeType serves as the file path; if it is empty or missing on
			// disk, a message shows and the screen closes.
			String videoPath = video.getMimeType();
			if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.prepare();
			} else {
				Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT)
				.show();
				finish();
			}
			if (fromLastView){

			}
		} catch (Exception e) {
			// A failing setDataSource or prepare only shows a message with the current title; the
			// screen stays open.
			e.printStackTrace();
			Toast.makeText(
					this,
					getString(R.string.cannot_play_video) + "\n"
							+ currentVideo.getDisplayTitle(), Toast.LENGTH_SHORT)
							.show();
		}
	}

	/**
	 * Refreshes the playlist and highlights the current video
	 */
	private void refreshPlaylist() {
		adapter.setSelectedIndex(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (controller != null) {
			controller.hide();
		}
		// Stop and reset come before release, and mediaPlayer must not be used after release.
		stopPlayback();
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void start() {

		mediaPlayer.start();
	}

	@Override
	public void pause() {

		mediaPlayer.pause();
	}

	@Override
	public int getDuration() {

		return mediaPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {

		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public void seekTo(int pos) {

		mediaPlayer.seekTo(pos);
	}

	@Override
	public boolean isPlaying() {

		return mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {

		return 0;
	}

	@Override
	public boolean canPause() {

		return true;
	}

	@Override
	public boolean canSeekBackward() {

		return true;
	}

	@Override
	public boolean canSeekForward() {

		return true;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		// The controller is given this activity to control and the surface container to attach to.
		controller.setMediaPlayer(this);
		controller.setAnchorView((RelativeLayout) findViewById(R.id.videoSurfaceContainer));

		int width = mediaPlayer.getVideoWidth();
		int height = mediaPlayer.getVideoHeight();
		float videoProportion = (float) width / (float) height;
		int orientation = getOrientation();
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			float screenProportion = (float) screenHeight / (float) screenWidth;

			// Portrait example on a 1080x1920 screen (ratio about 1.78): a 1920x816 video (2.35)
			// gets width 1920 and height 1920 / 2.35 = 816, then 816 / 1.5 = 544; a 1080x1920
			// video takes the else branch and gets the screen size.
			if (videoProportion > screenProportion) {
				lp.width = screenHeight;
				int VideoHeightOriginal = (int) (screenHeight / videoProportion);
				lp.height = (int) (VideoHeightOriginal / 1.5);

			} else {
				lp.width = screenWidth;
				lp.height = screenHeight;
			}
		}

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape example with sizes saved in portrait (1080 wide, 1920 high) and a
			// 1920x1080 video: proportion is 0.5625 and 1920 * 0.5625 = 1080 is not below 1080, so
			// the else branch gives 1920 by 1080.
			double proportion = (double) height / (double) width;
			if (screenWidth > (int) (screenHeight * proportion)) {
				lp.width = screenHeight;
				lp.height = (int) (screenHeight * proportion);

			} else {
				lp.width = (int) (screenWidth / proportion);
				lp.height = screenWidth;
			}
		}

		// Playback of every newly loaded video begins here, after the surface size is set.
		mediaPlayer.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			// The display and the prepared listener are set before playVideo below prepares the
			// player.
			mediaPlayer.setDisplay(surfaceHolder);

			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			if (!isPaused) {
				// A surface created again after the screen was left finds the player prepared, so
				// it is reset before the current video is set again.
				mediaPlayer.reset();
				// Reloading from scratch restarts the current video from its beginning, not from
				// where onStop paused it.
				playVideo(currentVideo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					this,
					getString(R.string.cannot_play_video) + "\n"
							+ currentVideo.getDisplayTitle(), Toast.LENGTH_SHORT)
							.show();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

	}

	@Override
	public void onBackPressed() {
		// Hide the controller or leave the player
		if (controller != null && controller.isShowing()) {
			// Falls through to hide the playlist too, so one press hides both.
			controller.hide();
		} else if (playlistView.getVisibility() != View.VISIBLE) {
			// Reached only when no controller is showing and the playlist is already hidden.
			super.onBackPressed();
			finish();
			return;
		}

		// Hide playlist view
		playlistView.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (controller != null) {
			// Any touch shows the controller; returning false leaves the event unconsumed.
			controller.show();
		} else if (controller != null && controller.isShowing()) {
			controller.hide();
		}
		return false;
	}

	/**
	 * Ensure that the player occupies maximum screen space
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Repeats the onPrepared sizing, taking the orientation from newConfig and the screen size
		// saved in onCreate.
		int width = mediaPlayer.getVideoWidth();
		int height = mediaPlayer.getVideoHeight();
		float videoProportion = (float) width / (float) height;
		int orientation = getOrientation();
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			float screenProportion = (float) screenHeight / (float) screenWidth;

			if (videoProportion > screenProportion) {
				lp.width = screenHeight;
				int VideoHeightOriginal = (int) (screenHeight / videoProportion);
				lp.height = (int) (VideoHeightOriginal / 1.5);

			} else {
				lp.width = screenWidth;
				lp.height = screenHeight;
			}
		}

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			double proportion = (double) height / (double) width;

			if (screenWidth > (int) (screenHeight * proportion)) {
				lp.width = screenHeight;
				lp.height = (int) (screenHeight * proportion);

			} else {
				lp.width = (int) (screenWidth / proportion);
				lp.height = screenWidth;
			}
		}
	}

	@Override
	protected void onResume() {
		isPaused = false;
		super.onResume();
	}

	@Override
	protected void onStop() {
		isPaused = true;
		// Playback starts again with the current video when the surface is created on return.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		super.onStop();
	}

	@Override
	public void onControllerHidden() {

	}

	private void readScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();

		// Pixel size of the default display in the orientation current when the screen opened.
		display.getSize(size);

		screenHeight = size.y;
		screenWidth = size.x;
	}

	private int getOrientation() {
		return getResources().getConfiguration().orientation;
	}

	/**
	 * Stops and resets the video player
	 */
	private void stopPlayback() {
		mediaPlayer.stop();
		// reset returns the player to idle, the only state in which setDataSource is accepted.
		mediaPlayer.reset();
	}

	@Override
	public void playNext() {
		// With three videos at position 2, position becomes 3, which is past the end, so playback
		// stops and the screen closes.
		position++;
		if (position < playlist.size()) {
			stopPlayback();
			currentVideo = playlist.get(position);
			playVideo(currentVideo);
			refreshPlaylist();
		} else {
			stopPlayback();
			finish();
		}
	}

	@Override
	public void playPrevious() {
		// From 0 the index becomes -1 and the screen closes rather than wrapping around.
		position--;
		if (position >= 0) {
			stopPlayback();
			currentVideo = playlist.get(position);
			playVideo(currentVideo);
			refreshPlaylist();
		} else {
			stopPlayback();
			finish();
		}

	}

	@Override
	public void seekForward() {
		// 10000 ms is 10 seconds; seekBackward mirrors this.
		mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 10000);
	}

	@Override
	public void seekBackward() {
		mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 10000);
	}

	@Override
	public void toggleListVisibility() {
		playlistView
		.setVisibility((playlistView.getVisibility() == View.VISIBLE) ? View.GONE
				: View.VISIBLE);
	}

	@Override
	public void toggleRepeat(ImageView imageView) {
		// Looping is set on the player itself, which repeats the current video while repeat is on.
		repeat = !repeat;
		imageView
		.setImageResource(repeat ? R.drawable.menu_repeate_hover
				: R.drawable.menu_nopeate);
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(repeat);
		}
	}

	@Override
	public void setVolume(int level) {
		// A level of 50 gives 0.5 on both channels; 100.0 keeps the division in floating point,
		// where integer division would give 0 for any level below 100.
		float volume = (float) (level / 100.0);
		mediaPlayer.setVolume(volume, volume);
	}

	@Override
	public void openTrackMenu(Video track) {
		track.setAlbum("xxvideo");
		// The album field is set on the passed Video before sending, and the cast requires Video
		// to implement Serializable.
		startActivity(new Intent(VideoPlayerActivity_marwella.this, MenuActivity.class)
		.putExtra("EXTRA_TRACK", (Serializable) track)
		.putExtra("EXTRA_IS_FAVORITE", false)
		.putExtra("EXTRA_IS_FROM_PLAYER", true));
	}
}
