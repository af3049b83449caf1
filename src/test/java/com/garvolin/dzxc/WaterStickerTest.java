/*
 * Drives the video editor through its watermark and sticker screens under Robolectric and checks
 * the videos that come out, using a real ffmpeg and ffprobe run through Screens.run. makeVideo
 * builds one 3-second test clip per class, and each test copies it into the app's work folder with
 * startEdit, which also registers the clip's duration, size and turn with the shadow metadata
 * retriever. startedFrom hands each started-for-result intent to the next built activity. Results
 * are fed back with receiveResult. burn and burnRight then decode a frame before and after with
 * ffmpeg and compare 30x30 pixel boxes to show where the picture was drawn.
 */
package com.garvolin.dzxc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.garvolin.dzxc.activity.SaveSuccActivity;
import com.garvolin.dzxc.activity.StickerActivity;
import com.garvolin.dzxc.activity.VideoEditActivity;
import com.garvolin.dzxc.activity.VideoPreViewActivity;
import com.garvolin.dzxc.activity.WaterActivity;
import com.garvolin.dzxc.activity.WaterEditActivity;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.dzxc.view.MultiTouchView;
import com.garvolin.mylibraryingithub.FileUtils;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watermarks and stickers burned into a real video, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WaterStickerTest {
    /**
     * As a ClassRule the folder is created before makeVideo and deleted after the last test, so
     * every test shares the one clip kept in source.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static File source;
    /**
     * The path is relative to the working directory. Downloaded watermark and sticker files are
     * compared byte for byte with the files of the same name in this folder.
     */
    private static final File SERVER_FILES = new File("stubs/server/files");

    @BeforeClass
    public static void makeVideo() throws Exception {
        source = new File(tmp.getRoot(), "src.mp4");
        // The lavfi testsrc source draws a 3-second 320x240 pattern at 25 fps with no audio track,
        // so frames have detail for the pixel comparisons below.
        Screens.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=3",
                "-pix_fmt", "yuv420p", source.getPath());
    }

    @Test
    public void captionedWatermarkIsBurnedInAndSavedWithTheVideo() throws Exception {
        VideoEditActivity edit = startEdit();
        edit.findViewById(R.id.tv_water).performClick();
        WaterActivity water = Robolectric.buildActivity(WaterActivity.class, startedFrom(edit).intent).setup().visible().get();
        RecyclerView list = water.findViewById(R.id.rv_water);
        // The watermark list shows 3 entries in a 4-column grid; the sticker screen below expects
        // 4 entries in 8 columns.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // Tapping the first entry starts WaterEditActivity for result, and startedFrom picks up
        // that intent to build the screen.
        list.getChildAt(0).performClick();
        WaterEditActivity caption = Robolectric.buildActivity(WaterEditActivity.class, startedFrom(water).intent).setup().visible().get();
        ImageView picture = caption.findViewById(R.id.iv);
        // The picture loads asynchronously, so the test polls until the ImageView holds a drawable
        // before typing.
        Screens.waitFor(() -> picture.getDrawable() != null);
        caption.findViewById(R.id.tv_text).performClick();
        assertTrue(shadowOf((InputMethodManager) caption.getSystemService(Activity.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // an empty caption is refused: nothing fetched, no done button
        caption.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入水印文字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, caption.findViewById(R.id.title_done).getVisibility());
        // The fetched background is stored under the app root. Checking that it is absent here
        // shows that the refused empty caption triggered no fetch.
        File noText = new File(FileUtils.getRootPath() + "/tts/water51_nt.png");
        assertFalse(noText.exists());

        ((EditText) caption.findViewById(R.id.et_text)).setText("夏日");
        caption.findViewById(R.id.tv_ok).performClick();
        // Red strokes appear only after the fetch finishes. More than 20 near-red pixels is the
        // threshold for "caption drawn".
        Screens.waitFor(() -> count(shown(picture), Color.RED) > 20);
        assertArrayEquals(Files.readAllBytes(new File(SERVER_FILES, "water51_nt.png").toPath()), Files.readAllBytes(noText.toPath()));
        // The fetched file itself has no red, so the red strokes come from drawing the caption
        // over it, not from the download.
        assertEquals(0, count(BitmapFactory.decodeFile(noText.getPath()), Color.RED));
        // another colour redraws the caption at once from the fetched copy
        long fetched = noText.lastModified();
        // The pause lets any rewrite of the file get a later timestamp, which the check on
        // noText.lastModified() after done would catch.
        Thread.sleep(20);
        ((RecyclerView) caption.findViewById(R.id.rv_color)).getChildAt(5).performClick();
        // There is no waitFor here: picking a colour must redraw at once from the stored copy, and
        // no red may remain.
        assertTrue(count(shown(picture), Color.BLUE) > 20);
        assertEquals(0, count(shown(picture), Color.RED));
        caption.findViewById(R.id.title_done).performClick();
        assertTrue(caption.isFinishing());
        // The result code 100 and the intent read here are fed back by hand to WaterActivity with
        // receiveResult.
        assertEquals(100, shadowOf(caption).getResultCode());
        Intent drawn = shadowOf(caption).getResultIntent();
        byte[] png = Files.readAllBytes(new File(drawn.getStringExtra("waterPath")).toPath());
        // The first four bytes must be the PNG signature: byte 0x89 followed by the letters PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(240, saved.getWidth());
        assertTrue(count(saved, Color.BLUE) > 20);
        assertEquals(fetched, noText.lastModified());

        // back in WaterActivity: the watermark over the video as a MultiTouchView
        shadowOf(water).receiveResult(new Intent(water, WaterEditActivity.class), 100, drawn);
        ViewGroup layout = water.findViewById(R.id.sticker_layout);
        assertEquals(1, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof MultiTouchView);
        Screens.waitFor(() -> true);
        Screens.shot(water, "water_placed");

        // burn presses done, waits for the new video and checks it. Its result intent is then
        // passed back to the editor in the same way.
        File out = burn(water);
        shadowOf(edit).receiveResult(new Intent(edit, WaterActivity.class), 100, shadowOf(water).getResultIntent());

        // the preview's 生成 for a VIP user saves the watermarked video, not the plain one
        UserUtils.setLogState(true);
        // The server time is set before the VIP end time, with the user logged in, so the preview
        // takes its VIP path.
        UserUtils.setServerTime("2024-01-01 00:00:00");
        UserUtils.setVipTime("2099-01-01 00:00:00");
        edit.findViewById(R.id.title_done).performClick();
        Intent toPreview = shadowOf(edit).getNextStartedActivity();
        // The editor hands the burned file to the preview under "path", not the clip it started
        // with.
        assertEquals(out.getPath(), toPreview.getStringExtra("path"));
        VideoPreViewActivity preview = Robolectric.buildActivity(VideoPreViewActivity.class, toPreview).setup().get();
        preview.findViewById(R.id.title_done).performClick();
        Intent succ = shadowOf(preview).getNextStartedActivity();
        assertEquals(SaveSuccActivity.class.getName(), succ.getComponent().getClassName());
        File kept = new File(succ.getStringExtra("path"));
        // The kept copy goes to /video and matches the burned file byte for byte.
        assertEquals(new File(FileUtils.getRootPath() + "/video"), kept.getParentFile());
        assertArrayEquals(Files.readAllBytes(out.toPath()), Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void stickerIsDownloadedOnceAndBurnedIn() throws Exception {
        VideoEditActivity edit = startEdit();
        edit.findViewById(R.id.tv_sticker).performClick();
        StickerActivity sticker = Robolectric.buildActivity(StickerActivity.class, startedFrom(edit).intent).setup().visible().get();
        RecyclerView list = sticker.findViewById(R.id.rv_water);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(8, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Before any tap the first sticker shows its download icon.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_download).getVisibility());

        ViewGroup layout = sticker.findViewById(R.id.sticker_layout);
        list.getChildAt(0).performClick();
        // The sticker is saved under /sticker, a folder that startEdit creates beforehand.
        File file = new File(FileUtils.getRootPath() + "/sticker/sticker61.png");
        // The placed view is added only after the download completes, so the test waits for the
        // child count to reach 1.
        Screens.waitFor(() -> layout.getChildCount() == 1);
        assertArrayEquals(Files.readAllBytes(new File(SERVER_FILES, "sticker61.png").toPath()), Files.readAllBytes(file.toPath()));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_download).getVisibility());
        // Only the tapped sticker loses its download icon; the next one still shows it.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_download).getVisibility());

        // a second tap places the stored sticker at once, with no new download
        View first = layout.getChildAt(0);
        // Same timestamp technique as the watermark test: sleep, tap again, then require
        // lastModified to be unchanged.
        long stored = file.lastModified();
        Thread.sleep(20);
        list.getChildAt(0).performClick();
        assertEquals(1, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof MultiTouchView);
        // The second tap replaces the placed view with a new instance instead of adding another,
        // so the count stays at 1.
        assertTrue(first != layout.getChildAt(0));
        Screens.waitFor(() -> true);
        assertEquals(stored, file.lastModified());

        File out = burn(sticker);
        shadowOf(edit).receiveResult(new Intent(edit, StickerActivity.class), 100, shadowOf(sticker).getResultIntent());
        edit.findViewById(R.id.title_done).performClick();
        // From the editor the burned sticker video goes on under "videoPath".
        assertEquals(out.getPath(), shadowOf(edit).getNextStartedActivity().getStringExtra("videoPath"));
    }

    @Test
    public void backFromTheStickerScreenClosesIt() throws Exception {
        VideoEditActivity edit = startEdit();
        edit.findViewById(R.id.tv_sticker).performClick();
        StickerActivity sticker = Robolectric.buildActivity(StickerActivity.class, startedFrom(edit).intent).setup().get();
        // done with nothing placed only asks for a pick, on both screens
        sticker.findViewById(R.id.title_done).performClick();
        Screens.waitFor(() -> true);
        assertEquals("请先选择贴纸", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.tv_water).performClick();
        WaterActivity water = Robolectric.buildActivity(WaterActivity.class, startedFrom(edit).intent).setup().get();
        water.findViewById(R.id.title_done).performClick();
        Screens.waitFor(() -> true);
        assertEquals("请先选择水印", ShadowToast.getTextOfLatestToast());
        assertFalse(water.isFinishing() || sticker.isFinishing());
        sticker.findViewById(R.id.title_back).performClick();
        assertTrue(sticker.isFinishing());
    }

    @Test
    public void leavingTheEditorWhilePlayingStopsItsProgressLoop() throws Exception {
        // A second controller is built from the first editor's intent, so this test owns that
        // activity's lifecycle and can pause, stop and destroy it.
        ActivityController<VideoEditActivity> editor = Robolectric.buildActivity(VideoEditActivity.class, startEdit().getIntent()).setup();
        editor.get().findViewById(R.id.iv_play).performClick();
        Screens.waitFor(() -> true);
        editor.pause().stop().destroy();
        StringBuilder queue = new StringBuilder();
        // dump prints every pending message on the main looper. A callback left by the editor
        // would name its class, including inner classes, which carry the outer name as a prefix.
        Looper.getMainLooper().dump(queue::append, "");
        assertFalse(queue.toString().contains(VideoEditActivity.class.getName()));
    }

    /** A front camera's upright clip: stored 320x240 with a 270 degree turn, so shown 240x320, its frame 210 px wide in the 280 px high preview. */
    @Test
    public void turnedUprightClipTakesAPictureOnTheRightOfItsFrame() throws Exception {
        File turned = new File(tmp.getRoot(), "turned.mp4");
        // A stream copy only adds rotate=90 metadata. The pixels stay 320x240 and only the turn
        // that ffprobe reports changes.
        Screens.run("ffmpeg", "-v", "error", "-y", "-i", source.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=90", turned.getPath());
        VideoEditActivity edit = startEdit(turned);
        edit.findViewById(R.id.tv_sticker).performClick();
        StickerActivity sticker = Robolectric.buildActivity(StickerActivity.class, startedFrom(edit).intent).setup().visible().get();
        ((RecyclerView) sticker.findViewById(R.id.rv_water)).getChildAt(0).performClick();
        ViewGroup layout = sticker.findViewById(R.id.sticker_layout);
        Screens.waitFor(() -> layout.getChildCount() == 1);
        // The sticker and then the watermark are each dragged right and burned on the same turned
        // clip.
        burnRight(sticker, (MultiTouchView) layout.getChildAt(0));

        edit.findViewById(R.id.tv_water).performClick();
        WaterActivity water = Robolectric.buildActivity(WaterActivity.class, startedFrom(edit).intent).setup().visible().get();
        ((RecyclerView) water.findViewById(R.id.rv_water)).getChildAt(0).performClick();
        WaterEditActivity caption = Robolectric.buildActivity(WaterEditActivity.class, startedFrom(water).intent).setup().visible().get();
        ImageView picture = caption.findViewById(R.id.iv);
        Screens.waitFor(() -> picture.getDrawable() != null);
        ((EditText) caption.findViewById(R.id.et_text)).setText("夏日");
        caption.findViewById(R.id.tv_ok).performClick();
        Screens.waitFor(() -> count(shown(picture), Color.RED) > 20);
        caption.findViewById(R.id.title_done).performClick();
        shadowOf(water).receiveResult(new Intent(water, WaterEditActivity.class), 100, shadowOf(caption).getResultIntent());
        burnRight(water, (MultiTouchView) ((ViewGroup) water.findViewById(R.id.sticker_layout)).getChildAt(0));
    }

    /** Drags the picture until its left edge is 215 px across the 320 px preview: past the frame's width, still on the frame. */
    private void burnRight(Activity screen, MultiTouchView view) throws Exception {
        Screens.waitFor(() -> true);
        // The drag starts at the view's current point and moves only along x. A single MOVE event
        // is enough to shift the picture.
        float[] p = view.getpoint();
        // The target x adds half the scaled picture width to 215. For example, a 100 px wide
        // bitmap at scale 0.6 gives 215 + 30 = 245.
        float to = 215 + BitmapFactory.decodeFile(view.getImgPath()).getWidth() * view.getImageScale() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, p[1], 0));
        screen.findViewById(R.id.title_done).performClick();
        Screens.waitFor(screen::isFinishing);
        File out = new File(shadowOf(screen).getResultIntent().getStringExtra("videoPath"));
        // The turned clip comes out upright at 224x320.
        assertEquals("224,320", probe(out, "stream=width,height"));
        // The plain clip's frame is scaled to 224:320, so both byte arrays share one row layout
        // for diff.
        byte[] a = frame(new File(FileUtils.getRootPath() + "/videoWork/imgToVideo.mp4"), "scale=224:320"), b = frame(out);
        // the picture starts 160 px into the frame's 210 (182 of 240 in the video), so the left part stays as it was
        assertTrue(diff(a, b, 224, 100, 145) < 8);
        assertTrue(diff(a, b, 224, 185, 145) > 15);
    }

    /** The app's folders as its splash makes them at launch, the music album's video, and the facts the device's retriever reads off it. */
    private VideoEditActivity startEdit() throws Exception {
        // All tests except the turned-clip one start from the shared 320x240 clip.
        return startEdit(source);
    }

    private VideoEditActivity startEdit(File clip) throws Exception {
        // These folders are created before the editor starts, because the app expects them to
        // exist.
        for (String dir : new String[]{"/video", "/photo", "/fodder/", "/temp/", "/sticker/"}) FileUtils.createFolder(FileUtils.getRootPath() + dir);
        File video = new File(FileUtils.getRootPath() + "/videoWork/imgToVideo.mp4");
        video.getParentFile().mkdirs();
        // The clip goes to the fixed path videoWork/imgToVideo.mp4, which burn and burnRight later
        // read back as the unedited input.
        Files.copy(clip.toPath(), video.toPath());
        String[] wh = probe(video, "stream=width,height").split(",");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(Double.parseDouble(probe(video, "format=duration")) * 1000)));
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, wh[0]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, wh[1]);
        // ffprobe gives the turn counterclockwise, the retriever clockwise
        String turn = probe(video, "stream_side_data=rotation");
        // An empty probe result (no rotation side data) adds no rotation key. Otherwise a reading
        // of 90 becomes (360 - 90) % 360 = 270, and 0 stays 0.
        if (!turn.isEmpty()) ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                String.valueOf((360 - Integer.parseInt(turn)) % 360));
        // The clip path is passed under "paths". Making the activity visible lays out its views,
        // so clicks and findViewById work.
        return Robolectric.buildActivity(VideoEditActivity.class,
                new Intent().putExtra("paths", video.getPath())).setup().visible().get();
    }

    /** Done on the watermark or sticker screen: the loading popup dims it, the new video comes back. */
    private File burn(Activity screen) throws Exception {
        screen.findViewById(R.id.title_done).performClick();
        // The dimming must already be in place right after the click, before the worker thread
        // finishes.
        assertEquals(0.5f, screen.getWindow().getAttributes().alpha, 0.001);
        Screens.waitFor(screen::isFinishing);
        // The window alpha returns to 1 only once the popup is gone, after the activity has
        // started finishing.
        Screens.waitFor(() -> screen.getWindow().getAttributes().alpha == 1f);
        assertEquals(100, shadowOf(screen).getResultCode());
        File out = new File(shadowOf(screen).getResultIntent().getStringExtra("videoPath"));
        File in = new File(FileUtils.getRootPath() + "/videoWork/imgToVideo.mp4");
        assertEquals(new File(FileUtils.getRootPath() + "/temp"), out.getParentFile());
        // The output must keep the input's duration within 0.1 s and its 320x240 size.
        assertEquals(Double.parseDouble(probe(in, "format=duration")), Double.parseDouble(probe(out, "format=duration")), 0.1);
        assertEquals("320,240", probe(out, "stream=width,height"));
        // the picture covers the middle of the frame and leaves the corners as they were
        byte[] a = frame(in), b = frame(out);
        // The centre box at 120,105 must change on average by more than 40 per byte. The corner
        // boxes at 4,4 and 290,210, whose far edges reach exactly 320 and 240, must change by less
        // than 8.
        assertTrue(diff(a, b, 320, 120, 105) > 40);
        assertTrue(diff(a, b, 320, 4, 4) < 8);
        assertTrue(diff(a, b, 320, 290, 210) < 8);
        return out;
    }

    private static IntentForResult startedFrom(Activity activity) throws Exception {
        // The intent is taken only once the activity has started one for result. getNext removes
        // it, so a later call sees the next start.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        // Any drawable that is not a BitmapDrawable, or an empty view, gives null, which count
        // treats as zero pixels.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Pixels close to the colour (the caption's strokes). */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        // The bitmap null check sits in the loop condition, so a null bitmap makes zero passes and
        // returns 0. That lets waitFor poll before anything is shown.
        for (int y = 0; bitmap != null && y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts if it is nearly opaque (alpha above 200) and each channel is
                // within 40 of the colour. Anti-aliased edges of the strokes may fail this test.
                if (Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(color)) < 40
                        && Math.abs(Color.green(p) - Color.green(color)) < 40 && Math.abs(Color.blue(p) - Color.blue(color)) < 40) n++;
            }
        }
        return n;
    }

    /** Mean difference of the RGB bytes over the 30x30 box at x,y of two frames w wide. */
    private static double diff(byte[] a, byte[] b, int w, int x0, int y0) {
        long sum = 0;
        for (int y = y0; y < y0 + 30; y++) {
            // rgb24 uses 3 bytes per pixel. For w = 320, x0 = 4, y = 4 the row runs from byte
            // (4*320+4)*3 = 3852 up to 3942. The box must lie inside the frame.
            for (int i = (y * w + x0) * 3; i < (y * w + x0 + 30) * 3; i++) sum += Math.abs((a[i] & 255) - (b[i] & 255));
        }
        // The sum is divided by the 2700 bytes in the box, giving a mean from 0 to 255.
        return sum / (30.0 * 30 * 3);
    }

    private static byte[] frame(File video, String... scale) throws Exception {
        // The seek to 1 s takes one frame as raw RGB on stdout. With no scale argument the null
        // filter passes the frame through unchanged.
        return Screens.run("ffmpeg", "-v", "error", "-ss", "1", "-i", video.getPath(), "-vf", scale.length > 0 ? scale[0] : "null", "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
    }

    private static String probe(File file, String entries) throws Exception {
        // The csv=p=0 format prints only the values, comma-separated, for example "320,240".
        // Trimming drops the trailing newline.
        return new String(Screens.run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries, "-of", "csv=p=0", file.getPath())).trim();
    }
}
