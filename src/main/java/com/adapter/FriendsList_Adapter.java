/*
 * Lists linked friends in a RecyclerView. Each row chooses a display name with fallbacks and shows
 * the bind time plus a line saying whether the link came from scanning or a phone-number search. A
 * default-friend marker appears only for flagged entries. A click listener set by the caller is
 * attached at bind time and receives the row container and its current position.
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
import com.telrerel.Product_FriendsList;
import com.tools.MyImageView;

import java.util.List;

/**
 * 我的朋友
 */

public class FriendsList_Adapter extends RecyclerView.Adapter<FriendsList_Adapter.MyViewHolder> {

    private List<Product_FriendsList> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener;


    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout apply_relieve;
        private MyImageView imageView130_relieve;
        private TextView textView520_relieve, textView521_relieve,textView576;



        public MyViewHolder(View itemView) {
            super(itemView);
            imageView130_relieve = itemView.findViewById(R.id.imageView130_relieve);
            textView520_relieve = itemView.findViewById(R.id.textView520_relieve);
            textView521_relieve = itemView.findViewById(R.id.textView521_relieve);
            textView576 = itemView.findViewById(R.id.textView576);
            apply_relieve = itemView.findViewById(R.id.apply_relieve);

        }
    }

    public FriendsList_Adapter(Context context, List<Product_FriendsList> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * 当不存在的子项逐渐变为可见时调用
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.friend_list_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * 将现有子项与传回来的的数据position绑定
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        //设置头像
        holder.imageView130_relieve.setImageURL(list.get(position).getavatar());

        String remark = list.get(position).getremark();// 备注
        String name = list.get(position).getname();// 昵称
        String phone = list.get(position).getphone();// 电话号码
        // Shows the first non-empty of remark, name and phone. Remark "" with name "A" shows "A",
        // and the phone is used even if empty. Remark and name must be non-null, since equals is
        // called on them.
        if (!remark.equals("")){
            holder.textView520_relieve.setText(remark);
        }else if (!name.equals("")){
            holder.textView520_relieve.setText(name);
        }else {
            holder.textView520_relieve.setText(phone);
        }
        // Only type "1" gives the scan wording; any other value gives the phone-search wording.
        // gettype and getDefaultFriends must not return null.
        if (list.get(position).gettype().equals("1")){
            holder.textView521_relieve.setText(list.get(position).getbindTime()+"\n通过扫一扫成为亲友");
        }else {
            holder.textView521_relieve.setText(list.get(position).getbindTime()+"\n通过搜索手机号成为亲友");
        }
        //设置默认亲友
        if (list.get(position).getDefaultFriends().equals("1")){
            holder.textView576.setVisibility(View.VISIBLE);
        }else {
            // Both branches set visibility because holders are recycled; without GONE here, a
            // marker shown for an earlier row would stay on a reused one.
            holder.textView576.setVisibility(View.GONE);
        }

        // The handler reports apply_relieve and the position read at click time, so it follows
        // rows that moved after binding.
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
