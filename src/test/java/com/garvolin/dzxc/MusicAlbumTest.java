/*
 * Drives the 音乐相册 flow under Robolectric: the home button, the photo grid, the ffmpeg export, the
 * editor, the preview, background or local music, and the final save. Helpers chain the screens in
 * order. photoScreen builds the grid from generated photos. export taps done and returns the
 * editor intent. editor registers the real file's duration with the shadow retriever. preview
 * opens the preview from the editor. Output files are measured by running the ffprobe command line
 * through probe, so that tool must be on the PATH. Tracks serves the audio rows the local-music
 * screen queries, taken from the static rows list the test fills in first.
 */
package com.garvolin.dzxc;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvolin.dzxc.activity.AddBgMusicActivity;
import com.garvolin.dzxc.activity.AddLocalMusicActivity;
import com.garvolin.dzxc.activity.LoginActivity;
import com.garvolin.dzxc.activity.MainActivity;
import com.garvolin.dzxc.activity.SaveSuccActivity;
import com.garvolin.dzxc.activity.SplashActivity;
import com.garvolin.dzxc.activity.VideoEditActivity;
import com.garvolin.dzxc.activity.VideoPreViewActivity;
import com.garvolin.dzxc.activity.VipPayActivity;
import com.garvolin.dzxc.activity.YyxcPhotoActivity;
import com.garvolin.dzxc.adapter.YyxcPhotoRecycleAdapter;
import com.garvolin.dzxc.bean.MusicListBean;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.SpUtils;
import com.google.gson.Gson;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 音乐相册: photos to a video, background or local music merged in, and 生成 behind login and VIP. */
@RunWith(RobolectricTestRunner.class)
public class MusicAlbumTest {
    /**
     * The Robolectric application, used only as the context for the intent that photoScreen
     * builds.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeButtonPicksPhotosIntoThePhotoScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.home_yyxc).performClick();
        // peek leaves the picker request queued; the test checks only that it asks for several
        // images at once.
        Intent picker = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        String[] photos = photos(3);
        Screens.pick(main, photos);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(YyxcPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(photos), next.getStringArrayListExtra("paths"));

        // the gallery left without a choice: nothing opens
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.home_yyxc).performClick();
        // The request that follows the clear is the second picker, which gets the cancelled result
        // below.
        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        // Cleared again so that the null check below sees only what the cancelled result starts,
        // not the picker itself.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "xxhdpi") // a phone's density: the grid's spacing is in pixels
    public void threePhotosAtTwoSecondsBecomeASixSecondVideo() throws Exception {
        YyxcPhotoActivity photo = photoScreen(photos(3));
        // After tv2 is tapped, line1 must be the red #ff2840 and line2 the grey #808080.
        photo.findViewById(R.id.tv2).performClick();
        assertEquals(Color.parseColor("#ff2840"), ((ColorDrawable) photo.findViewById(R.id.line1).getBackground()).getColor());
        assertEquals(Color.parseColor("#808080"), ((ColorDrawable) photo.findViewById(R.id.line2).getBackground()).getColor());
        RecyclerView grid = photo.findViewById(R.id.yyxcphoto_recycl);
        // The grid counts as ready only when all three cells exist and the last one has its
        // picture, so the screenshot shows every thumbnail.
        Screens.waitFor(() -> grid.getChildCount() == 3
                && ((android.widget.ImageView) grid.getChildAt(2).findViewById(R.id.item_yyxcphoto_img)).getDrawable() != null);
        Screens.shot(photo, "yyxc_photo");

        Intent edit = export(photo);
        String video = FileUtils.getRootPath() + "/videoWork/imgToVideo.mp4";
        assertEquals(video, edit.getStringExtra("paths"));
        // Three photos at two seconds each give 6 s; 0.3 s of slack covers encoder rounding.
        assertEquals(6.0, seconds(video), 0.3);
        // Counting by split: with -1 as the limit, trailing empty pieces are kept, so three
        // "duration 2" lines give four pieces and three matches.
        assertEquals(3, new String(Files.readAllBytes(new File(FileUtils.getRootPath() + "/videoWork/imgList.txt").toPath()))
                .split("duration 2\n", -1).length - 1);

        VideoEditActivity editor = editor(edit);
        assertTrue(Screens.texts(editor.getWindow().getDecorView()).contains("视频编辑"));
        // Done on the editor must hand the same exported file to the preview under the "path"
        // extra, while the editor received it under "paths".
        editor.findViewById(R.id.title_done).performClick();
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(video, preview.getStringExtra("path"));
        editor.findViewById(R.id.title_back).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void photoListEditRemoveAddAndTooFewRefused() throws Exception {
        String[] photos = photos(3);
        YyxcPhotoActivity photo = photoScreen(photos);
        RecyclerView grid = photo.findViewById(R.id.yyxcphoto_recycl);
        List<String> list = ((YyxcPhotoRecycleAdapter) grid.getAdapter()).getDatas();

        // the editor turns photo 1 (400x300) a quarter and saves it: it replaces photo 1 in place
        grid.getChildAt(1).findViewById(R.id.item_yyxcphoto_btn).performClick();
        // The edit button opens the image editor for a result; that request intent is then
        // replayed back as the result.
        Intent toEditor = shadowOf(photo).getNextStartedActivityForResult().intent;
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, toEditor).setup().get();
        clickText(editor, "旋转");
        clickText(editor, "保存");
        shadowOf(photo).clearNextStartedActivities();
        // The editor's own result code and intent are handed back to the photo screen as if the
        // editor had returned normally.
        shadowOf(photo).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(3, list.size());
        assertEquals(photos[0], list.get(0));
        // The rotated copy is written under the app root, and it takes the old photo's place at
        // index 1 while photo 0 stays first.
        assertTrue(list.get(1).startsWith(FileUtils.getRootPath() + "/"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(list.get(1), size);
        // A quarter turn swaps the 400x300 bounds, so width and height read 300 and 400;
        // inJustDecodeBounds reads only the size.
        assertEquals(300, size.outWidth);
        assertEquals(400, size.outHeight);

        // the close icon removes photo 0; two photos are refused and nothing is written
        grid.getChildAt(0).findViewById(R.id.item_yyxcphoto_close).performClick();
        // The list is the adapter's own data, so the removal shows in it once the grid has two
        // children.
        Screens.waitFor(() -> grid.getChildCount() == 2);
        assertFalse(list.contains(photos[0]));
        photo.findViewById(R.id.title_done).performClick();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("至少选取三张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(photo).getNextStartedActivity());
        // Refusal must happen before the ffmpeg input list is written; the file's absence shows
        // export never began.
        assertFalse(new File(FileUtils.getRootPath() + "/videoWork/imgList.txt").exists());

        // 添加更多 appends the picked photo
        photo.findViewById(R.id.yyxcphoto_addmore_btn).performClick();
        Screens.pick(photo, photos[0]);
        // The added photo goes to the end, so the list is back to three with photos[0] last.
        assertEquals(3, list.size());
        assertEquals(photos[0], list.get(2));
    }

    @Test
    public void backgroundTrackIsDownloadedCutAndMerged() throws Exception {
        // default step 1 s: a 3 s video, shorter than the server's tracks, so the track is cut first
        VideoPreViewActivity preview = preview(export(photoScreen(photos(3))));
        preview.findViewById(R.id.bg_music_tv).performClick();
        Intent toMusic = shadowOf(preview).getNextStartedActivityForResult().intent;
        AddBgMusicActivity music = Robolectric.buildActivity(AddBgMusicActivity.class, toMusic).setup().visible().get();
        View morning = track(music, "晨光");
        // The four type names must all be laid out in the rows container.
        assertTrue(Screens.texts(music.findViewById(R.id.add_bgmusic_layout)).containsAll(Arrays.asList("抒情", "欢快", "微风", "跳跃")));
        // The item's grandparent is the type row, whose title names the type the track belongs to.
        assertEquals("抒情", ((TextView) ((View) morning.getParent().getParent()).findViewById(R.id.item_bgmusic_tv)).getText().toString());
        // A track not yet on the device shows its download icon.
        assertEquals(View.VISIBLE, morning.findViewById(R.id.item_netmusic_download).getVisibility());
        morning.performClick();
        Screens.waitFor(music::isFinishing);
        // 200 is the result code this flow uses for a chosen track, not an Activity constant.
        assertEquals(200, shadowOf(music).getResultCode());
        Intent chosen = shadowOf(music).getResultIntent();
        String path = chosen.getStringExtra("path");
        assertEquals(FileUtils.getRootPath() + "/download/morning.mp3", path);
        // The saved file must match the stub server's file byte count, which shows the download
        // was complete.
        assertEquals(new File("stubs/server/files/morning.mp3").length(), new File(path).length());

        // once downloaded, the track shows no download icon and returns at once
        AddBgMusicActivity again = Robolectric.buildActivity(AddBgMusicActivity.class, toMusic).setup().visible().get();
        View downloaded = track(again, "晨光");
        assertEquals(View.GONE, downloaded.findViewById(R.id.item_netmusic_download).getVisibility());
        downloaded.performClick();
        // No download is needed, so the tap finishes the screen at once with no wait.
        assertTrue(again.isFinishing());
        assertEquals(path, shadowOf(again).getResultIntent().getStringExtra("path"));

        // Handing the chosen track to the preview starts the cut and the merge.
        shadowOf(preview).receiveResult(toMusic, 200, chosen);
        String merged = FileUtils.getRootPath() + "/videoWork/videoAddmusic.mp4";
        // The merged file counts as done once ffprobe lists an audio stream in it; until then
        // probe may return "" or video only.
        Screens.waitFor(() -> probe(merged, "stream=codec_type").contains("audio"));
        assertTrue(probe(merged, "stream=codec_type").contains("video"));
        // The 3 s video makes the track cut to 3 s before merging.
        assertEquals(3.0, seconds(FileUtils.getRootPath() + "/videoWork/cutMusic.mp3"), 0.1);
        // ffprobe prints lines such as "video,3.000000" and "audio,3.000000"; the dot-all regex
        // keeps only the number after the last "audio,".
        String audio = probe(merged, "stream=codec_type,duration").replaceAll("(?s).*audio,([0-9.]+).*", "$1");
        assertEquals(3.0, Double.parseDouble(audio), 0.1);
        assertEquals("背景音乐已选择", ((TextView) preview.findViewById(R.id.bg_music_tv)).getText().toString());
        ViewGroup player = preview.findViewById(R.id.jc_video);
        VideoView view = (VideoView) player.getChildAt(0);
        // The player's first child is the VideoView; each pass clicks the player until it is
        // playing the merged file.
        Screens.waitFor(() -> {
            player.performClick();
            return merged.equals(shadowOf(view).getVideoPath());
        });
        Screens.shot(preview, "video_preview");
    }

    @Test
    public void failedDownloadClosesItsDialogAndAnEmptyTypeAddsNoRow() throws Exception {
        // a file holds the download folder's name, so the track cannot be saved
        new File(FileUtils.getRootPath() + "/download").createNewFile();
        AddBgMusicActivity music = Robolectric.buildActivity(AddBgMusicActivity.class).setup().visible().get();
        track(music, "晨光").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The progress dialog must close on failure, and the screen stays open because no track is
        // returned.
        Screens.waitFor(() -> !dialog.isShowing());
        assertFalse(music.isFinishing());
        // An empty list of tracks for a type adds no row, so the two rows from the server stay the
        // only ones.
        music.addView(new Gson().fromJson("{\"list\":[]}", MusicListBean.class));
        assertEquals(2, ((ViewGroup) music.findViewById(R.id.add_bgmusic_layout)).getChildCount());
    }

    @Test
    public void generateAndLocalMusicNeedLoginThenVip() throws Exception {
        // The price is blanked first so the wait below can only pass once the splash has fetched a
        // fresh one.
        SpUtils.getInstance().setString(Constans.SINGLEPRICE, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.waitFor(() -> !SpUtils.getInstance().getString(Constans.SINGLEPRICE).equals(""));
        // skipped, so its 5 s timer opens no home screen in the middle of the steps below
        splash.findViewById(R.id.splash_btn_jump).performClick();
        // The splash's own next intent is dropped so that it is not mistaken for a later screen.
        shadowOf(splash).clearNextStartedActivities();
        UserUtils.setLogState(false);
        UserUtils.setVipTime("");
        // Logged out and with no VIP time, both 生成 and 添加本地音乐 must send the user to login.
        VideoPreViewActivity preview = preview(export(photoScreen(photos(3))));
        preview.findViewById(R.id.title_done).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        preview.findViewById(R.id.bg_music_tv1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

        // logged in without VIP: the single purchase
        UserUtils.setLogState(true);
        preview.findViewById(R.id.title_done).performClick();
        Intent pay = shadowOf(preview).getNextStartedActivity();
        assertEquals(VipPayActivity.class.getName(), pay.getComponent().getClassName());
        // A "day" of "0" and the cached single price with a ￥ prefix mark the one-time purchase.
        assertEquals("0", pay.getStringExtra("day"));
        assertEquals("￥" + SpUtils.getInstance().getString(Constans.SINGLEPRICE), pay.getStringExtra("price"));
        VipPayActivity payScreen = Robolectric.buildActivity(VipPayActivity.class, pay).setup().get();
        List<String> shown = Screens.texts(payScreen.getWindow().getDecorView());
        // The message carries the whole list of texts, so a failure shows what the pay screen did
        // show.
        assertTrue(shown.toString(), shown.contains("制作音乐相册") && shown.contains(pay.getStringExtra("price")));

        // VIP: 生成 saves the video under the video folder and opens the save screen
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        UserUtils.setServerTime(format.format(new Date()));
        // VIP ends 86,400,000 ms, one day, after the server time set just above.
        UserUtils.setVipTime(format.format(new Date(System.currentTimeMillis() + 86400000L)));
        preview.findViewById(R.id.title_done).performClick();
        Intent saved = shadowOf(preview).getNextStartedActivity();
        assertEquals(SaveSuccActivity.class.getName(), saved.getComponent().getClassName());
        File file = new File(saved.getStringExtra("path"));
        assertEquals(FileUtils.getRootPath() + "/video", file.getParent());
        // With no music chosen, the saved video is a byte-for-byte copy of the exported one.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(FileUtils.getRootPath() + "/videoWork/imgToVideo.mp4").toPath()),
                Files.readAllBytes(file.toPath())));
        // a picked track that ffmpeg cannot read: the merge fails, and 生成 saves the video as it was
        File broken = new File(FileUtils.getRootPath() + "/download/broken.mp3");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), new byte[4096]);
        preview.findViewById(R.id.bg_music_tv).performClick();
        // The picked track's result is handed back directly with code 200, skipping the music
        // screen.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, 200, new Intent().putExtra("path", broken.getPath()));
        // The toast is the only sign that the merge failed.
        Screens.waitFor(() -> "音乐合成失败".equals(ShadowToast.getTextOfLatestToast()));
        preview.findViewById(R.id.title_done).performClick();
        // 生成 then saves the same bytes as the earlier save, showing the failed merge left the
        // video unchanged.
        assertTrue(Arrays.equals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(shadowOf(preview).getNextStartedActivity().getStringExtra("path")).toPath())));

        // VIP: 添加本地音乐 lists the device's mp3/wma tracks whose files exist; a tap returns one
        File mp3 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "jump.mp3");
        mp3.getParentFile().mkdirs();
        // The provider's row points at this copy, so the jump.mp3 row names a file that exists.
        Files.copy(new File("stubs/server/files/jump.mp3").toPath(), mp3.toPath());
        // Each row holds id, name, duration in ms, mime type and path. The ogg row fails the mime
        // selection, the wma row names a missing file, and only jump.mp3 should be listed.
        Tracks.rows = Arrays.asList(
                new Object[]{1, "jump.mp3", 5041, "audio/mpeg", mp3.getAbsolutePath()},
                new Object[]{2, "gone.wma", 9000, "audio/x-ms-wma", "/sdcard/Music/gone.wma"},
                new Object[]{3, "ring.ogg", 3000, "audio/ogg", mp3.getAbsolutePath()});
        // Registered under the "media" authority, so the app's MediaStore queries reach this
        // provider.
        Robolectric.buildContentProvider(Tracks.class).create("media");
        preview.findViewById(R.id.bg_music_tv1).performClick();
        Intent toLocal = shadowOf(preview).getNextStartedActivityForResult().intent;
        AddLocalMusicActivity local = Robolectric.buildActivity(AddLocalMusicActivity.class, toLocal).setup().visible().get();
        RecyclerView list = local.findViewById(R.id.add_local_recycle);
        Screens.waitFor(() -> list.getChildCount() > 0);
        // One row is left: the ogg type is filtered out by the query and the missing wma file by
        // the app.
        assertEquals(1, list.getChildCount());
        // 5041 ms is shown as 00:05.
        assertTrue(Screens.texts(list).containsAll(Arrays.asList("jump.mp3", "00:05")));
        list.getChildAt(0).performClick();
        // A tap returns the track's absolute path with the same result code 200 as the
        // background-music screen.
        assertEquals(200, shadowOf(local).getResultCode());
        assertEquals(mp3.getAbsolutePath(), shadowOf(local).getResultIntent().getStringExtra("path"));
    }

    /** The device's MediaStore audio table: it answers the mime-type selection the app asks. */
    public static class Tracks extends ContentProvider {
        /**
         * Set by the test before the provider is created; each array is id, display name,
         * duration, mime type, path.
         */
        static List<Object[]> rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                // The selection args hold the mime types the app asks for; a row whose type is not
                // among them is skipped.
                if (!Arrays.asList(args).contains(row[3])) continue;
                // Title repeats the display name. _size is the file's length on disk, which
                // java.io.File gives as 0 for a path that does not exist.
                Map<String, Object> values = Map.of("_id", row[0], "_display_name", row[1], "title", row[1],
                        "duration", row[2], "mime_type", row[3], "_data", row[4], "_size", new File((String) row[4]).length());
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) builder.add(values.get(column));
            }
            return cursor;
        }

        @Override
        public boolean onCreate() { return true; }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Photos as the gallery holds them: 4:3, one of them upright. */
    private static String[] photos(int n) throws Exception {
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        String[] paths = new String[n];
        for (int i = 0; i < n; i++) {
            paths[i] = Screens.photo("album" + i, i == 2 ? 300 : 400, i == 2 ? 400 : 300, colors[i % 3]);
        }
        return paths;
    }

    private YyxcPhotoActivity photoScreen(String... photos) throws Exception {
        Intent intent = new Intent(app, YyxcPhotoActivity.class).putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(photos)));
        YyxcPhotoActivity photo = Robolectric.buildActivity(YyxcPhotoActivity.class, intent).setup().visible().get();
        RecyclerView grid = photo.findViewById(R.id.yyxcphoto_recycl);
        // Returns only after one grid child exists for each photo.
        Screens.waitFor(() -> grid.getChildCount() == photos.length);
        return photo;
    }

    /** Done on the photo screen; waits for ffmpeg and returns the intent that opens the video editor. */
    private static Intent export(YyxcPhotoActivity photo) throws Exception {
        photo.findViewById(R.id.title_done).performClick();
        // Export runs ffmpeg in the background, so the test waits until a next activity is queued.
        Screens.waitFor(() -> shadowOf(photo).peekNextStartedActivity() != null);
        Intent next = shadowOf(photo).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The editor on that video; its duration is what the device's retriever reads off the file. */
    private static VideoEditActivity editor(Intent intent) {
        String video = intent.getStringExtra("paths");
        // The shadow retriever knows nothing of the file, so the real ffprobe duration is
        // registered in ms, for example 6.02 s as "6020".
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(seconds(video) * 1000)));
        return Robolectric.buildActivity(VideoEditActivity.class, intent).setup().visible().get();
    }

    private static VideoPreViewActivity preview(Intent toEditor) {
        VideoEditActivity editor = editor(toEditor);
        // Done on the editor queues the preview intent that the preview is built from.
        editor.findViewById(R.id.title_done).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        return Robolectric.buildActivity(VideoPreViewActivity.class, intent).setup().visible().get();
    }

    /** The item of that track in the rows of types, once they are laid out. */
    private static View track(AddBgMusicActivity music, String name) throws Exception {
        ViewGroup rows = music.findViewById(R.id.add_bgmusic_layout);
        View[] found = new View[1];
        Screens.waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                ViewGroup list = rows.getChildAt(i).findViewById(R.id.item_bgmusic_recycle);
                for (int j = 0; j < list.getChildCount(); j++) {
                    // The last matching item is kept, searching every row's list.
                    if (Screens.texts(list.getChildAt(j)).contains(name)) found[0] = list.getChildAt(j);
                }
            }
            // Returns only once the track is found and both type rows are present, so a half-built
            // layout is not accepted.
            return found[0] != null && rows.getChildCount() == 2;
        });
        return found[0];
    }

    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views whose text contains the given text; the first match is clicked, and none
        // found throws.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static double seconds(String path) {
        // Fails with NumberFormatException when probe returns "" because ffprobe could not read
        // the file.
        return Double.parseDouble(probe(path, "format=duration").trim());
    }

    /** ffprobe's answer for the entries, one value a line ("" when it cannot read the file). */
    private static String probe(String path, String entries) {
        try {
            // csv=p=0 prints bare values with no section name, one line per entry set; errors are
            // hidden and stderr discarded.
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(p.getInputStream().readAllBytes());
            // A non-zero exit code gives "", so callers can poll for a file still being written.
            return p.waitFor() == 0 ? out : "";
        } catch (Exception e) {
            // A failure to start or read the process fails the test as an assertion.
            throw new AssertionError(e);
        }
    }
}
