/*
 * Shows the user's album in one of two modes set by the type string. "video" rows use a video
 * layout, whose thumbnail and duration MediaMetadataRetriever reads from each file. Any other type
 * uses a photo layout loaded with Glide. The type is read when creating a holder, to pick the
 * layout, and again in the holder constructor, to find that layout's views. The views of the other
 * mode stay null. setType therefore affects layout choice only for holders created afterwards,
 * while onBindViewHolder checks it on every bind.
 */
package com.garvolin.dzxc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.bean.MineVideoPhotoBean;
import com.garvolin.mylibraryingithub.SystemUtils;

import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * 我的相册适配器
 */

public class MineRecycleAdapter extends RecyclerView.Adapter<MineRecycleAdapter.MineViewHolder> {
    private ArrayList<MineVideoPhotoBean> datas = new ArrayList<>();
    private Context context;
    private MyItemClickListener itemClickListener;
    /**
     * Only the exact string "video" selects video mode; every other value, including the default
     * being replaced, means photos.
     */
    private String type = "video";


    public MineRecycleAdapter(ArrayList<MineVideoPhotoBean> datas, String type, Context context) {
        this.datas = datas;
        this.type = type;
        this.context = context;
    }

    @Override
    public MineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout chosen here must match the views the holder constructor looks up, since both
        // follow the same type test.
        View view = LayoutInflater.from(context).inflate(type.equals("video") ? R.layout.item_minerecycl_video : R.layout.item_minerecycl_photo, parent, false);
        MineViewHolder mineViewHolder = new MineViewHolder(view, itemClickListener);
        return mineViewHolder;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the body propagate without a throws
     * clause on this override.
     */
    @SneakyThrows
    @Override
    public void onBindViewHolder(MineViewHolder holder, int position) {
        if (type.equals("video")) {
            // A new retriever is created for each bind and released on both the failure path and
            // the success path.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // If the file cannot be opened, the retriever is released and the row is cleared,
                // so it does not keep what it showed before.
                retriever.setDataSource(context, Uri.parse(datas.get(position).getFileLocalPath()));
            } catch (Exception ex) {
                retriever.release();
                holder.videoThumbnail.setImageDrawable(null);
                holder.durationView.setText("");
                return;
            }
            // The duration comes back as text in milliseconds and is parsed as a whole number;
            // a video without one counts as 0.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds, for example "65000", which becomes 65000 and is
            // passed on as an int.
            int time = duration == null ? 0 : Integer.parseInt(duration);
            // The time argument is in microseconds, so 1000 asks for the frame near 1 ms.
            // OPTION_CLOSEST_SYNC takes the nearest sync frame to that time.
            Bitmap bitmap = retriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // Released once the bitmap and metadata have been read; the returned Bitmap stays
            // usable after release.
            retriever.release();
            holder.videoThumbnail.setImageBitmap(bitmap);
            holder.durationView.setText(SystemUtils.intToTime(time));
        } else {
            // Photo mode needs no retriever; Glide loads the local path straight into the photo
            // view.
            Glide.with(context).load(datas.get(position).getFileLocalPath()).into(holder.photoView);
        }
    }

    public ArrayList<MineVideoPhotoBean> getDatas() {
        // Same live list. The empty fallback is not stored, and getItemCount still reads the field
        // itself.
        return datas != null ? datas : new ArrayList<MineVideoPhotoBean>();
    }

    public void setDatas(ArrayList<MineVideoPhotoBean> datas) {
        this.datas = datas;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    class MineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener itemClickListener;
        private ImageView videoThumbnail, photoView;
        private TextView durationView;


        public MineViewHolder(final View view, MyItemClickListener itemClickListener) {
            super(view);
            this.itemClickListener = itemClickListener;
            view.setOnClickListener(this);
            // Only the views of the current mode are looked up, so in photo mode videoThumbnail
            // and durationView stay null, and in video mode photoView stays null.
            if (type.equals("video")) {
                videoThumbnail = view.findViewById(R.id.item_mine_video);
                durationView = view.findViewById(R.id.item_mine_video_duration);
            } else {
                photoView = view.findViewById(R.id.item_mine_photo);
            }
        }

        @Override
        public void onClick(View v) {
            // The click is dropped when no listener was set before this holder was built.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    public void setItemClickListener(MyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
