/*
 * Shows the videos of one folder. It reads a Video from the launching intent's "EXTRA_TRACK"
 * extra, puts its display title in the heading, and fills the R.id.main container with a
 * BucketVideoFragment built from the video's path. Tapping the title image closes the screen.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.fragment.BucketVideoFragment;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView titleImage;
    private Intent intent;
    private Video track;


    @Override
    protected void replaceFragment(Fragment newFragment) {
        // A null fragment is ignored, so the container keeps whatever it already shows.
        if (newFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main, newFragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleImage:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_window);

        intent = this.getIntent();
        // The launching intent must carry EXTRA_TRACK, because track is dereferenced below without
        // a null check.
        track = intent.getParcelableExtra("EXTRA_TRACK");

        titleView = (TextView) findViewById(R.id.title);
        titleImage = (ImageView) findViewById(R.id.titleImage);
        titleImage.setOnClickListener(this);
        titleView.setText(track.getDisplayTitle());
        // The fragment gets the video's path value, so the folder list depends on what the caller
        // stored in that field.
        replaceFragment(BucketVideoFragment.newInstance(track.getPath()));

    }

}
