/*
 * Backs a list of the user's activities. The caller passes in a Glide bitmap request, then hands
 * over a list of beans through setmDatasList, which refreshes the list. Each row shows the bean's
 * cover image, name and release date, and rows reuse their views through a ViewHolder held as the
 * view's tag.
 */
package com.obmeno.sciencepalace.ui.my.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.bean.ActivityBean;
import com.obmeno.sciencepalace.utils.base.glide.GlideRequest;

import java.util.List;

/**
 * 我的活动 列表
 */
public class MyActivitiesListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list by reference and is null until the first setmDatasList call;
     * getCount and getItem treat null as an empty list.
     */
    private List<ActivityBean> mDatasList;
    /**
     * One shared bitmap request is reused for every row's cover load.
     */
    private GlideRequest<Bitmap> mGlide;

    MyActivitiesListAdapter(Context mContext, GlideRequest<Bitmap> mGlide) {
        this.mContext = mContext;
        this.mGlide = mGlide;
    }

    public void setmDatasList(List<ActivityBean> mDatasList) {
        this.mDatasList = mDatasList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatasList == null ? 0 : mDatasList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatasList == null ? null : mDatasList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever rows shift.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when there is no recycled view to reuse. The holder is
        // stored as the view's tag, so the three findViewById lookups run once per row view rather
        // than once per bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_activities_list_item, null);
            holder.mIvShowPic = convertView.findViewById(R.id.iv_my_activities_pic);
            holder.mTvTitle = convertView.findViewById(R.id.tv_my_activities_title);
            holder.mTvDate = convertView.findViewById(R.id.tv_my_activities_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityBean bean = mDatasList.get(position);
        // The bean's cover URL is appended to the server. If the load fails, the error
        // drawable is shown.
        mGlide.load(LocalConfig.SERVER_URL + bean.getCover_url())
                .error(R.drawable.error_activity)
                .into(holder.mIvShowPic);
        holder.mTvTitle.setText(bean.getActivity_name());
        holder.mTvDate.setText(bean.getDateReleaseTime());
        return convertView;
    }

    /**
     * Caches the row's image view and its two text views between getView calls.
     */
    class ViewHolder {
        ImageView mIvShowPic;
        TextView mTvTitle, mTvDate;
    }

}
