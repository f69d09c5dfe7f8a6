/*
 * Dialog-style screen that adds one Video, from the EXTRA_TRACK parcelable, to a playlist chosen
 * from rows loaded by a CursorLoader on MyProvider's playlist URI. A row tap, or the ok button,
 * runs PlaylistDatabase.addToPlaylist on a worker thread and posts the result back through the
 * handler, which shows a toast and finishes. The new-playlist button opens MakePlaylistActivity
 * with request code 3340. On success the returned title is created in the background, and the
 * loader with id 12345 is restarted to show it.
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
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.db.MyProvider;
import ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabase;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;

public class MoveToPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	protected MoveToPlaylistAdapter adapter;
	private ListView playlistList;
	/**
	 * Built on the main thread while the activity is constructed, so posted runnables reach the UI
	 * thread, where toasts and finish are called.
	 */
	private Handler handler = new Handler();
	private Video track;
	private ImageView newPlaylistButton;

	public MoveToPlaylistActivity() {

	}

	/**
	 * Needs playlistList already bound. The adapter starts empty and is filled when onLoadFinished
	 * swaps in the loaded cursor.
	 */
	private void initList() {
		adapter = new MoveToPlaylistAdapter(this, R.layout.row_add_to_playlist, null, new String[] {
				"playlist_name" }, new int[] { R.id.title }, 0);
		playlistList.setAdapter(adapter);

		playlistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter returns its cursor positioned at the tapped row, so the playlist
				// name comes from that row.
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				if (c != null) {
					String playlistName = c.getString(c.getColumnIndex("playlist_name"));
					addToPlaylist(playlistName);
				}
			}
		});

		// The same id, 12345, is restarted in onActivityResult, so both calls refer to one loader.
		getLoaderManager().initLoader(12345, null, this);
	}

	private void addToPlaylist(final String playlistName) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread; the handler carries only the boolean result back to
				// the UI.
				final boolean result = PlaylistDatabase.addToPlaylist(getApplicationContext(), track, playlistName);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (result) {
							Toast.makeText(MoveToPlaylistActivity.this, track.getTitle() + " " + getResources().getString(R.string.added_in_favorite), Toast.LENGTH_SHORT).show();
							// Only success sets RESULT_OK. On failure a toast is shown and the
							// result stays as set before, by default RESULT_CANCELED.
							MoveToPlaylistActivity.this.setResult(RESULT_OK);
						} else {
							Toast.makeText(MoveToPlaylistActivity.this, track.getTitle() + " " + getResources().getString(R.string.cannot_add_into_favorite),
									Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				});
			}
		}).start();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the adapter's cursor when the loader resets, because the loader closes it
		// afterwards.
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
		// A null cursor leaves the current rows in place.
		if (adapter != null && data != null) {
			adapter.swapCursor(data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(resultCode, requestCode, data);
		// A canceled MakePlaylistActivity returns no title, so only RESULT_OK is processed.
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
										// Restarting the query makes the new playlist show up as a
										// row.
										getLoaderManager().restartLoader(12345, null, MoveToPlaylistActivity.this);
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
				addToPlaylist("");
				break;
			case R.id.cancel:
				finish();
				break;

			default:
				break;
		}
	}

	protected class MoveToPlaylistAdapter extends SimpleCursorAdapter {

		public MoveToPlaylistAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			@SuppressWarnings("unused") LayoutInflater mInflater = LayoutInflater.from(context);
			View view = mInflater.inflate(layout, null);
		}

		@Override
		public void bindView(View view, final Context context, Cursor c) {
			super.bindView(view, context, c);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the title bar request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		track = getIntent().getParcelableExtra("EXTRA_TRACK");
		if (track == null) {
			finish();
		}

		setContentView(R.layout.activity_move_to_playlist);

		playlistList = (ListView) findViewById(R.id.grid);

		newPlaylistButton = (ImageView) findViewById(R.id.newButton);
		newPlaylistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MoveToPlaylistActivity.this, MakePlaylistActivity.class);
				startActivityForResult(intent, 3340);
			}
		});

		// Both buttons send clicks to onClick, which dispatches on the view id.
		Button okButton = (Button) findViewById(R.id.ok);
		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		initList();
	}
}
