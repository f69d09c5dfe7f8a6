/*
 * Robolectric tests for VideoPlayerActivity_marwella, launched the way the library launches it,
 * with EXTRA_VIDEOS and EXTRA_POSITION. setUp writes three video files of 20, 30 and 40 s and
 * wraps each in a Video whose mime-type field holds the file path. A ShadowMediaPlayer create
 * listener records every MediaPlayer the activity makes, so tests can inspect state and volume per
 * player. start builds the activity and then calls every surfaceCreated callback by hand. settle
 * runs posted work without moving the clock, while TestHost.idle with a duration lets time pass
 * for playback end and controller timeouts.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.player_video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.BaseActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.MenuActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.views.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<MediaPlayer> players = new ArrayList<>();
    private final ArrayList<Video> videos = new ArrayList<>();
    private ActivityController<VideoPlayerActivity_marwella> ctl;

    @Before
    public void setUp() throws IOException {
        TestHost.mediaStore();
        // This static is on by default here; one test turns it off, and setUp sets it back on for
        // each test.
        BaseActivity.switchToNextVideo = true;
        // Players are appended in creation order, so players.get(0) belongs to the first started
        // activity and get(1) to the next.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // a 20 s, b 30 s, c 40 s
        for (String name : new String[] {"a", "b", "c"}) {
            // videos.size() is the index before each add, so durations step by 10 s: 20 000, 30
            // 000 and 40 000 ms.
            File file = TestHost.addVideo(tmp.getRoot(), name + ".mp4", 16, 20_000 + 10_000 * videos.size());
            Video video = new Video();
            video.setPath(name);
            video.setTitle(name);
            // The file path goes into the mime-type field and the name into the path field;
            // missingOrUnplayableFile shows that the player opens the mime-type value as the file.
            video.setMimeType(file.getPath());
            video.setAlbum("xxvideo");
            videos.add(video);
        }
    }

    /** Starts the player as the library does and creates its surface. */
    private VideoPlayerActivity_marwella start(int position) {
        // Each call replaces ctl with a new controller; the previous activity is left as it was,
        // not destroyed.
        ctl = Robolectric.buildActivity(VideoPlayerActivity_marwella.class,
                new Intent(TestHost.app(), VideoPlayerActivity_marwella.class)
                        .putParcelableArrayListExtra("EXTRA_VIDEOS", videos)
                        .putExtra("EXTRA_POSITION", position)).setup();
        createSurface();
        return ctl.get();
    }

    /** What the window does when the player's surface is (again) shown. */
    private void createSurface() {
        SurfaceView surface = ctl.get().findViewById(R.id.videoSurface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        settle();
    }

    /** Runs what the media player posted (prepared, seek complete) without moving the clock. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the screen, which shows the controller, and clicks one of its buttons. */
    private void control(VideoPlayerActivity_marwella a, int button) {
        settle();
        // A single ACTION_DOWN at (5, 300) is enough to show the controller; a button of 0 means
        // touch only, without a click.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 300, 0));
        if (button != 0) {
            a.findViewById(button).performClick();
        }
        settle();
    }

    /**
     * Sends DOWN and then UP with the same down time after holdMs of idle time, so 0 is a tap and
     * 1000 a long press at x.
     */
    private void press(View view, int x, long holdMs) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        TestHost.idle(holdMs);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the next started activity, which must be MenuActivity with the given title in
     * EXTRA_TRACK and the from-player flag set.
     */
    private void assertMenuFor(String title) {
        Intent menu = shadowOf(ctl.get()).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(title, ((Video) menu.getSerializableExtra("EXTRA_TRACK")).getTitle());
        assertTrue(menu.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false));
    }

    @Test
    public void playsTheRotatedListFromTheChosenVideo() {
        // Starting at position 1 rotates the list to b, c, a; the strip stays hidden, b (30 s) is
        // playing and the surface fills the whole screen.
        VideoPlayerActivity_marwella a = start(1);
        HorizontalListView strip = a.findViewById(R.id.hlv);
        assertEquals(View.GONE, strip.getVisibility());
        String order = "";
        for (int i = 0; i < strip.getAdapter().getCount(); i++) {
            order += ((Video) strip.getAdapter().getItem(i)).getTitle();
        }
        assertEquals("bca", order);
        assertTrue(a.isPlaying());
        assertEquals(30_000, a.getDuration());
        Point screen = new Point();
        a.getWindowManager().getDefaultDisplay().getSize(screen);
        ViewGroup.LayoutParams lp = a.findViewById(R.id.videoSurface).getLayoutParams();
        assertEquals(screen.x, lp.width);
        assertEquals(screen.y, lp.height);
    }

    @Test
    public void missingOrUnplayableFile() throws IOException {
        // A path to a file that does not exist makes the activity finish with a toast.
        videos.get(0).setMimeType(new File(tmp.getRoot(), "gone.mp4").getPath());
        assertTrue(start(0).isFinishing());
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());

        // An empty file exists but cannot be played, so the activity stays open and the toast
        // names the video.
        videos.get(0).setMimeType(tmp.newFile("raw.mp4").getPath());
        assertFalse(start(0).isFinishing());
        assertEquals("Cannot play this video\na", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controllerDrivesThePlayer() {
        VideoPlayerActivity_marwella a = start(0);
        control(a, 0);
        View c = a.findViewById(R.id.videoSurfaceContainer);
        assertEquals("a", text(c, R.id.controllerTitle));
        assertEquals("00:00", text(c, R.id.timeCurrent));
        assertEquals("00:20", text(c, R.id.timeTotal));

        SeekBar bar = c.findViewById(R.id.mediaProgress);
        // DPAD_RIGHT moves the seek bar by its key increment, and the player must seek to the new
        // progress, within 300 ms.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        settle();
        // The clock moves a frame or so while the looper runs.
        int at = a.getCurrentPosition();
        assertEquals(bar.getProgress(), at, 300);
        // Fast forward adds 10 s and rewind takes the same 10 s back, returning to at.
        control(a, R.id.btnFfwd);
        assertEquals(at + 10_000, a.getCurrentPosition(), 300);
        control(a, R.id.btnRew);
        assertEquals(at, a.getCurrentPosition(), 300);
        // The pause button toggles playback, so pressing it twice resumes.
        control(a, R.id.btnPause);
        assertFalse(a.isPlaying());
        control(a, R.id.btnPause);
        assertTrue(a.isPlaying());
        control(a, R.id.btnPlaylist);
        assertEquals(View.VISIBLE, a.findViewById(R.id.hlv).getVisibility());
        control(a, R.id.btnMenu);
        assertMenuFor("a");

        // While the controller or the strip is up, back only hides them, and the controller views
        // leave the hierarchy.
        a.onBackPressed();
        assertNull(a.findViewById(R.id.controllerTitle));
        assertEquals(View.GONE, a.findViewById(R.id.hlv).getVisibility());
        control(a, 0);
        // After 3.5 s without input the controller hides itself, and back with nothing shown
        // finishes the activity.
        TestHost.idle(3500);
        assertNull(a.findViewById(R.id.controllerTitle));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void stripPlaysTheTappedVideoAndOpensItsMenu() {
        VideoPlayerActivity_marwella a = start(0);
        control(a, R.id.btnPlaylist);
        HorizontalListView strip = a.findViewById(R.id.hlv);
        TestHost.idle(100);
        // Three items are laid out, and the play marker is visible only on the playing item, index
        // 0.
        assertEquals(3, strip.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(videos.get(i).getTitle(), text(strip.getChildAt(i), R.id.title));
            assertEquals(i == 0, strip.getChildAt(i).findViewById(R.id.play).getVisibility() == View.VISIBLE);
        }

        // Tapping 10 px inside the third item plays c (40 s) and hides the strip; reopening it
        // moves the marker to item 2.
        press(strip, strip.getChildAt(2).getLeft() + 10, 0);
        assertEquals(40_000, a.getDuration());
        assertEquals(View.GONE, strip.getVisibility());
        control(a, R.id.btnPlaylist);
        TestHost.idle(100);
        assertEquals(View.VISIBLE, strip.getChildAt(2).findViewById(R.id.play).getVisibility());

        // A one-second press on b opens b's menu but leaves c playing.
        press(strip, strip.getChildAt(1).getLeft() + 10, 1000);
        assertMenuFor("b");
        assertEquals(40_000, a.getDuration());
    }

    @Test
    public void finishedVideoIsFollowedByTheNextOnlyWhenSwitchedOn() {
        VideoPlayerActivity_marwella a = start(0);
        // After 20.5 s, a (20 s) has ended, and with switching on b (30 s) is playing.
        TestHost.idle(20_500);
        assertEquals(30_000, a.getDuration());
        assertTrue(a.isPlaying());

        a = start(0);
        // A paused and stopped activity does not advance when its video ends.
        ctl.pause().stop();
        TestHost.idle(20_500);
        assertEquals(20_000, a.getDuration());

        // With switching off, a ends and the player stays on a without playing.
        BaseActivity.switchToNextVideo = false;
        a = start(0);
        TestHost.idle(20_500);
        assertEquals(20_000, a.getDuration());
        assertFalse(a.isPlaying());
    }

    @Test
    public void leavingPausesReturningPlaysAgainClosingReleases() {
        VideoPlayerActivity_marwella a = start(0);
        // As on a device, a call in a state that doesn't allow it throws.
        shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Stopping pauses playback; restarting and recreating the surface must resume with no
        // error toast, under the throwing state rules set above.
        ctl.pause().stop();
        assertFalse(a.isPlaying());
        ctl.restart().start().resume();
        createSurface();
        assertTrue(a.isPlaying());
        assertNull(ShadowToast.getLatestToast());

        control(a, 0);
        // Destroying releases the player to END; the 2 s idle runs anything posted earlier, which
        // would throw under EMULATE if it touched the released player.
        ctl.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        TestHost.idle(2000);
    }

    @Test
    public void nextPastTheLastAndPreviousBeforeTheFirstClose() {
        // With only a and b, Next from a plays b (30 s), and Next from b, the last item, finishes
        // the activity.
        videos.remove(2);
        VideoPlayerActivity_marwella a = start(0);
        control(a, R.id.btnNext);
        assertEquals(30_000, a.getDuration());
        control(a, 0);
        assertEquals("b", text(a.getWindow().getDecorView(), R.id.controllerTitle));
        // The controller is already shown by the touch above, so the button can be clicked
        // directly.
        a.findViewById(R.id.btnNext).performClick();
        assertTrue(a.isFinishing());

        // start(1) rotates the list to b, a, so b is first and Previous closes the player.
        a = start(1);
        control(a, R.id.btnPrevious);
        assertTrue(a.isFinishing());
    }

    @Test
    public void repeatLoopsTheVideoUntilSwitchedOff() {
        VideoPlayerActivity_marwella a = start(0);
        // Repeat switches the icon to its hover drawable, and a (20 s) starts again after it ends.
        control(a, R.id.btnRepeat);
        ImageView repeat = a.findViewById(R.id.btnRepeat);
        assertEquals(R.drawable.menu_repeate_hover, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        TestHost.idle(20_500);
        assertEquals(20_000, a.getDuration());
        assertTrue(a.isPlaying());

        // Turning repeat off restores the other icon, and the next end moves on to b (30 s).
        control(a, R.id.btnRepeat);
        assertEquals(R.drawable.menu_nopeate, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        TestHost.idle(20_500);
        assertEquals(30_000, a.getDuration());
    }

    @Test
    public void volumeIsKeptForANewPlayer() {
        VideoPlayerActivity_marwella a = start(0);
        control(a, 0);
        SeekBar volume = a.findViewById(R.id.volumeBar);
        // The volume bar starts at 100; one DPAD_LEFT lowers it by the key increment, and the
        // player volume becomes level / 100.
        assertEquals(100, volume.getProgress());
        int level = 100 - volume.getKeyProgressIncrement();
        volume.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(level / 100f, shadowOf(players.get(0)).getLeftVolume(), 0.001f);

        // A second activity creates players.get(1), which must get the lowered level both on its
        // bar and as its volume.
        a = start(0);
        control(a, 0);
        assertEquals(level, ((SeekBar) a.findViewById(R.id.volumeBar)).getProgress());
        assertEquals(level / 100f, shadowOf(players.get(1)).getLeftVolume(), 0.001f);
    }
}
