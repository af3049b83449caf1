/*
 * Lists MP3 and WMA tracks from the device media store, lets the user preview them, and returns
 * the chosen track's file path to the caller. initData fills musicList from loadLocalMusic. The
 * adapter built in initConfig shows that same list object, so entries are changed in place rather
 * than by replacing the list. One shared MediaPlayer plays the previews, and each bean's play flag
 * records which row is shown as playing.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolin.dzxc.R;
import com.garvolin.dzxc.adapter.LocalMusicRecycleAdapter;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.bean.LocalMusicBean;
import com.garvolin.dzxc.utils.SpaceItemDecoration;
import com.garvolin.mylibraryingithub.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddLocalMusicActivity extends BaseActivity {

    /**
     * Shared with the adapter; initData clears and refills this instance so the adapter keeps
     * reading the same list.
     */
    private ArrayList<LocalMusicBean> musicList = new ArrayList<>();
    private ImageView backView;
    private TextView titleView, doneView;
    private RecyclerView listView;
    private LocalMusicRecycleAdapter musicAdapter;
    /**
     * Created in initConfig and released in onDestroy; reused for every preview by calling reset
     * before each new data source.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_addlocalmusic;
    }

    @Override
    protected void initView() {
        titleView=findViewById(R.id.title_tv);
        doneView=findViewById(R.id.title_done);
        backView=findViewById(R.id.title_back);
        listView=findViewById(R.id.add_local_recycle);
        backView.setOnClickListener(this);
        doneView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initConfig() {
        titleView.setText("添加本地音乐");
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        musicAdapter=new LocalMusicRecycleAdapter(musicList,this);
        listView.setAdapter(musicAdapter);

        // Tapping a row returns the track's absolute path under the "path" extra with result code
        // 200, then closes this screen.
        musicAdapter.setItemClickListener((v, position) -> {
            Intent intent=new Intent();
            intent.putExtra("path",musicList.get(position).getFilePath());
            setResult(200,intent);
            finishSelf();

        });
        // This single-span grid replaces the horizontal manager set above, so the rows stack
        // vertically, one per line.
        GridLayoutManager layoutManager=new GridLayoutManager(this,1);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new SpaceItemDecoration(10,10));
        mediaPlayer=new MediaPlayer();

        mediaPlayer.reset();
        // Toggles preview for the tapped row: a row flagged as playing is stopped, and any other
        // row replaces whatever is playing.
        musicAdapter.setAudioPlayListener((view, position) -> {
            if (musicList.get(position).isPlay()){
                LogUtils.e("stop  "+position);
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                musicList.get(position).setPlay(false);
                musicAdapter.notifyDataSetChanged();
            }else {
                try {
                    // reset returns the player to the idle state, so a new data source can be set
                    // whether the previous track was playing or stopped.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(musicList.get(position).getFilePath());
                    mediaPlayer.setLooping(true);
                    // Preparation is asynchronous; the flags are updated and playback starts only
                    // when the prepared callback runs.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener((mp)->{
                        // Every flag is cleared before this row's is set, so only one row shows as
                        // playing; e.g. switching from row 2 to row 5 turns row 2 off.
                        for (int i=0;i<musicList.size();i++){
                            musicList.get(i).setPlay(false);
                        }
                        musicList.get(position).setPlay(true);
                        musicAdapter.notifyDataSetChanged();
                        mediaPlayer.start();
                    });
                    mediaPlayer.setOnCompletionListener((mp)->{
                        musicList.get(position).setPlay(false);
                        musicAdapter.notifyDataSetChanged();
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtils.e("play  "+position);
            }

        });
    }

    @Override
    protected void initData() {
        musicList.clear();
        musicList.addAll(loadLocalMusic());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finishSelf();
                break;
        }
    }

    /**
     * Queries external audio for rows whose MIME type is audio/mpeg or audio/x-ms-wma. Each row
     * whose file still exists becomes a bean holding the display name, the absolute path and the
     * duration in milliseconds as a string.
     */
    private List<LocalMusicBean> loadLocalMusic(){
        LogUtils.e("getMusics");
        List<LocalMusicBean> tmpList=new ArrayList<>();
        Cursor cursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.YEAR,
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DATA
                },
                MediaStore.Audio.Media.MIME_TYPE + "=? or "
                        + MediaStore.Audio.Media.MIME_TYPE + "=?",
                new String[]{"audio/mpeg", "audio/x-ms-wma"}, null);
        while (cursor.moveToNext()) {
            String absolutePath=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            File file=new File(absolutePath);
            // The media index can list files that were deleted, so rows without a file on disk are
            // skipped.
            if (file.exists()){
                String displayName=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                int duration=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                tmpList.add(new LocalMusicBean(displayName,absolutePath,duration+""));
            }
        }
        cursor.close();
        return tmpList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the native player; setting the field to null keeps it from being
        // released twice.
        if (mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }
}
