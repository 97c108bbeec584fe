/*
 * Binds questionnaire rows to list items, each showing a cover image, a name and a marker for
 * questionnaires not yet done. setmDatasList stores the caller's list reference and tells the view
 * to redraw. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.obmeno.sciencepalace.ui.questionnaire;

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

import java.util.List;

public class QuestionnaireListAdapter extends BaseAdapter {
    private List<QuestionnaireListBean> mDatasList;
    private Context mContext;

    /**
     * Glide request supplied by the owner, reused to load every cover into its ImageView.
     */
    private GlideRequest<Bitmap> mGlide;

    QuestionnaireListAdapter(Context context, GlideRequest<Bitmap> glide) {
        mContext = context;
        mGlide = glide;
    }

    public void setmDatasList(List<QuestionnaireListBean> datasList) {
        mDatasList = datasList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that has not been set yet counts as zero rows.
        return mDatasList == null ? 0 : mDatasList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatasList == null ? null : mDatasList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new view is inflated and its children are cached in a holder. A recycled view gets its
        // holder back from the tag, which avoids repeating findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.questionnaire_list_item, null);
            vh.mIvShowPic = convertView.findViewById(R.id.iv_questionnaire_pic);
            vh.mTvTitle = convertView.findViewById(R.id.tv_questionnaire_title);
            vh.mIvNew = convertView.findViewById(R.id.iv_new);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        QuestionnaireListBean dataBean =mDatasList.get(position);
        // The cover path is appended to SERVER_URL; a failed load shows the error_questionnaire
        // drawable.
        mGlide.
                load(LocalConfig.SERVER_URL + dataBean.getCover_url()).
                error(R.drawable.error_questionnaire).
                into(vh.mIvShowPic);
        vh.mTvTitle.setText(dataBean.getQuestionnaire_name());

        // The marker shows only for questionnaires not yet done. Both branches set visibility
        // because a recycled view keeps its previous state.
        if(dataBean.isIf_done()){
            vh.mIvNew.setVisibility(View.GONE);
        }else{
            vh.mIvNew.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView mIvShowPic, mIvNew;
        TextView mTvTitle;
    }
}
