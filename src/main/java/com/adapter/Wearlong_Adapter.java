/*
 * Renders Product_zenvoFen wear summaries in a RecyclerView. Each row shows the wear date, the
 * wear time and the average, highest and lowest values; it colours the average by range and drives
 * two progress bars from the highest and lowest values. A hospital-number line is chosen per item:
 * shown read-only, offered for binding through a separate button, or made tappable for updating.
 * Two independent listeners split the taps: the first gets taps on the whole row, the second gets
 * bind or update taps on the hospital number.
 */
package com.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.app.extremespeed.R;
import com.telrerel.Product_zenvoFen;

import java.util.List;

public class Wearlong_Adapter extends RecyclerView.Adapter<Wearlong_Adapter.MyViewHolder> {

    private Context context;
    private List<Product_zenvoFen> list;

    public Wearlong_Adapter(Context con, List<Product_zenvoFen> products){
        this.context = con;
        this.list = products;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int postion);
    }
    /**
     * Second callback, used only for binding or updating the hospital number, so callers can
     * handle it separately from row taps.
     */
    public interface OnItemClickListenerAnoter{
        void onItemClick(View view, int postion);
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListenerAnoter mOnItemClickListenerAnoter;

    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        this.mOnItemClickListener = OnItemClickListener;
    }

    public void setOnItemClickListenerAnoter(OnItemClickListenerAnoter mOnItemClickListenerAnoter) {
        this.mOnItemClickListenerAnoter = mOnItemClickListenerAnoter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //引入布局
        View view = LayoutInflater.from(context).inflate(R.layout.zenvofen_long_item, viewGroup, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        //绑定数据到UI界面
        holder.textView205.setText(list.get(position).getwearedDate());
        // The average is set as text here, and the same string is parsed below for colouring. A
        // non-numeric value therefore makes parseDouble throw NumberFormatException during
        // binding.
        holder.textView209.setText(list.get(position).getAverageBg());
        holder.textView215.setText(list.get(position).getweardedtime());
        holder.textView217.setText(list.get(position).getHighestBg());
        holder.textView219.setText(list.get(position).getLowerBg());

        String HospitalNo=list.get(position).getHospitalNo();
        //0 仅显示住院号   其他 可绑定或更新住院号
        holder.textView780.setOnClickListener(null);
        holder.textView780.setClickable(false);
        // A flag of 0 means display only, and any other value allows binding or updating. In that
        // case an empty number shows the bind button, while a non-empty one hides it and makes the
        // text itself the tap target.
        if (list.get(position).getisshowHospitalNo()==0){
            holder.textView780.setText("住院号："+HospitalNo);
            holder.saveHospitalNo.setVisibility(View.GONE);
        }else {
            //为空时可绑定
            if (HospitalNo.equals("")){
                holder.textView780.setText("住院号：暂无，可绑定");
                holder.saveHospitalNo.setVisibility(View.VISIBLE);
                //点击事件
                if (mOnItemClickListenerAnoter != null) {
                    holder.saveHospitalNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int layoutPosition = holder.getLayoutPosition();
                            mOnItemClickListenerAnoter.onItemClick(holder.saveHospitalNo,layoutPosition);
                        }
                    });
                }
            }else {//不为空时可更改
                holder.textView780.setText("住院号： "+HospitalNo+" 点击可更新");
                holder.saveHospitalNo.setVisibility(View.GONE);
                //点击事件
                if (mOnItemClickListenerAnoter != null) {
                    holder.textView780.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int layoutPosition = holder.getLayoutPosition();
                            mOnItemClickListenerAnoter.onItemClick(holder.textView780,layoutPosition);
                        }
                    });
                }
            }
        }

        //相关数值超标时字体修改颜色提示
        double AverageBg = Double.parseDouble(list.get(position).getAverageBg());
        // Zero or negative values replace the text and restore the default colour.
        if (AverageBg <= 0){
            // A stored average of -1.5 is shown as 0.0. The colour saved in the holder is
            // restored, which undoes any range colour a recycled row left behind.
            holder.textView209.setText("0.0");
            holder.textView209.setTextColor(holder.defaultAverageColors);
        }else {
            // Below 3.9 uses one colour, above 11.1 a second, and 3.9 to 11.1 inclusive a third.
            // For example, 3.9 falls to the last branch because neither strict test holds.
            if(AverageBg < 3.9){
                holder.textView209.setTextColor(Color.parseColor("#FF0000"));
            }else if(AverageBg > 11.1){
                holder.textView209.setTextColor(Color.parseColor("#FF8C00"));
            }else {
                holder.textView209.setTextColor(Color.parseColor("#009CEE"));
            }
        }
        // The cast truncates toward zero, so a highest value of "12.7" sets progress 12.
        // ProgressBar clamps the value to its own min and max.
        int HighestBg = (int) Double.parseDouble(list.get(position).getHighestBg());
        holder.progressBar2.setProgress(HighestBg);
        int LowerBg = (int) Double.parseDouble(list.get(position).getLowerBg());
        holder.progressBar3.setProgress(LowerBg);

        //点击事件
        if (mOnItemClickListener != null) {
            // Row taps go to the first listener, with the whole row layout as the view and the
            // position read at tap time.
            holder.wdrd_long_layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.wdrd_long_layout_item,layoutPosition);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //RecyclerView使用时的固定写法
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView textView205, textView209, textView215, textView217, textView219, textView780;
        private LinearLayout wdrd_long_layout_item,saveHospitalNo;
        private ProgressBar progressBar2, progressBar3;
        /**
         * The average view's text colours as inflated. They are read once in the constructor,
         * before any binding changes them, so non-positive averages can return to the layout's own
         * colour.
         */
        private ColorStateList defaultAverageColors;

        public MyViewHolder(View view) {
            super(view);
            textView205 = (TextView) view.findViewById(R.id.textView205);
            textView209 = (TextView) view.findViewById(R.id.textView209);
            defaultAverageColors = textView209.getTextColors();
            textView215 = (TextView) view.findViewById(R.id.textView215);
            textView217 = (TextView) view.findViewById(R.id.textView217);
            textView219 = (TextView) view.findViewById(R.id.textView219);
            textView780 = (TextView) view.findViewById(R.id.textView780);
            wdrd_long_layout_item = (LinearLayout) view.findViewById(R.id.wdrd_long_layout_item);
            progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);
            progressBar3 = (ProgressBar) view.findViewById(R.id.progressBar3);
            saveHospitalNo=view.findViewById(R.id.saveHospitalNo);
        }
    }
}
