/*
 * Shows a list of Product_Record rows in a RecyclerView, each inflated from diet_record_item and
 * showing the record's diet time and diet type in two text views. A caller may register one click
 * listener, which receives the details layout and the row's position at the moment of the tap.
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
import com.telrerel.Product_Record;

import java.util.List;

//德会记录排列适配器

public class Record_Adapter extends RecyclerView.Adapter<Record_Adapter.MyViewHolder> {

    /**
     * Context is used only to get a LayoutInflater for new rows. The list is the caller's own
     * list, kept by reference, so getItemCount and binding read it as it currently stands.
     */
    private Context context;
    private List<Product_Record> list;

    public Record_Adapter(Context con, List<Product_Record> products){
        this.context = con;
        this.list = products;
    }

    /**
     * Callback for taps on a row's details area; postion is the row's layout position when tapped.
     */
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
        View view = LayoutInflater.from(context).inflate(R.layout.diet_record_item, viewGroup, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder mViewHolder, int position) {
        //绑定数据到UI界面
        mViewHolder.textView50.setText(list.get(position).getdiettime());
        mViewHolder.textView51.setText(list.get(position).getdiettype());
        //点击事件
        if (mOnItemClickListener != null) {
            // Tap handling is attached only if a listener was set before this row was bound. The
            // position is read from the holder at click time rather than taken from the bind-time
            // argument, so it matches the row's current place after other rows move.
            mViewHolder.GoTo_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int layoutPosition = mViewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mViewHolder.GoTo_details,layoutPosition);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView textView50,textView51;
        private LinearLayout GoTo_details;

        public MyViewHolder(View view) {
            super(view);
            textView50 = (TextView) view.findViewById(R.id.textView50);
            textView51 = (TextView) view.findViewById(R.id.textView51);
            GoTo_details=view.findViewById(R.id.GoTo_details);
        }
    }
}
