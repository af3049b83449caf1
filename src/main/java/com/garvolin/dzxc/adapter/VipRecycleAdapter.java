/*
 * Lists VIP price options from an ArrayList of VipPriceBean. Each row shows a duration, a price,
 * an optional free-days label and a background resource chosen by the bean. The free-days label
 * appears only when getFreeDay is not the string "0". Holders take the click listener when they
 * are created, so setItemClickListener must run first; a tap reports the holder's current
 * position.
 */
package com.garvolin.dzxc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvolin.dzxc.R;
import com.garvolin.dzxc.bean.VipPriceBean;

import java.util.ArrayList;

/**
 * VIP价格列表的RecycleAdapter
 */

public class VipRecycleAdapter extends RecyclerView.Adapter<VipRecycleAdapter.VipViewHolder>{
    private ArrayList<VipPriceBean> priceList=new ArrayList<>();
    private MyItemClickListener itemClickListener;
    private Context context;
    public VipRecycleAdapter(ArrayList<VipPriceBean> priceList, Context context){
        super();
        this.priceList=priceList;
        this.context=context;
    }
    @Override
    public VipViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_viprecycl,parent,false);
        // The listener is captured here; holders built before setItemClickListener keep null and
        // ignore taps.
        VipViewHolder vh=new VipViewHolder(view,itemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(VipViewHolder holder, int position) {
        holder.timeText.setText(priceList.get(position).getDay());
        holder.priceText.setText(priceList.get(position).getPrice());
        // Exact string match: "0" hides the label with INVISIBLE, which still keeps its space in
        // the row. Any other value, for example "7", is shown as the label's text.
        if (priceList.get(position).getFreeDay().equals("0")){
            holder.freeText.setVisibility(View.INVISIBLE);
        }else {
            holder.freeText.setVisibility(View.VISIBLE);
            holder.freeText.setText(priceList.get(position).getFreeDay());
        }
        // getBgId is passed as a resource id, so the row's background is whatever resource the
        // bean names, set again on each bind.
        holder.layout.setBackgroundResource(priceList.get(position).getBgId());
    }

    /**
     * Returns the list itself; a null field gives a fresh empty list that the adapter does not
     * keep.
     */
    public ArrayList<VipPriceBean> getDatas(){
        if (priceList !=null){
            return priceList;
        }else {
            // 没有数据时返回空列表
            return new ArrayList<>();
        }
    }
    /**
     * Replaces the reference only; notifyDataSetChanged has to follow to redraw.
     */
    public void setDatas(ArrayList<VipPriceBean> datas){
        this.priceList =datas;
    }

    @Override
    public int getItemCount() {
        return priceList.size();
    }

    class VipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private MyItemClickListener clickListener;
        private TextView timeText;
        private TextView priceText;
        private TextView freeText;
        private LinearLayout layout;
        public VipViewHolder(View itemView,MyItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
            layout=itemView.findViewById(R.id.item_vip_layout);
            timeText=itemView.findViewById(R.id.item_vip_time);
            priceText=itemView.findViewById(R.id.item_vip_price);
            freeText=itemView.findViewById(R.id.item_vip_free);
        }

        @Override
        public void onClick(View v) {
            if (clickListener!=null){
                clickListener.onItemClick(v,getPosition());
            }
        }
    }

    public void setItemClickListener(VipRecycleAdapter.MyItemClickListener clickListener){
        this.itemClickListener=clickListener;
    }

    public interface MyItemClickListener{
        void onItemClick(View view,int position);
    }
}
