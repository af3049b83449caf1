/*
 * Shows preview pictures from an ArrayList of Bitmaps, one row per bitmap, with each row's VIP
 * icon always hidden. Both the row count and the pictures come from bitmapList. pathList is only
 * stored and handed back through getDatas and setDatas. Taps go from each holder's onClick to the
 * listener it was given in onCreateViewHolder, so setItemClickListener has to run before holders
 * are made.
 */
package com.garvolin.dzxc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvolin.dzxc.R;

import java.util.ArrayList;

/**
 * 预览图片的RecycleAdapter
 */

public class SpalRecycleAdapter extends RecyclerView.Adapter<SpalRecycleAdapter.SpalViewHolder>{
    /**
     * Only stored and returned here; binding and counting never read it.
     */
    private ArrayList<String> pathList=new ArrayList<>();
    private ArrayList<Bitmap> bitmapList=new ArrayList<>();
    private SpalRecycleAdapter.MyItemClickListener itemClickListener;
    private Context context;
    public SpalRecycleAdapter(ArrayList<String> pathList, ArrayList<Bitmap> bitmapList, Context context){
        super();
        this.pathList=pathList;
        this.bitmapList=bitmapList;
        this.context=context;
    }
    @Override
    public SpalViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_spal_recycle,parent,false);
        // The listener is copied into the holder at this point; holders made before
        // setItemClickListener keep null and ignore taps.
        SpalViewHolder vh=new SpalViewHolder(view,itemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(SpalViewHolder holder, int position) {
        // A null bitmap clears the image, so a recycled holder does not keep another item's picture.
        if (bitmapList.get(position)!=null){
            holder.imageView.setImageBitmap(bitmapList.get(position));
        }else {
            holder.imageView.setImageDrawable(null);
        }
    }

    public ArrayList<String> getDatas(){
        if (pathList !=null){
            return pathList;
        }else {
            // 没有数据时返回空列表
            return new ArrayList<>();
        }
    }
    public void setDatas(ArrayList<String> datas){
        this.pathList =datas;
    }

    /**
     * Returns the live list the adapter draws from, not a copy, so changes made to it show once
     * the adapter is notified.
     */
    public ArrayList<Bitmap> getBitmaps(){
        return bitmapList;
    }
    /**
     * For another list, clear and addAll run on the old list, and then the field is pointed at the
     * given list, so whoever held the old list also sees its contents replaced. The same list
     * passed back is kept as it is.
     */
    public void setBitmaps(ArrayList<Bitmap> datas){
        if (this.bitmapList!=datas){
            this.bitmapList.clear();
            this.bitmapList.addAll(datas);
        }
        this.bitmapList=datas;
    }

    @Override
    public int getItemCount() {
        // Counts bitmaps: a list of three bitmaps gives three rows, whatever pathList holds.
        return bitmapList.size();
    }

    class SpalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private MyItemClickListener clickListener;
        private ImageView imageView;
        private ImageView vipIcon;
        public SpalViewHolder(View itemView,MyItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
            imageView=itemView.findViewById(R.id.item_zppz_modle_iv);
            vipIcon=itemView.findViewById(R.id.item_zppz_modle_vip);
            // Hidden once per holder, when it is built; onBindViewHolder never changes it, so it
            // stays hidden for every item.
            vipIcon.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (clickListener!=null){
                clickListener.onItemClick(v,getPosition());
            }
        }
    }

    public void setItemClickListener(SpalRecycleAdapter.MyItemClickListener clickListener){
        this.itemClickListener=clickListener;
    }

    public interface MyItemClickListener{
        void onItemClick(View view,int position);
    }
}
