/*
 * Binds a list of news items to list rows, each showing a cover image, a title and a release date.
 * The activity passes its list through setmDatasList, which keeps the reference and redraws.
 * getView inflates a row only when no recycled view is given, caches its three child views in a
 * ViewHolder stored as the view's tag, and fills them from the item at that position. Cover images
 * load through the shared Glide request given to the constructor.
 */
package com.obmeno.sciencepalace.ui.home.infosofsciencepalace;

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
import com.obmeno.sciencepalace.bean.NewsBean;
import com.obmeno.sciencepalace.utils.base.glide.GlideRequest;

import java.util.List;

public class InfosOfSciencePalaceListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared bitmap request builder; each row loads its cover through it.
     */
    private GlideRequest<Bitmap> mGlide;
    private List<NewsBean> mDatasList;


    /**
     * 构造函数
     *
     * @param mContext 上下文参数
     */
    public InfosOfSciencePalaceListAdapter(Context mContext, GlideRequest<Bitmap> mGlide) {
        this.mContext = mContext;
        this.mGlide = mGlide;
    }

    public void setmDatasList(List mDatasList) {
        this.mDatasList = mDatasList;
        // Redraws the list at once; calling it again with the same but changed list is how the
        // activity shows appended or cleared items.
        notifyDataSetChanged();
    }

    /**
     * @return 返回条目的个数
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view can be attached before any data is set.
        return mDatasList == null ? 0 : mDatasList.size();
    }

    /**
     * @param position
     * @return 返回一个条目关联的数据项对象
     */
    @Override
    public Object getItem(int position) {
        return mDatasList == null ? null : mDatasList.get(position);
    }

    /**
     * @param position 第几个Item
     * @return 返回一个条目对应的唯一标识
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    /**
     * 实现View表现数据，View的复用，使用ViewHolder实现View中的findViewBiId,减少布局查找时间
     *
     * @param position    一个条目的位置
     * @param convertView 条目(一个View表现一个条目)
     * @param parent      一个容器
     * @return a View
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View mView;

        // Inflating only when no recycled row is given, and reading the ViewHolder from the tag
        // otherwise, avoids repeated findViewById lookups while scrolling.
        if (convertView == null) {

            holder = new ViewHolder();

            mView = LayoutInflater.from(mContext).inflate(R.layout.infos_of_sciencepalace_list_item, null);

            holder.mIvShowPic = mView.findViewById(R.id.iv_infos_of_sciencepalace_pic);
            holder.mTvTitle = mView.findViewById(R.id.tv_infos_of_sciencepalace_title);
            holder.mTvDate = mView.findViewById(R.id.tv_infos_of_sciencepalace_date);

            mView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            mView = convertView;
        }

        // No null check is needed here, because the list view only asks for positions below
        // getCount, which is 0 while the list is null.
        NewsBean mBean = mDatasList.get(position);

        // The cover URL is a path joined to the server. Failed loads show the error drawable,
        // and loading into a recycled ImageView replaces the row's earlier image.
        mGlide.load(LocalConfig.SERVER_URL + mBean.getStrCoverUrl())
                .error(R.drawable.error_news)
                .into(holder.mIvShowPic);
        holder.mTvTitle.setText(mBean.getStrNewsName());
        holder.mTvDate.setText(mBean.getDateReleaseTime());

        return mView;
    }


    /**
     * desc   : listview ViewHolder
     */
    class ViewHolder {
        /**
         * Child views found once at inflation and reused for every item the row later shows.
         */
        ImageView mIvShowPic;
        TextView mTvTitle;
        TextView mTvDate;
    }
}
