/*
 * Binds a list of Resp.ListBean items to item_fodder rows, loading each item's material path into
 * a thumbnail with Glide. The download icon is hidden only when a file with the same last path
 * segment already exists under FileUtils.getRootPath() + "/sticker". A row click sends the
 * adapter's current list and the row position to the ItemClickListener. Each holder keeps the
 * listener it was given when it was created, so setOnItemClickListener has to be called before the
 * RecyclerView creates its rows.
 */
package com.garvolin.dzxc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.bean.Resp;
import com.garvolin.mylibraryingithub.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 用于显示素材列表的adapter
 */

public class FodderListAdapter extends RecyclerView.Adapter<FodderListAdapter.FodderViewHolder> {
    /**
     * Kept by reference: getInfos returns this same list, and clicks pass it to the listener.
     * setInfos swaps it without notifying the RecyclerView, so the caller must trigger the
     * refresh.
     */
    List<Resp.ListBean> infos;
    Context context;
    ItemClickListener itemClickListener;

    public FodderListAdapter(List<Resp.ListBean> infos, Context context) {
        this.infos = infos;
        this.context = context;
    }

    public List<Resp.ListBean> getInfos() {
        return infos;
    }

    public void setInfos(List<Resp.ListBean> infos) {
        this.infos = infos;
    }

    @Override
    public FodderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fodder, parent, false);
        // Passes the listener held at this moment. A later setOnItemClickListener call reaches
        // only holders created after it.
        return new FodderViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(FodderViewHolder holder, int position) {
        // Rows with an empty material path show what a new row shows: no thumbnail, the download icon.
        if (!("").equals(infos.get(position).getMaterialPath())) {
            Glide.with(context).load(infos.get(position).getMaterialPath()).into(holder.thumbnail);
            String materialPath = infos.get(position).getMaterialPath();
            // The local name is the part from the last "/" on. For example, "a/b/c.png" gives root
            // + "/sticker/c.png".
            String tempPath = FileUtils.getRootPath() + "/sticker" + materialPath.substring(materialPath.lastIndexOf("/"));
            File file = new File(tempPath);
            // Visibility is set in both branches because recycled holders keep the state from
            // their previous row.
            if (file.exists()) {//已经下载过了，隐藏下载图标
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // Clearing cancels any load still pending for a recycled holder, so an image from an
            // earlier row cannot land here.
            Glide.with(context).clear(holder.thumbnail);
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class FodderViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView downloadIcon;
        ItemClickListener itemClickListener;

        public FodderViewHolder(View view, ItemClickListener itemClickListener) {
            super(view);
            this.itemClickListener = itemClickListener;
            // Reads infos at click time, not at creation time, so a list swapped in with setInfos
            // is the one reported.
            view.setOnClickListener(v -> {
                itemClickListener.onItemClick(view, infos, getPosition());
            });
            thumbnail = view.findViewById(R.id.iv);
            downloadIcon = view.findViewById(R.id.iv_download);
        }
    }

    /**
     * Gets the list as well as the position, so the handler can read the clicked bean directly.
     */
    public interface ItemClickListener {
        void onItemClick(View view, List<Resp.ListBean> beans, int position);
    }
}
