/*
 * Shows one of four lists held in a single MtpjModleBean.ListBean, chosen by the type string: "mb"
 * reads getTemplate, "hb" getPoster, "zy" getFree and "pj" getSplicing. Each row loads the item's
 * image with Glide, shows a choose mark from the item's isChoose flag, and shows a VIP badge when
 * charge is exactly "VIP". getItemCount follows the same type switch. A click reports the row's
 * image view, not the row itself, together with the position.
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
import com.garvolin.dzxc.bean.MtpjModleBean;

/**
 * 美图拼接适配器
 */

public class MtpjRecycleAdapter extends RecyclerView.Adapter<MtpjRecycleAdapter.MtpjViewHolder> {
    /**
     * One bean that contains all four lists, not a list of rows; the type picks which inner list
     * is shown.
     */
    private MtpjModleBean.ListBean datas;
    private Context context;
    private MyItemClickListener itemClickListener;
    /**
     * "mb" is the default when no other type is given.
     */
    private String type = "mb";

    public MtpjRecycleAdapter(MtpjModleBean.ListBean datas, String type, Context context) {
        this.datas = datas;
        this.type = type;
        this.context = context;
    }

    @Override
    public MtpjRecycleAdapter.MtpjViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mtpjrecycl, parent, false);
        return new MtpjViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(MtpjRecycleAdapter.MtpjViewHolder holder, int position) {
        // Comparing with the literal first means a null type matches no branch instead of
        // throwing.
        if ("mb".equals(type)) {
            Glide.with(context).load(datas.getTemplate().get(position).getImgUrl()).into(holder.imageView);
            // The mark reflects the bean's isChoose flag at bind time. After a caller flips the
            // flag, the row changes only once it is rebound.
            if (datas.getTemplate().get(position).isChoose()) {
                holder.chooseMark.setVisibility(View.VISIBLE);
            } else {
                holder.chooseMark.setVisibility(View.GONE);
            }
            if (datas.getTemplate().get(position).getCharge().equals("VIP")) {
                holder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge.setVisibility(View.GONE);
            }
        }
        // The four branches differ only in which inner list they read; the row views and the rules
        // are the same.
        if ("hb".equals(type)) {
            Glide.with(context).load(datas.getPoster().get(position).getImgUrl()).into(holder.imageView);
            if (datas.getPoster().get(position).isChoose()) {
                holder.chooseMark.setVisibility(View.VISIBLE);
            } else {
                holder.chooseMark.setVisibility(View.GONE);
            }
            if (datas.getPoster().get(position).getCharge().equals("VIP")) {
                holder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge.setVisibility(View.GONE);
            }
        }
        if ("zy".equals(type)) {
            Glide.with(context).load(datas.getFree().get(position).getImgUrl()).into(holder.imageView);
            if (datas.getFree().get(position).isChoose()) {
                holder.chooseMark.setVisibility(View.VISIBLE);
            } else {
                holder.chooseMark.setVisibility(View.GONE);
            }
            if (datas.getFree().get(position).getCharge().equals("VIP")) {
                holder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge.setVisibility(View.GONE);
            }
        }
        if ("pj".equals(type)) {
            Glide.with(context).load(datas.getSplicing().get(position).getImgUrl()).into(holder.imageView);
            if (datas.getSplicing().get(position).isChoose()) {
                holder.chooseMark.setVisibility(View.VISIBLE);
            } else {
                holder.chooseMark.setVisibility(View.GONE);
            }
            if (datas.getSplicing().get(position).getCharge().equals("VIP")) {
                holder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge.setVisibility(View.GONE);
            }
        }
    }

    public String getType() {
        return type;
    }

    /**
     * No notification happens here. Because getItemCount depends on the type, the caller has to
     * refresh the adapter after switching.
     */
    public void setType(String type) {
        this.type = type;
    }

    public MtpjModleBean.ListBean getDatas() {
        return datas;
    }

    public void setDatas(MtpjModleBean.ListBean datas) {
        // Replaces the whole bean without notifying; the same refresh rule as setType applies.
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        // Uses the same switch as binding. For example, type "zy" gives getFree().size(). An
        // unrecognised type falls back to the template list's size, yet binding then sets none of
        // the row's views.
        return "mb".equals(type) ? datas.getTemplate().size() : "hb".equals(type) ? datas.getPoster().size() : "zy".equals(type) ? datas.getFree().size() : "pj".equals(type) ? datas.getSplicing().size() : datas.getTemplate().size();
    }


    class MtpjViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener itemClickListener;
        /**
         * chooseMark shows the selection state, and vipBadge shows the VIP charge.
         */
        private ImageView imageView, vipBadge, chooseMark;


        public MtpjViewHolder(final View view, MyItemClickListener itemClickListener) {
            super(view);
            this.itemClickListener = itemClickListener;
            view.setOnClickListener(this);
            imageView = view.findViewById(R.id.item_mtpj_iv);
            vipBadge = view.findViewById(R.id.item_mtpj_vip);
            chooseMark = view.findViewById(R.id.item_mtpj_choose);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Looks up the image view inside the clicked row and passes that view, so
                // listeners receive item_mtpj_iv rather than the row container.
                View imageView = v.findViewById(R.id.item_mtpj_iv);
                itemClickListener.onItemClick(imageView, getPosition());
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
