/*
 * Shows a spinner of video categories and, on selection, replaces the main layout with a
 * BucketVideoFragment for the chosen entry. Categories arrive as a HashSet from CategoryLoader,
 * which is started in onCreateView. When they load, populateCategories puts the "all" entry first,
 * then restores and selects the last saved spinner position; that selection itself triggers the
 * fragment swap.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.adapter.SpinnerAdapter;
import ixtevio.callerid.location.gps.xxvideoplayer.loader.CategoryLoader;
import ixtevio.callerid.location.gps.xxvideoplayer.util.AppUtils;

public class VideoCategoryFragment extends BaseVideoFragment {
	private Spinner categorySpinner;
	private ArrayAdapter<String> categoryAdapter;
	/**
	 * Derived from a fixed string's hashCode, so the id is the same on every run.
	 */
	private static final int CATEGORIES_LOADER_ID = "MainCategories".hashCode();
	private HashSet<String> categories = new HashSet<String>();
	
	private LoaderManager.LoaderCallbacks<HashSet<String>> categoriesCallbacks = new LoaderManager.LoaderCallbacks() {
		
		@Override
		public Loader<HashSet<String>> onCreateLoader(int id, Bundle bundle) {
			
			// Uses the application context, so the loader does not hold on to the activity.
			return CategoryLoader.create(getActivity().getApplicationContext());
		}
		
		// A null result leaves the current categories and spinner untouched.
		public void onCategoriesLoaded(Loader<HashSet<String>> loader, HashSet<String> categories) {
			if (categories != null) {
				VideoCategoryFragment.this.categories = categories;
				populateCategories(categories);
			}
		}
		
		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onCategoriesLoaded(loader,(HashSet<String>)data);
		}

		@Override
		public void onLoaderReset(Loader loader) {
			
		}
	};

	private void populateCategories(HashSet<String> list) {
		// The "all" label takes index 0, so categories start at index 1. Their order follows
		// HashSet iteration, which can differ between loads, so a saved index may later point to
		// another category.
		ArrayList<String> categories = new ArrayList<String>(); // Categories
		categories.add(getString(R.string.all));


		Iterator<String> i = list.iterator();
		while (i.hasNext())
			categories.add(i.next());

		categoryAdapter = new SpinnerAdapter(getActivity(), 
		        categories.toArray(new String[0]),
		        SpinnerAdapter.LibrarySection.FOLDERS);
		
		categoryAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		categorySpinner.setAdapter(categoryAdapter);
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected label itself, including the "all" text at index 0, is passed to
				// BucketVideoFragment.newInstance.
				showFragmentInMainLayout(BucketVideoFragment
						.newInstance((String) parent.getItemAtPosition(position)));

				AppUtils.putPrefInt(getActivity(),
						"SPINNER_POSITION_CATEGORIES", position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		int savedPosition = AppUtils.getPrefInt(getActivity(),
				"SPINNER_POSITION_CATEGORIES", 0);
		// A saved index past the end falls back to 0, the "all" entry; for example, 5 with only 3
		// entries selects index 0.
		if (savedPosition < categoryAdapter.getCount())
			categorySpinner.setSelection(savedPosition);
		else
			categorySpinner.setSelection(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_videos_and_categories,
				container, false);

		categorySpinner = (Spinner) view.findViewById(R.id.spinner);
		
		// Query the video categories
        LoaderManager lManager = getActivity().getLoaderManager();
        // forceLoad starts a fresh query every time the view is created, even when initLoader
        // returns an existing loader; the saved state is passed through as the loader's arguments.
        lManager.initLoader(CATEGORIES_LOADER_ID,savedInstanceState,categoriesCallbacks).forceLoad();

		return view;
	}
}
