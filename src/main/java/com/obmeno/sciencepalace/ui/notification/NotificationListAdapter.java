/*
 * Turns a list of NotificationBean rows into list items with a picture, title, release date and a
 * plain-text preview of the notice HTML. The list object comes from outside through setmDatasList
 * and is held by reference, not copied. getView reuses recycled item views through a ViewHolder
 * stored in the view's tag, and loads each picture with the Glide request given to the
 * constructor.
 */
package com.obmeno.sciencepalace.ui.notification;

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
import com.obmeno.sciencepalace.bean.NotificationBean;
import com.obmeno.sciencepalace.utils.base.glide.GlideRequest;

import java.util.List;
import java.util.regex.Pattern;

/**
 * ListView adapter for the notification list
 */
public class NotificationListAdapter extends BaseAdapter {

    private List<NotificationBean> mDatasList;
    private Context mContext;
    private GlideRequest<Bitmap> mGlide;

    /**
     * The list stays null until setmDatasList is called; getCount treats that as zero rows.
     */
    NotificationListAdapter(Context context, GlideRequest<Bitmap> bitmapGlideRequest) {
        this.mContext = context;
        this.mGlide = bitmapGlideRequest;
    }

    /**
     * Keeps the caller's list object and refreshes the view, so later changes to that list show up
     * on the next notify.
     */
    public void setmDatasList(List<NotificationBean> noticeBeans) {
        this.mDatasList = noticeBeans;
        this.notifyDataSetChanged();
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
        // The id is simply the row position, not any field of the notice.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new item view is inflated and its four children looked up only when no recycled view
        // is offered; otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.notification_list_item, null);
            viewHolder.mIvShowPic = convertView.findViewById(R.id.iv_notification_pic);
            viewHolder.mTvTitle = convertView.findViewById(R.id.tv_notification_title);
            viewHolder.mTvDate = convertView.findViewById(R.id.tv_notification_date);
            viewHolder.mTvContent = convertView.findViewById(R.id.tv_notification_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NotificationBean notificationBean = mDatasList.get(position);

        // picture_url is appended directly to the server. Load failures show
        // error_notification instead.
        mGlide.load(LocalConfig.SERVER_URL + notificationBean.getPicture_url()).error(R.drawable.error_notification).into(viewHolder.mIvShowPic);
        viewHolder.mTvTitle.setText(notificationBean.getNotice_name());
        viewHolder.mTvDate.setText(notificationBean.getRelease_time());


        // Strip images from the HTML, then remove all whitespace from the plain text
        String content = Html.fromHtml(notificationBean.getNotice().replaceAll( "<img[^>]*/>"," ")).toString();
        if (content != null) {
            // Only img tags ending in "/>" are swapped for a space before the HTML is turned into
            // text. Because \s* also matches empty text, replaceAll("") removes every whitespace
            // character, so "Open day\nat 9" becomes "Opendayat9".
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            content = p.matcher(content).replaceAll("");
        } else {
            content = "";
        }
        viewHolder.mTvContent.setText(content);

        return convertView;
    }

    /**
     * Caches the four child views of one item so recycled views skip repeated findViewById calls.
     */
    class ViewHolder {
        ImageView mIvShowPic;
        TextView mTvTitle;
        TextView mTvDate;
        TextView mTvContent;
    }
}
