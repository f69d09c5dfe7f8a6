/*
 * Shows a spinner of sort options from R.array.entries_sort. Each selection hands a
 * SortedVideoFragment built for that position to showFragmentInMainLayout and saves the position
 * in preferences. On creation the saved position is restored, or 0 if it is out of range.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.adapter.SpinnerAdapter;
import ixtevio.callerid.location.gps.xxvideoplayer.util.AppUtils;

public class VideoSortFragment extends BaseVideoFragment {

    private ArrayAdapter<String> sortAdapter;
    private static final int MAIN_CATEGORIES_HASH = "MainCategories".hashCode();
    private Spinner sortSpinner;

    /**
     * Initializing the spinner and set click listener for sorting videos
     */
    private void initSpinner(View rootView) {
        sortSpinner = (Spinner) rootView.findViewById(R.id.spinner);
        sortAdapter = new SpinnerAdapter(getActivity(), getResources()
                .getStringArray(R.array.entries_sort), SpinnerAdapter.LibrarySection.VIDEOS);
        sortAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner index is passed unchanged, so the order of entries_sort decides
                // which sort each fragment gets.
                showFragmentInMainLayout(SortedVideoFragment.newInstance(position));
                AppUtils.putPrefInt(getActivity(), "SPINNER_POSITION_SORT", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Guards against a saved index beyond the current entries. For example, a saved 5 with
        // four entries falls back to 0.
        int spinnerPosition = AppUtils.getPrefInt(getActivity(), "SPINNER_POSITION_SORT", 0);
        if (spinnerPosition < sortAdapter.getCount()) {
            sortSpinner.setSelection(spinnerPosition);
        } else {
            sortSpinner.setSelection(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_videos_and_categories, container, false);
        initSpinner(rootView);
        return rootView;
    }


    /**
     * Show fragment into main layout container view.
     */
    @Override
    protected void showFragmentInContainer(Fragment fragment) {
        // Replaces mainLayout with the given fragment. Null is ignored.
        if (fragment != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.mainLayout, fragment).commit();
        }
    }

}
