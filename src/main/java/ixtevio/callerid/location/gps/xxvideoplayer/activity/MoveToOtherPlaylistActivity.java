/*
 * Dialog-style screen that moves one Video, passed as the EXTRA_TRACK parcelable, into a playlist
 * the user picks from rows loaded by a CursorLoader on MyProvider's playlist URI. Tapping a row
 * runs PlaylistDatabase.moveToPlaylist on a worker thread and posts the outcome back to the UI
 * thread, which sets RESULT_OK or RESULT_CANCELED and finishes. The new-playlist button opens
 * MakePlaylistActivity with request code 3340. A returned title is created in the background, and
 * on success the loader is restarted under the same id, 12345, so the list shows the new playlist.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.db.MyProvider;
import ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabase;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;

public class MoveToOtherPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	protected MoveToOtherPlaylistAdapter adapter;
	private ListView playlistList;
	/**
	 * Created during construction on the main thread, so runnables that worker threads post to it
	 * run on the UI thread, where toasts, setResult and finish belong.
	 */
	private Handler handler = new Handler();
	private Video track;
	private String trackName;
	private LinearLayout promptLayout;
	private ImageView newPlaylistButton;

	public MoveToOtherPlaylistActivity() {

	}

	/**
	 * Must run after playlistList is bound in onCreate. The adapter starts with no cursor, and
	 * rows appear once onLoadFinished swaps one in.
	 */
	private void initList() {
		adapter = new MoveToOtherPlaylistAdapter(this, R.layout.row_add_to_playlist, null, new String[] {
				"playlist_name" }, new int[] { R.id.title }, 0);
		playlistList.setAdapter(adapter);

		playlistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For a cursor adapter the item is the shared cursor already moved to the tapped
				// row, so the name read here belongs to that row.
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				if (c != null) {
					String playlistName = c.getString(c.getColumnIndex("playlist_name"));
					moveToPlaylist(playlistName);
				}
			}
		});

		// Loader id 12345 must match the id restartLoader uses after a playlist is created, so
		// that the refresh reruns this same query.
		getLoaderManager().initLoader(12345, null, this);
	}

	private void moveToPlaylist(final String playlistName) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Database work stays off the UI thread; only the boolean result crosses back
				// through the handler.
				final boolean result = PlaylistDatabase.moveToPlaylist(getApplicationContext(), track, playlistName);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (result) {
							Toast.makeText(MoveToOtherPlaylistActivity.this,
									track.getTitle() + " " + getResources().getString(R.string.moved_to_playlist) + " " + playlistName, Toast.LENGTH_SHORT).show();
							// The caller gets RESULT_OK only when the move succeeded; a failure
							// finishes without a toast, with RESULT_CANCELED.
							MoveToOtherPlaylistActivity.this.setResult(RESULT_OK);
						} else {
							MoveToOtherPlaylistActivity.this.setResult(RESULT_CANCELED);
						}
						finish();
					}
				});
			}
		}).start();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor when the loader resets, so the list stops reading a cursor
		// the loader is about to close.
		if (adapter != null) {
			adapter.swapCursor(null);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(this, MyProvider.CONTENT_URI_PLAYLISTS, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		updateCursor(loader, data);
	}

	public void updateCursor(Loader<Cursor> loader, Cursor data) {
		// A null cursor is ignored, keeping the rows already shown.
		if (adapter != null && data != null) {
			adapter.swapCursor(data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(resultCode, requestCode, data);
		// Only a successful return is handled; if MakePlaylistActivity is canceled, nothing
		// changes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// a new playlist was made in MakePlaylistActivity
				case 3340:
					Context activity = this;
					final String albumTitle = data.getStringExtra("EXTRA_ALBUM_TITLE");
					new Thread(new Runnable() {
						@Override
						public void run() {
							final boolean result = PlaylistDatabase.createPlaylist(activity.getApplicationContext(), albumTitle);
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (result) {
										// Reruns the playlist query so the newly created playlist
										// appears in the list.
										getLoaderManager().restartLoader(12345, null, MoveToOtherPlaylistActivity.this);
									} else {
										Toast.makeText(activity, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					}).start();
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok:
				moveToPlaylist("");
				break;
			case R.id.cancel:
				finish();
				break;

			default:
				break;
		}
	}

	protected class MoveToOtherPlaylistAdapter extends SimpleCursorAdapter {

		public MoveToOtherPlaylistAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			@SuppressWarnings("unused") LayoutInflater mInflater = LayoutInflater.from(context);
			View view = mInflater.inflate(layout, null);
		}

		@Override
		public void bindView(View view, final Context context, Cursor c) {
			super.bindView(view, context, c);

			TextView title = (TextView) view.findViewById(R.id.title);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		track = getIntent().getParcelableExtra("EXTRA_TRACK");
		// Without a track there is nothing to move, so the screen closes before any view is set
		// up.
		if (track == null) {
			finish();
			return;
		}

		trackName = track.getTitle();

		setContentView(R.layout.activity_move_to_other_playlist);

		playlistList = (ListView) findViewById(R.id.grid);
		promptLayout = (LinearLayout) findViewById(R.id.promptSec);

		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);

		newPlaylistButton = (ImageView) findViewById(R.id.newButton);
		newPlaylistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MoveToOtherPlaylistActivity.this, MakePlaylistActivity.class);
				startActivityForResult(intent, 3340);
			}
		});

		initList();
	}
}
