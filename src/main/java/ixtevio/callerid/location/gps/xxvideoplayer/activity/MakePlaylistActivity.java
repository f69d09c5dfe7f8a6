/*
 * Asks the user for a new playlist name in a title-less, full-width window that opens the soft
 * keyboard. Create returns a non-empty name as "EXTRA_ALBUM_TITLE" with RESULT_OK and finishes. An
 * empty name shows a toast and keeps the screen open. Cancel finishes without setting a result, so
 * the caller gets the default canceled result.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ixtevio.callerid.location.gps.xxvideoplayer.R;

public class MakePlaylistActivity extends Activity {

	private TextView promptView;
	private Button createButton;
    private EditText nameInput;

    private View.OnClickListener createClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String playlistName = nameInput.getText().toString();
			// Only the length is checked, so a name of spaces such as "  " is accepted unchanged.
			if (playlistName != null && playlistName.length() > 0) {
				setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE",playlistName));
				finish();
			} else Toast.makeText(MakePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG).show();
		}
    };

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// While this screen is in front, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_make_playlist);
		
		// Set after setContentView, so the window is as wide as the screen and only as tall as its
		// content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        promptView = (TextView) findViewById(R.id.prompt);

        nameInput = (EditText) findViewById(R.id.playlist);
        // The keyboard request runs 200 ms later on the input's message queue, after the view has
        // had time to be laid out and attached.
        nameInput.postDelayed(new Runnable() {
            @Override
            public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(nameInput, 0);
			}
        }, 200);

		createButton = (Button) findViewById(R.id.create);
		createButton.setOnClickListener(createClickListener);
		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The format is given an empty string, so the prompt's placeholder is filled with nothing.
		promptView.setText(String.format(getString(R.string.create_playlist),""));
	}
}
