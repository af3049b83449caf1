/*
 * Stand-in for JCVideoPlayer (fm.jiecao.jcvideoplayer_lib): a FrameLayout with a VideoView that
 * plays the given path or URL on a tap; only one player plays at a time.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class JCVideoPlayer extends FrameLayout {
    private static JCVideoPlayer playingPlayer;//正在播放的那个
    protected final VideoView videoView;
    protected String url;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setOnClickListener(v -> play());
    }

    /**
     * @param url     本地路径或 http(s) 地址
     * @param screen  0 为普通窗口
     * @param objects objects[0] 为标题
     */
    public void setUp(String url, int screen, Object... objects) {
        release();
        this.url = url;
    }

    protected void play() {
        if (playingPlayer != null && playingPlayer != this) {
            playingPlayer.release();
        }
        playingPlayer = this;
        if (!videoView.isPlaying()) {
            videoView.setVideoPath(url);
            videoView.start();
        }
    }

    public void release() {
        videoView.stopPlayback();
        if (playingPlayer == this) {
            playingPlayer = null;
        }
    }

    public static void releaseAllVideos() {
        if (playingPlayer != null) {
            playingPlayer.release();
        }
    }
}
