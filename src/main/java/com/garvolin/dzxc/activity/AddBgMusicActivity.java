/*
 * Lists downloadable background music grouped by type. It marks tracks already present in the
 * download folder and returns the chosen track's local file path to the caller with result code
 * 200. initData first records local file names. It then requests the type list and, for each type,
 * the track list, posting each parsed list to DownloadHandler with what 50 so addView builds one
 * row per type. Tapping a track that is not yet local downloads it on a new thread. Progress
 * arrives as what-400 messages, and the download counts as finished once it reaches 99 percent.
 */
package com.garvolin.dzxc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.adapter.NetMusicRecycleAdapter;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.bean.MusicListBean;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.SpaceItemDecoration;
import com.garvolin.dzxc.view.MusicRecycleView;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.HttpUtils;
import com.garvolin.mylibraryingithub.LogUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBgMusicActivity extends BaseActivity {

    private LinearLayout bgMusicLayout;
    private TextView titleText;
    private TextView doneText;
    private ImageView backButton;
    private ProgressDialog progressDialog;
    private ScrollView scrollView;
    /**
     * One adapter per type row, in the order rows were added.
     */
    private ArrayList<NetMusicRecycleAdapter> adapters = new ArrayList<>();
    /**
     * Set to the index the newest adapter takes in adapters.
     */
    private int lastPosition = 0;
    /**
     * Bare file names, without directories, used to match server track paths to files already
     * downloaded.
     */
    private ArrayList<String> localFileNames = new ArrayList<>();

    /**
     * A Handler built without a Looper binds to the constructing thread. When the activity is
     * constructed on the main thread, its messages run on the UI thread.
     */
    DownloadHandler downloadHandler = new DownloadHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_addbgmusic;
    }

    @Override
    protected void initView() {
        bgMusicLayout = findViewById(R.id.add_bgmusic_layout);
        scrollView = findViewById(R.id.add_bgmusic_scroll);
        titleText = findViewById(R.id.title_tv);
        doneText = findViewById(R.id.title_done);
        backButton = findViewById(R.id.title_back);

        // INVISIBLE, unlike GONE, keeps the button's space, so the title layout does not shift.
        doneText.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(this);

    }

    @Override
    protected void initConfig() {
        titleText.setText("添加背景音乐");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("音乐下载中..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The user cannot dismiss the dialog during a download. The handler dismisses it when
        // progress reaches 99, and downLoadMusic when the download fails.
        progressDialog.setCancelable(false);

    }

    @Override
    protected void initData() {
        // listFiles returns null when the folder does not exist, leaving localFileNames empty.
        File music = new File(FileUtils.getRootPath() + "/download/");
        File[] fileArr = music.listFiles();
        if (fileArr != null) {
            for (int i = 0; i < fileArr.length; i++) {
                // Keeps the text after the last slash, so ".../download/song.mp3" becomes
                // "song.mp3".
                localFileNames.add(fileArr[i].getAbsolutePath().substring(fileArr[i].getAbsolutePath().lastIndexOf("/") + 1));
            }
        }

        HttpUtils.doAsk(Constans.GETMUSICTYPE, null, new HttpUtils.HttpListener() {
            @Override
            public void success(String data) {
                try {
                    // Expects a JSON object whose "list" array holds type names. A parse failure
                    // prints the stack trace and adds no rows.
                    JSONArray array = new JSONObject(data).getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        String type = array.get(i).toString();
                        // Sends one request per type. Rows appear in the order responses arrive,
                        // which may differ from the order of the list.
                        HttpUtils.doAsk(Constans.GETMUSICLISTBYTYPE + type, null, new HttpUtils.HttpListener() {
                            @Override
                            public void success(String data) {
                                MusicListBean bean = new Gson().fromJson(data, MusicListBean.class);
                                for (int i = 0; i < bean.getList().size(); i++) {
                                    // Extracts the file name the same way as for local files, so
                                    // "a/b/song.mp3" matches a local "song.mp3".
                                    String fileName = bean.getList().get(i).getFilePath().substring(bean.getList().get(i).getFilePath().lastIndexOf("/") + 1);
                                    if (localFileNames.contains(fileName)) {
                                        LogUtils.e("fileName  "+fileName);
                                        bean.getList().get(i).setLocalPath(FileUtils.getRootPath() + "/download/" + fileName);
                                    }
                                }

                                // addView creates and attaches views, so the list goes through
                                // downloadHandler rather than being added here.
                                Message message = new Message();
                                message.obj = bean;
                                // What 50 marks a track-list result, and what 400 marks download
                                // progress.
                                message.what = 50;
                                downloadHandler.sendMessage(message);

                            }

                            @Override
                            public void error(String error) {

                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String error) {

            }
        });
    }

    /**
     * 添加背景音乐列表item
     */
    public void addView(MusicListBean bean) {
        // A type with no tracks gets no row.
        if (bean.getList().isEmpty()) {
            return;
        }
        // Inflated without a parent, so the LayoutParams passed to addView below decide its size.
        LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_bgmusic_scrolllayout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bgMusicLayout.addView(item, lp);
        TextView textView = item.findViewById(R.id.item_bgmusic_tv);
        // The row title comes from the first track's type, which the check above makes sure exists.
        textView.setText(bean.getList().get(0).getType());
        MusicRecycleView recycleView = item.findViewById(R.id.item_bgmusic_recycle);
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        NetMusicRecycleAdapter adapter = new NetMusicRecycleAdapter(bean.getList(), this);
        recycleView.setAdapter(adapter);
        lastPosition = adapters.size();
        adapters.add(adapter);

        // Position indexes this row's own bean list, because each row has its own adapter.
        adapter.setItemClickListener((view, position) -> {
            if (bean.getList().get(position).getLocalPath().equals("")) {
                ImageView download = view.findViewById(R.id.item_netmusic_download);
                download.setVisibility(View.GONE);
                progressDialog.show();
                // The download runs off the main thread because Android rejects network I/O there.
                // Its result reaches the UI only through downloadHandler messages.
                new Thread(() -> downLoadMusic(bean.getList().get(position).getFilePath())).start();
            } else {
                Intent intent = new Intent();
                intent.putExtra("path", bean.getList().get(position).getLocalPath());
                // Returns the existing local file immediately, with no download.
                setResult(200, intent);
                finishSelf();
            }

        });
        // Replaces the horizontal manager set above, so tracks lay out three per row in a grid.
        recycleView.setLayoutManager(new GridLayoutManager(this, 3));
        recycleView.addItemDecoration(new SpaceItemDecoration(0, 0));

        scrollView.postInvalidate();
        bgMusicLayout.postInvalidate();
    }

    /**
     * 下载网络音乐
     */
    public String downLoadMusic(String urlPath) {
        FileUtils.createFolder(FileUtils.getRootPath() + "/download/");
        // downloadFile receives downloadHandler. The what-400 branch reads arg1 as a percent and
        // obj as the saved file path.
        String filePath = FileUtils.downloadFile(urlPath, FileUtils.getRootPath() + "/download/", downloadHandler);
        // A failed download sends no message, so the dialog is closed here.
        if (filePath.equals("")) {
            downloadHandler.post(() -> progressDialog.dismiss());
        }
        return filePath;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finishSelf();
                break;

        }
    }

    class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Download progress. The dialog's default maximum is 100, so arg1 maps directly onto
            // it.
            if (msg.what == 400) {
                int percent = msg.arg1;
                // A value of 99 or more counts as finished. For example, arg1 = 99 dismisses the
                // dialog, returns obj's text as "path" and closes the screen.
                if (percent >= 99) {
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("path", msg.obj.toString());
                    setResult(200, intent);
                    finishSelf();
                }
                progressDialog.setProgress(percent);
            }
            // Track list for one type, which becomes a new row.
            if (msg.what == 50) {
                addView((MusicListBean) msg.obj);
            }

        }
    }
}
