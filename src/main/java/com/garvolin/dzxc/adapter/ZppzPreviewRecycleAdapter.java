/*
 * Shows one preview tile per ZppzPreEditBean, and every tile is built from the single template
 * model passed to the constructor. An item without a saved bitmap is composed live. The template's
 * small image fills the holder's bgImage, and the item's photo goes on top at the template's first
 * small-image slot, sized and offset through dpToPx. An item with a saved bitmap drops those child
 * views and shows the bitmap as the layout's background. Taps report the holder's position to the
 * listener taken when the holder is created.
 */
package com.garvolin.dzxc.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.bean.ZppzModleBean;
import com.garvolin.dzxc.bean.ZppzPreEditBean;

import java.util.ArrayList;

/**
 * 自拍拼照预览的RecycleAdapter
 */

public class ZppzPreviewRecycleAdapter extends RecyclerView.Adapter<ZppzPreviewRecycleAdapter.ZppzPreviewViewHolder>{
    private ArrayList<ZppzPreEditBean> previewList=new ArrayList<>();
    private ZppzPreviewRecycleAdapter.MyItemClickListener itemClickListener;
    private Context context;
    private ZppzModleBean.ListBean model;
    public ZppzPreviewRecycleAdapter(ArrayList<ZppzPreEditBean> previewList, ZppzModleBean.ListBean model, Context context){
        super();
        this.model=model;
        this.context=context;
        this.previewList=previewList;
    }
    @Override
    public ZppzPreviewViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_zppz_preview_recycl,parent,false);
        return new ZppzPreviewViewHolder(view,itemClickListener);
    }

    @Override
    public void onBindViewHolder(ZppzPreviewViewHolder holder, int position) {
        if (previewList.get(position).getSaveBitmap()==null){
            // A recycled holder starts again from the template view alone on the white background,
            // whatever photo or saved bitmap it showed before.
            holder.layout.removeAllViews();
            // bgImage has to be detached by the removeAllViews above before it is added back,
            // since adding a view that still has a parent throws IllegalStateException.
            holder.layout.addView(holder.bgImage);
            // Replaces any bitmap background left by the saved-bitmap branch of an earlier bind.
            holder.layout.setBackgroundResource(R.color.white);
            Glide.with(context).load(model.getSmall_Img()).into(holder.bgImage);
            // Inflated with no parent, so its size and place come only from the params built
            // below; a new view is made on every bind.
            ImageView imageView=(ImageView)LayoutInflater.from(context).inflate(R.layout.item_pjiv,null);
            Glide.with(context).load(previewList.get(position).getPath()).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Only the first slot of getSmallImgPosition is used, so each tile holds one photo
            // however many slots the template lists.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                    dpToPx(model.getSmallImgPosition().get(0).getWidth()),
                    dpToPx(model.getSmallImgPosition().get(0).getHeight()));
            params.setMargins(dpToPx(model.getSmallImgPosition().get(0).getX()),
                    dpToPx(model.getSmallImgPosition().get(0).getY()),0,0);
            holder.layout.addView(imageView,params);
        }else {
            // This also removes bgImage; the other branch adds it back before loading into it.
            holder.layout.removeAllViews();
            holder.layout.setBackground(new BitmapDrawable(previewList.get(position).getSaveBitmap()));
        }

    }


    @Override
    public int getItemCount() {
        return previewList.size();
    }

    class ZppzPreviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private MyItemClickListener clickListener;
        private RelativeLayout layout;
        private ImageView bgImage;
        public ZppzPreviewViewHolder(View itemView,MyItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
            layout = itemView.findViewById(R.id.item_zppz_preview_layout);
            bgImage = itemView.findViewById(R.id.item_zppz_bg);
        }

        @Override
        public void onClick(View v) {
            if (clickListener!=null){
                clickListener.onItemClick(v,getPosition());
            }
        }
    }

    public void setItemClickListener(ZppzPreviewRecycleAdapter.MyItemClickListener clickListener){
        this.itemClickListener=clickListener;
    }

    /**
     * Parses a decimal string, halves it with integer division, scales by screen density and
     * rounds. For example, "301" halves to 150, which at density 2.0 is 300.5 and casts to 300. A
     * non-numeric string throws NumberFormatException.
     */
    public int dpToPx(String str){
        float density=context.getResources().getDisplayMetrics().density;
        return (int)(Integer.parseInt(str)/2*density+0.5f);
    }

    public interface MyItemClickListener{
        void onItemClick(View view,int position);
    }
}
