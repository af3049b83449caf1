/*
 * Shows watermark images from a list of Resp.ListBean. An item flagged by isAdd is drawn as the
 * add icon, an item with an empty file path as the launcher icon, and any other item is loaded
 * from its file path with Glide. A tap calls the listener with the row view, the whole backing
 * list and the position. Each holder takes the listener when created and calls it without a null
 * check, so setOnItemClickListener must come first.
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

import java.util.List;

/**
 * 水印图片列表 adapter
 * 注意加号需要特殊处理
 */

public class WaterAdapter extends RecyclerView.Adapter<WaterAdapter.WaterViewHolder> {
    List<Resp.ListBean> itemList;
    ItemClickListener itemClickListener;
    Context context;
    public WaterAdapter(List<Resp.ListBean>  mlist, Context context){
        super();
        this.itemList=mlist;
        this.context=context;
    }
    @Override
    public WaterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_water,parent,false);
        return new WaterViewHolder(view,itemClickListener);
    }

    @Override
    public void onBindViewHolder(WaterViewHolder holder, int position) {
               // isAdd is checked first, so an add item shows the add icon whatever its file path
               // is.
               if (itemList.get(position).isAdd()){
                holder.imageView.setImageResource(R.mipmap.add_water);
            }else if (itemList.get(position).getFilePath().equals("")){
                holder.imageView.setImageResource(R.mipmap.ic_launcher);
            }else{
                   Glide.with(context).load(itemList.get(position).getFilePath()).into(holder.imageView);
               }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class WaterViewHolder extends RecyclerView.ViewHolder{
        ItemClickListener clickListener;
        ImageView imageView;

        public WaterViewHolder(View view,ItemClickListener clickListener){
            super(view);
            this.clickListener=clickListener;
            // The lambda uses the constructor parameter, not the field, so setting a new listener
            // later does not reach this holder.
            view.setOnClickListener(clickv->{clickListener.onItemClick(view,itemList,getPosition());});
            imageView=view.findViewById(R.id.iv);
        }
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener){
        this.itemClickListener=onItemClickListener;
    }

    public interface ItemClickListener{
        void onItemClick(View view,List<Resp.ListBean> list,int position);
    }
}
