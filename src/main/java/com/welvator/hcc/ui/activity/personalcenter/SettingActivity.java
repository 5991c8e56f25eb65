/*
 * Settings screen: it opens the password-reset and feedback screens, clears cached data and logs
 * the user out. Logout goes through a confirmation dialog whose positive button tears down the
 * session in a fixed order: DataCenter logout, shared preferences, cache, stored accounts,
 * application exit, then the chat and step services, and finally LoginActivity is started.
 * accountDao is created in getData and used only in that dialog, so getData must have run before
 * the confirm button can be tapped.
 */
package com.welvator.hcc.ui.activity.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.HCCApplication;
import com.welvator.hcc.R;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.service.ChatService;
import com.welvator.hcc.service.StepService;
import com.welvator.hcc.ui.activity.LoginActivity;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.activity.setting.OpinionFeedbackActivity;
import com.welvator.hcc.ui.activity.setting.ResetPasswordActivity;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.MyWindow;
import com.welvator.hcc.view.button.NextPageContentButton;

public class SettingActivity extends BaseActivity {

    private ImageView iv_return;
    private TextView tv_title;
    private NextPageContentButton btn_reset_password;
    private NextPageContentButton btn_clean_cache;
    private NextPageContentButton btn_opinion_feedback;
    private Button btn_user_exit;
    private AccountDao accountDao;

    @Override
    protected void findViews() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_reset_password = (NextPageContentButton) findViewById(R.id.btn_reset_password);
        btn_clean_cache = (NextPageContentButton) findViewById(R.id.btn_clean_cache);
        btn_opinion_feedback = (NextPageContentButton) findViewById(R.id.btn_opinion_feedback);
        btn_user_exit = (Button) findViewById(R.id.btn_user_exit);
    }

    @Override
    protected void setListener() {
        iv_return.setOnClickListener(this);
        btn_reset_password.setOnClickListener(this);
        btn_clean_cache.setOnClickListener(this);
        btn_opinion_feedback.setOnClickListener(this);
        btn_user_exit.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        tv_title.setText("设置");
        accountDao = new AccountDao(CTX);

    }

    @Override
    protected int loadView() {
        return R.layout.activity_personal_center_setting;
    }

    @Override
    public void onKeyEv(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_reset_password:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            case R.id.btn_clean_cache:
                clearDiskCache();
                break;
            case R.id.btn_opinion_feedback:
                startActivity(new Intent(this, OpinionFeedbackActivity.class));
                break;
            case R.id.btn_user_exit:
                appExit();
                break;
        }
    }

    /**
     * Uses the same DataCenter cache clear as logout, and the success message is shown as soon as
     * the call returns.
     */
    private void clearDiskCache() {
        DataCenter.get().clearCache();
        showInfo("清除成功");
    }

    private void appExit() {

        // Declared final so that the button listeners below can dismiss it.
        final MyWindow myWindow = new MyWindow(this);
        myWindow.setMessage("您确定要退出吗?");
        myWindow.hideTitle();
        myWindow.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // SettingUtils and AccountDao are the same stores from which the introduction
                // screens read the userId and the Account row.
                DataCenter.get().logout(null);
                SettingUtils.clear(CTX);
                DataCenter.get().clearCache();
                accountDao.deleteAll();
                HCCApplication.getInstance().exit();
                myWindow.dismiss();
                stopService(new Intent(SettingActivity.this,ChatService.class));
                // StepService is stopped only when its static flag is set, while ChatService is
                // always stopped.
                if (StepService.flag) {
                    stopService(new Intent(SettingActivity.this, StepService.class));
                }
                // The login screen is started last, after every clearing step above has run.
                startActivity(new Intent(CTX, LoginActivity.class));

            }
        });
        // Cancelling only closes the dialog and changes no state.
        myWindow.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myWindow.dismiss();
            }
        });
        myWindow.show();
    }
}
