/*
 * Adapter that turns the ActivityBean list into rows, each with a cover image, a title and a
 * release date. setmDatasList keeps the caller's list instance and calls notifyDataSetChanged;
 * until it is called, the count is 0. Row views are recycled through a ViewHolder stored in each
 * view's tag.
 */
package com.obmeno.sciencepalace.ui.home.recentactivities;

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

public class RecentActivitiesListAdapter extends BaseAdapter {
    private Context mContext;
    private GlideRequest<Bitmap> mGlide;
    private List<ActivityBean> mDatasList;

    /**
     * No list is set here, so the adapter starts with zero rows.
     */
    RecentActivitiesListAdapter(Context mContext, GlideRequest<Bitmap> mGlide) {
        this.mContext = mContext;
        this.mGlide = mGlide;
    }

    public void setmDatasList(List<ActivityBean> mDatasList) {
        this.mDatasList = mDatasList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not asked for a row before setmDatasList
        // has run.
        return mDatasList == null ? 0 : mDatasList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatasList == null ? null : mDatasList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list is cleared or refilled.
        return position;
    }

    class ViewHolder {
        ImageView mIvShowPic;
        TextView mTvTitle;
        TextView mTvDate;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // On the first use of a row view, the layout is inflated once and its three child views
        // are cached in the tag. A recycled view reuses that holder and skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflating with a null parent means the layout params on the item layout's root are
            // not applied.
            convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.recent_activities_list_item, null);
            viewHolder.mIvShowPic = convertView.findViewById(R.id.iv_recent_activities_pic);
            viewHolder.mTvTitle = convertView.findViewById(R.id.tv_recent_activities_title);
            viewHolder.mTvDate = convertView.findViewById(R.id.tv_recent_activities_date);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ActivityBean bean = mDatasList.get(position);
        // cover_url is a path appended to the server. A failed load shows error_activity.
        mGlide.load(LocalConfig.SERVER_URL + bean.getCover_url())
            .error(R.drawable.error_activity)
            .into(viewHolder.mIvShowPic);
        viewHolder.mTvTitle.setText(bean.getActivity_name());
        viewHolder.mTvDate.setText(bean.getDateReleaseTime());
        return convertView;
    }
}
