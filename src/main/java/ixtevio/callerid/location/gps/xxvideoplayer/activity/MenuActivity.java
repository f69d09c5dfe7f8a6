package ixtevio.callerid.location.gps.xxvideoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.util.AppUtils;

/**
 * Track menu for the Video sent as a Serializable "EXTRA_TRACK": play it, add it to a playlist,
 * show its folder and, for a favourite ("EXTRA_IS_FAVORITE"), move it to another playlist. The
 * favourite's playlist ("EXTRA_PLAYLIST_NAME") is shown under the title. Opened from the player
 * ("EXTRA_IS_FROM_PLAYER"), where a tap already plays a track, it offers no play.
 */
public class MenuActivity extends Activity implements View.OnClickListener {

	private Video track;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		track = (Video) intent.getSerializableExtra("EXTRA_TRACK");
		if (track == null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_menu);
		((TextView) findViewById(R.id.title)).setText(track.getTitle());
		String playlistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");
		if (!TextUtils.isEmpty(playlistName)) {
			((TextView) findViewById(R.id.prompt)).setText(playlistName);
		}

		findViewById(R.id.play).setOnClickListener(this);
		findViewById(R.id.addToPlaylist).setOnClickListener(this);
		findViewById(R.id.moveToPlaylist).setOnClickListener(this);
		findViewById(R.id.showFolder).setOnClickListener(this);
		if (intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false)) {
			findViewById(R.id.play).setVisibility(View.GONE);
		}
		if (!intent.getBooleanExtra("EXTRA_IS_FAVORITE", false)) {
			findViewById(R.id.moveToPlaylist).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.play:
				AppUtils.playVideo(this, track, false);
				finish();
				break;
			case R.id.addToPlaylist:
				startActivityForResult(new Intent(this, MoveToPlaylistActivity.class)
						.putExtra("EXTRA_TRACK", (Parcelable) track), 1);
				break;
			case R.id.moveToPlaylist:
				startActivityForResult(new Intent(this, MoveToOtherPlaylistActivity.class)
						.putExtra("EXTRA_TRACK", (Parcelable) track), 2);
				break;
			case R.id.showFolder:
				// The track carries its folder name in url; the folder screen takes it as path and title.
				Video folder = new Video();
				folder.setPath(track.getUrl());
				folder.setTitle(track.getUrl());
				startActivity(new Intent(this, CategoryActivity.class).putExtra("EXTRA_TRACK", (Parcelable) folder));
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * A track added or moved changes the favourites, whose screen rebuilds on this broadcast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
		}
		finish();
	}
}
