/*
 * Hosts the identity-verification dialogs. onCreate applies the configured orientation and loads
 * the layout. From the is_had_id_card extra it then shows either NonageDialog (value "1") or
 * RealNameDialog (anything else, including absent). A real-name submit sends the username, name
 * and ID code through bindVerified on a background thread; the activity finishes when the server
 * returns code "1", and otherwise its message is toasted. The is_force extra decides whether
 * closing actions may end the activity: with "1" they only show a rest notice and the activity
 * stays.
 */
package com.fendevio.sdk.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.widget.dialog.NonageDialog;
import com.fendevio.sdk.widget.dialog.RealNameDialog;

/**
 * Description ：对话框入口（实名认证）
 */

public class DialogActivity extends FragmentActivity {
    /**
     * Intent extra keys. Both values are read as strings and only "1" counts, so a missing extra
     * behaves like any other value.
     */
    public static final String DIALOG_NONAGE_KEY = "is_force";
    public static final String DIALOG_HAD_ID_CARD_KEY = "is_had_id_card";
    String isForce;
    String isHadIdCard;

    NonageDialog nonageDialog;
    RealNameDialog realNameDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A direction of "1" requests landscape and "2" portrait; any other value, including null,
        // leaves the orientation as it is.
        setDirection();
        setContentView(MResource.getIdByName(getApplication(),"layout","activity_dialog"));
        initData();
    }

    private void back() {
        JumpUtil.back2(DialogActivity.this);
    }

    /**
     * 认证
     */
    private void bindVerified(final String userName, final String realName, final String idCard, final RealNameDialog cancelFCMDialog, final String isForce) {
        // Runs the verification request off the main thread; onPostExecute then decides on the
        // main thread whether to finish or show a toast.
        new AsyncTask<Void, Void, BaseResult>() {
            @SuppressLint("WrongThread")
            @Override
            protected BaseResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(DialogActivity.this).bindVerified(userName, realName, idCard);
            }

            @Override
            protected void onPostExecute(BaseResult result) {
                super.onPostExecute(result);
                // A null result gives no feedback and leaves the dialog up.
                if (result != null) {
                    if ("1".equals(result.getCode())) {
                        //认证成功,关闭Activity
                        finish();
                    } else {
                        Toast.makeText(DialogActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }


            }
        }.execute();
    }

    private void initData() {
        // Absent extras give null, which the "1".equals checks treat as not set.
        isForce=getIntent().getStringExtra(DIALOG_NONAGE_KEY);
        isHadIdCard=getIntent().getStringExtra(DIALOG_HAD_ID_CARD_KEY);
        if("1".equals(isHadIdCard)) {
            showNonageDialog();
        }else{
            showRealNameDialog();
        }
    }

    private void setDirection() {
        String dirString = WancmsSDKAppService.direction;
        if ("1".equals(dirString)) { // landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(dirString)) { // portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 显示未成年对话框
     */
    private void showNonageDialog() {
        // A re-created activity keeps the dialog the system restored and gives it the listener.
        nonageDialog = (NonageDialog) getSupportFragmentManager().findFragmentByTag(NonageDialog.class.getName());
        if (nonageDialog == null) {
            nonageDialog = new NonageDialog();
            Bundle args = new Bundle();
            // The is_force value is passed through under the argument key "isForce".
            args.putString("isForce", isForce);
            nonageDialog.setArguments(args);
            nonageDialog.show(getSupportFragmentManager(), NonageDialog.class.getName());
        }

        nonageDialog.setConfirmListener(new NonageDialog.RealNameListener() {


            @Override
            public void submit() {
                // Any value other than "1", including null, closes the activity; with "1" the user
                // stays on the dialog and sees the rest notice.
                if (!"1".equals(isForce)) {
                    finish();
                } else {
                    Toast.makeText(DialogActivity.this, "请休息片刻", Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * 显示实名认证对话框
     */
    private void showRealNameDialog() {
        // The username is captured when the dialog is set up and reused for every later submit.
        final String username = WancmsSDKAppService.userinfo.username;
        realNameDialog = (RealNameDialog) getSupportFragmentManager().findFragmentByTag(RealNameDialog.class.getName());
        if (realNameDialog == null) {
            realNameDialog = new RealNameDialog();
            Bundle args = new Bundle();
            // The real-name dialog always gets "1" here, whatever the activity's is_force extra
            // holds. The activity's own cancel handling below still reads isForce.
            args.putString("isForce", "1");
            realNameDialog.setArguments(args);
            realNameDialog.show(getSupportFragmentManager(), RealNameDialog.class.getName());
        }

        realNameDialog.setConfirmListener(new RealNameDialog.RealNameListener() {


            @Override
            public void cancel() {

                // The same rule as in showNonageDialog: only is_force "1" keeps the activity open.
                if (!"1".equals(isForce)) {
                    finish();
                } else {
                    Toast.makeText(DialogActivity.this, "请休息片刻", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void submit(String name, String code) {
                // name and code become realName and idCard. The dialog stays open until
                // bindVerified finishes the activity on success.
                bindVerified(username, name, code, realNameDialog, isForce);
            }
        });
    }

}
