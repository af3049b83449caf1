/*
 * Shows local music rows with a name, a duration formatted by stringForTime, and a play or stop
 * icon chosen by each bean's isPlay flag. A row click goes to MyItemClickListener and a
 * play-button click goes to AudioPlayListener. Both listeners are copied into each holder when it
 * is created, so they must be set before the rows are built.
 */
package com.garvolin.dzxc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolin.dzxc.R;
import com.garvolin.dzxc.bean.LocalMusicBean;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * 本地音乐列表
 */

public class LocalMusicRecycleAdapter extends RecyclerView.Adapter<LocalMusicRecycleAdapter.LocalMusicViewHolder> {
    /**
     * The empty default is replaced by the constructor argument. getItemCount and onBindViewHolder
     * read this field directly, without the null substitute that getDatas applies.
     */
    private ArrayList<LocalMusicBean> datas = new ArrayList<>();
    private Context context;
    private MyItemClickListener itemClickListener;
    private AudioPlayListener audioPlayListener;


    public LocalMusicRecycleAdapter(ArrayList<LocalMusicBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public LocalMusicRecycleAdapter.LocalMusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_localmusic_recycl, parent, false);
        return new LocalMusicViewHolder(view, itemClickListener, audioPlayListener);
    }

    @Override
    public void onBindViewHolder(LocalMusicRecycleAdapter.LocalMusicViewHolder holder, int position) {
        holder.nameView.setText(datas.get(position).getName());
        // The bean stores the duration as a string of milliseconds. It is parsed on every bind,
        // and text that is not an integer makes parseInt throw NumberFormatException.
        holder.timeView.setText(stringForTime(Integer.parseInt(datas.get(position).getTime())));
        // Both icons are set explicitly because a recycled holder would otherwise keep the
        // previous row's icon. Changing isPlay shows up only after the row is rebound.
        if (datas.get(position).isPlay()) {
            holder.playButton.setImageResource(R.mipmap.item_localmusic_stop);
        } else {
            holder.playButton.setImageResource(R.mipmap.item_localmusic_play);
        }
    }

    public ArrayList<LocalMusicBean> getDatas() {
        // Returns the live list, not a copy. When the field is null it returns a new empty list,
        // which is not stored.
        return datas != null ? datas : new ArrayList<LocalMusicBean>();
    }

    public void setDatas(ArrayList<LocalMusicBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    class LocalMusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener itemClickListener;
        private AudioPlayListener audioPlayListener;
        private TextView nameView, timeView;
        private ImageView playButton;


        public LocalMusicViewHolder(final View view, MyItemClickListener itemClickListener, AudioPlayListener audioPlayListener) {
            super(view);
            this.itemClickListener = itemClickListener;
            this.audioPlayListener = audioPlayListener;
            view.setOnClickListener(this);

            nameView = view.findViewById(R.id.item_localmusic_name);
            timeView = view.findViewById(R.id.item_localmusic_time);
            playButton = view.findViewById(R.id.item_localmusic_play);
            // Uses the listener passed to the constructor. The button's own click listener
            // consumes taps on it, so those taps reach only audioPlayListener and not the row's
            // onClick.
            playButton.setOnClickListener(v -> audioPlayListener.onclick(v, getPosition()));
        }

        @Override
        public void onClick(View v) {
            // A row tap is ignored when no item listener was set before this holder was created.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public void setItemClickListener(MyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAudioPlayListener(AudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    public interface AudioPlayListener {
        public void onclick(View view, int postion);
    }

    /**
     * Converts milliseconds to "mm:ss", or "h:mm:ss" once there is at least one hour. For example,
     * 3725000 ms gives 3725 s, which is 1 h 2 min 5 s, shown as "1:02:05"; 65000 ms gives "01:05".
     * Leftover milliseconds are dropped by integer division.
     */
    public String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder mFormatBuilder = new StringBuilder();
        // Formats with the device's default locale, which decides the digits used.
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
