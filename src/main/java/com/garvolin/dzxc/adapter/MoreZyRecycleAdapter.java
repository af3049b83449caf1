/*
 * Shows free material items in the same item_zppz_modle_recycle row used by the poster and
 * photo-text adapters. Each row loads imgUrl with Glide and shows the VIP badge only for an exact
 * "VIP" charge. Row clicks go, with their position, to the MyItemClickListener each holder stores
 * when it is created.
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
import com.garvolin.dzxc.bean.MoreMatterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自由素材适配器
 */

public class MoreZyRecycleAdapter extends RecyclerView.Adapter<MoreZyRecycleAdapter.MoreZyViewHolder> {
    /**
     * The caller's list is used directly; replacing or editing it needs a separate notify call.
     */
    private List<MoreMatterBean.ListBean.FreeBean> datas = new ArrayList<>();
    private Context context;
    private MyItemClickListener itemClickListener;

    public MoreZyRecycleAdapter(List<MoreMatterBean.ListBean.FreeBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public MoreZyRecycleAdapter.MoreZyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_zppz_modle_recycle, parent, false);
        return new MoreZyViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(MoreZyRecycleAdapter.MoreZyViewHolder holder, int position) {
        Glide.with(context).load(datas.get(position).getImgUrl()).into(holder.imageView);
        // Any charge other than exactly "VIP" hides the badge. Setting it both ways keeps recycled
        // rows correct.
        if (datas.get(position).getCharge().equals("VIP")) {
            holder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            holder.vipBadge.setVisibility(View.GONE);
        }

    }

    public List<MoreMatterBean.ListBean.FreeBean> getDatas() {
        // The live list is returned; a null field yields a new empty list that is not kept.
        return datas != null ? datas : new ArrayList<MoreMatterBean.ListBean.FreeBean>();
    }

    /**
     * Takes an ArrayList, unlike the constructor's List parameter, and does not refresh the view.
     */
    public void setDatas(ArrayList<MoreMatterBean.ListBean.FreeBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    class MoreZyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener itemClickListener;
        private ImageView imageView, vipBadge;


        /**
         * The listener is fixed at creation; it must be set on the adapter before the RecyclerView
         * builds holders.
         */
        public MoreZyViewHolder(final View view, MyItemClickListener itemClickListener) {
            super(view);
            this.itemClickListener = itemClickListener;
            view.setOnClickListener(this);
            imageView = view.findViewById(R.id.item_zppz_modle_iv);
            vipBadge = view.findViewById(R.id.item_zppz_modle_vip);
        }

        @Override
        public void onClick(View v) {
            // A tap with no listener set is ignored.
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
