/*
 * Robolectric tests drive MainActivity's second bottom tab and the viewers it starts, checking
 * counts, order, thumbnails and intents against files the tests write into the app's video and
 * photo folders. setUp empties both folders and resets login and VIP state before each test, so
 * counts start from zero. video() and photo() create real files with controlled modification
 * times, and video() tells the shadow MediaMetadataRetriever what to return for each file.
 * mineTab() must run before the tab's views are read, and idle() runs the main looper's queued
 * work. The sample-video test swaps the default ProxySelector to record outbound connections and
 * restores it in finally.
 */
package com.garvolin.dzxc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvolin.dzxc.activity.ImageShowActivity;
import com.garvolin.dzxc.activity.MainActivity;
import com.garvolin.dzxc.activity.SpalActivity;
import com.garvolin.dzxc.activity.TestActivity;
import com.garvolin.dzxc.activity.VideoPlayActivity;
import com.garvolin.dzxc.adapter.SpalRecycleAdapter;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's saved videos and pictures with their viewers, the VIP badge, the sample videos and TestActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MineTest {
    /**
     * Root path plus subfolder with a trailing slash, so a file name can be appended directly.
     */
    private String videoDir;
    private String photoDir;
    /**
     * Holds each generated video's first frame, decoded from ffmpeg's png, so a thumbnail can be
     * compared pixel by pixel with sameAs; only video() fills it.
     */
    private final Map<File, Bitmap> frames = new HashMap<>();

    @Before
    public void setUp() {
        videoDir = FileUtils.getRootPath() + "/video/";
        photoDir = FileUtils.getRootPath() + "/photo/";
        for (String dir : new String[]{videoDir, photoDir}) {
            FileUtils.createFolder(dir);
            // Files left by an earlier test would change the counts; createFolder runs first so
            // listFiles has a folder to list.
            for (File f : new File(dir).listFiles()) f.delete();
        }
        // Logged out with an empty VIP time, so the VIP badge starts hidden in every test.
        UserUtils.setLogState(false);
        UserUtils.setVipTime("");
    }

    @Test
    public void savedFilesListedWithCountsAndOpenTheirViewers() throws Exception {
        // older is 2 s long and 10000 ms old, newer is 3 s long and current, so newest-first order
        // puts newer at row 0 with 00:03.
        File older = video("red", 2, 10000);
        File newer = video("blue", 3, 0);
        // Ages 3000, 2000 and 1000 ms make the blue picture the newest, so it is row 0 and
        // photos[2] is the path the viewer intent must carry.
        String[] photos = {photo(Color.RED, 3000), photo(Color.GREEN, 2000), photo(Color.BLUE, 1000)};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        mineTab(main);
        assertEquals("2", text(main, R.id.mine_videonum));
        assertEquals("3", text(main, R.id.mine_photonum));
        // Only the video marker is visible, because the video list is the one selected when the
        // tab opens.
        assertEquals("视频", redDot(main));
        assertEquals(View.GONE, vis(main, R.id.mine_noting));
        RecyclerView list = main.findViewById(R.id.mine_recycle);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getAdapter().getItemCount());
        // newest first, each with its first frame and duration
        View row0 = row(list, 0), row1 = row(list, 1);
        assertEquals("00:03", ((TextView) row0.findViewById(R.id.item_mine_video_duration)).getText().toString());
        assertEquals("00:02", ((TextView) row1.findViewById(R.id.item_mine_video_duration)).getText().toString());
        // sameAs matches the bitmap registered through addFrame, which shows the thumbnail came
        // from the retriever and not from a placeholder.
        assertTrue(shown(row0.findViewById(R.id.item_mine_video)).sameAs(frames.get(newer)));
        assertTrue(shown(row1.findViewById(R.id.item_mine_video)).sameAs(frames.get(older)));
        Screens.shot(main, "mine_videos");

        // a video opens the player with its file and name; the close button closes it, pause stops playback
        row0.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), play.getStringExtra("filepath"));
        ActivityController<VideoPlayActivity> pc = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().visible();
        VideoPlayActivity player = pc.get();
        assertTrue(Screens.texts(player.getWindow().getDecorView()).contains(newer.getName()));
        // The click comes before the lookup because the VideoView is read as the first child of
        // video_play_view.
        player.findViewById(R.id.video_play_view).performClick();
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(R.id.video_play_view)).getChildAt(0));
        assertEquals(newer.getAbsolutePath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Pausing the activity must move the shadow's state from START to STOP.
        pc.pause();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        player.findViewById(R.id.video_close).performClick();
        assertTrue(player.isFinishing());

        // 图片: the pictures, newest first; one opens full screen and a tap closes it
        main.findViewById(R.id.mine_photo_layout).performClick();
        // Runs the work the list switch posted to the main looper before the adapter is read.
        idle();
        assertEquals("图片", redDot(main));
        assertEquals(3, list.getAdapter().getItemCount());
        ImageView firstPhoto = row(list, 0).findViewById(R.id.item_mine_photo);
        // Thumbnails may be set later than the bind, so the test waits until the drawable exists
        // before clicking.
        Screens.waitFor(() -> firstPhoto.getDrawable() != null);
        row(list, 0).performClick();
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(photos[2], show.getStringExtra("filepath"));
        ImageShowActivity image = Robolectric.buildActivity(ImageShowActivity.class, show).setup().visible().get();
        ImageView iv = image.findViewById(R.id.image_show_iv);
        Screens.waitFor(() -> iv.getDrawable() != null);
        View content = image.findViewById(android.R.id.content);
        // The image view must fill the content area in both width and height.
        assertEquals(content.getWidth(), iv.getWidth());
        assertEquals(content.getHeight(), iv.getHeight());
        // The pixel comes from the centre of the screenshot; the 200 and 50 bounds allow for
        // scaling while still telling the blue picture apart.
        int px = Screens.shot(image, "mine_image").getPixel(iv.getWidth() / 2, iv.getHeight() / 2);
        assertTrue(Color.blue(px) > 200 && Color.red(px) < 50 && Color.green(px) < 50); // the blue picture
        iv.performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    @Config(shadows = CountingRetriever.class)
    public void videosWithoutDurationOrUnreadableListedAndRetrieversReleased() throws Exception {
        // The counters are static and outlive a single test, so they are reset before the activity
        // starts.
        CountingRetriever.open = CountingRetriever.released = 0;
        File plain = new File(videoDir + "plain.mp4"), broken = new File(videoDir + "broken.mp4");
        assertTrue(plain.createNewFile() && broken.createNewFile());
        // broken is 10 s older, so plain sorts first and row 0 is the file with no stored
        // duration.
        broken.setLastModified(System.currentTimeMillis() - 10000);
        // The shadow throws for broken's path when a data source is set, standing in for an
        // unreadable video.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getAbsolutePath()), new IllegalArgumentException());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        mineTab(main);
        RecyclerView list = main.findViewById(R.id.mine_recycle);
        // Both files are listed even though one of them cannot be read.
        assertEquals(2, list.getAdapter().getItemCount());
        // no duration in the metadata shows 00:00
        assertEquals("00:00", ((TextView) row(list, 0).findViewById(R.id.item_mine_video_duration)).getText().toString());
        // open above zero shows the app used the Context and Uri overload; equal counts mean each
        // retriever given a file, failing ones included, was released.
        assertTrue(CountingRetriever.open > 0);
        assertEquals(CountingRetriever.open, CountingRetriever.released);
    }

    /** Counts the retrievers given a file and those released. */
    @Implements(MediaMetadataRetriever.class)
    public static class CountingRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Static, so every shadow instance adds to the same two totals.
         */
        static int open, released;

        @Implementation
        protected void setDataSource(Context context, Uri uri) {
            open++;
            // super still records the data source, so the metadata, frames or exception registered
            // for the path apply.
            super.setDataSource(context, uri);
        }

        @Implementation
        protected void release() {
            // Only counts; super is not called.
            released++;
        }
    }

    @Test
    public void emptyStateAndListsRefreshOnResume() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = c.get();
        mineTab(main);
        RecyclerView list = main.findViewById(R.id.mine_recycle);
        assertEquals("0", text(main, R.id.mine_videonum));
        assertEquals("0", text(main, R.id.mine_photonum));
        // With both folders empty the empty-state view is shown, and it stays shown after
        // switching to the picture list.
        assertEquals(View.VISIBLE, vis(main, R.id.mine_noting));
        main.findViewById(R.id.mine_photo_layout).performClick();
        assertEquals(View.VISIBLE, vis(main, R.id.mine_noting));

        // a picture saved elsewhere shows once the tab resumes, counted once
        String saved = photo(Color.YELLOW, 0);
        // Pausing and resuming is what makes the tab reload its folders.
        c.pause().resume();
        idle();
        assertEquals("1", text(main, R.id.mine_photonum));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, vis(main, R.id.mine_noting));
        // A second resume with no new file must leave the count at 1, not add the same picture
        // again.
        c.pause().resume();
        assertEquals("1", text(main, R.id.mine_photonum));
        // the video list is still empty
        main.findViewById(R.id.mine_video_layout).performClick();
        idle();
        // The picture reload must not leak into the video list, which stays empty.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, vis(main, R.id.mine_noting));
        // and a deleted picture leaves on the next resume
        new File(saved).delete();
        c.pause().resume();
        assertEquals("0", text(main, R.id.mine_photonum));
    }

    @Test
    public void vipBadgeOnlyForLoggedInVip() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = c.get();
        mineTab(main);
        View badge = main.findViewById(R.id.mine_uservip);
        // The VIP end time is later than the server time, so only the login state decides the
        // first two checks.
        UserUtils.setServerTime("2024-06-01 12:00:00");
        UserUtils.setVipTime("2025-06-01 12:00:00");
        c.pause().resume();
        assertEquals(View.GONE, badge.getVisibility()); // VIP times stored, but logged out
        UserUtils.setLogState(true);
        c.pause().resume();
        // Logged in, with the VIP end after the server time, the badge shows.
        assertEquals(View.VISIBLE, badge.getVisibility());
        UserUtils.setVipTime("2024-05-01 12:00:00"); // expired
        c.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void sampleVideosListedAndOpenThePlayer() throws Exception {
        // the device reads the third sample's first frame; the others are not read (yet)
        String third = "http://res.chuanying520.com/template/f9cb42298168102e828940733234d86e/sce_prevideo.mp4?v=1538097722";
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.MAGENTA);
        // An empty metadata map and time -1 register this frame for the third sample's URL; the
        // other samples get no frame and keep the placeholder.
        ShadowMediaMetadataRetriever.addFrame(third, new HashMap<>(), -1, frame);
        // every Java connection is asked for a proxy first: note any that leaves this machine
        List<URI> outside = new CopyOnWriteArrayList<>();
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                if (!"127.0.0.1".equals(uri.getHost())) outside.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            main.findViewById(R.id.home_spal).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(SpalActivity.class.getName(), next.getComponent().getClassName());
            SpalActivity spal = Robolectric.buildActivity(SpalActivity.class, next).setup().visible().get();
            RecyclerView list = spal.findViewById(R.id.spal_recycle);
            // Six samples, laid out in two columns.
            assertEquals(6, list.getAdapter().getItemCount());
            assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
            // Row 2 is the third sample, the only one with a registered frame.
            Screens.waitFor(() -> shown(row(list, 2).findViewById(R.id.item_zppz_modle_iv)).sameAs(frame));
            // The launcher icon decoded from resources; each of the other five rows must show
            // exactly this bitmap.
            Bitmap placeholder = BitmapFactory.decodeResource(spal.getResources(), R.mipmap.ic_launcher);
            for (int i = 0; i < 6; i++) {
                if (i != 2) assertTrue("placeholder at " + i, shown(row(list, i).findViewById(R.id.item_zppz_modle_iv)).sameAs(placeholder));
            }
            // the adapter's own bitmaps given back keep all six
            SpalRecycleAdapter adapter = (SpalRecycleAdapter) list.getAdapter();
            // Passing the adapter its own list back must leave the count at six.
            adapter.setBitmaps(adapter.getBitmaps());
            assertEquals(6, adapter.getItemCount());
            row(list, 2).performClick();
            Intent play = shadowOf(spal).getNextStartedActivity();
            assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
            assertEquals(third, play.getStringExtra("filepath"));
            // Not made visible; only the texts and the play click are checked.
            VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
            assertTrue(Screens.texts(player.getWindow().getDecorView()).contains(third));
            player.findViewById(R.id.video_play_view).performClick();
            idle();
            // "[]" means no request left the machine at any point in the flow, the play click
            // included.
            assertEquals("[]", outside.toString());
        } finally {
            // Restored even when an assertion fails, so later tests run with the original
            // selector.
            ProxySelector.setDefault(before);
        }
    }

    @Test
    public void testActivityOpensThePicker() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(test).getNextStartedActivityForResult();
        // The picker is started for a result with request code 102 as soon as the activity is set
        // up.
        assertEquals(102, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The picker intent must allow selecting several images.
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    }

    /** A real mp4 in the app's video folder, and what the device's retriever reads off it (ffprobe, first frame). */
    private File video(String color, int seconds, long age) throws Exception {
        File file = new File(videoDir + SystemUtils.getCurrentTime() + ".mp4");
        // The lavfi color source makes a solid 160x120 clip of the given length at 10 frames per
        // second, in yuv420p.
        Screens.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=" + color + ":s=160x120:d=" + seconds + ":r=10",
                "-pix_fmt", "yuv420p", file.getAbsolutePath());
        // The age is applied after ffmpeg writes the file, so ordering tests get a controlled
        // modification time.
        file.setLastModified(System.currentTimeMillis() - age);
        // ffprobe prints the duration in seconds as text, for example 3.000000, which gives
        // "3000"; a duration of 3000 ms is listed as 00:03.
        String ms = String.valueOf(Math.round(Double.parseDouble(new String(Screens.run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", file.getAbsolutePath())).trim()) * 1000));
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        // The png goes one folder up, out of the video folder, so it is never listed or counted as
        // a video.
        File png = new File(file.getParent(), "../" + file.getName() + ".png");
        Screens.run("ffmpeg", "-y", "-loglevel", "error", "-i", file.getAbsolutePath(), "-frames:v", "1", png.getAbsolutePath());
        // Decoding the real first frame lets the thumbnail check compare against what the file
        // actually holds.
        frames.put(file, BitmapFactory.decodeFile(png.getAbsolutePath()));
        // The frame is registered for a lookup at time 1000 on this path.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 1000, frames.get(file));
        return file;
    }

    /** A picture saved the way the app saves its results. */
    private String photo(int color, long age) {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The returned path is what the viewer intent's filepath extra is later compared with.
        String path = FileUtils.saveBitmap(bitmap);
        new File(path).setLastModified(System.currentTimeMillis() - age);
        return path;
    }

    private static void mineTab(MainActivity main) {
        // Tab index 1 is the Mine tab; the click goes to the custom view's parent, the view that
        // receives the tab's clicks.
        TabLayout tabs = main.findViewById(R.id.myview_tablayout_bottom);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task due within the next second on the main looper, so posted list loads
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(RecyclerView list, int position) {
        // The row must already be bound; a position with no view holder gives null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Bitmap shown(View imageView) {
        // Expects the image view to hold a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    private static int vis(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    /** Which tab shows the red dot. */
    private static String redDot(MainActivity main) {
        // Both labels are joined when both markers show, and the result is empty when neither
        // does.
        return (vis(main, R.id.mine_video_red) == View.VISIBLE ? "视频" : "") + (vis(main, R.id.mine_photo_red) == View.VISIBLE ? "图片" : "");
    }

    private static String text(MainActivity main, int id) {
        // The text view's current text, read as a string for comparison.
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
