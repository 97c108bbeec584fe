/*
 * Shows the signed-in user's notifications as a paged, searchable pull-to-refresh list, opens a
 * tapped notification in a detail page, and deletes one after a long-press and a confirmation
 * popup. getDatas is the single loader: search, pull-down and the first load reset to page 1 and
 * clear the list, while pull-up asks for the next page. The activity and MyNotificationListAdapter
 * share one mNotificationDatas list, and every change to it is pushed to the adapter through
 * setmDatasList. A delete runs in order: long-press stores deleteGuid, the popup confirms, then
 * doDelete removes the matching row once the server answers.
 */
package com.obmeno.sciencepalace.ui.my.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.NotificationApiBiz;
import com.obmeno.sciencepalace.bean.NotificationBean;
import com.obmeno.sciencepalace.ui.singlepage.SciencePalaceWebViewDetailAct;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.InputMethodUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.my_notification_act)
public class MyNotificationAct extends MxBaseActivity {

	private PullToRefreshListView mPtrlvNotificationList;
	private LinearLayout mLlNoData;
	private EditText mEdtNotificationSearch;

	private MyNotificationListAdapter mMyNotificationListAdapter;

	/**
	 * Owned by the activity and handed to the adapter by reference, so clearing or appending here
	 * changes what the adapter shows once setmDatasList is called.
	 */
	private List<NotificationBean> mNotificationDatas;

	/**
	 * One-based page to request next. Pull-up raises it; an empty or failed later page lowers it again.
	 */
	private int mPage = 1;

	private PopupWindow mPWNotice;
	/**
	 * Set by the long-press listener just before the confirm popup opens, and read by doDelete
	 * when the server answers.
	 */
	private String deleteGuid;

	/**
	 * Views and listeners are wired first; the data list is created afterwards but before the
	 * first getDatas call, so no callback can see it as null.
	 */
	@Override
	protected void onCreated(@Nullable Bundle savedInstanceState) {
		OsUtils.setSystemBarLight(this, false);

		LinearLayout llTitle = findViewById(R.id.ll_my_notification_title);
		mEdtNotificationSearch = findViewById(R.id.edt_notification_search);
		mLlNoData = findViewById(R.id.ll_no_data);
		mPtrlvNotificationList = findViewById(R.id.ptrlv_notification);

		findViewById(R.id.iv_notification_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String keyWords = mEdtNotificationSearch.getText().toString();

				InputMethodUtils.hide(MyNotificationAct.this);
				// Clearing and pushing the empty list to the adapter before the request keeps old
				// rows from staying on screen while the new search loads.
				mNotificationDatas.clear();
				mMyNotificationListAdapter.setmDatasList(mNotificationDatas);
				mPage = 1;

				showWaitting();
				getDatas(keyWords);
			}
		});

		initPopupWindow();

		// 标题栏下移出状态栏的高度
		llTitle.getBackground().setAlpha(255);//透明度
		llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

		mPtrlvNotificationList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down drops every loaded page and reloads page 1 with whatever text is
				// currently in the search box.
				mPage = 1;
				mNotificationDatas.clear();
				mMyNotificationListAdapter.setmDatasList(mNotificationDatas);
				getDatas(mEdtNotificationSearch.getText().toString());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With nothing loaded yet, pull-up requests no further page and only ends the pull.
				if (mNotificationDatas.size() > 0) {
					mPage++;
					getDatas(mEdtNotificationSearch.getText().toString());
				} else {
					mPtrlvNotificationList.onRefreshComplete();
				}
			}
		});

		mPtrlvNotificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Rows are offset by one: position 0 carries no notification and is ignored, so
				// position n maps to index n-1 in mNotificationDatas.
				if (position == 0) {
					return;
				}

				Intent intent = new Intent(MyNotificationAct.this, SciencePalaceWebViewDetailAct.class);
				intent.putExtra("type", 1);
				intent.putExtra("content", mNotificationDatas.get(position-1).getNotice());
				intent.putExtra("title", mNotificationDatas.get(position-1).getNotice_name());
				intent.putExtra("time", mNotificationDatas.get(position-1).getRelease_time());
				intent.putExtra("guid", mNotificationDatas.get(position-1).getGuid());
				startActivity(intent);
			}

		});

		mPtrlvNotificationList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Returning true consumes the long-press, so a normal item click does not fire
				// afterwards.
				if (position == 0) {
					return true;
				}

				deleteGuid = mNotificationDatas.get(position - 1).getGuid();
				mPWNotice.showAtLocation(view, Gravity.BOTTOM, 0, 0);

				return true;
			}
		});

		// The adapter starts with no list and reports a count of 0 until the first setmDatasList
		// call.
		mMyNotificationListAdapter = new MyNotificationListAdapter(this, _glideBitmapPic);
		mPtrlvNotificationList.setAdapter(mMyNotificationListAdapter);

		mNotificationDatas = new ArrayList<>();

		showWaitting();

		getDatas(mEdtNotificationSearch.getText().toString());

	}

	/**
	 * Requests page mPage of size LocalConfig.PAGE_COUNT with the stored token (empty string if
	 * none) and keyWords, and every outcome ends the pull animation and the waiting indicator.
	 */
	private void getDatas(String keyWords) {
		NotificationApiBiz.getNoticeList((String) SharedPreferenceUtils.get(MyNotificationAct.this, LocalConfig.SP_TOKEN, ""),
				mPage, LocalConfig.PAGE_COUNT, 2, keyWords, new ResultUIListener<List<NotificationBean>>() {
					@Override
					public void onError(Request request, Exception e) {
						// A failed later page undoes the increment from pull-up, so the next pull
						// asks for the same page again; page 1 is never lowered below 1.
						if (mPage > 1) {
							mPage--;
						}
						mPtrlvNotificationList.onRefreshComplete();
						hideWaitting();
					}

					@Override
					public void onResponse(List<NotificationBean> result) {

						// An empty page 1 shows the no-data view; an empty later page shows a
						// toast and steps mPage back, so if page 3 comes back empty mPage returns
						// to 2 and the next pull-up requests page 3 again. Non-empty results are
						// appended, and page 1 also hides the no-data view.
						if (mPage == 1 && (result == null || result.size() == 0)) {
							mLlNoData.setVisibility(View.VISIBLE);
						} else if (mPage > 1 && (result == null || result.size() == 0)) {
							Toast.makeText(MyNotificationAct.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
							mPage--;
						} else if (mPage == 1) {
							mLlNoData.setVisibility(View.GONE);
							mNotificationDatas.addAll(result);
							mMyNotificationListAdapter.setmDatasList(mNotificationDatas);
						} else if (mPage > 1) {
							mNotificationDatas.addAll(result);
							mMyNotificationListAdapter.setmDatasList(mNotificationDatas);
						}
						mPtrlvNotificationList.onRefreshComplete();
						hideWaitting();
					}

					@Override
					public void onBizError(int code, String msg, Request request) {
						if (mPage > 1) {
							mPage--;
						}
						mPtrlvNotificationList.onRefreshComplete();
						hideWaitting();
					}
				});
	}

	/**
	 * Builds the delete confirmation popup once; confirm closes it and then deletes, and cancel
	 * only closes it.
	 */
	private void initPopupWindow() {
		View contentView = LayoutInflater.from(this)
				.inflate(R.layout.notice_popup, null);
		final TextView tvTitle = contentView.findViewById(R.id.tv_title);
		final TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
		final TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
		// Full-screen size lets the popup cover the whole window when it is shown at the bottom
		// from the long-pressed row.
		mPWNotice = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tvTitle.setText("确定要删除此条通知吗？");
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPWNotice.dismiss();
				doDelete();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPWNotice.dismiss();
			}
		});
	}

	@Override
	protected void onPreFinish() {

	}

	@Override
	protected void onOtherFeedBack(Intent intent) {

	}

	@Override
	protected void requestPermissionSuccess(int requestCode) {

	}

	@Override
	protected void requestPermissionFail(int requestCode) {

	}

	@Override
	protected void onRadioLeftChecked() {

	}

	@Override
	protected void onRadioRightChecked() {

	}

	@Override
	protected void onTitleCenterSearchClick(View view) {

	}

	@Override
	protected void onTitleRightOperationClick(View view) {

	}

	/**
	 * Any successful response removes the row locally; on a transport or business error the list
	 * stays unchanged and only the waiting indicator is hidden.
	 */
	private void doDelete() {
		showWaitting();
		NotificationApiBiz.deleteMyNotice((String) SharedPreferenceUtils.get(MyNotificationAct.this, LocalConfig.SP_TOKEN, ""), deleteGuid,
				new ResultUIListener<Boolean>() {
					@Override
					public void onError(Request request, Exception e) {
						hideWaitting();
					}

					@Override
					public void onResponse(Boolean result) {

						// Scans the whole list, so if several rows share deleteGuid the last one
						// is removed; if none matches, ind stays -1 and nothing changes.
						int ind = -1;
						for (int i = 0; i < mNotificationDatas.size(); i++) {
							if (mNotificationDatas.get(i).getGuid().equals(deleteGuid)) {
								ind = i;
							}
						}

						if (ind != -1) {
							mNotificationDatas.remove(ind);
							mMyNotificationListAdapter.setmDatasList(mNotificationDatas);
						}

						hideWaitting();
					}

					@Override
					public void onBizError(int code, String msg, Request request) {
						hideWaitting();
					}
				});
	}

}
