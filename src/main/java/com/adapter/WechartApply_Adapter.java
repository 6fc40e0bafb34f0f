/*
 * Lists Product_WechartApply entries in a RecyclerView, each row showing a nickname, an update
 * time and an avatar set through MyImageView.setImageURL. Every row has an agree and a disagree
 * button, and both report to one listener. The listener receives the tapped button, the row's
 * layout position at click time and a code saying which button was pressed.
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
import com.telrerel.Product_WechartApply;
import com.tools.MyImageView;

import java.util.List;

public class WechartApply_Adapter extends RecyclerView.Adapter<WechartApply_Adapter.MyViewHolder> {

    private Context context;
    private List<Product_WechartApply> list;

    public WechartApply_Adapter(Context con, List<Product_WechartApply> products){
        this.context = con;
        this.list = products;
    }

    public interface OnItemClickListener{
        /**
         * sta is 1 for an agree tap and 2 for a disagree tap, as fixed in onBindViewHolder.
         */
        void onItemClick(View view, int postion,int sta);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        this.mOnItemClickListener = OnItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //引入布局
        View view = LayoutInflater.from(context).inflate(R.layout.my_wechartapply_item, viewGroup, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder mViewHolder, int position) {
        //绑定数据到UI界面
        mViewHolder.textView520.setText(list.get(position).getnickname());
        mViewHolder.textView521.setText(list.get(position).getupdateTime());
        mViewHolder.imageView130.setImageURL(list.get(position).getavatar());
        //点击事件
        if (mOnItemClickListener != null) {
            // Each button passes its own constant, so one callback can tell the two choices apart.
            // The position is read at tap time so it matches the row's current place, and nothing
            // is attached if no listener was set before binding.
            mViewHolder.apply_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int layoutPosition = mViewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mViewHolder.apply_agree,layoutPosition,1);
                }
            });
            mViewHolder.apply_disagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int layoutPosition = mViewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mViewHolder.apply_disagree,layoutPosition,2);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the views of one inflated row, found once when the holder is created. The two button
     * layouts are assigned from findViewById's generic return without an explicit cast.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView textView520,textView521;
        private MyImageView imageView130;
        private LinearLayout apply_agree,apply_disagree;

        public MyViewHolder(View view) {
            super(view);
            imageView130 = (MyImageView) view.findViewById(R.id.imageView130);
            textView520 = (TextView) view.findViewById(R.id.textView520);
            textView521 = (TextView) view.findViewById(R.id.textView521);
            apply_agree=view.findViewById(R.id.apply_agree);
            apply_disagree=view.findViewById(R.id.apply_disagree);
        }
    }
}
