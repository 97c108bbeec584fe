/*
 * Turns notification beans into list rows holding a picture, a title, a date and a plain-text
 * preview of the HTML body. The list is supplied from outside through setmDatasList, and each call
 * refreshes the view. Row views are reused through a ViewHolder kept as the view's tag.
 */
package com.obmeno.sciencepalace.ui.my.notification;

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

public class MyNotificationListAdapter extends BaseAdapter {

	private List<NotificationBean> mDatasList;

	private Context mContext;
	private GlideRequest<Bitmap> mGlide;

	MyNotificationListAdapter(Context mContext, GlideRequest<Bitmap> mGlide) {
		super();
		this.mContext = mContext;
		this.mGlide = mGlide;
	}

	/**
	 * Keeps the given list by reference and notifies the ListView, so later changes to that list
	 * appear on the next call.
	 */
	public void setmDatasList(List<NotificationBean> mDatasList) {
		this.mDatasList = mDatasList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView calls getView only after a list has been
		// set.
		return mDatasList == null ? 0 : mDatasList.size();
	}

	@Override
	public Object getItem(int i) {
		return mDatasList == null ? null : mDatasList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so ids are not stable when rows are removed.
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		ViewHolder vh;

		// A new row is inflated and its child views are looked up once; recycled rows get their
		// holder back from the tag instead.
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.my_notification_list_item, null);
			vh.mIvShowPic = view.findViewById(R.id.iv_notification_pic);
			vh.mTvTitle = view.findViewById(R.id.tv_notification_title);
			vh.mTvDate = view.findViewById(R.id.tv_notification_date) ;
			vh.mTvContent = view.findViewById(R.id.tv_notification_content);

			view.setTag(vh);
		} else {
			vh = (ViewHolder)view.getTag();
		}

		NotificationBean data = mDatasList.get(i);
		// picture_url is a path appended to the server. Failed loads show error_notification.
		mGlide.load(LocalConfig.SERVER_URL + data.getPicture_url())
				.error(R.drawable.error_notification)
				.into(vh.mIvShowPic);
		vh.mTvTitle.setText(data.getNotice_name());
		vh.mTvDate.setText(data.getRelease_time());

		// 去掉图片标签和所有空白字符
		String content = data.getNotice().replaceAll("<img[^>]*/>"," ");
		content = Html.fromHtml(content).toString().replaceAll("\t|\r|\n|\\s*", "");
		vh.mTvContent.setText(content);

		return view;
	}

	/**
	 * Caches the four child views of one row so a recycled row skips repeated findViewById calls.
	 */
	class ViewHolder {

		ImageView mIvShowPic;
		TextView mTvTitle;
		TextView mTvDate;
		TextView mTvContent;

	}

}
