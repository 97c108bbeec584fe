/*
 * List adapter that draws one row per booking: its order number, a group tag, person count, visit
 * date and a state icon with a matching background. setmDatasList swaps in the list and asks the
 * list view to redraw. getView reuses rows through a ViewHolder stored in the view's tag. Because
 * a reused row may have been grayed for an earlier closed booking, each bind first restores the
 * text colors captured when the row was inflated, then applies the state styling.
 */
package com.obmeno.sciencepalace.ui.my.booking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.bean.BookingBean;

import java.util.List;

public class MyBookingListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Stays null until setmDatasList is called; until then getCount reports 0, so getView is never
     * asked for a row.
     */
    private List<BookingBean> mDatasList;

    MyBookingListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list by reference and refreshes the view at once; passing null empties the
     * list.
     */
    public void setmDatasList(List<BookingBean> mDatasList) {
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
        // The position doubles as the id, so ids are stable only while the list is unchanged.
        return position;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated without a parent, so the item layout's root layout params are not applied
            // from the list view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_booking_list_item, null);
            vh.mIvState = convertView.findViewById(R.id.iv_left_state);
            vh.mIvBackGround = convertView.findViewById(R.id.iv_right_bg);
            vh.mTvNum = convertView.findViewById(R.id.tv_ticket_num);
            vh.mTvType = convertView.findViewById(R.id.tv_ticket_type);
            vh.mTvDate = convertView.findViewById(R.id.tv_ticket_date);
            vh.mTvCount = convertView.findViewById(R.id.tv_person_count);
            // remember the layout's text colors so recycled rows can be restored
            vh.mNumColor = vh.mTvNum.getTextColors();
            vh.mCountColor = vh.mTvCount.getTextColors();
            vh.mDateColor = vh.mTvDate.getTextColors();
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Reset before the state branch; without it a recycled row grayed for a used or cancelled
        // booking would stay gray when reused for an open one.
        vh.mTvNum.setTextColor(vh.mNumColor);
        vh.mTvCount.setTextColor(vh.mCountColor);
        vh.mTvDate.setTextColor(vh.mDateColor);

        BookingBean data = mDatasList.get(position);
        // States are matched by substring in this order and the first match wins. Pending review
        // and unused keep the blue background and normal text. Used, cancelled, rejected and
        // expired get the white background and #dadada text on number, count and date.
        if (data.getViewState().contains("待审核")) {
            vh.mIvState.setImageResource(R.mipmap.booking_left_to_examine);
            vh.mIvBackGround.setImageResource(R.mipmap.booking_right_blue_bg);
        } else if (data.getViewState().contains("未使用")) {
            vh.mIvState.setImageResource(R.mipmap.booking_left_unused);
            vh.mIvBackGround.setImageResource(R.mipmap.booking_right_blue_bg);
        } else if (data.getViewState().contains("已使用")) {
            vh.mIvState.setImageResource(R.mipmap.booking_left_used);
            vh.mIvBackGround.setImageResource(R.mipmap.booking_right_white_bg);
            vh.mTvNum.setTextColor(Color.parseColor("#dadada"));
            vh.mTvCount.setTextColor(Color.parseColor("#dadada"));
            vh.mTvDate.setTextColor(Color.parseColor("#dadada"));
        } else if (data.getViewState().contains("已取消")) {
            vh.mIvState.setImageResource(R.mipmap.booking_left_cacel);
            vh.mIvBackGround.setImageResource(R.mipmap.booking_right_white_bg);
            vh.mTvNum.setTextColor(Color.parseColor("#dadada"));
            vh.mTvCount.setTextColor(Color.parseColor("#dadada"));
            vh.mTvDate.setTextColor(Color.parseColor("#dadada"));
        } else if (data.getViewState().contains("审核不通过")) {
            vh.mIvState.setImageResource(R.mipmap.booking_left_unpass);
            vh.mIvBackGround.setImageResource(R.mipmap.booking_right_white_bg);
            vh.mTvNum.setTextColor(Color.parseColor("#dadada"));
            vh.mTvCount.setTextColor(Color.parseColor("#dadada"));
            vh.mTvDate.setTextColor(Color.parseColor("#dadada"));
        } else if (data.getViewState().contains("已过期")) {
            vh.mIvState.setImageResource(R.mipmap.booking_left_overdue);
            vh.mIvBackGround.setImageResource(R.mipmap.booking_right_white_bg);
            vh.mTvNum.setTextColor(Color.parseColor("#dadada"));
            vh.mTvCount.setTextColor(Color.parseColor("#dadada"));
            vh.mTvDate.setTextColor(Color.parseColor("#dadada"));
        }

        vh.mTvNum.setText(data.getStrOrderNumber());
        // Only group tickets show the type label; for all others it is GONE so it takes no space
        // in the row.
        if (data.getNumTicketType().contains("团体")) {
            vh.mTvType.setText("团体");
            vh.mTvType.setVisibility(View.VISIBLE);
        } else {
            vh.mTvType.setVisibility(View.GONE);
        }

        // The count is followed by the character for people, e.g. 5 becomes "5人".
        vh.mTvCount.setText(data.getNumBookingNumber() + "人");
        vh.mTvDate.setText(data.getDateVisitDate());

        return convertView;
    }

    /**
     * Caches the row's views plus the three original text colors, so binding needs no findViewById
     * calls and can restore colors after graying.
     */
    class ViewHolder {
        ImageView mIvState;
        ImageView mIvBackGround;
        TextView mTvNum;
        TextView mTvType;
        TextView mTvDate;
        TextView mTvCount;
        ColorStateList mNumColor;
        ColorStateList mCountColor;
        ColorStateList mDateColor;
    }
}
