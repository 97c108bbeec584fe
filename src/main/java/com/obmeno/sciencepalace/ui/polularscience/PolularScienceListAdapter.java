/*
 * Binds PolularScienceBean entries to list rows for PolularScienceFrgm, each row showing a
 * picture, a title and a plain-text summary. The adapter keeps the list it is given rather than a
 * copy, so the fragment edits that list and calls setmPolularScienceList to redraw. Pictures load
 * through the Glide request passed in by the fragment.
 */
package com.obmeno.sciencepalace.ui.polularscience;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.bean.PolularScienceBean;
import com.obmeno.sciencepalace.utils.base.glide.GlideRequest;

import java.util.List;

public class PolularScienceListAdapter extends BaseAdapter {

    private Context mContext;
    private List<PolularScienceBean> mPolularScienceList;
    private GlideRequest<Bitmap> mGlide;

    PolularScienceListAdapter(Context context, GlideRequest<Bitmap> glideBitmapPic) {
        mContext = context;
        mGlide = glideBitmapPic;
    }

    /**
     * Stores the list reference and notifies the list view, which then calls getCount and getView
     * again.
     */
    public void setmPolularScienceList(List<PolularScienceBean> mPolularScienceList) {
        this.mPolularScienceList = mPolularScienceList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first set call, shows no rows.
        return mPolularScienceList == null ? 0 : mPolularScienceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPolularScienceList == null ? null : mPolularScienceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A new row inflates the layout once and caches its views in a
        // ViewHolder on the row's tag, and a recycled row reads them back.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, layout parameters on the item layout's root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.polularscience_list_item, null);
            holder.mIvShowPic = convertView.findViewById(R.id.iv_polularscience_pic);
            holder.mTvTitle = convertView.findViewById(R.id.tv_polularscience_title);
            holder.mTvContent = convertView.findViewById(R.id.tv_polularscience_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs only when getCount is above 0, which requires that a list has been set.
        PolularScienceBean currentData = mPolularScienceList.get(position);
        // The picture path is appended to the server, so it must be a relative path.
        mGlide.load(LocalConfig.SERVER_URL + currentData.getPicture_url())
                .error(R.drawable.error_polularscience)
                .into(holder.mIvShowPic);
        holder.mTvTitle.setText(currentData.getKnowledgeTitle());
        // Strip inline images, then render the rest of the HTML as plain text
        holder.mTvContent.setText(Html.fromHtml(currentData.getNotice().replaceAll("<img[^>]*/>", " ")).toString());
        return convertView;
    }

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView mIvShowPic;
        TextView mTvTitle;
        TextView mTvContent;
    }
}
