/*
 * Tests 照片拼字: the home button fetches the styles and opens the chooser, picked photos fill the
 * preview grid, a cell opens the editor, and 保存 writes one picture per photo. The styles are read
 * back from the JSON that SpUtils caches under MODELDATAPZ, so slot positions and charges are
 * checked against the same data the app uses. Layout checks convert slot units with dp, and saved
 * pictures are matched by sampling pixels with the tolerant colour test near. Each lookup through
 * item first runs the main looper's pending work, so views are laid out before they are measured
 * or clicked.
 */
package com.garvolin.dzxc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.garvolin.dzxc.activity.ChooseModelActivity;
import com.garvolin.dzxc.activity.LoginActivity;
import com.garvolin.dzxc.activity.MainActivity;
import com.garvolin.dzxc.activity.SaveSuccActivity;
import com.garvolin.dzxc.activity.VipActivity;
import com.garvolin.dzxc.activity.ZppzEditActivity;
import com.garvolin.dzxc.activity.ZppzPreViewActivity;
import com.garvolin.dzxc.bean.ImgInfoBean;
import com.garvolin.dzxc.bean.ZppzModleBean;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.SpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 照片拼字: styles from the server, the preview grid, the editor and saving. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTextTest {

    @Test
    public void freeStylePreviewEditAndSave() throws Exception {
        UserUtils.setLogState(true);
        UserUtils.setVipTime("");
        ChooseModelActivity chooser = chooser();
        List<ZppzModleBean.ListBean> styles = styles();
        RecyclerView grid = chooser.findViewById(R.id.cs_model_recycl);
        // Two columns with three styles give a first row of two and one style below them.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        View first = item(grid, 0), second = item(grid, 1), third = item(grid, 2);
        assertEquals(first.getTop(), second.getTop());
        // The one-pixel slack allows the second cell to start exactly at the first one's right
        // edge.
        assertTrue(second.getLeft() > first.getRight() - 1 && third.getTop() >= first.getBottom());
        for (int i = 0; i < styles.size(); i++) {
            // A style whose charge is "VIP" must show the VIP badge, and every other style must
            // hide it.
            boolean vip = styles.get(i).getCharge().equals("VIP");
            assertEquals(vip, item(grid, i).findViewById(R.id.item_zppz_modle_vip).getVisibility() == View.VISIBLE);
        }
        Screens.shot(chooser, "zppz_choose");

        // the second free style, three photos from the gallery
        item(grid, 1).performClick();
        String red = Screens.photo("zp_red", 400, 300, Color.RED);
        String blue = Screens.photo("zp_blue", 300, 400, Color.BLUE);
        String yellow = Screens.photo("zp_yellow", 300, 300, Color.YELLOW);
        Screens.pick(chooser, red, blue, yellow);
        ZppzPreViewActivity preview = next(chooser, ZppzPreViewActivity.class);
        RecyclerView items = preview.findViewById(R.id.zppz_preview_recycl);
        Screens.waitFor(() -> loaded(items, 3));
        // The first small-image slot of the chosen style, where each preview photo is placed.
        ImgInfoBean slot = styles.get(1).getSmallImgPosition().get(0);
        for (int i = 0; i < 3; i++) {
            ViewGroup frame = frame(items, i);
            // the whole frame picture shows in its cell
            assertTrue(frame.getLeft() >= item(items, i).getPaddingLeft() && frame.getRight() <= item(items, i).getWidth());
            // Child 0 is the frame picture and child 1 the photo; the photo's bounds must equal
            // the slot converted by dp.
            ImageView photo = (ImageView) frame.getChildAt(1);
            assertEquals(dp(slot.getX()), photo.getLeft());
            assertEquals(dp(slot.getY()), photo.getTop());
            assertEquals(dp(slot.getWidth()), photo.getWidth());
            assertEquals(dp(slot.getHeight()), photo.getHeight());
        }
        Screens.shot(preview, "zppz_preview");

        // edit the red photo with the first style
        item(items, 0).performClick();
        Intent toEdit = shadowOf(preview).getNextStartedActivityForResult().intent;
        // The edit request carries the style chosen in the chooser, position 1, and the photo's
        // own path.
        assertEquals(1, toEdit.getIntExtra("position", -1));
        assertEquals(red, toEdit.getStringExtra("path"));
        ZppzEditActivity edit = Robolectric.buildActivity(ZppzEditActivity.class, toEdit).setup().visible().get();
        RecyclerView bar = edit.findViewById(R.id.zppzedit_recycl);
        ViewGroup canvas = edit.findViewById(R.id.zppzedit_relayout);
        Screens.waitFor(() -> loaded(bar, 3) && loaded(canvas));
        // The editor starts with the style it was given marked, index 1.
        assertEquals(Arrays.asList(false, true, false), marks(bar));
        item(bar, 0).performClick();
        Screens.waitFor(() -> loaded(canvas) && marks(bar).equals(Arrays.asList(true, false, false)));
        ImgInfoBean big = styles.get(0).getBigImgPosition().get(0);
        // Child 1 of the canvas is the placed photo, positioned by the style's big-image slot.
        View placed = canvas.getChildAt(1);
        assertEquals(dp(big.getX()), placed.getLeft());
        assertEquals(dp(big.getWidth()), placed.getWidth());
        Screens.shot(edit, "zppz_edit");
        edit.findViewById(R.id.title_done).performClick();
        assertTrue(edit.isFinishing());
        // 101 is the result code the editor returns on 完成, and the position is the newly chosen
        // style, 0.
        assertEquals(101, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(0, result.getIntExtra("position", -1));
        byte[] jpeg = Files.readAllBytes(new File(result.getStringExtra("bitmap")).toPath());
        assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        Bitmap composed = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The composed picture is as wide as the editor canvas.
        assertEquals(canvas.getWidth(), composed.getWidth());
        // A fifth of the way down falls in style 0's photo slot, so it shows red; the top-left
        // corner belongs to the frame and must not.
        assertTrue(near(Color.RED, composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 5)));
        assertFalse(near(Color.RED, composed.getPixel(4, 4)));

        shadowOf(preview).receiveResult(toEdit, 101, result);
        shadowOf(Looper.getMainLooper()).idle();
        // After the edit the cell has no children and shows the composed picture as its
        // background, while other cells keep frame and photo.
        assertEquals(0, frame(items, 0).getChildCount());
        assertTrue(frame(items, 0).getBackground() instanceof BitmapDrawable);
        assertEquals(2, frame(items, 1).getChildCount());

        // 保存: one picture per grid item under the photo folder, the first shown
        int[] colors = {Color.RED, Color.BLUE, Color.YELLOW};
        File dir = new File(FileUtils.getRootPath(), "photo");
        // Listing the folder before and after 保存 isolates the files this save writes.
        List<String> before = names(dir);
        preview.findViewById(R.id.title_done).performClick();
        Intent succ = shadowOf(preview).getNextStartedActivity();
        assertEquals(SaveSuccActivity.class.getName(), succ.getComponent().getClassName());
        List<String> saved = names(dir);
        saved.removeAll(before);
        assertEquals(3, saved.size());
        // The save screen is given the path of one of the new files.
        assertTrue(saved.contains(new File(succ.getStringExtra("path")).getName()));
        View cell = item(items, 0);
        ViewGroup frame = frame(items, 0);
        // Sample points use the preview frame's geometry, which holds because each file has the
        // cell's exact size.
        int cx = frame.getLeft() + frame.getWidth() / 2, top = frame.getTop();
        List<Integer> found = new ArrayList<>();
        for (String name : saved) {
            Bitmap file = BitmapFactory.decodeFile(new File(dir, name).getPath());
            assertEquals(cell.getWidth(), file.getWidth());
            assertEquals(cell.getHeight(), file.getHeight());
            int i = 0;
            while (i < 3 && !near(colors[i], file.getPixel(cx, top + frame.getHeight() * 3 / 4))) i++;
            assertTrue(i < 3);
            found.add(i);
            // a fifth down, the edited style (slot from 15%) shows the photo, the chosen one (from 30%) its frame
            assertEquals(i == 0, near(colors[i], file.getPixel(cx, top + frame.getHeight() / 5)));
            if (i == 0) assertEquals(name, new File(succ.getStringExtra("path")).getName());
        }
        // Sorting makes the check independent of file order: each photo is saved exactly once.
        found.sort(null);
        assertEquals(Arrays.asList(0, 1, 2), found);
        // the edited item's holder, bound to an unedited item, shows that item's style and photo
        RecyclerView.ViewHolder holder = items.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) items.getAdapter()).bindViewHolder(holder, 1);
        frame = holder.itemView.findViewById(R.id.item_zppz_preview_layout);
        // Rebinding must restore frame and photo and clear the composed background, or recycled
        // cells would show the wrong edit.
        assertEquals(2, frame.getChildCount());
        assertFalse(frame.getBackground() instanceof BitmapDrawable);
    }

    @Test
    @Config(qualifiers = "land-xxxhdpi")
    public void grainyEditAndSixScrolledPhotosAreSaved() throws Exception {
        UserUtils.setLogState(true);
        ChooseModelActivity chooser = chooser();
        item(chooser.findViewById(R.id.cs_model_recycl), 1).performClick();
        int[] colors = {Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN, Color.CYAN, Color.MAGENTA};
        String[] paths = new String[6];
        for (int i = 0; i < 6; i++) paths[i] = Screens.photo("zp_six" + i, 300, 300, colors[i]);
        // the red one a full-size photo with grain
        int[] pixels = new int[1600 * 1600];
        // Seed 7 fixes the grain. Each pixel has red 215–255 and green and blue 0–39, so near
        // still reads it as red: at most 40 off red and 39 off the other channels, below 48.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) pixels[i] = Color.rgb(215 + random.nextInt(41), random.nextInt(40), random.nextInt(40));
        Bitmap grain = Bitmap.createBitmap(pixels, 1600, 1600, Bitmap.Config.ARGB_8888);
        // The grainy 1600x1600 JPEG overwrites the red photo's file before it is picked.
        try (FileOutputStream out = new FileOutputStream(paths[0])) {
            grain.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Screens.pick(chooser, paths);
        ZppzPreViewActivity preview = next(chooser, ZppzPreViewActivity.class);
        RecyclerView items = preview.findViewById(R.id.zppz_preview_recycl);
        Screens.waitFor(() -> loaded(items));
        // the edit comes back well inside the 1 MB that binder calls share
        item(items, 0).performClick();
        Intent toEdit = shadowOf(preview).getNextStartedActivityForResult().intent;
        ZppzEditActivity edit = Robolectric.buildActivity(ZppzEditActivity.class, toEdit).setup().visible().get();
        Screens.waitFor(() -> loaded((View) edit.findViewById(R.id.zppzedit_relayout)));
        edit.findViewById(R.id.title_done).performClick();
        Intent result = shadowOf(edit).getResultIntent();
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // 256 KB is a quarter of the 1 MB that binder calls share.
        assertTrue(parcel.dataSize() < 256 * 1024);
        shadowOf(preview).receiveResult(toEdit, 101, result);
        // a phone held sideways shows two rows: scrolled to the end, 保存 still saves each photo once
        ViewGroup frame = frame(items, 0);
        items.scrollBy(0, 10000);
        Screens.waitFor(() -> loaded(items));
        File dir = new File(FileUtils.getRootPath(), "photo");
        List<String> before = names(dir);
        preview.findViewById(R.id.title_done).performClick();
        List<String> saved = names(dir);
        saved.removeAll(before);
        List<Integer> found = new ArrayList<>();
        for (String name : saved) {
            Bitmap file = BitmapFactory.decodeFile(new File(dir, name).getPath());
            int i = 0;
            while (i < 6 && !near(colors[i], file.getPixel(frame.getLeft() + frame.getWidth() / 2, frame.getTop() + frame.getHeight() * 3 / 4))) i++;
            found.add(i);
        }
        found.sort(null);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), found);
    }

    @Test
    public void loginAndVipGates() throws Exception {
        UserUtils.setLogState(false);
        ChooseModelActivity chooser = chooser();
        RecyclerView grid = chooser.findViewById(R.id.cs_model_recycl);
        // Index 2 is the VIP style in the server's list, as the next line requires.
        int vip = 2;
        assertEquals("VIP", styles().get(vip).getCharge());
        // Logged out, even a free style sends the user to login.
        item(grid, 0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

        UserUtils.setLogState(true);
        UserUtils.setVipTime("");
        item(grid, vip).performClick();
        // A logged-in user without VIP who taps the VIP style gets the membership popup, not a
        // screen.
        assertNull(shadowOf(chooser).getNextStartedActivity());
        View pop = popup();
        assertTrue(Screens.texts(pop).contains("开通会员"));
        pop.findViewById(R.id.vip_pop_pay).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        pop.findViewById(R.id.pop_cancle).performClick();
        // 取消 closes the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // a VIP user gets the gallery for the VIP style
        UserUtils.setVipTime("2099-01-01 00:00:00");
        // With VIP ending far after the server time, the VIP style opens the gallery.
        UserUtils.setServerTime("2020-01-01 00:00:00");
        item(grid, vip).performClick();
        Screens.pick(chooser, Screens.photo("zp_green", 200, 200, Color.GREEN));
        ZppzPreViewActivity preview = next(chooser, ZppzPreViewActivity.class);
        RecyclerView items = preview.findViewById(R.id.zppz_preview_recycl);
        Screens.waitFor(() -> loaded(items, 1));
        item(items, 0).performClick();
        Intent toEdit = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(vip, toEdit.getIntExtra("position", -1));
        while (shadowOf(preview).getNextStartedActivity() != null) ;

        // in the editor: VIP style again for a non-VIP user, then a free one logged out
        ZppzEditActivity edit = Robolectric.buildActivity(ZppzEditActivity.class, toEdit).setup().visible().get();
        RecyclerView bar = edit.findViewById(R.id.zppzedit_recycl);
        Screens.waitFor(() -> loaded(bar, 3));
        // Style 0 is chosen first, while VIP is still valid, so the later refusals can be seen to
        // leave it marked.
        item(bar, 0).performClick();
        UserUtils.setVipTime("");
        item(bar, vip).performClick();
        assertTrue(Screens.texts(popup()).contains("开通会员"));
        // VIP is now gone: the VIP style only shows the popup.
        assertNull(shadowOf(edit).getNextStartedActivity());
        UserUtils.setLogState(false);
        item(bar, 1).performClick();
        // Logged out, tapping the free style 1 opens login instead of choosing it.
        assertEquals(LoginActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // neither refused style was chosen: 完成 hands back the free one
        assertEquals(Arrays.asList(true, false, false), marks(bar));
        edit.findViewById(R.id.title_done).performClick();
        assertEquals(0, shadowOf(edit).getResultIntent().getIntExtra("position", -1));
    }

    /** Home's 照片拼字 button fetches the styles and opens the chooser; returned shown with its thumbnails. */
    private ChooseModelActivity chooser() throws Exception {
        // The styles are fetched before the chooser opens, so the wait covers that request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.home_zppz).performClick();
        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ChooseModelActivity chooser = next(main, ChooseModelActivity.class);
        RecyclerView grid = chooser.findViewById(R.id.cs_model_recycl);
        // The chooser is returned only when all three thumbnails have their pictures.
        Screens.waitFor(() -> loaded(grid, 3));
        return chooser;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the next started activity is not the expected screen, then builds and shows
        // that screen from the same intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static List<ZppzModleBean.ListBean> styles() {
        // Parses the styles JSON cached under MODELDATAPZ with Gson; the test sees the same list
        // the app shows.
        return new Gson().fromJson(SpUtils.getInstance().getString(Constans.MODELDATAPZ), ZppzModleBean.class).getList();
    }

    private static View item(RecyclerView list, int position) {
        // Idling the main looper first runs pending layout and posted work; a position not laid
        // out gives a null holder and throws.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ViewGroup frame(RecyclerView list, int position) {
        return item(list, position).findViewById(R.id.item_zppz_preview_layout);
    }

    /** Every image view of the first n items (or of the view) has its picture. */
    private static boolean loaded(RecyclerView list, int n) {
        // False while fewer than n children exist or a holder for one of the first n positions is
        // missing.
        if (list.getChildCount() < n) return false;
        for (int i = 0; i < n; i++) {
            if (list.findViewHolderForAdapterPosition(i) == null || !loaded(item(list, i))) return false;
        }
        return true;
    }

    private static boolean loaded(View view) {
        // Only visible image views count; hidden ones may have no picture.
        if (view instanceof ImageView && view.getVisibility() == View.VISIBLE) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!loaded(((ViewGroup) view).getChildAt(i))) return false;
            }
        }
        // A view that is neither an image view nor a group has nothing to load.
        return true;
    }

    private static List<Boolean> marks(RecyclerView bar) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            // A style counts as marked when its choose mark is visible.
            out.add(item(bar, i).findViewById(R.id.item_mtpj_choose).getVisibility() == View.VISIBLE);
        }
        return out;
    }

    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails unless the latest popup is showing.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    private static int dp(String units) {
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // The slot value is halved by integer division, then scaled by density and rounded: "300"
        // at density 3.0 gives 150 × 3 + 0.5, cast to 450.
        return (int) (Integer.parseInt(units) / 2 * density + 0.5f);
    }

    private static boolean near(int a, int b) {
        // Each channel must differ by less than 48; alpha is ignored.
        return Math.abs(Color.red(a) - Color.red(b)) < 48 && Math.abs(Color.green(a) - Color.green(b)) < 48
                && Math.abs(Color.blue(a) - Color.blue(b)) < 48;
    }

    private static List<String> names(File dir) {
        String[] list = dir.list();
        // A missing folder lists as null, which gives an empty list; the copy is a mutable list so
        // callers can call removeAll on it.
        return list == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(list));
    }
}
