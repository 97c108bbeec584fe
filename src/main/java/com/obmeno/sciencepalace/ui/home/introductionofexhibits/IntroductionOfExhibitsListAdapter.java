/*
 * Feeds exhibit records into a list view, one row per record, with a cover image, name, position
 * and mark name. The cover image is loaded through a Glide bitmap request supplied by the caller.
 * setmDatasList replaces the whole list and triggers a redraw; until it is called, the list shows
 * no rows. Rows are recycled through a ViewHolder stored in each row view's tag.
 */
package com.obmeno.sciencepalace.ui.home.introductionofexhibits;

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
import com.obmeno.sciencepalace.bean.ExhibitsBean;
import com.obmeno.sciencepalace.utils.base.glide.GlideRequest;

import java.util.List;

/**
 * @Description 展品介绍列表
 */

public class IntroductionOfExhibitsListAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * A single request builder supplied by the caller; each row reuses it with its own URL.
     */
    private GlideRequest<Bitmap> mGlideBitmapPic;
    /**
     * Stays null until setmDatasList is called; getCount and getItem treat null as empty.
     */
    private List<ExhibitsBean> mDatasList;

    IntroductionOfExhibitsListAdapter(Context context,GlideRequest<Bitmap> glideBitmapPic){
        this.mContext = context;
        this.mGlideBitmapPic = glideBitmapPic;
    }

    /**
     * The list is kept by reference, so later edits to it by the caller appear only after the
     * adapter is notified again.
     */
    public void setmDatasList(List<ExhibitsBean> datas){
        this.mDatasList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatasList == null ? 0 : mDatasList.size();
    }

    @Override
    public Object getItem(int position) {
        // For a non-null list, a position outside its range makes List.get throw.
        return mDatasList == null ? null : mDatasList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the data changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rootView = null;
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the layout params of the item's root; the
            // SuppressLint annotation silences that lint warning.
            rootView = LayoutInflater.from(mContext).inflate(R.layout.introduction_of_exhibits_list_item,null);
            viewHolder.mIvShowPic = rootView.findViewById(R.id.iv_exhibits_pic);
            viewHolder.mTvName = rootView.findViewById(R.id.tv_exhibits_name);
            viewHolder.mTvLocation = rootView.findViewById(R.id.tv_exhibits_location);
            viewHolder.mTvTip = rootView.findViewById(R.id.tv_exhibits_tip);
            rootView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
            rootView = convertView;
        }

        // No null check is needed here: getCount returns 0 for a null list, so the list view does
        // not ask for rows.
        ExhibitsBean exhibitsBean = mDatasList.get(position);

        // Every field is reset on each call, because a recycled row still shows the previous
        // item's image and text. The cover path is appended to the server.
        mGlideBitmapPic
                .load(LocalConfig.SERVER_URL + exhibitsBean.getCover_url())
                .error(R.drawable.error_hibities)
                .into(viewHolder.mIvShowPic);
        viewHolder.mTvName.setText(exhibitsBean.getExhibits_name());
        // String.valueOf turns the position into text, so setText is never handed a number that it
        // would read as a string resource id.
        viewHolder.mTvLocation.setText(String.valueOf(exhibitsBean.getPosition()));
        viewHolder.mTvTip.setText(exhibitsBean.getMark_name());

        return rootView;
    }

    /**
     * Caches the four child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView mIvShowPic;
        TextView mTvName,mTvLocation,mTvTip;
    }
}
