/*
 * Stand-in for JCVideoPlayer (fm.jiecao.jcvideoplayer_lib): the player with a cover picture
 * (thumbImageView) over the video until it plays, and the title at the top.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView thumbImageView;
    private final TextView titleTextView;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        titleTextView.setText(objects.length > 0 ? (CharSequence) objects[0] : null);
    }

    /**
     * 进度回到开头
     */
    public void resetProgressAndTime() {
        videoView.seekTo(0);
    }

    @Override
    protected void play() {
        thumbImageView.setVisibility(GONE);
        super.play();
    }

    @Override
    public void release() {
        super.release();
        thumbImageView.setVisibility(VISIBLE);
    }
}
