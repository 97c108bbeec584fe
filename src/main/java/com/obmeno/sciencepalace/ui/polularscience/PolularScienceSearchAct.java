/*
 * Lets the user type a keyword or pick one from saved history, and hands it back to the opening
 * screen as an activity result. Typing a keyword and pressing search stores it through
 * SciencePalaceApp.setHistroy first. Picking a history row returns that row's text without storing
 * it again. Both paths set result code 261 with a "keyword" extra and finish, so the caller must
 * match that code.
 */
package com.obmeno.sciencepalace.ui.polularscience;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.SciencePalaceApp;
import com.obmeno.sciencepalace.utils.DensityUtils;
import com.obmeno.sciencepalace.utils.OsUtils;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import java.util.List;

import org.inject.view.annotation.ZIView;

@ZIView(id = R.layout.polularscience_search_act)
public class PolularScienceSearchAct extends MxBaseActivity {

    private LinearLayout mLlHostory;

    @Override
    protected void onCreated(@Nullable Bundle savedInstanceState) {
        OsUtils.setSystemBarLight(this, false);
        LinearLayout llTitle = findViewById(R.id.ll_search_title);
        mLlHostory = findViewById(R.id.ll_search_history);
        llTitle.getBackground().setAlpha(255);
        llTitle.setPadding(0, DensityUtils.getStatusBarHeightByResource(this), 0, 0);
        // A keyword passed in is prefilled into the search box.
        if (getIntent() != null && getIntent().hasExtra("keyword")) {
            ((EditText) findViewById(R.id.edt_home_search)).setText(getIntent().getStringExtra("keyword"));
        }
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = ((EditText) findViewById(R.id.edt_home_search)).getText().toString();
                // The typed keyword is saved to history before it is returned.
                SciencePalaceApp.setHistroy(key);
                Intent intentResult = new Intent();
                intentResult.putExtra("keyword", key);
                setResult(261, intentResult);
                finish();
            }
        });
        // The waiting indicator shown here is hidden at the end of processHistoryDatas, which runs
        // synchronously right after.
        showWaitting();
        processHistoryDatas(SciencePalaceApp.getHistory());
    }

    /**
     * Rebuilds the history rows from scratch. Each row stores its keyword as its view tag, so the
     * click handler reads the text from the clicked view rather than from the loop.
     */
    private void processHistoryDatas(List<String> histroy) {
        mLlHostory.removeAllViews();
        for (int i = 0; i < histroy.size(); i++) {
            View currentHistory = View.inflate(this, R.layout.home_search_history_list_item, null);
            TextView tvTip = currentHistory.findViewById(R.id.tv_tip_name);
            currentHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String data = (String) v.getTag();
                    Intent intentResult = new Intent();
                    intentResult.putExtra("keyword", data);
                    setResult(261, intentResult);
                    finish();
                }
            });
            String currentTipContent = histroy.get(i);
            currentHistory.setTag(currentTipContent);
            tvTip.setText(currentTipContent);
            mLlHostory.addView(currentHistory);
        }
        hideWaitting();
    }

    /**
     * Base-class hooks with no behavior on this screen.
     */
    @Override
    protected void onOtherFeedBack(Intent intent) {

    }

    @Override
    protected void requestPermissionFail(int requestCode) {

    }

    @Override
    protected void requestPermissionSuccess(int requestCode) {

    }

    @Override
    protected void onPreFinish() {

    }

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
}
