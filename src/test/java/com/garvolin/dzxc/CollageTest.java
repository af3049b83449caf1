/*
 * Robolectric tests of the collage editor, the more-materials list and the save screen, driven
 * through the app's own screens. setUp logs in without VIP, writes three solid red, green and blue
 * 300x400 photos, and shows MainActivity. Picker requests are answered through Screens.pick, and
 * each next screen is built from the Intent the previous one started. Results are checked by
 * drawing views into bitmaps, or by decoding the saved files, and comparing pixels at the centres
 * of the editor's children with near(). The save screen's buttons are checked by the Intents they
 * start, and the last one's result closes the editor.
 */
package com.garvolin.dzxc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.garvolin.dzxc.activity.LoginActivity;
import com.garvolin.dzxc.activity.MainActivity;
import com.garvolin.dzxc.activity.MoreMatterActivity;
import com.garvolin.dzxc.activity.MtpjEditActivity;
import com.garvolin.dzxc.activity.SaveSuccActivity;
import com.garvolin.dzxc.activity.ZppzPreViewActivity;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.dzxc.view.MultiTouchView;
import com.garvolin.dzxc.view.MyViewPagerFragmentView;
import com.garvolin.mylibraryingithub.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 美图拼接, 更多素材 and the save screen, through the app's own screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {
    /**
     * Opaque colours whose channels are far apart: RED is (0xE5,0x39,0x35) and GREEN is
     * (0x43,0xA0,0x47), so near() never confuses them.
     */
    private static final int RED = 0xFFE53935, GREEN = 0xFF43A047, BLUE = 0xFF1E88E5;
    /**
     * Kept so back() can hand new Intents to the running MainActivity, the way a return to the
     * home screen reaches it.
     */
    private ActivityController<MainActivity> mainCtl;
    private String[] photos;

    @Before
    public void setUp() throws Exception {
        // Logged in with no VIP time, so free items can be used and VIP items show the 开通会员 popup.
        UserUtils.setLogState(true);
        UserUtils.setVipTime("");
        UserUtils.setServerTime("");
        photos = new String[]{Screens.photo("red", 300, 400, RED), Screens.photo("green", 300, 400, GREEN),
                Screens.photo("blue", 300, 400, BLUE)};
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup().visible();
    }

    @Test
    public void homeButtonPicksPhotosAndOpensTheEditor() throws Exception {
        // 美图拼接 asks for 2 to 9 photos: the picker refuses 1, and no editor opens for it
        mainCtl.get().findViewById(R.id.home_mtpj).performClick();
        // A single photo is below the minimum, so the picker shows its toast and no editor starts.
        Screens.pick(mainCtl.get(), photos[0]);
        assertTrue(ShadowToast.showedToast("请选择2到9张图片"));
        // the picker (the device's gallery, several images) answered with 3 photos
        MtpjEditActivity editor = editor(photos);
        // The editor receives the photo paths in the order they were picked.
        assertEquals(Arrays.asList(photos), editor.getIntent().getStringArrayListExtra("paths"));
        // opens on 模板 with the first free template (3 slots for 3 photos), each photo in its slot
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mtpj_mb_line).getVisibility());
        // The chooser mark on item 0 shows the first template is selected when the editor opens.
        assertTrue(chosen(editor, 0));
        waitColours(editor.findViewById(R.id.mtpj_relayout), 0, RED, GREEN, BLUE);
    }

    @Test
    public void eachTabSavesItsCollage() throws Exception {
        MtpjEditActivity editor = editor(photos);
        ViewGroup edit = editor.findViewById(R.id.mtpj_relayout);
        // The editor area's size is also the size the 模板, 海报 and 自由 saves are expected to have.
        int w = edit.getWidth(), h = edit.getHeight();
        // 模板: the photos in the template's slots, saved as the 300dp square
        waitColours(edit, 0, RED, GREEN, BLUE);
        // The save is the editor's own size, with each photo where the editor shows it.
        assertTrue(shows(save(editor, "mb", w, h), edit, 0, RED, GREEN, BLUE));
        // 海报: the photos over the poster's picture
        editor.findViewById(R.id.mtpj_hb_layout).performClick();
        // In 海报, child 0 is the poster image, so the photos start at child 1; its drawable loads
        // asynchronously.
        Screens.waitFor(() -> ((ImageView) edit.getChildAt(0)).getDrawable() != null);
        waitColours(edit, 1, RED, GREEN, BLUE);
        Bitmap hb = save(editor, "hb", w, h);
        assertTrue(shows(hb, edit, 1, RED, GREEN, BLUE));
        // Fifteen pixels down from the top centre is poster border and not white; the same colour
        // in the save shows the poster is part of it.
        int border = draw(edit.getChildAt(0)).getPixel(w / 2, 15);
        assertFalse(near(border, Color.WHITE));
        assertTrue(near(hb.getPixel(w / 2, 15), border));
        // 自由: a MultiTouchView per photo over the free layout's picture; the frame is off when saved
        editor.findViewById(R.id.mtpj_zy_layout).performClick();
        // Child 0 is the free layout's picture and children 1 to 3 are one MultiTouchView per
        // photo, the last one added on top.
        assertTrue(edit.getChildCount() == 4 && edit.getChildAt(3) instanceof MultiTouchView);
        Screens.waitFor(() -> ((ImageView) edit.getChildAt(0)).getDrawable() != null);
        // the top photo dragged 80 px to the left uncovers the one below it
        touch(edit, ACTION_DOWN, w / 2f, h / 2f);
        touch(edit, ACTION_MOVE, w / 2f - 80, h / 2f);
        touch(edit, ACTION_UP, w / 2f - 80, h / 2f);
        Bitmap zy = save(editor, "zy", w, h);
        // To the left, the moved top photo, blue, is now seen; to the right of centre, the green
        // photo it used to cover shows through.
        assertTrue(near(zy.getPixel(w / 2 - 110, h / 2), BLUE));
        assertTrue(near(zy.getPixel(w / 2 + 40, h / 2), GREEN));
        // 拼接: the photos stacked with the chosen item's interval; the whole height is saved
        editor.findViewById(R.id.mtpj_pj_layout).performClick();
        // Item 1 sets the interval between photos, which the expected height below puts at 20 px.
        item(editor, 1).performClick();
        ScrollView scroll = (ScrollView) edit.getChildAt(0);
        ViewGroup stack = (ViewGroup) scroll.getChildAt(0);
        // The wait lasts until the third photo has been laid out, since the heights are read right
        // after.
        Screens.waitFor(() -> stack.getChildAt(2).getHeight() > 0);
        int ph = stack.getChildAt(0).getHeight();
        // Photos are scaled to the editor's width at 300x400 proportions, so height is w*4/3
        // within 1 px; e.g. w=600 gives 800.
        assertEquals(w * 4 / 3, ph, 1);
        // The stack is taller than its ScrollView, so the save must take in the part scrolled out
        // of view.
        assertTrue(stack.getHeight() > scroll.getHeight());
        // Three photos plus two 20 px gaps; e.g. ph=800 gives 2440.
        Bitmap pj = save(editor, "pj", w, 3 * ph + 2 * 20);
        // Pixels checked: the middle of the first photo, 10 px into the first gap, the middle of
        // the second photo and 5 px above the bottom edge.
        assertTrue(near(pj.getPixel(w / 2, ph / 2), RED));
        assertTrue(near(pj.getPixel(w / 2, ph + 10), Color.WHITE));
        assertTrue(near(pj.getPixel(w / 2, ph + 20 + ph / 2), GREEN));
        assertTrue(near(pj.getPixel(w / 2, 3 * ph + 40 - 5), BLUE));
    }

    @Test
    public void draggingAPhotoOntoAnotherSwapsThem() throws Exception {
        MtpjEditActivity editor = editor(photos[0], photos[1]);
        ViewGroup edit = editor.findViewById(R.id.mtpj_relayout);
        waitColours(edit, 0, RED, GREEN);
        // The drag ends over the centre of the second slot, which swaps the photos in them.
        drag(edit.getChildAt(0), edit.getChildAt(1));
        waitColours(edit, 0, GREEN, RED);
        // the swap holds in the photo order: 海报 (child 0 is the poster) shows them swapped, and swaps back
        editor.findViewById(R.id.mtpj_hb_layout).performClick();
        // After switching to 海报, the swapped order shows in children 1 and 2, so the swap changed
        // the photo order itself.
        waitColours(edit, 1, GREEN, RED);
        drag(edit.getChildAt(2), edit.getChildAt(1));
        waitColours(edit, 1, RED, GREEN);
    }

    @Test
    public void vipItemAsksForVipAndLoggedOutAsksForLogin() throws Exception {
        MtpjEditActivity editor = editor(photos[0], photos[1]);
        // Item 2 is a VIP item; without VIP, tapping it only opens the 开通会员 popup and leaves the
        // selection on item 0.
        item(editor, 2).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(Screens.texts(pop.getContentView()).contains("开通会员"));
        assertTrue(chosen(editor, 0));
        assertFalse(chosen(editor, 2));
        pop.getContentView().findViewById(R.id.pop_cancle).performClick();
        UserUtils.setLogState(false);
        // The queue is emptied so that the next Intent read is the one the tap below starts.
        drain(editor);
        // Logged out, even a free item starts LoginActivity, and the selection stays on item 0.
        item(editor, 1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chosen(editor, 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void moreMaterialsOpenEachEditor() throws Exception {
        MainActivity main = mainCtl.get();
        main.findViewById(R.id.home_gdsc).performClick();
        Intent more = started(main, MoreMatterActivity.class);
        MoreMatterActivity matter = show(MoreMatterActivity.class, more);
        RecyclerView hb = matter.findViewById(R.id.more_hb_recycl);
        // The wait lasts until the third poster's thumbnail has loaded.
        Screens.waitFor(() -> ((ImageView) hb.getChildAt(2).findViewById(R.id.item_zppz_modle_iv)).getDrawable() != null);
        Screens.shot(matter, "collage-more");
        // every material the server lists is laid out in the scrolled page, down to the last photo-text style
        RecyclerView zppz = matter.findViewById(R.id.more_zppz_recycl);
        for (RecyclerView list : new RecyclerView[]{hb, matter.findViewById(R.id.more_zy_recycl), zppz}) {
            // One child per adapter item shows that every listed material was laid out and none
            // left to recycling.
            assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        }
        ScrollView scroll = matter.findViewById(R.id.more_scroll);
        // Scrolling to the bottom of the content must bring the last photo-text style on screen.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        View last = zppz.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(last.getGlobalVisibleRect(new Rect()));
        last.performClick();
        // The third photo-text style is for VIP only, so tapping it shows the 开通会员 popup.
        assertTrue(Screens.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("开通会员"));
        // poster 13 keeps 2 photo slots: the picker refuses 3, and nothing opens
        hb.findViewHolderForAdapterPosition(2).itemView.performClick();
        Screens.pick(matter, photos);
        // The picker toast names the poster's slot count when the number of photos differs.
        assertTrue(ShadowToast.showedToast("请选择2张图片"));
        // The one pending start is the picker request itself; nothing after it, so no editor
        // opened.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(matter).getNextStartedActivity().getAction());
        assertNull(shadowOf(matter).peekNextStartedActivity());
        // poster 13 keeps 2 photo slots: pick 2, the editor opens on 海报 with that poster chosen
        Intent open = pickFrom(matter, hb, 2, MtpjEditActivity.class, photos[0], photos[1]);
        assertEquals("hb", open.getStringExtra("type"));
        MtpjEditActivity editor = show(MtpjEditActivity.class, open);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mtpj_hb_line).getVisibility());
        assertTrue(chosen(editor, 2));
        // a free layout opens it on 自由
        open = pickFrom(matter, matter.findViewById(R.id.more_zy_recycl), 0, MtpjEditActivity.class, photos);
        assertEquals("zy", open.getStringExtra("type"));
        editor = show(MtpjEditActivity.class, open);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mtpj_zy_line).getVisibility());
        // Three photos in 自由: the layout picture plus three MultiTouchViews.
        assertEquals(4, ((ViewGroup) editor.findViewById(R.id.mtpj_relayout)).getChildCount());
        // a photo-text style opens its preview on that style
        open = pickFrom(matter, zppz, 1, ZppzPreViewActivity.class, photos[2]);
        assertEquals(1, open.getIntExtra("position", -1));
        // The preview receives the chosen style's position and the single picked path.
        assertEquals(Arrays.asList(photos[2]), open.getStringArrayListExtra("paths"));
    }

    @Test
    public void saveScreenSharesAndReturns() throws Exception {
        MtpjEditActivity editor = editor(photos[0], photos[1]);
        waitColours(editor.findViewById(R.id.mtpj_relayout), 0, RED, GREEN);
        // Emptied first, so the next start-for-result read is the one the done button starts.
        drain(editor);
        editor.findViewById(R.id.title_done).performClick();
        Intent saved = shadowOf(editor).getNextStartedActivityForResult().intent;
        File file = new File(saved.getStringExtra("path"));
        SaveSuccActivity save = show(SaveSuccActivity.class, saved);
        Screens.waitFor(() -> ((ImageView) save.findViewById(R.id.save_iv)).getDrawable() != null);
        Screens.shot(save, "collage-save");
        for (int id : new int[]{R.id.save_share_wx, R.id.save_share_pyq, R.id.save_share_wb, R.id.save_share_qq}) {
            drain(save);
            save.findViewById(id).performClick();
            Screens.waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(save).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The share Uri is the FileProvider path of the saved file, under the app's photo
            // folder.
            assertEquals("content://com.garvolin.dzxc.fileprovider/dzxc/photo/" + file.getName(), uri.toString());
            // The read grant lets the receiving app open the content Uri.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            try (InputStream in = save.getContentResolver().openInputStream(uri)) {
                // Reading through the resolver returns the whole file, byte for byte.
                assertEquals(file.length(), in.readAllBytes().length);
            }
        }
        // 打开相册: no album app here, so its store page
        drain(save);
        save.findViewById(R.id.save_openapp_btn).performClick();
        // The market Uri names the album app's package, since no such app is installed here.
        assertEquals(Uri.parse("market://details?id=com.yuanli.picturealbum"), shadowOf(save).getNextStartedActivity().getData());
        // 返回首页 and 返回我的 bring MainActivity back on that tab, and the editor closes
        MyViewPagerFragmentView pager = mainCtl.get().findViewById(R.id.main_mypager);
        back(save, R.id.save_returnhome_btn, "home");
        assertEquals(0, pager.getVp().getCurrentItem());
        back(save, R.id.save_returnmine_btn, "mine");
        assertEquals(1, pager.getVp().getCurrentItem());
        // Feeding the save screen's result code, 1000 from back(), back to the editor makes it
        // close.
        shadowOf(editor).receiveResult(saved, shadowOf(save).getResultCode(), null);
        assertTrue(editor.isFinishing());
    }

    private void back(SaveSuccActivity save, int button, String tab) {
        drain(save);
        save.findViewById(button).performClick();
        Intent intent = shadowOf(save).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tab, intent.getStringExtra("save"));
        // Both return buttons set result 1000 before starting MainActivity.
        assertEquals(1000, shadowOf(save).getResultCode());
        // newIntent hands the Intent to the MainActivity already running, and idle() runs the work
        // it posts, so the pager has switched before it is read.
        mainCtl.newIntent(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** Home 美图拼接 with these photos: the editor the app opens. */
    private MtpjEditActivity editor(String... paths) throws Exception {
        MainActivity main = mainCtl.get();
        main.findViewById(R.id.home_mtpj).performClick();
        // Peeked and not taken, so Screens.pick can still find and answer this request.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        // Action and type are joined into one string, so a failure shows both at once.
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", request.getAction() + " " + request.getType());
        // The request allows several images, as the collage needs two to nine.
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Screens.pick(main, paths);
        return show(MtpjEditActivity.class, started(main, MtpjEditActivity.class));
    }

    /**
     * Empties both started-activity queues, so later peeks see only what the next action starts.
     */
    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ;
    }

    /** The next screen of that class the activity starts (the gallery's intent before it is passed over). */
    private static Intent started(Activity activity, Class<?> screen) throws Exception {
        Screens.waitFor(() -> {
            Intent next;
            // Intents for other screens, and those with no component such as the gallery request,
            // are thrown away until one for the wanted class is at the head.
            while ((next = shadowOf(activity).peekNextStartedActivity()) != null && (next.getComponent() == null
                    || !next.getComponent().getClassName().equals(screen.getName()))) {
                shadowOf(activity).getNextStartedActivity();
            }
            return next != null;
        });
        // Takes the matched Intent off the queue, so it is not found again.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a listed material, answers the picker with the photos: the screen that opens. */
    private Intent pickFrom(MoreMatterActivity matter, RecyclerView list, int position, Class<?> screen,
                            String... paths) throws Exception {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.pick(matter, paths);
        return started(matter, screen);
    }

    private static View item(MtpjEditActivity editor, int position) {
        RecyclerView list = editor.findViewById(R.id.mtpj_recycl);
        // Idling the main looper first gives the RecyclerView a chance to bind its items after
        // earlier clicks, before a holder is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean chosen(MtpjEditActivity editor, int position) {
        return item(editor, position).findViewById(R.id.item_mtpj_choose).getVisibility() == View.VISIBLE;
    }

    /** Done: the picture handed to the save screen, a real file under the app's photo folder of that size. */
    private Bitmap save(MtpjEditActivity editor, String tab, int width, int height) throws Exception {
        // The screenshot is taken before tapping done, so it shows the editor as it was saved.
        Screens.shot(editor, "collage-" + tab);
        drain(editor);
        editor.findViewById(R.id.title_done).performClick();
        // The save runs asynchronously; the start of SaveSuccActivity marks its end.
        Screens.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SaveSuccActivity.class.getName(), intent.getComponent().getClassName());
        File file = new File(intent.getStringExtra("path"));
        // The file must sit in the photo folder under FileUtils.getRootPath().
        assertEquals(new File(FileUtils.getRootPath(), "photo"), file.getParentFile());
        // A copy goes to target/ so the saved picture can be looked at after the run.
        Files.copy(file.toPath(), new File("target", "collage-" + tab + "-saved.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // Comparing WxH strings shows both dimensions at once when they differ.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
        return bitmap;
    }

    /** Drags the photo with real touches, released over the other slot (screen coordinates). */
    private static void drag(View from, View to) {
        int[] a = new int[2], b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        // Both views' centres are in screen coordinates, as the drag handler receives them.
        float x0 = a[0] + from.getWidth() / 2f, y0 = a[1] + from.getHeight() / 2f;
        float x1 = b[0] + to.getWidth() / 2f, y1 = b[1] + to.getHeight() / 2f;
        touch(from, ACTION_DOWN, x0, y0);
        touch(from, ACTION_MOVE, x1, y1);
        // During the move, the photo follows the finger: its translation equals the distance
        // moved, within half a pixel.
        assertEquals(x1 - x0, from.getTranslationX(), 0.5f);
        touch(from, ACTION_UP, x1, y1);
        // After release the view is back at 0 translation; the swap is done by moving the photos
        // between slots, not by moving the view.
        assertEquals(0f, from.getTranslationX(), 0f);
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time equals event time and meta state is 0, so every event looks like a fresh
        // single-finger touch.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Waits until the editor shows these colours in its children from index first on. */
    private static void waitColours(ViewGroup edit, int first, int... colours) throws Exception {
        // width > 0 keeps draw() from creating a bitmap of zero size before the first layout.
        Screens.waitFor(() -> edit.getWidth() > 0 && shows(draw(edit), edit, first, colours));
    }

    private static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The picture shows these colours at the centres of the editor's children from index first on. */
    private static boolean shows(Bitmap picture, ViewGroup edit, int first, int... colours) {
        for (int i = 0; i < colours.length; i++) {
            View v = edit.getChildAt(first + i);
            // The child's centre in the editor's coordinates is also its position in the picture,
            // as long as the picture is the editor drawn or a save of the same size.
            if (!near(picture.getPixel(v.getLeft() + v.getWidth() / 2, v.getTop() + v.getHeight() / 2), colours[i])) return false;
        }
        return true;
    }

    private static boolean near(int c, int want) {
        // Each channel must be within 39 of the wanted colour; e.g. RED and GREEN differ by 162 in
        // red, so neither passes for the other.
        return Math.abs(Color.red(c) - Color.red(want)) < 40 && Math.abs(Color.green(c) - Color.green(want)) < 40
                && Math.abs(Color.blue(c) - Color.blue(want)) < 40;
    }
}
