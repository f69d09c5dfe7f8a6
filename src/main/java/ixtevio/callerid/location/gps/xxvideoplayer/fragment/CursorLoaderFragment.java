/*
 * Abstract base for cursor-backed lists: subclasses provide the loader through createCursorLoader
 * and set adapter themselves. The raw LoaderCallbacks methods cast each result to Cursor and swap
 * it into that adapter.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

/**
 * Subclasses supply the loader through createCursorLoader and set adapter themselves. Results are
 * cast to Cursor.
 */
public abstract class CursorLoaderFragment extends BaseVideoFragment 
												implements LoaderManager.LoaderCallbacks {
		
		/**
		 * Static and non-final, so every subclass shares this one loader id unless some code
		 * reassigns it.
		 */
		protected static int LOADER_ID = 3242234;
		
		
		protected AbsListView listView;
		protected SimpleCursorAdapter adapter;
		
		protected final String className = this.getClass().getSimpleName();
		protected Class<?> fragmentClass = this.getClass();
		
		protected boolean loadOnStart = true;
		

		// =========== loading ==================
		protected abstract Loader<Cursor> createCursorLoader(final int id, final Bundle data);
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}

		/**
		 * A null adapter or a null cursor leaves the current cursor in place.
		 */
		public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor cursor) {
			if (adapter != null && cursor != null) {
				adapter.swapCursor(cursor);
			}
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return createCursorLoader(id,args);
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onCursorLoaded((Loader<Cursor>)loader, (Cursor)data);
		}

		@Override
		public void onLoaderReset(Loader loader) {
			// Clearing the adapter on reset stops it from reading a cursor whose data the loader
			// is making unavailable.
			if(adapter != null)
				adapter.swapCursor(null);
		}

}
