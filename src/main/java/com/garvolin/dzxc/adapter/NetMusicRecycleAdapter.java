/*
 * Shows music entries, one row per MusicListBean.ListBean, with the entry's name and a download
 * icon that appears only while its local path is empty. The caller passes in the list and a
 * Context. Each view holder copies the click listener when onCreateViewHolder builds it, so
 * setItemClickListener has to run before the list is first laid out. A row tap goes from the
 * holder's onClick to that listener with the row's current position.
 */
package com.garvolin.dzxc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolin.dzxc.R;
import com.garvolin.dzxc.bean.MusicListBean;

import java.util.ArrayList;
import java.util.List;

//网络音乐列表的RecycleAdapter
public class NetMusicRecycleAdapter extends RecyclerView.Adapter<NetMusicRecycleAdapter.NetMusicViewHolder>{
    /**
     * Replaced by the constructor with the caller's own list, not a copy; getItemCount calls size
     * on it, so it must be non-null once the adapter is attached.
     */
    private List<MusicListBean.ListBean> musicList=new ArrayList<>();
    private NetMusicRecycleAdapter.MyItemClickListener itemClickListener;
    private Context context;
    public NetMusicRecycleAdapter(List<MusicListBean.ListBean> musicList, Context context){
        super();
        this.musicList=musicList;
        this.context=context;
    }
    @Override
    public NetMusicViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_netmusic_recycl,parent,false);
        // The listener is read once per holder, here; a listener set later reaches only holders
        // created after that.
        return new NetMusicViewHolder(view,itemClickListener);
    }

    @Override
    public void onBindViewHolder(NetMusicViewHolder holder, int position) {
        holder.nameText.setText(musicList.get(position).getMusicName());
        // An empty local path shows the download icon; any other path hides it with GONE, so the
        // icon gives up its space in the row.
        if (musicList.get(position).getLocalPath().equals("")){
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }else {
            holder.downloadIcon.setVisibility(View.GONE);
        }

    }

    public List<MusicListBean.ListBean> getDatas(){
        if (musicList!=null){
            return musicList;
        }else {
            // 没有数据时返回空列表
            return new ArrayList<>();
        }
    }
    /**
     * Swaps the list reference only; rows change on screen only after the caller notifies the
     * adapter.
     */
    public void setDatas(ArrayList<MusicListBean.ListBean> datas){
        this.musicList=datas;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    class NetMusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private MyItemClickListener clickListener;
        private TextView nameText;
        private ImageView downloadIcon;

        public NetMusicViewHolder(View itemView,MyItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
            nameText=itemView.findViewById(R.id.item_netmusic_name);
            downloadIcon=itemView.findViewById(R.id.item_netmusic_download);
        }

        @Override
        public void onClick(View v) {
            if (clickListener!=null){
                // getPosition gives the holder's position at the time of the tap, not the position
                // it was bound with.
                clickListener.onItemClick(v,getPosition());
            }
        }
    }

    public void setItemClickListener(NetMusicRecycleAdapter.MyItemClickListener clickListener){
        this.itemClickListener=clickListener;
    }

    public interface MyItemClickListener{
        void onItemClick(View view,int position);
    }
}
