/*
 * Shows friend requests the user has sent, one RecyclerView row each. A row holds the target's
 * nickname, avatar and phone number, plus a status word derived from a numeric check code. The
 * list is held by reference, and its size sets the row count.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.app.extremespeed.R;
import com.telrerel.Product_FriendsMyApplication;
import com.tools.MyImageView;

import java.util.List;

/**
 * 我的申请
 */

public class FriendsMyApplication_Adapter extends RecyclerView.Adapter<FriendsMyApplication_Adapter.MyViewHolder> {

    private List<Product_FriendsMyApplication> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener;


    class MyViewHolder extends RecyclerView.ViewHolder {
        private MyImageView imageView130_relieve;
        private TextView textView520_relieve, textView521_relieve,textView522;


        public MyViewHolder(View itemView) {
            super(itemView);
            imageView130_relieve = itemView.findViewById(R.id.imageView130_relieve);
            textView520_relieve = itemView.findViewById(R.id.textView520_relieve);
            textView521_relieve = itemView.findViewById(R.id.textView521_relieve);
            textView522 = itemView.findViewById(R.id.textView522);

        }
    }

    public FriendsMyApplication_Adapter(Context context, List<Product_FriendsMyApplication> list) {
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
        // Inflates with attachToRoot false, leaving attachment of the row view to the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.friend_myapplication_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * 将现有子项与传回来的的数据position绑定
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        //设置加好友账号昵称
        holder.textView520_relieve.setText(list.get(position).getnickname());

        //设置好友账号头像
        holder.imageView130_relieve.setImageURL(list.get(position).getavatar());

        //设置加好友账号电话号码
        holder.textView521_relieve.setText(list.get(position).getfriendphone());

        //设置加好友是否同意的状态字
        int checkinfo = Integer.parseInt(list.get(position).getcheckinfo());
        // getcheckinfo must hold an integer string, or parseInt throws NumberFormatException. 0
        // shows pending review, 1 approved and 2 rejected. Any other number leaves textView522 as
        // it was, which for a recycled holder is the previous row's text.
        if (checkinfo ==0){
            holder.textView522.setText("待审核");
        }else if (checkinfo ==1){
            holder.textView522.setText("已通过");
        }else if (checkinfo ==2){
            holder.textView522.setText("已拒绝");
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
