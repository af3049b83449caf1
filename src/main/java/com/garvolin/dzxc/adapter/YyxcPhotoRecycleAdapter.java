/*
 * Shows photos from their paths, each row with an image loaded by Glide, an edit button and a
 * close icon. The edit button reports the row's position to the OnItemEditListener. The close icon
 * removes that path from the list and redraws all rows. A tap on the row itself goes to
 * MyItemClickListener. Both button listeners are set again on every bind, while the row listener
 * is fixed when the holder is built.
 */
package com.garvolin.dzxc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvolin.dzxc.R;

import java.util.ArrayList;

public class YyxcPhotoRecycleAdapter extends RecyclerView.Adapter<YyxcPhotoRecycleAdapter.YyxcPhotoViewHolder>{
    /**
     * Replaced by the constructor with the caller's own list, so removals made through the close
     * icon also shrink the caller's list and what getDatas returns.
     */
    private ArrayList<String> photoList=new ArrayList<>();
    private MyItemClickListener itemClickListener;
    private OnItemEditListener editListener;
    private Context context;
    public YyxcPhotoRecycleAdapter(ArrayList<String> photoList, Context context){
        super();
        this.photoList=photoList;
        this.context=context;
    }

    @Override
    public YyxcPhotoViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_yyxcphotorecycle,parent,false);
        YyxcPhotoViewHolder vh=new YyxcPhotoViewHolder(view,itemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(final YyxcPhotoViewHolder holder, final int position) {
        Glide.with(context).load(photoList.get(position)).into(holder.photoView);
        // setOnItemEditListener must have run before the first tap, because editListener is called
        // here without a null check.
        holder.editButton.setOnClickListener(v->{
            editListener.onItemEdit(position);
        });
        // Each lambda keeps the position from this bind. With paths [a, b, c], closing row 1
        // leaves [a, c]. notifyDataSetChanged then rebinds both rows, so their edit and close
        // listeners are set again with positions 0 and 1.
        holder.closeIcon.setOnClickListener(v->{
            photoList.remove(position);
            notifyDataSetChanged();
        });
    }

    public ArrayList<String> getDatas(){
        if (photoList !=null){
            return photoList;
        }else {
            //没有数据时返回空列表
            return new ArrayList<>();
        }
    }
    public void setDatas(ArrayList<String> datas){
        this.photoList =datas;
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    class YyxcPhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView closeIcon;
        private ImageView photoView;
        private Button editButton;
        private MyItemClickListener clickListener;
        public YyxcPhotoViewHolder(View itemView, MyItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
            closeIcon=itemView.findViewById(R.id.item_yyxcphoto_close);
            photoView=itemView.findViewById(R.id.item_yyxcphoto_img);
            editButton=itemView.findViewById(R.id.item_yyxcphoto_btn);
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

    public void setOnItemEditListener(OnItemEditListener onItemEditListener){
        editListener=onItemEditListener;
    }

    public interface MyItemClickListener{
        void onItemClick(View view,int position);
    }
    public interface OnItemEditListener{
        void onItemEdit(int position);
    }
}
