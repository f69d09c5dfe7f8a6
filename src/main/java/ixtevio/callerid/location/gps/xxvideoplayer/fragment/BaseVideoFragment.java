/*
 * Turns rows of a video cursor into Video objects and then plays them. When
 * BaseActivity.mainVideoViewer is true, the whole list goes to VideoPlayerActivity_marwella along
 * with the tapped position. When it is false, only the current row is built and its file is opened
 * through AppUtils.openFile. processMediaStoreCursor reads MediaStore video columns, while
 * processApiCursor reads columns named publishedAt, track_id and so on; both can pass the chosen
 * Video to AppUtils.saveVideoAsync. getLayoutResId picks a list or grid layout from the shared
 * BaseActivity.layoutMode, and the two show methods swap a fragment into one of two containers of
 * the host activity.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.provider.MediaStore.Video.VideoColumns;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.BaseActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.util.AppUtils;
import ixtevio.callerid.location.gps.xxvideoplayer.player_video.VideoPlayerActivity_marwella;

public class BaseVideoFragment extends Fragment {
	
	/**
	 * Holds the simple name of the runtime subclass, so each subclass gets its own log tag without
	 * overriding it.
	 */
	protected final String TAG = getClass().getSimpleName();
	
	/**
	 * On entry the cursor is expected to sit on the tapped row, because filePath and the
	 * non-viewer branch read that row directly. The viewer branch rewinds with moveToFirst and
	 * walks every row, so position counts rows from the start of the cursor.
	 */
	public void processMediaStoreCursor(Context mContext, Cursor cursor, int position, boolean shouldSaveVideo)
	{
		
		String filePath = cursor.getString(cursor.getColumnIndex("_data"));
		
		// mainVideoViewer is a static flag on BaseActivity read by every fragment; true plays
		// inside the app's player with the whole list, false opens only the current file.
		if (BaseActivity.mainVideoViewer) {
			String bucket_id = "", bucket_display_name = "", data = "", _id = "", title = "", resolution = "";
			long duration = 0,createdOn  = 0;
			
			List<Video> videoList = new ArrayList<Video>();

			// A null or empty cursor skips the loop and falls through to the launch further down
			// with an empty list.
			if (cursor != null && cursor.moveToFirst() )
			{
				do
				{
					data = cursor.getString(cursor.getColumnIndex(Media.DATA));
					_id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
					title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
					bucket_id = cursor.getString(cursor.getColumnIndex(VideoColumns.BUCKET_ID));
					bucket_display_name = cursor.getString(cursor.getColumnIndex(VideoColumns.BUCKET_DISPLAY_NAME));
					duration = cursor.getLong(cursor.getColumnIndex(VideoColumns.DURATION));
					createdOn = cursor.getLong(cursor.getColumnIndex(VideoColumns.DATE_ADDED));

					Video video = new Video();
					
					// WIDTH and HEIGHT are read only on API 16 and later; on older devices the
					// Video gets no tag. For example, a 1280 by 720 video gets the tag "1280_720".
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						resolution = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH)) + "_" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
						video.setTag(resolution);
					}
					
					// DURATION is in milliseconds, so dividing by 1000 hands whole seconds to
					// formatDuration; for example, 90500 ms becomes 90.
					video.setSubtitle(AppUtils.formatDuration(duration/1000));
					video.setDescription(AppUtils.formatDate(createdOn));
					// The fields are filled from columns that differ from the setter names: path
					// gets the row id, url the bucket name, thumbnail the bucket id and mimeType
					// the file path. Anything reading these objects sees the values under those
					// names.
					video.setPath(_id);
					video.setTitle(title);
					video.setUrl(bucket_display_name);
					video.setThumbnail(bucket_id);
					video.setMimeType(data);
					video.setAlbum("xxvideo");
					
					videoList.add(video);
				}
				while (cursor.moveToNext());
				
				// The list travels as a parcelable array extra, which requires Video to be
				// Parcelable. EXTRA_POSITION tells the player which entry to start at.
				startActivity(new Intent(mContext, VideoPlayerActivity_marwella.class)
				.putParcelableArrayListExtra("EXTRA_VIDEOS", (ArrayList<? extends Parcelable>) videoList)
				.putExtra("EXTRA_POSITION", position));
				
				Video video = videoList.get(position);
				// The player is launched whether or not the video is saved; shouldSaveVideo only
				// decides whether the entry at position is also handed to saveVideoAsync.
				if (shouldSaveVideo) {
					AppUtils.saveVideoAsync(mContext, video);
				}
				
				return;
			}
			
			// Reached only when the cursor is null or empty, so the player starts with an empty
			// list and the position is still attached.
			startActivity(new Intent(mContext, VideoPlayerActivity_marwella.class)
			.putParcelableArrayListExtra("EXTRA_VIDEOS", (ArrayList<? extends Parcelable>) videoList)
			.putExtra("EXTRA_POSITION", position));
			
			// With an empty list, get(position) throws IndexOutOfBoundsException for any position;
			// the catch prints it, so nothing is saved on this path.
			try {
				Video video = videoList.get(position);
				if (shouldSaveVideo) {
					AppUtils.saveVideoAsync(mContext, video);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
		
		
			// Only the row the cursor currently points at is read, and the cursor is not moved.
			String bucket_id = cursor.getString(cursor.getColumnIndex(VideoColumns.BUCKET_ID));
			String bucket_display_name = cursor.getString(cursor.getColumnIndex(VideoColumns.BUCKET_DISPLAY_NAME));
			String data = cursor.getString(cursor.getColumnIndex(Media.DATA));
			String _id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
			String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
			long duration = cursor.getLong(cursor.getColumnIndex(VideoColumns.DURATION));
			long createdOn  = cursor.getLong(cursor.getColumnIndex(VideoColumns.DATE_ADDED));
			String resolution = "";
	
			Video video = new Video();
	
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				resolution = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH)) + "_" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
				video.setTag(resolution);
			}
		
			video.setSubtitle(AppUtils.formatDuration(duration/1000));
			video.setDescription(AppUtils.formatDate(createdOn));
			video.setPath(_id);
			video.setTitle(title);
			video.setUrl(bucket_display_name);
			video.setThumbnail(bucket_id);
			video.setMimeType(data);
			video.setAlbum("xxvideo");
		
			// save the video data
			if (shouldSaveVideo) {
				try {
					AppUtils.saveVideoAsync(mContext, video);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
			// Opens the DATA path read at entry, which is the same value stored as mimeType above.
			AppUtils.openFile(getActivity(), filePath);
		}
	}
	
	/**
	 * layoutMode 0 to 3 selects fragment_list, fragment_grid_2, fragment_grid_3 or
	 * fragment_grid_4; any other value falls back to fragment_list.
	 */
	protected int getLayoutResId() {
		switch (BaseActivity.layoutMode) {
		case 0:
			return R.layout.fragment_list;
		case 1:
			return R.layout.fragment_grid_2;
		case 2:
			return R.layout.fragment_grid_3;
		case 3:
			return R.layout.fragment_grid_4;
		default:
			return R.layout.fragment_list;
		}
	}
	
	/**
	 * Follows the same two branches as processMediaStoreCursor, but every column is read as a
	 * string and stored without conversion.
	 */
	protected void processApiCursor(Context mContext, Cursor cursor, int position, boolean shouldSaveVideo) {
		if (BaseActivity.mainVideoViewer) {
			String published_at = "", track_id = "", track_name = "", stream = "", type = "", track_duration = "", 
					artwork = "", channel_id = "", channel_title = "";

			List<Video> videoList = new ArrayList<Video>();

			if (cursor != null && cursor.moveToFirst()) {
				do {
					published_at = cursor.getString(cursor.getColumnIndex("publishedAt"));
					track_id = cursor.getString(cursor.getColumnIndex("track_id"));
					track_name = cursor.getString(cursor.getColumnIndex("track_name"));
					stream = cursor.getString(cursor.getColumnIndex("stream"));
					type = cursor.getString(cursor.getColumnIndex("type"));
					artwork = cursor.getString(cursor.getColumnIndex("artwork"));
					track_duration = cursor.getString(cursor.getColumnIndex("track_duration"));
					channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
					channel_title = cursor.getString(cursor.getColumnIndex("channel_title"));

					Video video = new Video();
					// The second setAlbum call below overwrites "xxvideo" with the type column, so
					// the album ends up as the row's type.
					video.setAlbum("xxvideo");
					video.setPath(track_id);
					// Unlike the MediaStore path, these entries are explicitly marked enabled.
					video.setEnabled(true);
					video.setSubtitle(track_duration);
					video.setMimeType(stream);
					video.setAlbum(type);
					video.setAuthor(artwork);
					video.setTitle(track_name);
					video.setThumbnail(channel_id);
					video.setUrl(channel_title);
					video.setDescription(published_at);
					
					videoList.add(video);
				} while (cursor.moveToNext());

				startActivity(new Intent(mContext, VideoPlayerActivity_marwella.class)
						.putParcelableArrayListExtra("EXTRA_VIDEOS", (ArrayList<? extends Parcelable>) videoList)
						.putExtra("EXTRA_POSITION", position));
				
				Video video = videoList.get(position);
				if (shouldSaveVideo) {
					AppUtils.saveVideoAsync(mContext, video);
				}
				
				return;
			}
			
			startActivity(new Intent(mContext, VideoPlayerActivity_marwella.class)
			.putParcelableArrayListExtra("EXTRA_VIDEOS", (ArrayList<? extends Parcelable>) videoList)
			.putExtra("EXTRA_POSITION", position));
			
			try {
				Video video = videoList.get(position);
				if (shouldSaveVideo) {
					AppUtils.saveVideoAsync(mContext, video);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		} else {
			String published_at = cursor.getString(cursor.getColumnIndex("publishedAt"));
			String track_id = cursor.getString(cursor.getColumnIndex("track_id"));
			String track_name = cursor.getString(cursor.getColumnIndex("track_name"));
			String stream = cursor.getString(cursor.getColumnIndex("stream"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
			String track_duration = cursor.getString(cursor.getColumnIndex("track_duration"));
			String channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
			String channel_title = cursor.getString(cursor.getColumnIndex("channel_title"));

			Video video = new Video();
			video.setAlbum("xxvideo");
			video.setPath(track_id);
			video.setEnabled(true);
			video.setSubtitle(track_duration);
			video.setMimeType(stream);
			video.setAlbum(type);
			video.setAuthor(artwork);
			video.setTitle(track_name);
			video.setThumbnail(channel_id);
			video.setUrl(channel_title);
			video.setDescription(published_at);
			if (shouldSaveVideo) {
				try {
					AppUtils.saveVideoAsync(mContext, video);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// This branch opens the stream column value rather than a local file path.
			AppUtils.openFile(getActivity(), stream);
		}
	}
	
	/**
	 * Does nothing for a null fragment, otherwise replaces whatever is in mainLayout. The fragment
	 * must be attached, because getActivity() is dereferenced, and commit() throws if the activity
	 * has already saved its state.
	 */
	protected void showFragmentInMainLayout(Fragment fragment)
	{
		if (fragment != null)
			getActivity()
			.getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.mainLayout,fragment)
			.commit();
	}
	
	/**
	 * Same as showFragmentInMainLayout, but the target is the container view.
	 */
	protected void showFragmentInContainer(Fragment fragment)
	{
		if (fragment != null)
			getActivity()
			.getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.container,fragment)
			.commit();
	}
	
}
