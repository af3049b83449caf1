/*
 * Lets the user lay out a list of image files in one of four modes, "mb", "hb", "zy" and "pj", and
 * save the result as one picture. initData reads the paths, and a JSON model stored in SpUtils
 * under a key built from the number of paths. initConfig builds the item strip from that model, so
 * initData must have run first. A tab or item click goes through switchTab and selectItem, which
 * set imgInfos or interval before refreshEditLayout rebuilds editLayout's children. Done renders
 * editLayout to a bitmap, saves it through FileUtils and opens SaveSuccActivity; type, id and
 * paths are state shared by all these steps.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.adapter.MtpjRecycleAdapter;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.bean.ImgInfoBean;
import com.garvolin.dzxc.bean.MtpjModleBean;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.other.SwitchIv;
import com.garvolin.dzxc.utils.SpaceItemDecoration;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.dzxc.view.DragImageView;
import com.garvolin.dzxc.view.MultiTouchView;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.SpUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with every DragImageView it creates through setSwitch, so drag-and-drop swaps
 * between photo slots arrive in switchAt.
 */
public class MtpjEditActivity extends BaseActivity implements SwitchIv {
    private ImageView backView;
    private TextView titleView;
    private TextView doneView;
    private LinearLayout mbLayout;
    private LinearLayout hbLayout;
    private LinearLayout zyLayout;
    private LinearLayout pjLayout;
    private LinearLayout tabLayout;
    private TextView mbTextView;
    private TextView hbTextView;
    private TextView zyTextView;
    private TextView pjTextView;
    private View mbLine;
    private View hbLine;
    private View zyLine;
    private View pjLine;
    private RecyclerView recyclerView;
    private MtpjRecycleAdapter adapter;
    private RelativeLayout editLayout;

    /**
     * Parsed from JSON in initData; getList() holds the four item lists (getTemplate, getPoster,
     * getFree, getSplicing), each indexed by the strip position.
     */
    private MtpjModleBean modelBean;
    /**
     * Slot geometry of the selected "mb" or "hb" item, refilled by selectItem. It stays empty for
     * "zy" and "pj", which place their images without slots.
     */
    private List<ImgInfoBean> imgInfos;
    private ArrayList<MtpjModleBean> modelBeans = new ArrayList<>();
    private ArrayList<MtpjModleBean> modelBeanList = new ArrayList<>();
    /**
     * Image file paths from the intent extra "paths". Slot j shows paths[j], and switchAt reorders
     * the list in place when two slots are swapped.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Bottom margin in pixels under each "pj" image but the last, parsed from the selected
     * getSplicing item.
     */
    private int interval=0;
    /**
     * Current mode; every branch in this class compares it against "mb", "hb", "zy" and "pj". It
     * keeps "mb" unless the intent carries a non-empty "type" extra.
     */
    private String type="mb";
    /**
     * Item id from the intent, used only to preselect an item; -1 means none, and onClick resets
     * it so later tab switches ignore it.
     */
    private int id=-1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(MtpjEditActivity.this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_mtpjedit;
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.title_back);
        doneView = findViewById(R.id.title_done);
        mbLayout = findViewById(R.id.mtpj_mb_layout);
        hbLayout = findViewById(R.id.mtpj_hb_layout);
        zyLayout = findViewById(R.id.mtpj_zy_layout);
        pjLayout = findViewById(R.id.mtpj_pj_layout);
        tabLayout= findViewById(R.id.mtpj_tab_layout);

        mbTextView = findViewById(R.id.mtpj_mb_tv);
        hbTextView = findViewById(R.id.mtpj_hb_tv);
        zyTextView = findViewById(R.id.mtpj_zy_tv);
        pjTextView = findViewById(R.id.mtpj_pj_tv);
        mbLine = findViewById(R.id.mtpj_mb_line);
        hbLine = findViewById(R.id.mtpj_hb_line);
        zyLine = findViewById(R.id.mtpj_zy_line);
        pjLine = findViewById(R.id.mtpj_pj_line);

        titleView = findViewById(R.id.title_tv);

        recyclerView = findViewById(R.id.mtpj_recycl);
        editLayout = findViewById(R.id.mtpj_relayout);

        backView.setOnClickListener(this);
        doneView.setOnClickListener(this);

        mbLayout.setOnClickListener(this);
        hbLayout.setOnClickListener(this);
        zyLayout.setOnClickListener(this);
        pjLayout.setOnClickListener(this);
    }

    @Override
    protected void initConfig() {
        titleView.setVisibility(View.INVISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(MtpjEditActivity.this,LinearLayoutManager.HORIZONTAL,false));

        // The adapter starts with the current type; switchTab later compares adapter.getType()
        // with the new type so it only rebinds when the mode really changes.
        adapter=new MtpjRecycleAdapter(modelBean.getList(),type,MtpjEditActivity.this);
        recyclerView.setAdapter(adapter);

        // Click gate: a logged-out user is sent to GoToLogin, and a VIP item opens the VIP dialog
        // for non-VIP users. Anything else selects the item.
        adapter.setItemClickListener((view, position) -> {
            if (UserUtils.logState()) {
                if (isVip(position)){
                    if (UserUtils.isVip()){
                        selectItem(position);
                    }else {
                        showVipDialog(tabLayout);
                    }
                }else {
                    selectItem(position);
                }
            }else {
                GoToLogin();
            }

        });

        recyclerView.addItemDecoration(new SpaceItemDecoration(14,0));

        // switchTab runs before selectItem so the tab highlight and the adapter's type match the
        // type whose list selectItem indexes.
        switchTab(type);
        selectItem(getSelectedIndex());

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        paths = intent.getStringArrayListExtra("paths");

        modelBean=new MtpjModleBean();
        SpUtils spUtils=SpUtils.getInstance();
        // Key is Constans.MODELDATA followed by the path count; for example, three images read the
        // entry for MODELDATA + "3".
        String json=spUtils.getString(Constans.MODELDATA+paths.size());
        modelBean=new Gson().fromJson(json,MtpjModleBean.class);
        imgInfos=new ArrayList<>();
        
        id=intent.getIntExtra("id",-1);
        // A null or empty "type" extra leaves the default "mb".
        if (intent.getStringExtra("type")!=null && !intent.getStringExtra("type").equals("")) {
            type=intent.getStringExtra("type");
        }
    }

    @Override
    public void onClick(View view) {
        id=-1;
        switch (view.getId()) {
            case R.id.mtpj_mb_layout:
                switchTab("mb");
                selectItem(getSelectedIndex());
                break;
            case R.id.mtpj_hb_layout:
                switchTab("hb");
                selectItem(getSelectedIndex());
                break;
            case R.id.mtpj_zy_layout:
                switchTab("zy");
                selectItem(getSelectedIndex());
                break;
            case R.id.mtpj_pj_layout:
                switchTab("pj");
                selectItem(getSelectedIndex());
                break;
            case R.id.title_back:
                finishSelf();
                break;
            case R.id.title_done:
                saveResult();
                break;
        }
    }

    /**
     * Captures the edited picture in a way that depends on type and passes the saved file path to
     * SaveSuccActivity as "path". Any other type string starts nothing.
     */
    private void saveResult() {
        Intent intent=new Intent(MtpjEditActivity.this,SaveSuccActivity.class);
        if (type.equals("zy")) {
            // Starts at 1 because child 0 is the background image; every MultiTouchView after it
            // is switched out of editing before capture.
            for (int i = 1; i < editLayout.getChildCount(); i++) {
                ((MultiTouchView)editLayout.getChildAt(i)).setEditable(false);
            }
            // The capture waits 500 ms so the views can redraw with editing off. The timer runs on
            // its own thread, ended after that one run, so the capture is posted through handler.
            // handler is created with the activity, so handleMessage runs on the thread that built it.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() { handler.sendEmptyMessage(0); timer.cancel(); }
            },500);
        }

        // The drawing cache of editLayout is built and handed to FileUtils.saveBitmap; the
        // returned path goes into the intent.
        if (type.equals("mb") || type.equals("hb")) {
            editLayout.setDrawingCacheEnabled(true);
            editLayout.buildDrawingCache();
            String path=FileUtils.saveBitmap(editLayout);
            intent.putExtra("path",path);
            startActivityForResult(intent,0);
        }

        if (type.equals("pj")){
            ScrollView scrollView= (ScrollView) editLayout.getChildAt(0);
            int h = 0;
            // A ScrollView holds its content layout as its child, so h is the full content height
            // and not just the visible part. For example, three 400 px images with interval 10
            // give 1220.
            for (int j = 0; j < scrollView.getChildCount(); j++) {
                h += scrollView.getChildAt(j).getHeight();
                // RGB_565 has no alpha channel, so painting the content white keeps transparent
                // areas, such as interval gaps, from staying the new bitmap's blank black.
                scrollView.getChildAt(j).setBackgroundColor(Color.WHITE);
            }
            // 创建对应大小的bitmap
            Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
            scrollView.draw(new Canvas(bitmap));
            String path=FileUtils.saveBitmap(bitmap);
            intent.putExtra("path",path);
            startActivityForResult(intent,0);
        }
    }

    /**
     * Performs the delayed "zy" capture, the same drawing-cache save used for "mb" and "hb", and
     * then opens the result screen.
     */
    class SaveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            editLayout.setDrawingCacheEnabled(true);
            editLayout.buildDrawingCache();
            String path=FileUtils.saveBitmap(editLayout);
            Intent intent=new Intent(MtpjEditActivity.this,SaveSuccActivity.class);
            intent.putExtra("path",path);
            startActivityForResult(intent,0);
        }
    }

    SaveHandler handler=new SaveHandler();

    /**
     * With id >= 0, returns the index of the item in the current type's list whose getId equals
     * id. Otherwise, or when nothing matches, returns the first index whose isVip is false. For
     * example, charges [VIP, VIP, other] with id -1 give 2. Returns 0 when no item qualifies,
     * including an empty list.
     */
    private int getSelectedIndex(){
        if (type.equals("mb")) {
            if (id>=0) {
                for (int i = 0; i < modelBean.getList().getTemplate().size(); i++) {
                    if (id == modelBean.getList().getTemplate().get(i).getId()) {
                        return i;
                    }
                }
            }

            for (int i = 0; i < modelBean.getList().getTemplate().size(); i++) {
                if (!isVip(i)){
                    return i;
                }
            }
        }

        if (type.equals("hb")) {
            if (id>=0) {
                for (int i = 0; i < modelBean.getList().getPoster().size(); i++) {
                    if (id == modelBean.getList().getPoster().get(i).getId()) {
                        return i;
                    }
                }
            }
            for (int i = 0; i < modelBean.getList().getPoster().size(); i++) {
                if (!isVip(i)){
                    return i;
                }
            }
        }

        if (type.equals("zy")) {
            if (id>=0) {
                for (int i = 0; i < modelBean.getList().getFree().size(); i++) {
                    if (id == modelBean.getList().getFree().get(i).getId()) {
                        return i;
                    }
                }
            }
            for (int i = 0; i < modelBean.getList().getFree().size(); i++) {
                if (!isVip(i)){
                    return i;
                }
            }
        }

        if (type.equals("pj")) {
            if (id>=0) {
                for (int i = 0; i < modelBean.getList().getSplicing().size(); i++) {
                    if (id == modelBean.getList().getSplicing().get(i).getId()) {
                        return i;
                    }
                }
            }
            for (int i = 0; i < modelBean.getList().getSplicing().size(); i++) {
                if (!isVip(i)){
                    return i;
                }
            }
        }
        return 0;
    }
    
    /**
     * Exact, case-sensitive comparison of the item's getCharge() with "VIP" in the current type's
     * list. An unknown type gives false, and position must lie within that list.
     */
    public  boolean isVip(int position){
        if (type.equals("mb")){
            return modelBean.getList().getTemplate().get(position).getCharge().equals("VIP");
        }
        if (type.equals("hb")){
            return modelBean.getList().getPoster().get(position).getCharge().equals("VIP");
        }
        if (type.equals("zy")){
         return modelBean.getList().getFree().get(position).getCharge().equals("VIP");
        }
        if (type.equals("pj")){
            return modelBean.getList().getSplicing().get(position).getCharge().equals("VIP");
        }
        return false;
    }
    
    /**
     * The parameter shadows the field. The chosen tab gets #ff2840 text and a visible underline,
     * and the other three get black text and hidden lines.
     */
    private void switchTab(String type) {
        if (type.equals("mb")) {
            mbTextView.setTextColor(Color.parseColor("#ff2840"));
            mbLine.setVisibility(View.VISIBLE);

            hbTextView.setTextColor(Color.BLACK);
            hbLine.setVisibility(View.INVISIBLE);

            zyTextView.setTextColor(Color.BLACK);
            zyLine.setVisibility(View.INVISIBLE);

            pjTextView.setTextColor(Color.BLACK);
            pjLine.setVisibility(View.INVISIBLE);

        }

        if (type.equals("hb")) {
            hbTextView.setTextColor(Color.parseColor("#ff2840"));
            hbLine.setVisibility(View.VISIBLE);

            mbTextView.setTextColor(Color.BLACK);
            mbLine.setVisibility(View.INVISIBLE);

            zyTextView.setTextColor(Color.BLACK);
            zyLine.setVisibility(View.INVISIBLE);

            pjTextView.setTextColor(Color.BLACK);
            pjLine.setVisibility(View.INVISIBLE);

        }

        if (type.equals("zy")) {
            zyTextView.setTextColor(Color.parseColor("#ff2840"));
            zyLine.setVisibility(View.VISIBLE);

            hbTextView.setTextColor(Color.BLACK);
            hbLine.setVisibility(View.INVISIBLE);

            mbTextView.setTextColor(Color.BLACK);
            mbLine.setVisibility(View.INVISIBLE);

            pjTextView.setTextColor(Color.BLACK);
            pjLine.setVisibility(View.INVISIBLE);

        }

        if (type.equals("pj")) {
            pjTextView.setTextColor(Color.parseColor("#ff2840"));
            pjLine.setVisibility(View.VISIBLE);

            hbTextView.setTextColor(Color.BLACK);
            hbLine.setVisibility(View.INVISIBLE);

            zyTextView.setTextColor(Color.BLACK);
            zyLine.setVisibility(View.INVISIBLE);

            mbTextView.setTextColor(Color.BLACK);
            mbLine.setVisibility(View.INVISIBLE);
        }

        // The field is only updated here, so getSelectedIndex, isVip and selectItem see the new
        // mode only after switchTab. An unknown string changes no tab but is still stored.
        this.type=type;
        if (!adapter.getType().equals(type)) {
            adapter.setType(type);
            // Setting the same adapter again makes the RecyclerView rebind every row for the new
            // type.
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Rebuilds every child from scratch. For "hb" and "zy", child 0 is the background image and
     * photo views start at 1; for "mb" photos start at 0. switchAt and saveResult depend on this
     * order.
     */
    private void refreshEditLayout(int checkItem){
        // Old views go first, so reselecting an item never leaves stale images or listeners
        // behind.
        editLayout.removeAllViews();
        //模版模式
        if (type.equals("mb")) {
            editLayout.setBackgroundColor(Color.WHITE);
            // One view per slot. findViewById also matches the view itself, so the lookup below
            // works whether or not the inflated root carries the id touchiv.
            for (int j = 0; j < imgInfos.size(); j++) {
                ImageView imageView= (ImageView) LayoutInflater.from(this).inflate(R.layout.item_touchiv,null);
                // When slots outnumber paths, the extras fall back to paths[0]; for example, 2
                // paths and 3 slots make slot 2 show paths[0].
                Glide.with(MtpjEditActivity.this)
                        .load(paths.size()>j?paths.get(j):paths.get(0))
                        .into(imageView);

                // Slot size and position come from the model strings through dpToPx; in a
                // RelativeLayout the left and top margins place each slot from the top-left
                // corner.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(imgInfos.get(j).getWidth()), dpToPx(imgInfos.get(j).getHeight()));
                params.setMargins(dpToPx(imgInfos.get(j).getX()), dpToPx(imgInfos.get(j).getY()), 0, 0);
                editLayout.addView(imageView, params);

                DragImageView dragImageView= imageView.findViewById(R.id.touchiv);
                dragImageView.setSwitch(MtpjEditActivity.this);
            }
        }
        
        //海报模式
        else if (type.equals("hb")) {
            ImageView imageView= (ImageView) LayoutInflater.from(this).inflate(R.layout.item_pjiv,null);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(MtpjEditActivity.this)
                    .load(modelBean.getList().getPoster().get(checkItem).getShow_ImgUrl())
                    .into(imageView);
            // RelativeLayout converts these LinearLayout params into its own type when adding,
            // keeping MATCH_PARENT in both directions.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            editLayout.addView(imageView,params);

            for (int j = 0; j < imgInfos.size(); j++) {
                ImageView imageView2= (ImageView) LayoutInflater.from(this).inflate(R.layout.item_touchiv,null);
                Glide.with(MtpjEditActivity.this)
                        .load(paths.size()>j?paths.get(j):paths.get(0))
                        .into(imageView2);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(dpToPx(imgInfos.get(j).getWidth()), dpToPx(imgInfos.get(j).getHeight()));
                params2.setMargins(dpToPx(imgInfos.get(j).getX()), dpToPx(imgInfos.get(j).getY()), 0, 0);
                editLayout.addView(imageView2, params2);
                DragImageView dragImageView= imageView2.findViewById(R.id.touchiv);
                dragImageView.setSwitch(MtpjEditActivity.this);
            }
        }

        //自由拼接模式
        else if (type.equals("zy")) {
            ImageView imageView= (ImageView) LayoutInflater.from(this).inflate(R.layout.item_pjiv,null);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(MtpjEditActivity.this)
                    .load(modelBean.getList().getFree().get(checkItem).getShow_ImgUrl())
                    .into(imageView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            editLayout.addView(imageView,params);

            // One MultiTouchView per path, decoded at full size from the file. On an IOException
            // the trace is printed and the view is still added, without a bitmap.
            for (int j=0;j<paths.size();j++) {
                MultiTouchView multiTouchView= (MultiTouchView) LayoutInflater.from(this).inflate(R.layout.item_multiiv,null);

                try (FileInputStream in = new FileInputStream(paths.get(j))) {
                    multiTouchView.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0,0);
                editLayout.addView(multiTouchView,params2);
            }
        }

        //拼接模式
        else if (type.equals("pj")) {
            ScrollView scrollView=(ScrollView) LayoutInflater.from(this).inflate(R.layout.item_pj_scroll,null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            editLayout.addView(scrollView,params);
            // The search runs inside the inflated scroll view, so it finds the content layout
            // there and not the tab layout that shares this id.
            LinearLayout linearLayout=scrollView.findViewById(R.id.mtpj_pj_layout);

            editLayout.setBackgroundColor(Color.WHITE);
            for (int j=0;j<paths.size();j++) {
                ImageView imageView= (ImageView) LayoutInflater.from(this).inflate(R.layout.item_pjiv,null);
                Glide.with(MtpjEditActivity.this).load(paths.get(j)).into(imageView);
                LinearLayout.LayoutParams params2 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // With 3 paths and interval 10, the bottom margins are 10, 10 and 0, so no gap
                // trails the last image.
                if (j<paths.size()-1){
                    params2.setMargins(0, 0, 0,interval);
                }else {
                    params2.setMargins(0, 0, 0,0);
                }
                linearLayout.addView(imageView,params2);
            }
        }

    }

    /**
     * checkItem must be a valid index into the current type's list. imgInfos and interval are
     * filled before refreshEditLayout because the rebuild reads them.
     */
    private void selectItem(int checkItem){
        imgInfos.clear();
        if (type.equals("mb")) {
            List<MtpjModleBean.ListBean.TemplateBean.ImgInfoBeanX> imgInfo = modelBean.getList().getTemplate().get(checkItem).getImgInfo();
            for (int j=0;j<imgInfo.size();j++) {
                // Copies each slot's x, y, width and height strings unchanged; dpToPx parses them
                // later.
                imgInfos.add( new ImgInfoBean(imgInfo.get(j).getX(),imgInfo.get(j).getY(),imgInfo.get(j).getWidth(),imgInfo.get(j).getHeight()));
            }

            // Clears every choose flag and then sets only checkItem's, so the strip shows one
            // highlighted item.
            for (int i=0;i<adapter.getDatas().getTemplate().size();i++){
            adapter.getDatas().getTemplate().get(i).setChoose(false);
            }
            adapter.getDatas().getTemplate().get(checkItem).setChoose(true);
        }

       if (type.equals("hb")) {
            List<MtpjModleBean.ListBean.PosterBean.ImgInfoBean>  imgInfo = modelBean.getList().getPoster().get(checkItem).getImgInfo();
            for (int j=0;j<imgInfo.size();j++) {
                imgInfos.add( new ImgInfoBean(imgInfo.get(j).getX(),imgInfo.get(j).getY(),imgInfo.get(j).getWidth(),imgInfo.get(j).getHeight()));
            }
            for (int i=0;i<adapter.getDatas().getPoster().size();i++){
                adapter.getDatas().getPoster().get(i).setChoose(false);
            }
            adapter.getDatas().getPoster().get(checkItem).setChoose(true);
        }

        if (type.equals("zy")) {
            for (int i=0;i<adapter.getDatas().getFree().size();i++){
                adapter.getDatas().getFree().get(i).setChoose(false);
            }
            adapter.getDatas().getFree().get(checkItem).setChoose(true);
        }

        if (type.equals("pj")) {
            // Integer.parseInt throws NumberFormatException if the model's interval is not a plain
            // integer.
            interval=Integer.parseInt(modelBean.getList().getSplicing().get(checkItem).getInterval());
            for (int i=0;i<adapter.getDatas().getSplicing().size();i++){
                adapter.getDatas().getSplicing().get(i).setChoose(false);
            }
            adapter.getDatas().getSplicing().get(checkItem).setChoose(true);
        }

       // Redraws the strip so the new choose flags show before the edit area is rebuilt.
       adapter.notifyDataSetChanged();
       refreshEditLayout(checkItem);
    }
    
    /**
     * Parses the string, halves it with integer division, scales it by screen density and rounds.
     * For example, "301" at density 2.0 gives 301/2 = 150, then 150*2.0 + 0.5 = 300.5, so 300 px.
     */
    public int dpToPx(String dp) {
        float density=getResources().getDisplayMetrics().density;
        int mm=(Integer.parseInt(dp)/2);
        return (int) ((mm * density) + 0.5F);
    }

    @Override
    public void switchAt(int x, int y,View view1,View view2) {
        int i=findChildIndex(editLayout,view1);
        int i2=type.equals("mb")?0:1;
        for (int j=i2;j<editLayout.getChildCount();j++){
            // Dropping onto the dragged slot itself matches too, which reloads its own image and
            // swaps an index with itself, leaving paths unchanged.
            if (isPointInView(editLayout.getChildAt(j), x, y)) {
                ImageView imageView= (ImageView) editLayout.getChildAt(j);
                Glide.with(MtpjEditActivity.this)
                        .load(type.equals("mb")?paths.get(i):paths.get(i-1))
                        .into(imageView);

                ImageView imageView2= (ImageView) view2;
                Glide.with(MtpjEditActivity.this)
                        .load(type.equals("mb")?paths.get(j):paths.get(j-1))
                        .into(imageView2);

                paths=swapPaths(paths,type.equals("mb")?i:i-1,type.equals("mb")?j:j-1);
            }
        }
    }
    
    /**
     * Matches the child by equal screen bounds (position plus measured size) and not by reference,
     * returning the first match. It returns 0 when nothing matches.
     */
    private int findChildIndex(ViewGroup viewGroup,View child){
        int index=0;
        View v = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            v = viewGroup.getChildAt(i);

            if(v == null){
                break;
            }
            int[] location = new int[2];
            v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
            int left1=location[0];
            int top1=location[1];

            int right1 = left1 + v.getMeasuredWidth();
            int bottom1 = top1 + v.getMeasuredHeight();
            
            int[] location2 = new int[2];
            child.getLocationOnScreen(location2);// 获取在整个屏幕内的绝对坐标
            int left2=location2[0];
            int top2=location2[1];

            int right2 = left2 + child.getMeasuredWidth();
            int bottom2 = top2 + child.getMeasuredHeight();

            if (left1==left2&&right1==right2&&top1==top2&&bottom1==bottom2){
                return i;
            }
        }
        return index;
    }

    /**
     * Mutates the given list in place and returns it; the cast needs the caller to pass an
     * ArrayList. Tracing [a,b,c] with 0 and 2: remove 0 and insert c gives [c,b,c], then remove 2
     * and insert a gives [c,b,a].
     */
    private ArrayList<String> swapPaths(List<String> paths,int index1,int index2){
        String obj1=paths.get(index1);
        String obj2=paths.get(index2);

        paths.remove(index1);
        paths.add(index1,obj2);

        paths.remove(index2);
        paths.add(index2,obj1);

        return (ArrayList<String>) paths;
    }

    /**
     * Uses screen coordinates and measured size with inclusive edges, so a point on a shared
     * border counts as inside both views. A null view gives false.
     */
    private boolean isPointInView(View view, int x, int y) {
        boolean point=false;
        int viewX = 0;
        int viewY = 0;

        // 获得在“Absolute on Screen”坐标系中的坐标值
        if (view!=null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
            viewX = location[0];
            viewY = location[1];
            // 上下左右四条边的坐标值
            int top = viewY;
            int bottom = viewY + view.getMeasuredHeight();
            int left = viewX;
            int right = viewX + view.getMeasuredWidth();

            point= y >= top && y <= bottom && x >= left && x <= right;
        }

        return point;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==1000){
            finishSelf();
        }
    }
}
