/*
 * Previews one photo inside a chosen collage style and saves the result. initData reads the style
 * list from JSON stored under Constans.MODELDATAPZ and marks the style at the "position" extra.
 * initConfig shows that style, plus a horizontal style strip whose clicks pass login and VIP
 * checks before they switch the preview. showPreview rebuilds the preview layout on each call.
 * Done draws that layout into a JPEG and returns the file's cache path and the chosen style index
 * under result code 101.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.adapter.ZppzRecycleAdapter;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.bean.ZppzModleBean;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.SpaceItemDecoration;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.mylibraryingithub.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:拼图编辑界面
 */
public class ZppzEditActivity extends BaseActivity {
    /**
     * Edits one photo inside a collage style. The style's big image is drawn as the background,
     * and the photo is placed in the style's first slot. The result is returned as a JPEG file's path.
     */
    private TextView titleText;
    private TextView doneText;
    private ImageView backImage;
    private RelativeLayout previewLayout;
    private RecyclerView styleRecycler;
    private ZppzRecycleAdapter styleAdapter;
    /**
     * Photo path from the "path" extra, loaded into the photo view of every preview.
     */
    private String imagePath = "";
    /**
     * Index into styleList. It starts from the "position" extra and changes when a style is previewed.
     */
    private int selectedPosition = 0;
    /**
     * Replaced by the parsed list in initData. showPreview keeps exactly one entry's choose flag
     * set, which drives the strip's highlight.
     */
    private List<ZppzModleBean.ListBean> styleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_zppzedit;
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.title_tv);
        doneText = findViewById(R.id.title_done);
        backImage = findViewById(R.id.title_back);
        previewLayout = findViewById(R.id.zppzedit_relayout);
        styleRecycler = findViewById(R.id.zppzedit_recycl);
        titleText.setVisibility(View.INVISIBLE);
        backImage.setOnClickListener(this);
        doneText.setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        styleRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        styleAdapter = new ZppzRecycleAdapter(styleList, this);
        styleRecycler.setAdapter(styleAdapter);
        // The clicked style is previewed, and so becomes the only chosen one, when the checks let it
        // through. A user who is not logged in is sent to login. VIP styles are previewed only for
        // VIP users, and others get the VIP dialog; a refused style leaves the earlier choice.
        styleAdapter.setItemClickListener((v, position) -> {
            if (UserUtils.logState()) {
                if (isVip(position)) {
                    if (UserUtils.isVip()) {
                        showPreview(position);
                    } else {
                        showVipDialog(styleRecycler);
                    }
                } else {
                    showPreview(position);
                }
            } else {
                GoToLogin();
            }

        });
        styleRecycler.addItemDecoration(new SpaceItemDecoration(14, 0));
        // Draws the starting style. It reads styleList and imagePath, so initData must already
        // have filled them.
        showPreview(selectedPosition);
    }

    @Override
    protected void initData() {
        Intent infoIntent = getIntent();
        imagePath = infoIntent.getStringExtra("path");
        selectedPosition = infoIntent.getIntExtra("position", 0);
        SpUtils spUtils  = SpUtils.getInstance();
        Gson gson = new Gson();
        // The style list comes from JSON saved through SpUtils under Constans.MODELDATAPZ, which
        // Gson maps onto ZppzModleBean.
        ZppzModleBean modleBean = gson.fromJson(spUtils.getString(Constans.MODELDATAPZ),ZppzModleBean.class);
        styleList = modleBean.getList();
        // The "position" extra must be a valid index into the stored list, or this line throws.
        styleList.get(selectedPosition).setChoose(true);
    }

    /**
     * 加载样式
     *
     * @param position 当前加载样式的第几个
     */
    private void showPreview(int position) {
        // Clears every choose flag and sets only the given one, so the strip highlights a single
        // style after notifyDataSetChanged.
        selectedPosition = position;
        for (int i = 0; i < styleList.size(); i++) {
            styleList.get(i).setChoose(false);
        }
        styleList.get(selectedPosition).setChoose(true);
        // Old views are removed first, so each call leaves exactly one background image and one
        // photo view.
        previewLayout.removeAllViews();
        previewLayout.setBackgroundColor(Color.WHITE);
        // The background is the style's big image, stretched with FIT_XY over the whole layout.
        ImageView pjView = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_pjiv, null);
        pjView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(this).load(styleList.get(position).getBig_Img()).into(pjView);
        LinearLayout.LayoutParams pjParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        previewLayout.addView(pjView, pjParam);

        ImageView touchView = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_touchiv, null);
        Glide.with(this).load(imagePath).into(touchView);

        // The photo view is sized and placed from the style's first slot, whose values are strings
        // converted by dpToPx. A slot of width "400" at x "100" on a density-2 screen becomes 400
        // px wide with a 100 px left margin.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(dpToPx(styleList.get(position).getBigImgPosition().get(0).getWidth()), dpToPx(styleList.get(position).getBigImgPosition().get(0).getHeight()));
        param.setMargins(dpToPx(styleList.get(position).getBigImgPosition().get(0).getX()), dpToPx(styleList.get(position).getBigImgPosition().get(0).getY()), 0, 0);

        previewLayout.addView(touchView, param);
        styleAdapter.notifyDataSetChanged();
    }

    /**
     * 保存布局
     */
    private void saveLayoutImage() {
        // 获取布局
        previewLayout.setDrawingCacheEnabled(true);
        previewLayout.buildDrawingCache();
        // 获取布局实际高度
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(previewLayout.getWidth(), previewLayout.getHeight(),
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // Renders the layout and its children (background image and photo) into a bitmap of the
        // layout's own size. The white background set in showPreview fills any area that the
        // images leave uncovered.
        previewLayout.draw(canvas);

        // The picture goes back as a file in the cache: its bytes can outgrow what an Intent carries.
        File file = new File(getCacheDir(), "zppz_edit.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the most detail. On a write error, nothing is returned and the
            // screen stays open.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        /* 将位图传给预览界面 */
        Intent intent = new Intent();
        intent.putExtra("bitmap", file.getPath());
        intent.putExtra("position", selectedPosition);
        // 101 is the result code that ZppzPreViewActivity checks, together with its request code
        // 100.
        setResult(101, intent);
        finishSelf();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finishSelf();
                break;
            case R.id.title_done:
                saveLayoutImage();
                break;
        }
    }


    public boolean isVip(int position) {
        // True only when the style's charge field is exactly "VIP"; any other value counts as
        // free.
        if (styleList.get(position).getCharge().equals("VIP")) {
            return true;
        }
        return false;
    }
    public int dpToPx(String data) {
        // The number is halved by integer division before scaling, so odd values lose half a unit:
        // "301" gives 150, which becomes 450 px at density 3. A non-numeric string throws
        // NumberFormatException.
        return (int) (Integer.parseInt(data) / 2 * getResources().getDisplayMetrics().density + 0.5f);
    }
}
