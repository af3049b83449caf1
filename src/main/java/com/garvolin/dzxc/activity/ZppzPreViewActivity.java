/*
 * Shows the photos from the "paths" extra in a two-column grid, each one rendered in a collage
 * style, and saves them. Every photo starts with the style at the "position" extra. Tapping a
 * photo opens ZppzEditActivity with that photo's style index and path under request code 100, and
 * a reply of 101 stores the returned style and bitmap on the item. Saving writes each grid cell's
 * view to a file and opens SaveSuccActivity with the first file's path.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.adapter.ZppzPreviewRecycleAdapter;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.bean.ZppzModleBean;
import com.garvolin.dzxc.bean.ZppzPreEditBean;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.SpaceItemDecoration;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:预览界面
 */
public class ZppzPreViewActivity extends BaseActivity {
    /**
     * Shows every passed photo in a two-column grid inside a collage style. Tapping a photo opens
     * ZppzEditActivity for it. The grid lays out every item, and saving writes each item's view to
     * a bitmap file.
     */
    private TextView titleText;
    private TextView doneText;
    private ImageView backImage;
    private RecyclerView previewRecycler;
    private ZppzPreviewRecycleAdapter previewAdapter;
    /**
     * Parsed from stored JSON in initData; only the entry at styleIndex is handed to the adapter.
     */
    private List<ZppzModleBean.ListBean> styleList = new ArrayList<>();
    /**
     * Style index from the "position" extra, given to every item at the start.
     */
    private int styleIndex = 0;
    /**
     * Index of the item sent to the editor, so that onActivityResult updates that item.
     */
    private int clickedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_zppz_preview;
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.title_tv);
        doneText = findViewById(R.id.title_done);
        backImage = findViewById(R.id.title_back);
        previewRecycler = findViewById(R.id.zppz_preview_recycl);
        titleText.setText("预览");
        doneText.setText("保存");
        doneText.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        // This horizontal manager is replaced by the two-column grid below, so the grid is the
        // layout in use.
        previewRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Needs initData to have run first, since styleList must hold an entry at styleIndex.
        previewAdapter = new ZppzPreviewRecycleAdapter(previewItems, styleList.get(styleIndex), this);
        previewRecycler.setAdapter(previewAdapter);
        previewAdapter.setItemClickListener((v, position) -> {
            clickedIndex = position;
            Intent editIntent = new Intent(ZppzPreViewActivity.this, ZppzEditActivity.class);
            // Passes the item's own style index, which may differ from styleIndex after an earlier
            // edit.
            editIntent.putExtra("position", previewItems.get(position).getCsPosition());
            editIntent.putExtra("path", previewItems.get(position).getPath());
            startActivityForResult(editIntent, 100);
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        //给recyclerview设置布局管理
        previewRecycler.setLayoutManager(gridLayoutManager);
        //给recyclerview设置格子间距(左右，上下)
        previewRecycler.addItemDecoration(new SpaceItemDecoration(10, 10));

    }

    @Override
    protected void initData() {
        SpUtils spUtils = SpUtils.getInstance();
        Gson gson = new Gson();
        ZppzModleBean modleBean = gson.fromJson(spUtils.getString(Constans.MODELDATAPZ), ZppzModleBean.class);
        styleList = modleBean.getList();
        Intent infoIntent = getIntent();
        styleIndex = infoIntent.getIntExtra("position", 0);
        // Each path becomes one item with the shared starting style index; the extra is read again
        // on each pass of the loop.
        for (int i = 0; i < infoIntent.getStringArrayListExtra("paths").size(); i++) {
            previewItems.add(new ZppzPreEditBean(infoIntent.getStringArrayListExtra("paths").get(i), styleIndex));
        }

    }

    private ArrayList<ZppzPreEditBean> previewItems = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finishSelf();
                break;
            case R.id.title_done:
                saveData();
                break;

        }
    }

    public void saveData() {
        String savePath = "";
        // Only the first file's path is kept for the success screen, though the other files are
        // still saved. With no items, the loop saves nothing and the initial value is passed on.
        for (int i = 0; i < previewAdapter.getItemCount(); i++) {
            if (i == 0)
                savePath = FileUtils.saveBitmap(previewRecycler.getLayoutManager().findViewByPosition(i));
            else
                FileUtils.saveBitmap(previewRecycler.getLayoutManager().findViewByPosition(i));
        }
        Intent intent = new Intent(ZppzPreViewActivity.this, SaveSuccActivity.class);
        intent.putExtra("path", savePath);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to request 100 with code 101, which ZppzEditActivity sets when saving,
        // changes the item; leaving the editor any other way changes nothing.
        if (requestCode == 100 && resultCode == 101) {
            // Stores the style chosen in the editor and the bitmap decoded from its file on the
            // clicked item, then rebinds the grid.
            previewItems.get(clickedIndex).setCsPosition(data.getIntExtra("position", 0));
            Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("bitmap"));
            previewItems.get(clickedIndex).setSaveBitmap(bitmap);
            previewAdapter.notifyDataSetChanged();
        }
    }

}
