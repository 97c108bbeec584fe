/*
 * Binds questionnaire beans to list rows that show a cover image and a title, reusing row views
 * through a ViewHolder stored as the view tag. The activity passes in its own list with
 * setmDatasList, which keeps that reference and calls notifyDataSetChanged, so appended items
 * appear after the next such call.
 */
package com.obmeno.sciencepalace.ui.my.questionnaire;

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
import com.obmeno.sciencepalace.bean.QuestionnaireListBean;
import com.obmeno.sciencepalace.utils.base.glide.GlideRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyQuestionnaireListAdapter extends BaseAdapter {

    private Context mContext;
    private GlideRequest<Bitmap> mGlide;
    private List<QuestionnaireListBean> mDatasList;

    public MyQuestionnaireListAdapter( Context mContext, GlideRequest<Bitmap> glideRequest ) {
        this.mContext = mContext;
        mGlide = glideRequest;
    }

    /**
     * Stores the reference rather than a copy, so a caller that changes the list must call this
     * again to refresh the rows.
     */
    public void setmDatasList( List<QuestionnaireListBean> mDatasList ) {
        this.mDatasList = mDatasList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows before the first
        // setmDatasList.
        return mDatasList == null ? 0 : mDatasList.size();
    }

    @Override
    public Object getItem( int position ) {
        return mDatasList == null ? null : mDatasList.get( position );
    }

    @Override
    public long getItemId( int position ) {
        // Ids are just positions, so they do not stay stable across appends or clears.
        return position;
    }

    class ViewHolder {
        private ImageView mIvShowPic;
        private TextView mTvTitle;
        private ImageView mIvNew;
    }

    @SuppressLint( "InflateParams" )
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        View view;
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Recycled views carry their
        // ViewHolder in the tag, so the findViewById lookups run once per row view.
        if ( convertView == null ) {
            holder = new ViewHolder();
            view = LayoutInflater.from( mContext ).inflate( R.layout.my_questionnaire_list_item, null );
            holder.mIvShowPic = view.findViewById( R.id.iv_questionnaire_pic );
            holder.mTvTitle = view.findViewById( R.id.tv_questionnaire_title );
            holder.mIvNew = view.findViewById( R.id.iv_new );
            view.setTag( holder );
        } else {
            view = convertView;
            holder = ( ViewHolder ) view.getTag();
        }
        QuestionnaireListBean bean = mDatasList.get( position );
        // The cover URL is LocalConfig.SERVER_URL with the bean's cover path appended; a failed
        // load shows error_questionnaire.
        String url = LocalConfig.SERVER_URL + bean.getCover_url();
        mGlide.load( url ).error( R.drawable.error_questionnaire ).into( holder.mIvShowPic );
        holder.mTvTitle.setText( bean.getQuestionnaire_name() );
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
        bean.getRelease_time().split( "-" );
        dateFormat.format( new Date() ).split( "-" );
        // “新”标记始终隐藏
        holder.mIvNew.setVisibility( View.GONE );
        return view;
    }
}
