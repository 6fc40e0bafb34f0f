/*
 * Binds a list of FAQ entries to a RecyclerView, one row per entry showing its question text. The
 * caller supplies the list and may register a click listener. That listener is attached to each
 * row's container when the row is bound, and it reports the row's position at click time.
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
import com.telrerel.Product_FAQList;

import java.util.List;

/**
 * 常见问题
 */

public class FAQList_Adapter extends RecyclerView.Adapter<FAQList_Adapter.MyViewHolder> {

    /**
     * The given list is kept by reference, not copied, and its size sets the row count.
     */
    private List<Product_FAQList> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener;


    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linear_faq;
        private TextView textView43;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView43 = itemView.findViewById(R.id.textView43);
            linear_faq = itemView.findViewById(R.id.linear_faq);
        }
    }

    public FAQList_Adapter(Context context, List<Product_FAQList> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The listener is checked only during binding, so rows bound before this call get no click
     * handler until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * 当不存在的子项逐渐变为可见时调用
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.faq_list_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * 将现有子项与传回来的的数据position绑定
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The list must have an entry at every position below getItemCount, which holds as long as
        // it is not shortened without a notify call.
        holder.textView43.setText(list.get(position).getquestion());

        if (mOnItemClickListener != null) {
            //为条目设置点击事件监听器
            holder.linear_faq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置点击事件
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.linear_faq,position);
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
