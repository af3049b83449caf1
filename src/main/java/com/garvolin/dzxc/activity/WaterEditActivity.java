/*
 * Lets the user type a watermark caption, pick one of ten palette colors, and draw the caption
 * onto a text-free copy of the material image, then return the saved PNG path to the caller. The
 * preview first shows materialPath through Glide. Confirming text stores it and calls
 * createBitmap, which looks for a cached copy of the text-free image under the tts folder and
 * downloads it on a background thread if it is absent. Drawing happens on the main thread, either
 * directly or through DrawHandler once the download reports back. The result replaces the preview,
 * and saveBitmap writes it to disk.
 */
package com.garvolin.dzxc.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.tools.ToastManage;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;
import com.xinlan.imageeditlibrary.editimage.utils.DensityUtil;
import com.youth.banner.loader.ImageLoader;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.adapter.WaterEditAdapter;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.bean.Resp;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.LogUtils;
import com.garvolin.mylibraryingithub.SpUtils;
import com.garvolin.mylibraryingithub.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterEditActivity extends BaseActivity {

    TextView titleTextView;

    ImageView imageView;

    TextView textView;

    RecyclerView colorRecyclerView;

    EditText editText;

    LinearLayout popupLayout;

    TextView doneView;

    /**
     * Both values come from the launching Intent: materialPath is only shown as the first preview,
     * while materialNoTextPath is the source image the text is drawn on.
     */
    String materialPath, materialNoTextPath;

    Application application;
    ImageLoader imageLoader;
    /**
     * Index into colorItems of the chosen color; it starts at 0 to match the item marked chosen
     * when the adapter is built.
     */
    private int selectedColorIndex = 0;

    private List<Resp.ListBean> colorItems;
    private WaterEditAdapter colorAdapter;
    private ArrayList<Resp.ListBean> waterList;
    /**
     * cachedPath is set in createBitmap before any download starts, so DrawHandler can read it
     * later; text stays null until the first confirmed input.
     */
    private String cachedPath, text, noTextPath;

    /**
     * Last rendered image; it stays null until a draw runs, and in that case saveBitmap finishes
     * without a result.
     */
    Bitmap resultBitmap;

    @Override
    protected int getResId() {
        return R.layout.activity_water_edit;
    }

    @Override
    protected void initConfig() {

    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title_tv);
        imageView = findViewById(R.id.iv);
        textView = findViewById(R.id.tv_text);
        colorRecyclerView = findViewById(R.id.rv_color);
        editText = findViewById(R.id.et_text);
        popupLayout = findViewById(R.id.ll_popup);
        doneView = findViewById(R.id.title_done);

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.iv_del).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        doneView.setOnClickListener(this);
        textView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        colorItems = new ArrayList<>();
        for (int i = 0; i < paletteColors.length; i++) {
            colorItems.add(new Resp.ListBean(paletteColors[i]));
        }
        titleTextView.setText("水印编辑");
        materialPath = getIntent().getStringExtra("materialPath");
        materialNoTextPath = getIntent().getStringExtra("materialNoTextPath");
        Glide.with(this).load(materialPath).into(imageView);
        doneView.setVisibility(View.GONE);
        initAdapter();
        // initAdapter installs an adapter first, then setupColorAdapter builds a new one over the
        // same colorItems list, so its listener (which redraws only when text is set) and the
        // horizontal layout manager are the ones left in effect.
        setupColorAdapter();
        listenKeyboardLayout();
        // noTextPath must be set before any createBitmap call, since the cache path is derived
        // from it.
        setMaterialNoTextPath(materialNoTextPath);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_done:
                saveBitmap();
                break;
            case R.id.tv_text:
                showSoftKeyBoard(editText);
                break;
            case R.id.iv_del:
                editText.setText(null);
                break;
            case R.id.tv_ok:
                // Only the exact empty string is rejected, so whitespace-only text passes; on
                // rejection the done button stays hidden, so nothing can be saved yet.
                if ("".equals(editText.getText().toString())) {
                    ToastManage.s(this, "请输入水印文字");
                    return;
                }
                doneView.setVisibility(View.VISIBLE);
                hideSoftKeyBoard(editText);
                // createBitmap reads the text field, so the text must be stored before it runs.
                setText(editText.getText().toString());
                textView.setText(editText.getText().toString());
                createBitmap();
                break;
        }
    }

    private void listenKeyboardLayout() {
        //监听输入键盘抬起、回落
        getWindow().getDecorView().addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            try {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The popup shows when either bottom is 0 or when the visible frame ends more than
                // 300 px above the decor bottom; for example, a decor bottom of 1920 with a frame
                // bottom of 1100 gives a gap of 820, so the popup shows.
                if (bottom == 0 || oldBottom == 0 || bottom - rect.bottom > 300) {
                    LogUtils.i(TAG, "onLayoutChange: " + rect.bottom + ", " + rect.top);
                    int currentKeyboardH = rect.bottom - rect.top;
                    // The top margin is the visible height minus 42 dp; for a frame from 60 to
                    // 1100 at density 3 this is 1040 - 126 = 914, which places the popup just
                    // above the keyboard.
                    int height = currentKeyboardH - DensityUtil.dip2px(this, 42);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, height, 0, 0);
                    popupLayout.setLayoutParams(params);
                    popupLayout.setVisibility(View.VISIBLE);
                } else {
                    popupLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void setupColorAdapter() {
        colorItems.get(0).setChoice(true);
        colorAdapter = new WaterEditAdapter(colorItems, this);
        colorAdapter.setOnItemClickListener((view, position) -> {
            // Tapping the color that is already selected does nothing, including no redraw.
            if (selectedColorIndex != position) {
                selectedColorIndex = position;
                for (int index = 0; index < colorItems.size(); index++) {
                    if (index == position) {
                        colorItems.get(index).setChoice(true);
                    } else {
                        colorItems.get(index).setChoice(false);
                    }
                }
                // Before any text is confirmed, a color tap only changes the selection, and that
                // color is used at the next draw.
                if (!(text==null||text.equals(""))){
                    createBitmap();
                }

                colorAdapter.notifyDataSetChanged();
            }
        });
        colorRecyclerView.setAdapter(colorAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setItemPrefetchEnabled(false);
        colorRecyclerView.setLayoutManager(linearLayoutManager);
    }

    public void getWaterListData() {
        SpUtils spUtils = SpUtils.getInstance();
        waterList = new ArrayList<>();
        try {
            // The list is read as a JSON string stored under Constans.WATER, with its entries in a
            // "list" array.
            JSONObject jsonObject = new JSONObject(spUtils.getString(Constans.WATER));
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                Resp.ListBean resp = gson.fromJson(jsonArray.get(i).toString(), Resp.ListBean.class);
                waterList.add(resp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (waterList.size() > 0) {
            for (int i = 0; i < waterList.size(); i++) {
                String path = waterList.get(i).getMaterialPath();
                // The substring keeps the leading slash, so "a/b/x.png" maps to the root path +
                // "/water/x.png".
                String localPath = FileUtils.getRootPath() + "/water" + path.substring(path.lastIndexOf("/"));
                if (new File(localPath).exists()) {
                    waterList.get(i).setDownload(true);
                }
            }
        }
    }

    public void setImageView(Bitmap resultBitmap) {
        imageView.setImageBitmap(resultBitmap);
    }

    public void setAdapter(WaterEditAdapter mAdapter) {
        colorRecyclerView.setAdapter(mAdapter);
    }

    private String getTtsCachePath(String originalPath) {
        // Only the last path segment is kept; "a/b/c.png" becomes the root path + "/tts/c.png",
        // and the folder is created if needed.
        String fileName = originalPath.substring(originalPath.lastIndexOf("/") + 1);
        FileUtils.createFolder(FileUtils.getRootPath() + "/tts/");
        return FileUtils.getRootPath() + "/tts/" + fileName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMaterialNoTextPath(String materialNoTextPath) {
        this.noTextPath = materialNoTextPath;
    }

    public void createBitmap() {
        if (!"".equals(text)) {
            LogUtils.e("MaterialNoTextPath  "+noTextPath);
            LogUtils.e("destMaterialNoTextPath  "+cachedPath);
            // The path is recomputed on each call from the current noTextPath.
            cachedPath = getTtsCachePath(noTextPath);
            if (new File(cachedPath).exists()) {
                drawTextOnImage(cachedPath);
            } else {
                LogUtils.e("downloadFile");
                // The download runs off the main thread, and drawHandler is passed in so the draw
                // can resume once the file is written; the draw depends on the file landing at the
                // cachedPath name.
                new Thread(() -> {
                    FileUtils.downloadImg(noTextPath, FileUtils.getRootPath() + "/tts/", drawHandler);
                }).start();
            }
        }
    }

    private void drawTextOnImage(String path) {
        LogUtils.e("destMaterialNoTextPath  "+new File(path).exists());
        Bitmap bitmap=BitmapFactory.decodeFile(path);
        LogUtils.e("bitmap  "+(bitmap==null));
        LogUtils.i(TAG, "textToImg: " + path + ", " + (bitmap == null));
        //完成文字添加到图片中
        resultBitmap = drawText(this, bitmap, colorItems.get(selectedColorIndex).getColorId(), text);
        //显示绘制后的图片
        setImageView(resultBitmap);
    }

    int paletteColors[] = {
            Color.RED,
            Color.BLACK,
            Color.GRAY,
            Color.LTGRAY,
            Color.GREEN,
            Color.BLUE,
            Color.YELLOW,
            Color.WHITE,
            Color.CYAN,
            Color.MAGENTA,
    };

    /*
     * 图片添加文字
     * @param gContext  上下文
     * @param bitmap 需要添加文字的图片
     * @param gText    需要添加的文字
     * @return  返回一个带有文字的图片
     */
    public static Bitmap drawText(Context gContext, Bitmap bitmap, int color, String gText) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG        //使用抗锯齿功能
        );
        paint.setColor(color);    //设置字体颜色
        // The size is 22 raw pixels and does not scale with screen density.
        paint.setTextSize(22);        //设置字体大小
        //文字添加到默认的位置
        Rect bounds = new Rect();      //文字区域
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        int textWidth = getTextWidth(paint, gText);
        LogUtils.i("bitmap", "drawTextToTop: " + textWidth + ", " + (112 - textWidth) / 2);
        LogUtils.i("bitmap", "drawTextToTop: " + textWidth + ", " + (112 - textWidth) / 2);
        // x equals 84 minus half the text width; for a width of 44, (112 - 44) / 2 + 28 = 62,
        // which centers the text on x = 84, and the top sits at y = 62.
        return drawStaticLayout(gContext, bitmap, gText, paint, bounds, (112 - textWidth) / 2 + 28, 62);
    }

    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        // Null or empty text gives a width of 0.
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                // Each glyph width is rounded up before summing, so the total can exceed the true
                // width by less than 1 px per character.
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /*
     * 往图片上添加文字
     */
    private static Bitmap drawStaticLayout(Context gContext, Bitmap bitmap, String gText, TextPaint paint, Rect bounds, int x, int y) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true); // 获取更清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一遍
        if (bitmapConfig == null) {
            // A bitmap without a reported config is copied as ARGB_8888.
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // Canvas needs a mutable bitmap, so drawing goes onto this copy and the decoded bitmap is
        // left unchanged.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // Lines wrap at the bitmap width minus 10 px, with 1.5× line spacing.
        StaticLayout sl = new StaticLayout(gText, paint, bitmap.getWidth() - 10, Layout.Alignment.ALIGN_NORMAL, 1.5F, 0.0F, false);
        canvas.translate(x, y); // 坐标原点移到这里
        canvas.save();
        sl.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    /**
     * 保存图片
     */
    public void saveBitmap() {
        if (resultBitmap != null) {
            // The file name is built from the current time.
            String waterPath = FileUtils.getRootPath() + "/tts/" + SystemUtils.getCurrentTime() + ".png";
            BitmapUtils.saveBitmap(resultBitmap, waterPath);

            Intent intent = new Intent();
            intent.putExtra("waterPath", waterPath);
            // The caller receives result code 100, with the saved path in the "waterPath" extra.
            setResult(100, intent);
            finish();
        } else {
            finish();
        }
    }

    public void initAdapter() {
        // The adapter is built only while none exists.
        if (colorAdapter == null) {
            colorItems = new ArrayList<>();
            for (int i = 0; i < paletteColors.length; i++) {
                colorItems.add(new Resp.ListBean(paletteColors[i]));
            }
            colorItems.get(0).setChoice(true);
            colorAdapter = new WaterEditAdapter(colorItems, this);
            colorAdapter.setOnItemClickListener((view, position) -> {
                if (selectedColorIndex != position) {
                    selectedColorIndex = position;
                    for (int index = 0; index < colorItems.size(); index++) {
                        if (index == position) {
                            colorItems.get(index).setChoice(true);
                        } else {
                            colorItems.get(index).setChoice(false);
                        }
                    }
                    createBitmap();
                    colorAdapter.notifyDataSetChanged();
                }
            });
            setAdapter(colorAdapter);
        }
    }

    public void showSoftKeyBoard(EditText view) {
        view.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideSoftKeyBoard(EditText view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageLoader = null;
        application = null;
    }


    /**
     * This Handler is created while the activity is being built on the main thread, so it is bound
     * to the main Looper and handleMessage runs where views may be changed.
     */
    DrawHandler drawHandler = new DrawHandler();

    // 图片下载完成后绘制文字
    class DrawHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is not read; any message triggers a draw from the current
            // cachedPath.
            drawTextOnImage(cachedPath);
        }
    }
}
