/*
 * Shows a row of color swatches, one per item in a Resp.ListBean list. The swatch color comes from
 * colorHexes by position, and a check icon marks each item whose isChoice is true. Taps go with
 * the holder's position to the listener captured when the holder is built. That listener is called
 * without a null check, so setOnItemClickListener must run before holders are created.
 */
package com.garvolin.dzxc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvolin.dzxc.R;
import com.garvolin.dzxc.bean.Resp;

import java.util.List;

//颜色选择adapter
public class WaterEditAdapter extends RecyclerView.Adapter<WaterEditAdapter.WaterEditViewHolder> {
    List<Resp.ListBean> itemList;
    ItemClickListener itemClickListener;
    Context context;
    /**
     * Indexed by row position, so the list must hold at most ten items; position 1 gives
     * "#000000", position 2 "#888888", and so on in this order.
     */
    String[] colorHexes={"#FF0000","#000000","#888888","#CCCCCC","#00FF00","#0000FF","#FFFF00","#FFFFFF",
            "#00FFFF","#FF00FF"};//部分颜色
    /**
     * The same ten colors as packed ARGB ints with full alpha, in the same order as colorHexes.
     */
    int[] colorValues={0xFFFF0000,0xFF000000,0xFF888888,0xFFCCCCCC,0xFF00FF00,0xFF0000FF,0xFFFFFF00,0xFFFFFFFF,
            0xFF00FFFF,0xFFFF00FF};//部分颜色
    public WaterEditAdapter(List<Resp.ListBean>  mlist, Context context){
        super();
        this.itemList=mlist;
        this.context=context;
    }
    @Override
    public WaterEditAdapter.WaterEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_water_edit,parent,false);
        return new WaterEditAdapter.WaterEditViewHolder(view,itemClickListener);
    }

    @Override
    public void onBindViewHolder(WaterEditAdapter.WaterEditViewHolder holder, int position) {
        // Color.parseColor turns a "#RRGGBB" string into an opaque color int, so the swatch always
        // has full alpha.
        holder.layout.setBackgroundColor(Color.parseColor(colorHexes[position]));
        // Set on every bind, because a recycled holder may still show the check icon of the item
        // it held before.
        if (itemList.get(position).isChoice()){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else {
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class WaterEditViewHolder extends RecyclerView.ViewHolder{
        WaterEditAdapter.ItemClickListener clickListener;
        ImageView checkIcon;
        RelativeLayout layout;
        public WaterEditViewHolder(View view, WaterEditAdapter.ItemClickListener clickListener){
            super(view);
            this.clickListener=clickListener;
            view.setOnClickListener(clickv->{clickListener.onItemClick(view,getPosition());});
            checkIcon=view.findViewById(R.id.iv_choice);
            layout=view.findViewById(R.id.wateredit_layout);
        }
    }

    public void setOnItemClickListener(WaterEditAdapter.ItemClickListener onItemClickListener){
        this.itemClickListener=onItemClickListener;
    }

    public interface ItemClickListener{
        void onItemClick(View view,int position);
    }
}
