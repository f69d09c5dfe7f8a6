package ixtevio.callerid.location.gps.xxvideoplayer.player_video;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;

// SKELETON: issue 5 fills this in.
public class VideoController extends FrameLayout {

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        void onControllerHidden();

        void playNext();

        void playPrevious();

        void seekForward();

        void seekBackward();

        void toggleListVisibility();

        void toggleRepeat(ImageView imageView);

        void setVolume(int level);

        void openTrackMenu(Video track);
    }

    public VideoController(Context context, Video video) {
        super(context);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        throw new UnsupportedOperationException("TODO");
    }

    public void setAnchorView(ViewGroup view) {
        throw new UnsupportedOperationException("TODO");
    }

    public boolean isShowing() {
        throw new UnsupportedOperationException("TODO");
    }

    public void show() {
        throw new UnsupportedOperationException("TODO");
    }

    public void hide() {
        throw new UnsupportedOperationException("TODO");
    }
}
