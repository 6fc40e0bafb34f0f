/*
 * Binds incoming friend requests to a RecyclerView. Each row shows the requester's nickname,
 * request note and avatar, with the avatar loaded from a URL through MyImageView. The caller
 * supplies the list and may set a click listener. The listener is attached to the row's
 * apply_relieve container at bind time and receives that view plus the row's position read at
 * click time.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.app.extremespeed.R;
import com.telrerel.Product_FriendsApplication;
import com.tools.MyImageView;

import java.util.List;

/**
 * 好友申请
 */

public class FriendsApplication_Adapter extends RecyclerView.Adapter<FriendsApplication_Adapter.MyViewHolder> {

    /**
     * Held by reference; the adapter never modifies it, and its size decides how many rows exist.
     */
    private List<Product_FriendsApplication> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener;


    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout apply_relieve;
        private MyImageView imageView130_relieve;
        private TextView textView520_relieve, textView521_relieve;



        public MyViewHolder(View itemView) {
            super(itemView);
            imageView130_relieve = itemView.findViewById(R.id.imageView130_relieve);
            textView520_relieve = itemView.findViewById(R.id.textView520_relieve);
            textView521_relieve = itemView.findViewById(R.id.textView521_relieve);
            apply_relieve = itemView.findViewById(R.id.apply_relieve);

        }
    }

    public FriendsApplication_Adapter(Context context, List<Product_FriendsApplication> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Must be set before rows are bound, because onBindViewHolder attaches a click handler only
     * when this is non-null.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * 当不存在的子项逐渐变为可见时调用
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.friend_application_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * 将现有子项与传回来的的数据position绑定
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        //设置申请人昵称
        holder.textView520_relieve.setText(list.get(position).getnickname());

        //设置申请人申请理由
        holder.textView521_relieve.setText(list.get(position).getremark());

        //设置头像
        holder.imageView130_relieve.setImageURL(list.get(position).getavatar());

        // Rows bound while no listener was set keep no click handler, or keep one from an earlier
        // bind of the same recycled holder.
        if (mOnItemClickListener != null) {
            //为条目设置点击事件监听器
            holder.apply_relieve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置点击事件
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.apply_relieve, position);
                }
            });
        }


    }

    /**
     * 获取子项数目
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
