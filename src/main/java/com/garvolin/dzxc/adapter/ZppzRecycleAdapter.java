/*
 * Shows template thumbnails from a list of ZppzModleBean.ListBean using the item_mtpjrecycl
 * layout. Items whose isChoose is true get a choose icon, and items charged "VIP" get a VIP icon.
 * The click listener is of type MtpjRecycleAdapter.MyItemClickListener. A tap reports the row's
 * image view, not the row itself, together with the holder's position. Holders take the listener
 * when created, so setItemClickListener has to run first.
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

import java.util.List;

/**
 * 自拍拼照模板的RecyclerAdapter
 */

public class ZppzRecycleAdapter extends RecyclerView.Adapter<ZppzRecycleAdapter.ZppzViewHolder>{
    private List<ZppzModleBean.ListBean> modelList;
    /**
     * Typed as MtpjRecycleAdapter's listener, which is the type setItemClickListener accepts and
     * each holder calls.
     */
    private MtpjRecycleAdapter.MyItemClickListener itemClickListener;
    private Context context;
    public ZppzRecycleAdapter(List<ZppzModleBean.ListBean> modelList, Context context){
        super();
        this.modelList=modelList;
        this.context=context;
    }
    @Override
    public ZppzViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_mtpjrecycl,parent,false);
        // The listener is copied into the holder here; holders built before setItemClickListener
        // keep null and ignore taps.
        return new ZppzViewHolder(view,itemClickListener);
    }

    @Override
    public void onBindViewHolder(ZppzViewHolder holder, int position) {
        Glide.with(context).load(modelList.get(position).getShow_Img()).into(holder.imageView);
        // Both icons are set on every bind, so a recycled holder does not keep the previous item's
        // choose or VIP state.
        if (modelList.get(position).isChoose()){
            holder.chooseIcon.setVisibility(View.VISIBLE);
        }else {
            holder.chooseIcon.setVisibility(View.GONE);
        }
        // Exact, case-sensitive match; any charge other than "VIP" hides the icon.
        if (modelList.get(position).getCharge().equals("VIP")){
            holder.vipIcon.setVisibility(View.VISIBLE);
        }else {
            holder.vipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the field as it is, with no empty-list fallback, so it is null if null was passed
     * in.
     */
    public List<ZppzModleBean.ListBean> getDatas(){
        return modelList;
    }
    public void setDatas(List<ZppzModleBean.ListBean> datas){
        this.modelList =datas;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    class ZppzViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private MtpjRecycleAdapter.MyItemClickListener clickListener;
        private ImageView imageView;
        private ImageView vipIcon;
        private ImageView chooseIcon;
        public ZppzViewHolder(View itemView, MtpjRecycleAdapter.MyItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
            imageView=itemView.findViewById(R.id.item_mtpj_iv);
            vipIcon=itemView.findViewById(R.id.item_mtpj_vip);
            chooseIcon=itemView.findViewById(R.id.item_mtpj_choose);
        }

        @Override
        public void onClick(View v) {
            if (clickListener!=null){
                // Looks up item_mtpj_iv inside the tapped row and passes that ImageView to the
                // listener in place of the row view.
                View view=v.findViewById(R.id.item_mtpj_iv);
                clickListener.onItemClick(view,getPosition());
            }
        }


    }

    public void setItemClickListener(MtpjRecycleAdapter.MyItemClickListener clickListener){
        this.itemClickListener=clickListener;
    }

    public interface MyItemClickListener{
        void onItemClick(View view,int position);
    }
}
