/*
 * Feeds a RecyclerView with record entries grouped by date, using two row types. getItemViewType
 * marks a row as a group row when it is first or its getRecoadData differs from the row before.
 * onCreateViewHolder inflates a header layout for group rows and a plain layout otherwise, and
 * onBindViewHolder routes to the matching bind method. Both bind methods fill time, name, amount
 * text, an image resource and an event icon chosen from the amount text. They attach click
 * handlers only if a listener was set beforehand.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.app.extremespeed.R;
import com.telrerel.DemoBean;

import java.util.List;

public class NewDemoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DemoBean> mDataList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Returned by getItemViewType and mapped to layouts in onCreateViewHolder.
     */
    private static final int GROUP_ITEM = 1; // group条目
    private static final int NORMAL_ITEM = 0;  // 普通条目
    private CustomClickListener listener;
    private LinearLayout linearLayout;

    public NewDemoAdapter(Context context, List<DemoBean> dataList,LinearLayout linearLayout) {
        mContext = context;
        mDataList = dataList;
        this.linearLayout = linearLayout;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setClickListener(CustomClickListener listener) {
        this.listener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 不同的条目类型创建不同的ViewHolder
        if (viewType == NORMAL_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_view_list, parent, false);
            return new NewNormalItemHolder(mContext, view);
        } else if (viewType == GROUP_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_view_item, parent, false);
            return new NewGroupItemHolder(mContext, view);
        }

        // getItemViewType only returns the two constants above, so rows of this adapter do not
        // reach this point.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DemoBean data = mDataList.get(position);

        // A null entry skips binding, so the holder keeps showing whatever it was last bound to.
        if (data == null) {
            return;
        }
        // The else cast relies on onCreateViewHolder creating only NewGroupItemHolder or
        // NewNormalItemHolder; NewGroupItemHolder extends NormalItemHolder, not
        // NewNormalItemHolder.
        if (holder instanceof NewGroupItemHolder) { // group条目
            bindGroupItem(data, (NewGroupItemHolder) holder);
        } else {
            bindNormalItem(data, (NewNormalItemHolder)holder);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 区分条目类型
        if (position == 0) {
            return GROUP_ITEM;
        }
        // Headers depend on adjacency, so the list should be ordered by getRecoadData. Dates A, A,
        // B give group, normal, group, while A, B, A gives three group rows. The previous row's
        // value must be non-null for equals.
        String recoadData = mDataList.get(position).getRecoadData();
        String recoadData1 = mDataList.get(position-1).getRecoadData();
        if (recoadData1.equals(recoadData)) {
            return NORMAL_ITEM;
        } else {
            return GROUP_ITEM;
        }
    }

    /**
     * Shows one record in a plain row. The same getRecoadJiliang text is both displayed and used
     * to pick the event icon, and getRecoad_img must be a drawable resource id.
     */
    private void bindNormalItem(DemoBean data, NewNormalItemHolder holder) {
        // 给控件赋值
        holder.RecoadTime.setText(data.getRecoadTime());
        holder.RecoadName.setText(data.getRecoadName());
        holder.RecoadJiliang.setText(data.getRecoadJiliang());
        holder.Recoad_img.setImageResource(data.getRecoad_img());
        String recoadJiliang = data.getRecoadJiliang();
        // The diet, reference, medication and exercise labels each pick their icon. Any other text
        // leaves imageView21 showing what it had before.
        if (recoadJiliang.equals("饮食")) {
            holder.imageView21.setImageResource(R.drawable.newtools_event_diet);
        } else if (recoadJiliang.equals("参比")) {
            holder.imageView21.setImageResource(R.drawable.newtools_event_ref);
        } else if (recoadJiliang.equals("用药")) {
            holder.imageView21.setImageResource(R.drawable.newtools_event_med);
        } else if (recoadJiliang.equals("运动")) {
            holder.imageView21.setImageResource(R.drawable.newtools_event_ath);
        }

        // Handlers go only on the name and the record image. Each reports the clicked view and the
        // position read at click time.
        if(listener != null){
            holder.RecoadName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //设置点击事件
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.RecoadName,position);
                }
            });
            holder.Recoad_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //设置点击事件
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.Recoad_img,position);
                }
            });
        }
    }

    // group条目
    private void bindGroupItem(DemoBean data, NewGroupItemHolder holder) {

        // Group rows show the date that starts the group and then the same record fields as a
        // plain row, so the first record of each date sits inside its header.
        holder.group_item_time.setText(data.getRecoadData());
        holder.group_RecoadTime.setText(data.getRecoadTime());
        holder.group_RecoadName.setText(data.getRecoadName());
        holder.group_RecoadJiliang.setText(data.getRecoadJiliang());
        holder.group_Recoad_img.setImageResource(data.getRecoad_img());
        String recoadJiliang = data.getRecoadJiliang();
        // Same label-to-icon mapping as the plain row, applied to group_imageView21.
        if (recoadJiliang.equals("饮食")) {
            holder.group_imageView21.setImageResource(R.drawable.newtools_event_diet);
        } else if (recoadJiliang.equals("参比")) {
            holder.group_imageView21.setImageResource(R.drawable.newtools_event_ref);
        } else if (recoadJiliang.equals("用药")) {
            holder.group_imageView21.setImageResource(R.drawable.newtools_event_med);
        } else if (recoadJiliang.equals("运动")) {
            holder.group_imageView21.setImageResource(R.drawable.newtools_event_ath);
        }

        if(listener != null){
            holder.group_RecoadName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //设置点击事件
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.group_RecoadName,position);
                }
            });
            holder.group_Recoad_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //设置点击事件
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.group_Recoad_img,position);
                }
            });
        }

    }

    /**
     * Uses the position as the id, so an id follows the slot and not the record.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface CustomClickListener{
        public void onItemClick(View view, int position);
    }

}
