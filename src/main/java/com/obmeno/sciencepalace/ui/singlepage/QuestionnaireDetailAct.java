/*
 * Shows one questionnaire, one question at a time, either to be answered or to view a copy that
 * was already submitted, depending on the "done" intent extra. onCreated starts the matching load
 * request, and its callback stores the list, picks the question at mCurrentQuestionCount and calls
 * processDatas. processDatas sets the button states, draws the title and rebuilds the option rows.
 * Chosen options build up in mRecordMap, keyed by question guid, through mCurrentOptionRecord. In
 * answering mode, Commit opens a confirmation popup, and confirming sends the whole map as JSON
 * through doCommint.
 */
package com.obmeno.sciencepalace.ui.singlepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.biz.QuestionnaireApiBiz;
import com.obmeno.sciencepalace.bean.QuestionnaireAnsweredBean;
import com.obmeno.sciencepalace.bean.QuestionnaireCommitBean;
import com.obmeno.sciencepalace.bean.QuestionnaireCommitOption;
import com.obmeno.sciencepalace.bean.QuestionnaireCommitQustion;
import com.obmeno.sciencepalace.bean.QuestionnaireOptionBean;
import com.obmeno.sciencepalace.bean.QuestionnaireQuestionBean;
import com.obmeno.sciencepalace.ui.questionnaire.QuestionnaireFrgm;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.inject.view.annotation.ZIView;

/**
 * The annotation names the layout resource for this screen.
 */
@ZIView(id = R.layout.questionnaire_detail_act)
public class QuestionnaireDetailAct extends MxBaseActivity {

  /**
   * Zero-based index of the shown question, e.g. 0 to 4 for five questions; Next, Pre and
   * processDatas compare index + 1 with the list size to find the last question.
   */
  private int mCurrentQuestionCount = 0;

  private Button mBtnPre;

  private Button mBtnNext;

  private Button mBtnCommit;

  private LinearLayout mLlOptions;

  /**
   * Stays null until a load callback gets a non-empty list, and every button handler returns early
   * while it is null or empty.
   */
  private List<QuestionnaireQuestionBean> mQuestionList;

  /**
   * Each value is the list of chosen option guids for one question guid. processDatas creates an
   * entry the first time a question is shown, so a question that was visited but not answered has
   * an empty list. Iteration follows HashMap order, not question order.
   */
  private Map<String, List<String>> mRecordMap;

  private QuestionnaireQuestionBean mCurrentQuestion;
  /**
   * This is the same list object as the mRecordMap value for mCurrentQuestion, so option clicks
   * change the map directly.
   */
  private List<String> mCurrentOptionRecord;
  /**
   * When true the screen is read-only: checkmarks come from the server's is_select, rows get no
   * click listeners, and Commit turns gray and ignores clicks.
   */
  private boolean isDone;
  private PopupWindow mPWNotice;
  /**
   * guid is used only in answering mode, for loading and committing; userinfoGuid is used only in
   * done mode.
   */
  private String guid;
  private String userinfoGuid;

  /**
   * These base-activity hooks are not used by this screen and stay empty.
   */
  @Override
  protected void onRadioRightChecked() {

  }

  @Override
  protected void onRadioLeftChecked() {

  }

  @Override
  protected void onTitleCenterSearchClick(View v) {

  }

  @Override
  protected void onTitleRightOperationClick(View v) {

  }

  @Override
  protected void onPreFinish() {

  }

  @Override
  protected void onCreated(@Nullable Bundle savedInstanceState) {
    OsUtils.setSystemBarLight(this, false);
    LinearLayout llTitleParent = findViewById(R.id.ll_questionnaire_detail_title);

    mBtnPre = findViewById(R.id.btn_pre);
    mBtnNext = findViewById(R.id.btn_next);
    mBtnCommit = findViewById(R.id.btn_commnit);

    mLlOptions = findViewById(R.id.ll_options);
    mRecordMap = new HashMap<>();
    // An alpha of 255 makes the title background fully opaque, and top padding equal to the status
    // bar height keeps its content below the status bar.
    llTitleParent.getBackground().setAlpha(255);
    llTitleParent.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);

    // The waiting indicator shown here is hidden by every callback of whichever load request
    // follows.
    if (getIntent() != null) {
      Intent intent = getIntent();
      isDone = intent.getBooleanExtra("done", false);
      showWaitting();
      if (isDone) {
        userinfoGuid = intent.getStringExtra("user_q_guid");
        getAnswerDatas();
      } else {
        guid = intent.getStringExtra("guid");
        getNoAnswerDatas();
      }
    }


    mBtnNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clicks before loading finishes, or on an empty questionnaire, are ignored.
        if (mQuestionList == null || mQuestionList.size() == 0) {
          return;
        }
        if (mCurrentQuestion == null) {
          Toast.makeText(QuestionnaireDetailAct.this, "问卷数据出现问题", Toast.LENGTH_SHORT).show();
          return;
        }

        // When answering, a question that has options needs at least one chosen before moving on;
        // a question without options can be passed.
        if (!isDone) {
          if (mCurrentQuestion.getOptions() != null && mCurrentQuestion.getOptions().size() > 0
            && mCurrentOptionRecord.size() == 0) {
            Toast.makeText(QuestionnaireDetailAct.this, "请选择答案", Toast.LENGTH_SHORT).show();
            return;
          }
        }

        // After moving forward the user can always go back, so Pre gets the active blue
        // background.
        mBtnPre.setBackground(getResources().getDrawable(R.drawable.login_blue_roundconner_bg));
        // Checked before the increment. With five questions at index 3, 3 + 2 == 5, so moving to
        // index 4 swaps Next for Commit: red when answering, gray when viewing.
        if (mCurrentQuestionCount + 2 == mQuestionList.size()) {
          if (isDone) {
            mBtnCommit.setBackground(getResources().getDrawable(R.drawable.login_gray_roundconner_bg));
          } else {
            mBtnCommit.setBackground(getResources().getDrawable(R.drawable.login_red_roundconner_bg));
          }
          mBtnCommit.setVisibility(View.VISIBLE);
          mBtnNext.setVisibility(View.GONE);
        }
        mCurrentQuestionCount++;
        mCurrentQuestion = mQuestionList.get(mCurrentQuestionCount);
        processDatas();
      }
    });

    initPopupWindow();
    mBtnPre.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mQuestionList == null || mQuestionList.size() == 0) {
          return;
        }
        // At index 0 the index does not change; the light background marks Pre as inactive on the
        // first question.
        if (mCurrentQuestionCount > 0) {
          mCurrentQuestionCount--;
          mCurrentQuestion = mQuestionList.get(mCurrentQuestionCount);
          processDatas();

          if (mCurrentQuestionCount == 0) {
            mBtnPre.setBackground(getResources().getDrawable(R.drawable.login_blue_light_roundconner_bg));
          }
        }
        // The else branch runs only when the current question is the last one, e.g. pressing Pre
        // at index 0 of a one-question list.
        if (mCurrentQuestionCount + 1 != mQuestionList.size()) {
          mBtnNext.setVisibility(View.VISIBLE);
          mBtnCommit.setVisibility(View.GONE);
        } else {
          if (isDone) {
            mBtnCommit.setBackground(getResources().getDrawable(R.drawable.login_gray_roundconner_bg));
          } else {
            mBtnCommit.setBackground(getResources().getDrawable(R.drawable.login_red_roundconner_bg));
          }
          mBtnNext.setVisibility(View.GONE);
          mBtnCommit.setVisibility(View.VISIBLE);
        }

      }
    });

    mBtnCommit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Only answering mode checks the last question and asks for confirmation; in viewing mode
        // this click does nothing.
        if (!isDone) {
          if (mCurrentQuestion.getOptions() != null && mCurrentQuestion.getOptions().size() > 0
            && mCurrentOptionRecord.size() == 0) {
            Toast.makeText(QuestionnaireDetailAct.this, "请选择答案", Toast.LENGTH_SHORT).show();
            return;
          }
          mPWNotice.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }

      }
    });
  }

  /**
   * Built once in onCreated as a full-screen popup. Confirm dismisses it and then submits; Cancel
   * only dismisses it.
   */
  private void initPopupWindow() {
    @SuppressLint("InflateParams")
    View popView = LayoutInflater.from(this).inflate(R.layout.notice_popup, null);
    TextView tvTitle = popView.findViewById(R.id.tv_title);
    TextView tvConfirm = popView.findViewById(R.id.tv_confirm);
    TextView tvCancel = popView.findViewById(R.id.tv_cancel);
    mPWNotice = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    tvTitle.setText("确定要提交问卷吗？");

    tvConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mPWNotice.dismiss();
        doCommint();
      }
    });

    tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mPWNotice.dismiss();
      }
    });
  }

  private void doCommint() {
    showWaitting();

    // The token defaults to "" when none is stored. It goes both inside the bean and as a separate
    // argument to the request.
    String token = (String) SharedPreferenceUtils.get(this, LocalConfig.SP_TOKEN, "");
    QuestionnaireCommitBean commitBean = new QuestionnaireCommitBean();
    commitBean.setToken(token);
    commitBean.setQuestionNaireGuid(guid);

    List<QuestionnaireCommitQustion> questionList = new ArrayList<>();
    // One commit question is added per map entry, so visited questions are sent even with an empty
    // option list, and questions that were never shown are left out.
    for (Map.Entry<String, List<String>> entry : mRecordMap.entrySet()) {
      QuestionnaireCommitQustion qustion = new QuestionnaireCommitQustion();
      qustion.setQuestionGuid(entry.getKey());
      List<QuestionnaireCommitOption> options = new ArrayList<>();
      for (String option : entry.getValue()) {
        QuestionnaireCommitOption optionObj = new QuestionnaireCommitOption();
        optionObj.setGuid(option);
        options.add(optionObj);
      }
      qustion.setOption(options);
      questionList.add(qustion);
    }

    commitBean.setQuestions(questionList);

    // On success the static refresh flag on QuestionnaireFrgm is set and the screen closes. Both
    // error paths only hide the indicator, so the screen stays open with its answers for another
    // attempt.
    QuestionnaireApiBiz.addUserAnswer(token, new Gson().toJson(commitBean), new ResultUIListener<String>() {
      @Override
      public void onError(Request request, Exception e) {
        hideWaitting();
      }

      @Override
      public void onResponse(String response) {
        hideWaitting();
        QuestionnaireFrgm.refreshFlag = true;
        finish();
      }

      @Override
      public void onBizError(int errorNo, String errorMsg, Request request) {
        hideWaitting();
      }
    });
  }

  /**
   * Callers must set mCurrentQuestion and mCurrentQuestionCount first, because both the record
   * lookup and the button states read them.
   */
  private void processDatas() {
    // Reusing an existing list is what keeps earlier choices checked when the user steps back to a
    // question.
    if (mRecordMap.containsKey(mCurrentQuestion.getGuid())) {
      mCurrentOptionRecord = mRecordMap.get(mCurrentQuestion.getGuid());
    } else {
      mCurrentOptionRecord = new ArrayList<>();
      mRecordMap.put(mCurrentQuestion.getGuid(), mCurrentOptionRecord);
    }

    // There are three cases: a middle question, the first of several, and the last one. A
    // one-question list goes to the last branch, which shows Commit at once.
    if (mCurrentQuestionCount > 0 && mCurrentQuestionCount + 1 != mQuestionList.size()) {
      mBtnPre.setBackground(getResources().getDrawable(R.drawable.login_blue_roundconner_bg));
      mBtnCommit.setVisibility(View.GONE);
    } else if (mCurrentQuestionCount == 0 && mCurrentQuestionCount + 1 != mQuestionList.size()) {
      mBtnPre.setBackground(getResources().getDrawable(R.drawable.login_blue_light_roundconner_bg));
      mBtnCommit.setVisibility(View.GONE);
    } else if (mCurrentQuestionCount + 1 == mQuestionList.size()) {
      if (isDone) {
        mBtnCommit.setBackground(getResources().getDrawable(R.drawable.login_gray_roundconner_bg));
      } else {
        mBtnCommit.setBackground(getResources().getDrawable(R.drawable.login_red_roundconner_bg));
      }
      mBtnNext.setVisibility(View.GONE);
      mBtnCommit.setVisibility(View.VISIBLE);
    }

    TextView tvTitle = findViewById(R.id.tv_question_title);
    // Both numbers are padded to two digits, with the total first and the position second: twelve
    // questions with the third shown give "12/03: " followed by the question text.
    String strTotal = mQuestionList.size() < 10 ? "0" + String.valueOf(mQuestionList.size()) : String.valueOf
      (mQuestionList.size());
    String strPosition = mCurrentQuestionCount + 1 < 10 ? "0" + String.valueOf(mCurrentQuestionCount + 1) : String
      .valueOf(mCurrentQuestionCount + 1);
    String strTitle = strTotal + "/" + strPosition + ": " + mCurrentQuestion.getQuestion_content();
    SpannableString spannableString = new SpannableString(strTitle);
    // The span starts one character past the index of ": ". For "05/01: Q", ": " is at index 5, so
    // characters 6 onward (the space and the question text) take the color and the counter keeps
    // the default.
    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#001caa")),
      strTitle.indexOf(": ") + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    tvTitle.setText(spannableString);

    // Clearing first stops the previous question's rows from staying on screen.
    mLlOptions.removeAllViews();
    if (mCurrentQuestion.getOptions() != null && mCurrentQuestion.getOptions().size() > 0) {
      List<QuestionnaireOptionBean> optionsList = mCurrentQuestion.getOptions();

      for (int i = 0; i < mCurrentQuestion.getOptions().size(); i++) {
        final QuestionnaireOptionBean bean = optionsList.get(i);
        @SuppressLint("InflateParams")
        View itemView = View.inflate(this, R.layout.questionnaire_detail_option_list_item, null);
        TextView tvContent = itemView.findViewById(R.id.tv_option_content);
        final ImageView ivChecked = itemView.findViewById(R.id.iv_checked);
        tvContent.setText(bean.getOption_content());
        // The default tag holds the option guid and the R.string.all tag holds the checkbox image;
        // the listener reads both back from the clicked view.
        itemView.setTag(bean.getGuid());
        itemView.setTag(R.string.all, ivChecked);

        if (!isDone) {
          if (mCurrentOptionRecord.contains(bean.getGuid())) {
            ivChecked.setImageResource(R.drawable.checkbox_yes);
          } else {
            ivChecked.setImageResource(R.drawable.checkbox_no);
          }
          itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Each click toggles one option on its own, with no limit, so several options can be
              // selected for one question.
              String optionCode = (String) v.getTag();
              ImageView ivObj = (ImageView) v.getTag(R.string.all);
              if (mCurrentOptionRecord.contains(optionCode)) {
                ivObj.setImageResource(R.drawable.checkbox_no);
                mCurrentOptionRecord.remove(optionCode);
              } else {
                ivObj.setImageResource(R.drawable.checkbox_yes);
                mCurrentOptionRecord.add(optionCode);
              }
            }
          });
        } else {
          // Only an is_select value of 1 shows as checked; any other value shows unchecked.
          if (bean.getIs_select() == 1) {
            ivChecked.setImageResource(R.drawable.checkbox_yes);
          } else {
            ivChecked.setImageResource(R.drawable.checkbox_no);
          }
        }

        mLlOptions.addView(itemView);
      }
    }
  }

  /**
   * Page 1 with a page size of 10000 fetches every question in one request. An empty result leaves
   * mQuestionList null, so the navigation buttons keep returning early.
   */
  private void getNoAnswerDatas() {
    QuestionnaireApiBiz.getQuestionList(guid, 1, 10000, new ResultUIListener<List<QuestionnaireQuestionBean>>()

    {
      @Override
      public void onError(Request request, Exception e) {
        hideWaitting();
      }

      @Override
      public void onResponse(List<QuestionnaireQuestionBean> response) {
        if (response != null && response.size() > 0) {
          mQuestionList = response;
          // The index is still 0 here because the navigation handlers cannot move it before a list
          // exists.
          mCurrentQuestion = mQuestionList.get(mCurrentQuestionCount);
          processDatas();
        } else {
          ((TextView) findViewById(R.id.tv_question_title)).setText("该问卷暂未设置问题");
          mBtnPre.setBackground(getResources().getDrawable(R.drawable.login_gray_roundconner_bg));
          mBtnNext.setBackground(getResources().getDrawable(R.drawable.login_gray_roundconner_bg));
        }
        hideWaitting();
      }

      @Override
      public void onBizError(int errorNo, String errorMsg, Request request) {
        hideWaitting();
      }
    });
  }

  private void getAnswerDatas() {
    QuestionnaireApiBiz.viewQuestionNaire(userinfoGuid, new ResultUIListener<List<QuestionnaireAnsweredBean>>() {
      @Override
      public void onError(Request request, Exception e) {
        hideWaitting();
      }

      @Override
      public void onResponse(List<QuestionnaireAnsweredBean> response) {
        if (response != null && response.size() > 0) {
          // Only the first answered record's questions are shown.
          mQuestionList = response.get(0).getQuestions();
          if (mQuestionList != null && mQuestionList.size() > 0) {
            mCurrentQuestion = mQuestionList.get(mCurrentQuestionCount);
            processDatas();
          } else {
            ((TextView) findViewById(R.id.tv_question_title)).setText("该问卷暂未设置问题");
            mBtnPre.setBackground(getResources().getDrawable(R.drawable.login_gray_roundconner_bg));
            mBtnNext.setBackground(getResources().getDrawable(R.drawable.login_gray_roundconner_bg));
          }
        } else {
          ((TextView) findViewById(R.id.tv_question_title)).setText("该问卷暂未设置问题");
          mBtnPre.setBackground(getResources().getDrawable(R.drawable.login_gray_roundconner_bg));
          mBtnNext.setBackground(getResources().getDrawable(R.drawable.login_gray_roundconner_bg));
        }
        hideWaitting();
      }

      @Override
      public void onBizError(int errorNo, String errorMsg, Request request) {
        hideWaitting();
      }
    });
  }

  /**
   * Result and permission hooks are not used by this screen.
   */
  @Override
  protected void onOtherFeedBack(Intent data) {

  }

  @Override
  protected void requestPermissionSuccess(int requestCode) {

  }

  @Override
  protected void requestPermissionFail(int requestCode) {

  }
}
