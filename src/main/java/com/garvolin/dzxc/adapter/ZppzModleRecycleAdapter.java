/*
 * Shows template thumbnails from a list of ZppzModleBean.ListBean. Each item's show image is
 * loaded with Glide, and a VIP icon appears when the item's charge is "VIP". Row taps go to the
 * listener each holder takes when it is created, so setItemClickListener has to run before the
 * list is laid out. getDatas and setDatas pass the list reference in and out without copying.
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
import com.garvolin.dzxc.bean.ZppzModleBean;

import java.util.ArrayList;
import java.util.List;

public class ZppzModleRecycleAdapter extends RecyclerView.Adapter<ZppzModleRecycleAdapter.ZppzModleViewHolder>{
    /**
     * Replaced by the constructor with the caller's list; getItemCount calls size on it, so it
     * must be non-null.
     */
    private List<ZppzModleBean.ListBean> modelList=new ArrayList<>();
    private MyItemClickListener itemClickListener;
    private Context context;
    public ZppzModleRecycleAdapter(List<ZppzModleBean.ListBean> modelList, Context context){
        super();
        this.modelList=modelList;
        this.context=context;
    }
    @Override
    public ZppzModleViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_zppz_modle_recycle,parent,false);
        // The listener is captured here, once per holder; holders made earlier keep the listener,
        // or null, that they had.
        return new ZppzModleViewHolder(view,itemClickListener);
    }

    @Override
    public void onBindViewHolder(ZppzModleViewHolder holder, int position) {
        // Glide loads into the recycled view, replacing whatever picture it showed for an earlier
        // item.
        Glide.with(context).load(modelList.get(position).getShow_Img()).into(holder.imageView);
        // Exact, case-sensitive match on "VIP"; any other charge, such as "vip", hides the icon.
        if (modelList.get(position).getCharge().equals("VIP")){
            holder.vipIcon.setVisibility(View.VISIBLE);
        }else {
            holder.vipIcon.setVisibility(View.GONE);
        }
    }

    public List<ZppzModleBean.ListBean> getDatas(){
        if (modelList !=null){
            return modelList;
        }else {
            // 没有数据时返回空列表
            return new ArrayList<>();
        }
    }
    /**
     * Swaps the reference only; the caller has to notify the adapter to redraw.
     */
    public void setDatas(ArrayList<ZppzModleBean.ListBean> datas){
        this.modelList =datas;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    class ZppzModleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private MyItemClickListener clickListener;
        private ImageView imageView;
        private ImageView vipIcon;
        public ZppzModleViewHolder(View itemView,MyItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
            imageView=itemView.findViewById(R.id.item_zppz_modle_iv);
            vipIcon=itemView.findViewById(R.id.item_zppz_modle_vip);
        }

        @Override
        public void onClick(View v) {
            if (clickListener!=null){
                clickListener.onItemClick(v,getPosition());
            }
        }
    }

    public void setItemClickListener(MyItemClickListener clickListener){
        this.itemClickListener=clickListener;
    }

    public interface MyItemClickListener{
        void onItemClick(View view,int position);
    }
}
