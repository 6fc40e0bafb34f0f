/*
 * Shows Product_Scanning items in a RecyclerView using the scanning_item layout, each row showing
 * an image resource and the text from getsbh. One optional listener, which must be set before rows
 * are bound, receives taps on either the image or the text. It gets the tapped view, so the caller
 * can tell which one was hit, together with the row's layout position at click time.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.app.extremespeed.R;
import com.telrerel.Product_Scanning;

import java.util.List;

//扫描仪适配器

public class Scanning_Adapter extends RecyclerView.Adapter<Scanning_Adapter.MyViewHolder> {

    private Context context;
    /**
     * Kept by reference, so changes to this list appear only after the caller notifies the
     * adapter.
     */
    private List<Product_Scanning> list;

    public Scanning_Adapter(Context con, List<Product_Scanning> products){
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
        View view = LayoutInflater.from(context).inflate(R.layout.scanning_item, viewGroup, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder mViewHolder, int position) {
        //绑定数据到UI界面
        mViewHolder.blescan_item_img.setImageResource(list.get(position).getImg());
        mViewHolder.blescan_item_sbh.setText(list.get(position).getsbh());
        //点击事件
        if (mOnItemClickListener != null) {
            // Both views report to the same listener, and the view passed in is the only thing
            // that separates an image tap from a text tap. The position is read when tapped, so a
            // moved row reports its current place.
            mViewHolder.blescan_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int layoutPosition = mViewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mViewHolder.blescan_item_img,layoutPosition);
                }
            });
            mViewHolder.blescan_item_sbh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int layoutPosition = mViewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mViewHolder.blescan_item_sbh,layoutPosition);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the two views of one inflated row so that binding does not have to search the layout
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView blescan_item_img;
        private TextView blescan_item_sbh;
        public MyViewHolder(View view) {
            super(view);
            blescan_item_img = (ImageView) view.findViewById(R.id.blescan_item_img);
            blescan_item_sbh = (TextView) view.findViewById(R.id.blescan_item_sbh);
        }
    }
}
