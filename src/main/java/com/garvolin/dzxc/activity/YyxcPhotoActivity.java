/*
 * Lets the user arrange photos passed in under the "paths" extra and turn them into a video. The
 * photos sit in a two-column grid backed by photoPaths. Drag and drop reorders that list, an
 * item's edit action sends one photo to EditImageActivity and swaps in the edited file, and the
 * add button appends more photos from the gallery. Six step labels set selectedStep and recolour a
 * row of points and lines. Done writes the ordered paths and the step out, runs an FFmpeg command
 * through RunFFmpegCmdTask, and on success opens VideoEditActivity with the resulting MP4.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.adapter.YyxcPhotoRecycleAdapter;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.other.OnCmdFinishedListener;
import com.garvolin.dzxc.utils.FFmpegCommand;
import com.garvolin.dzxc.utils.RunFFmpegCmdTask;
import com.garvolin.dzxc.utils.SpaceItemDecoration;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.SystemUtils;
import com.garvolin.mylibraryingithub.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YyxcPhotoActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell an edited photo apart from newly picked gallery
     * photos.
     */
    private static final int REQ_EDIT = 9;
    private static final int REQ_ADDPHOTO = 10;

    private TextView titleText;
    private TextView doneText;
    private ImageView backImage;
    private Button addMoreButton;
    private RecyclerView photoRecycler;
    private YyxcPhotoRecycleAdapter photoAdapter;
    //选择按钮
    private TextView stepText1, stepText2, stepText3, stepText4, stepText5, stepText6;
    //选择按钮的点
    private View point2View, point3View, point4View, point5View, point6View;
    /**
     * Connectors between the points; line k sits before point k+1 and turns red or gray together
     * with it.
     */
    private View line1View, line2View, line3View, line4View, line5View;
    /**
     * Chosen step, 1 to 6, set only by the step labels and passed along with the photo list when
     * the video is exported.
     */
    private int selectedStep = 1;
    /**
     * Ordered photo file paths. The drag callback, the editor result and the gallery result all
     * change this list in place and then notify the adapter.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Index of the photo sent to the editor, kept so that the edited file can replace the photo at
     * that index when the result arrives.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_yyxcphoto;
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.title_tv);
        doneText = findViewById(R.id.title_done);
        backImage = findViewById(R.id.title_back);
        addMoreButton = findViewById(R.id.yyxcphoto_addmore_btn);
        photoRecycler = findViewById(R.id.yyxcphoto_recycl);
        // The activity itself handles clicks on these three views in onClick.
        doneText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        addMoreButton.setOnClickListener(this);

        //选择序列点
        point2View = findViewById(R.id.point2);
        point3View = findViewById(R.id.point3);
        point4View = findViewById(R.id.point4);
        point5View = findViewById(R.id.point5);
        point6View = findViewById(R.id.point6);
        line1View = findViewById(R.id.line1);
        line2View = findViewById(R.id.line2);
        line3View = findViewById(R.id.line3);
        line4View = findViewById(R.id.line4);
        line5View = findViewById(R.id.line5);


        stepText1 = findViewById(R.id.tv1);
        stepText2 = findViewById(R.id.tv2);
        stepText3 = findViewById(R.id.tv3);
        stepText4 = findViewById(R.id.tv4);
        stepText5 = findViewById(R.id.tv5);
        stepText6 = findViewById(R.id.tv6);

        stepText1.setOnClickListener(v -> {
            selectedStep = 1;
            point2View.setBackgroundResource(R.mipmap.point_gray);
            point3View.setBackgroundResource(R.mipmap.point_gray);
            point4View.setBackgroundResource(R.mipmap.point_gray);
            point5View.setBackgroundResource(R.mipmap.point_gray);
            point6View.setBackgroundResource(R.mipmap.point_gray);
            line1View.setBackgroundColor(Color.parseColor("#808080"));
            line2View.setBackgroundColor(Color.parseColor("#808080"));
            line3View.setBackgroundColor(Color.parseColor("#808080"));
            line4View.setBackgroundColor(Color.parseColor("#808080"));
            line5View.setBackgroundColor(Color.parseColor("#808080"));

        });
        stepText2.setOnClickListener(v -> {
            selectedStep = 2;
            point2View.setBackgroundResource(R.mipmap.point_red);
            point3View.setBackgroundResource(R.mipmap.point_gray);
            point4View.setBackgroundResource(R.mipmap.point_gray);
            point5View.setBackgroundResource(R.mipmap.point_gray);
            point6View.setBackgroundResource(R.mipmap.point_gray);
            line1View.setBackgroundColor(Color.parseColor("#ff2840"));
            line2View.setBackgroundColor(Color.parseColor("#808080"));
            line3View.setBackgroundColor(Color.parseColor("#808080"));
            line4View.setBackgroundColor(Color.parseColor("#808080"));
            line5View.setBackgroundColor(Color.parseColor("#808080"));
        });
        stepText3.setOnClickListener(v -> {
            selectedStep = 3;
            point2View.setBackgroundResource(R.mipmap.point_red);
            point3View.setBackgroundResource(R.mipmap.point_red);
            point4View.setBackgroundResource(R.mipmap.point_gray);
            point5View.setBackgroundResource(R.mipmap.point_gray);
            point6View.setBackgroundResource(R.mipmap.point_gray);
            line1View.setBackgroundColor(Color.parseColor("#ff2840"));
            line2View.setBackgroundColor(Color.parseColor("#ff2840"));
            line3View.setBackgroundColor(Color.parseColor("#808080"));
            line4View.setBackgroundColor(Color.parseColor("#808080"));
            line5View.setBackgroundColor(Color.parseColor("#808080"));
        });
        stepText4.setOnClickListener(v -> {
            selectedStep = 4;
            point2View.setBackgroundResource(R.mipmap.point_red);
            point3View.setBackgroundResource(R.mipmap.point_red);
            point4View.setBackgroundResource(R.mipmap.point_red);
            point5View.setBackgroundResource(R.mipmap.point_gray);
            point6View.setBackgroundResource(R.mipmap.point_gray);
            line1View.setBackgroundColor(Color.parseColor("#ff2840"));
            line2View.setBackgroundColor(Color.parseColor("#ff2840"));
            line3View.setBackgroundColor(Color.parseColor("#ff2840"));
            line4View.setBackgroundColor(Color.parseColor("#808080"));
            line5View.setBackgroundColor(Color.parseColor("#808080"));
        });
        stepText5.setOnClickListener(v -> {
            selectedStep = 5;
            point2View.setBackgroundResource(R.mipmap.point_red);
            point3View.setBackgroundResource(R.mipmap.point_red);
            point4View.setBackgroundResource(R.mipmap.point_red);
            point5View.setBackgroundResource(R.mipmap.point_red);
            point6View.setBackgroundResource(R.mipmap.point_gray);
            line1View.setBackgroundColor(Color.parseColor("#ff2840"));
            line2View.setBackgroundColor(Color.parseColor("#ff2840"));
            line3View.setBackgroundColor(Color.parseColor("#ff2840"));
            line4View.setBackgroundColor(Color.parseColor("#ff2840"));
            line5View.setBackgroundColor(Color.parseColor("#808080"));
        });
        // Step 6 is the top of the range, so every point and every line turns red.
        stepText6.setOnClickListener(v -> {
            selectedStep = 6;
            point2View.setBackgroundResource(R.mipmap.point_red);
            point3View.setBackgroundResource(R.mipmap.point_red);
            point4View.setBackgroundResource(R.mipmap.point_red);
            point5View.setBackgroundResource(R.mipmap.point_red);
            point6View.setBackgroundResource(R.mipmap.point_red);
            line1View.setBackgroundColor(Color.parseColor("#ff2840"));
            line2View.setBackgroundColor(Color.parseColor("#ff2840"));
            line3View.setBackgroundColor(Color.parseColor("#ff2840"));
            line4View.setBackgroundColor(Color.parseColor("#ff2840"));
            line5View.setBackgroundColor(Color.parseColor("#ff2840"));
        });
    }

    @Override
    protected void initConfig() {
        titleText.setVisibility(View.INVISIBLE);
        // This horizontal manager is replaced below by a two-column grid, so the grid is what lays
        // out the photos and what getMovementFlags sees.
        photoRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        photoAdapter = new YyxcPhotoRecycleAdapter(photoPaths, this);
        photoRecycler.setAdapter(photoAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        //给recyclerview设置布局管理
        photoRecycler.setLayoutManager(gridLayoutManager);
        //给recyclerview设置格子间距(左右，上下)
        photoRecycler.addItemDecoration(new SpaceItemDecoration(60, 60));
        // Edit action on an item: it remembers the index, names the output after the current time
        // from SystemUtils, and opens the editor to read the photo and write the edited copy under
        // the root folder with that name. onActivityResult rebuilds the same path to look for the
        // copy.
        photoAdapter.setOnItemEditListener(position -> {
            selectedPosition = position;
            String imgPath = photoPaths.get(position);
            editImageName = SystemUtils.getCurrentTime();
            EditImageActivity.start(this, imgPath, new File(FileUtils.getRootPath(), editImageName).getAbsolutePath(), REQ_EDIT);
        });
        //定义拖动与滑动
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            //设置滑动或移动的方向
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // With the grid in use, items may move in all four directions. The swipe flags are
                // 0, so swiping never removes an item and onSwiped stays empty.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    //设置横纵可拖动
                    return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN, 0);
                } else {
                    //只需要上下拖动即可
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }

            //拖动时对数据交换的操作
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Adapter positions of the dragged item and of the item it is over.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Moving by adjacent swaps shifts every item in between by one, instead of
                // exchanging only the two ends. Dragging index 1 to 3 in [A,B,C,D] swaps 1-2 and
                // then 2-3, giving [A,C,D,B]; dragging 3 to 1 gives [A,D,B,C].
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(photoPaths, i, i + 1);//Collections的工具类进行交换
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(photoPaths, i, i - 1);
                    }
                }
                // The list is already reordered, so the adapter only needs the move notice.
                // Returning true tells ItemTouchHelper that the move was made.
                photoAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Any active state (a drag here) greys the held item; clearView restores white
                // when the item is released.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    //选中时修改背景色
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            //拖动完后返回
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                //对自定义拖动完后的背景色的还原
                viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                // After the drop, every cell is bound again from the reordered list.
                photoAdapter.notifyDataSetChanged();
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        //绑定recyclerview
        itemTouchHelper.attachToRecyclerView(photoRecycler);

    }

    @Override
    protected void initData() {
        // Clearing before filling leaves only the paths from the "paths" extra. The list is filled
        // in place, so the field keeps the same list object.
        photoPaths.clear();
        Intent infoIntent = getIntent();
        photoPaths.addAll(infoIntent.getStringArrayListExtra("paths"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finishSelf();
                break;
            case R.id.title_done:
                exportVideo();
                break;
            case R.id.yyxcphoto_addmore_btn:
                // Opens the gallery for 1 to 30 images, with optional cropping that starts at a
                // 4:3 ratio and lets the crop box be resized freely. The picks come back to
                // onActivityResult under REQ_ADDPHOTO.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(30)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        //是否裁剪
                        .enableCrop(true)
                        //裁剪长宽比
                        .withAspectRatio(4, 3)
                        //是否能自由调整长宽比
                        .freeStyleCropEnabled(true)
                        //是否显示裁剪框
                        .showCropFrame(true)
                        //是否显示裁剪网格
                        .showCropGrid(true)
                        //是否允许旋转
                        .rotateEnabled(true)
                        //是否允许缩放
                        .scaleEnabled(true)
                        .forResult(REQ_ADDPHOTO);//结果回调onActivityResult code
                break;
        }
    }

    private void exportVideo() {
        // With fewer than three photos the method only shows a toast; nothing is written or run.
        if (photoPaths.size() < 3) {
            ToastUtils.toast("至少选取三张图片");
        } else {
            // The ordered paths and selectedStep are written out first. The FFmpeg command then
            // takes videoWork/imgList.txt under the root folder as its input and writes
            // videoWork/imgToVideo.mp4.
            FileUtils.writeFileToSd(photoPaths, selectedStep);
            String imgToVideoCmd = FFmpegCommand.getImgToVideoCmd(FileUtils.getRootPath() + "/videoWork/imgList.txt", FileUtils.getRootPath() + "/videoWork/imgToVideo.mp4");
            // The single command string is converted into the string array form that
            // RunFFmpegCmdTask takes.
            String[] complexCommand = GeneralUtils.convertToComplex(imgToVideoCmd);
            RunFFmpegCmdTask runFFmpegCmdTask = new RunFFmpegCmdTask(YyxcPhotoActivity.this, complexCommand);
            runFFmpegCmdTask.setOnListener(new OnCmdFinishedListener() {
                @Override
                public void onSuccessfully() {
                    // The video editor receives the MP4's path as a single string under the
                    // "paths" key.
                    Intent it = new Intent(YyxcPhotoActivity.this, VideoEditActivity.class);
                    it.putExtra("paths", FileUtils.getRootPath() + "/videoWork/imgToVideo.mp4");
                    startActivity(it);

                }

                // A failure does nothing here, and the user stays on this screen.
                @Override
                public void onFailed() {

                }
            });
            // The listener is set before execute, so it is in place when the task reports back.
            runFFmpegCmdTask.execute();

        }
    }

    private String editImageName;//EditImageActivity编辑的图片存储后的名字

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_EDIT) {//编辑图片的
            // If no file was written at the path given to the editor, the photo is left as it was.
            if (!new File(FileUtils.getRootPath() + "/" + editImageName).exists()) {
                return;
            }
            // Removing and then inserting at the same index replaces the photo while keeping the
            // order; editing index 2 of five photos still leaves five, with the new file at index
            // 2.
            photoPaths.remove(selectedPosition);
            photoPaths.add(selectedPosition, FileUtils.getRootPath() + "/" + editImageName);
            photoAdapter.notifyDataSetChanged();

        }
        if (requestCode == REQ_ADDPHOTO) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // 图片选择结果回调
            ArrayList<String> paths = new ArrayList<>();
            // Each picked item contributes its cropped file when it was cropped, or its original
            // path otherwise. The new paths are appended after the current photos.
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).isCut()) {
                    paths.add(selectList.get(i).getCutPath());
                } else {
                    paths.add(selectList.get(i).getPath());
                }
            }
            photoPaths.addAll(paths);
            photoAdapter.notifyDataSetChanged();
        }
    }

}
