/*
 * Holds the views of a date-group row for NewDemoAdapter: the group date plus the time, name,
 * amount and two images of that group's first record.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.app.extremespeed.R;

/**
 * The NormalItemHolder constructor runs first and does its own lookups on the same itemView.
 * NewDemoAdapter binds only the group_ fields declared here.
 */
public class NewGroupItemHolder extends NormalItemHolder {
    public TextView group_item_time,group_RecoadTime,group_RecoadName,group_RecoadJiliang;
    public ImageView group_Recoad_img,group_imageView21;

    public NewGroupItemHolder(Context context, View itemView) {
        super(context, itemView);

        group_item_time = itemView.findViewById(R.id.group_item_time);
        group_RecoadTime = itemView.findViewById(R.id.group_RecoadTime);
        group_RecoadName = itemView.findViewById(R.id.group_RecoadName);
        group_RecoadJiliang = itemView.findViewById(R.id.group_RecoadJiliang);
        group_Recoad_img = itemView.findViewById(R.id.group_imageView76);
        group_imageView21 = itemView.findViewById(R.id.group_imageView21);
    }
}
