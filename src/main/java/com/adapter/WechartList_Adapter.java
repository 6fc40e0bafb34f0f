/*
 * Lists Product_WechartList entries in a RecyclerView, each row showing a nickname, an update time
 * and an avatar set through MyImageView.setImageURL. Each row's apply_relieve layout forwards taps
 * to one optional listener, passing that view and the row's layout position at click time. The
 * listener must be set before rows are bound, because binding attaches tap handling only when one
 * exists.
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
import com.telrerel.Product_WechartList;
import com.tools.MyImageView;

import java.util.List;

public class WechartList_Adapter extends RecyclerView.Adapter<WechartList_Adapter.MyViewHolder> {

    private Context context;
    /**
     * Kept by reference, so the caller owns it and getItemCount returns its current size.
     */
    private List<Product_WechartList> list;

    public WechartList_Adapter(Context con, List<Product_WechartList> products){
        this.context = con;
        this.list = products;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int postion);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        this.mOnItemClickListener = OnItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //引入布局
        View view = LayoutInflater.from(context).inflate(R.layout.my_wechartlist_item, viewGroup, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder mViewHolder, int position) {
        //绑定数据到UI界面
        mViewHolder.textView520_relieve.setText(list.get(position).getnickname());
        mViewHolder.textView521_relieve.setText(list.get(position).getupdateTime());
        mViewHolder.imageView130_relieve.setImageURL(list.get(position).getavatar());
        //点击事件
        if (mOnItemClickListener != null) {
            // Reading getLayoutPosition inside the click, rather than using the bind-time
            // position, keeps the reported index correct after rows are inserted or removed
            // without this one being rebound.
            mViewHolder.apply_relieve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int layoutPosition = mViewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mViewHolder.apply_relieve,layoutPosition);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the four views of one row, found once when the holder is created and reused on every
     * rebind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView textView520_relieve,textView521_relieve;
        private MyImageView imageView130_relieve;
        private LinearLayout apply_relieve;

        public MyViewHolder(View view) {
            super(view);
            imageView130_relieve = (MyImageView) view.findViewById(R.id.imageView130_relieve);
            textView520_relieve = (TextView) view.findViewById(R.id.textView520_relieve);
            textView521_relieve = (TextView) view.findViewById(R.id.textView521_relieve);
            apply_relieve=view.findViewById(R.id.apply_relieve);
        }
    }
}
