/*
 * Runs the login screen, which signs in with a phone number and password or starts a QQ or WeChat
 * login. A text watcher shows the active login button only when both fields hold text, and onClick
 * lets every action run only once the agreement checkbox is ticked. login() checks the input,
 * hashes the password and calls "passport.loginMobile" through HttpUtils. Its callback writes the
 * remembered-login preferences through SPUtil and posts a code to handler, which dismisses
 * loadingDialog and shows a toast. onResume refills the username and repeats the login with the
 * stored hash. After a third-party login it waits three seconds and then reads the isloginbythird
 * preference.
 */
package com.sr.cejuyiczclds.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmemex.base.AgreementContentActivity;
import com.elmemex.base.WebViewActivity;
import com.elmemex.base.baseclass.BaseActivity;
import com.elmemex.base.util.GsonUtils;
import com.elmemex.base.util.LogUtils;
import com.elmemex.base.util.MD5Utlis;
import com.elmemex.base.util.RegularUtils;
import com.elmemex.base.util.SPUtil;
import com.elmemex.base.util.ToastUtils;
import com.sr.cejuyiczclds.BaseUiListener;
import com.sr.cejuyiczclds.R;
import com.sr.cejuyiczclds.bean.DataBean;
import com.sr.cejuyiczclds.bean.UserBean;
import com.sr.cejuyiczclds.utils.HttpUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvLogin1, tvLogin2, tvAddUser, tvResetPwd;
    private Tencent mTencent;
    private ImageView ivLoginByQQ, ivLoginByWX;
    private BaseUiListener mIUiListener;
    private IWXAPI api;
    private TextWatcher watcher;
    private EditText etUserName, etUserPwd;
    /**
     * Set when a QQ or WeChat login starts; the next onResume consumes it (resets it to false) and
     * schedules the delayed isloginbythird check.
     */
    private boolean otherLoginFlag = false;
    /**
     * Server message for code 2; the callback assigns it before calling msg(2), so handleMessage
     * reads the current value.
     */
    private String errmsg;
    private String rememberedPwd; // the remembered password's MD5, sent as it is by the next login()
    /**
     * Every message first dismisses loadingDialog; code 1 toasts success, 2 toasts errmsg, 3
     * toasts a retry prompt, and any other code (such as 4 from the timer) only dismisses the
     * dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            loadingDialog.dismiss();
            switch (message.what) {
                case 1:
                    ToastUtils.getInstance(mContext).showShortToast("登录成功");
                    break;
                case 2:
                    ToastUtils.getInstance(mContext).showShortToast(errmsg);
                    break;
                case 3:
                    ToastUtils.getInstance(mContext).showShortToast("请求失败,请重试");
                    break;

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // api is assigned only here, and loginByWX dereferences it, so this must run before any
        // click can arrive.
        regToWx();
        initImmersionBar(R.color.touming);
        mImmersionBar.statusBarDarkFont(true).init();

        tvLogin1 = findViewById(R.id.tv_login_1);
        tvLogin2 = findViewById(R.id.tv_login_2);
        tvAddUser = findViewById(R.id.tv_add_user);
        tvResetPwd = findViewById(R.id.tv_reset_pwd);
        etUserName = findViewById(R.id.tv_user_name);
        etUserPwd = findViewById(R.id.et_user_pwd);
        ivLoginByQQ = findViewById(R.id.iv_login_qq);
        ivLoginByWX = findViewById(R.id.iv_login_wx);

        tvLogin2.setOnClickListener(this);
        tvAddUser.setOnClickListener(this);
        tvResetPwd.setOnClickListener(this);
        ivLoginByQQ.setOnClickListener(this);
        ivLoginByWX.setOnClickListener(this);

        // watcher is assigned only inside initWatcher, so it has to run before the listener is
        // added to both fields.
        initWatcher();
        etUserName.addTextChangedListener(watcher);
        etUserPwd.addTextChangedListener(watcher);

        // A single instance is kept for loginByQQ; results come back through the static
        // Tencent.onActivityResultData in onActivityResult.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        SpannableString ss1 = new SpannableString("《用户服务协议》");
        SpannableString ss2 = new SpannableString("《隐私政策》");

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(AgreementContentActivity.Companion.getIntent(LoginActivity.this));
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.Companion.goToPrivacyPolicy(LoginActivity.this);
            }
        };
        // Each span runs from 0 to the full length, so the whole bracketed title is clickable; for
        // example, ss2 has 6 characters and the span covers 0 to 6.
        ss1.setSpan(clickableSpan1, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(clickableSpan2, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvTipText = findViewById(R.id.yinsiTipText);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // Only the two appended SpannableStrings carry click spans; the joining text "同意" and "和"
        // stays plain.
        stringBuilder.append("同意").append(ss1).append("和").append(ss2);
        tvTipText.setText(stringBuilder);
        //链接可点击需要设置此项
        tvTipText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void initWatcher() {
        watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are read here rather than s, so an edit in either field re-evaluates
                // the pair; tvLogin2 is the only login button given a click listener, so login()
                // is reachable from the UI only when both fields are non-empty.
                if (etUserName.getText().length() > 0 && etUserPwd.getText().length() > 0) {
                    gone(tvLogin1);
                    visible(tvLogin2);
                } else {
                    visible(tvLogin1);
                    gone(tvLogin2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };
    }

    private void loginByWX() {
        // When WeChat is missing, nothing is sent and no dialog is shown, but onClick has already
        // set otherLoginFlag, so the next onResume still schedules the timer.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
            // The dialog stays up until a handler message arrives, which here comes from the timer
            // that onResume schedules.
            loadingDialog.show();
        }
    }


    private void loginByQQ() {
        loadingDialog.show();
        mIUiListener = new BaseUiListener(getApplicationContext());
        mTencent.login(this, "all", mIUiListener);
    }

    private void login() {
        // The password rule is skipped when rememberedPwd is set, so an automatic login from
        // onResume passes even with an empty password field.
        if (RegularUtils.validatePhoneNumber(etUserName.getText().toString()) && (rememberedPwd != null || RegularUtils.isPassword(etUserPwd.getText().toString()))) {
            Map<String, String> map = new TreeMap<String, String>();
            map.put("mobile", etUserName.getText().toString());
            // A remembered value is already a hash and is sent unchanged; a typed password is
            // hashed once here. For example, typing "abc" sends md5("abc"), and the next
            // auto-login sends that same stored hash.
            map.put("password", rememberedPwd != null ? rememberedPwd : MD5Utlis.md5(etUserPwd.getText().toString()));
            // Cleared before the request, so a later button press hashes the typed text instead of
            // reusing the stored hash.
            rememberedPwd = null;
            loadingDialog.setTitleText("请稍后...");
            loadingDialog.show();
            HttpUtils.getData(map, "passport.loginMobile", new HttpUtils.RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    Log.e("test", data);
                    // Starts as "", so if parsing throws, the else branch runs; if getMsg returns
                    // null, equals throws and the outer catch posts code 3.
                    String code = "";
                    try {
                        UserBean userBean = GsonUtils.parseObject(data, UserBean.class);
                        code = userBean.getMsg();
                    } catch (Exception e) {

                    }
                    try {
                        // On "OK", the hash taken from map (not the typed text) is stored as
                        // userpwd, and both remember flags are set, which makes onResume
                        // auto-login with it next time.
                        if (code.equals("OK")) {
                            msg(1);
                            SPUtil.getInstance().putBoolean("islogin", true);
                            SPUtil.getInstance().putBoolean("isrememberuser", true);
                            SPUtil.getInstance().putBoolean("isrememberpwd", true);
                            SPUtil.getInstance().putString("username", etUserName.getText().toString());
                            SPUtil.getInstance().putString("userpwd", map.get("password"));
                            // The raw JSON response is kept as a whole under "userbean".
                            SPUtil.getInstance().putString("userbean", data);
                            finish();
                        } else {
                            // Reparsed as DataBean only to get the message text; clearing the
                            // remember flags and credentials stops onResume from repeating a
                            // failed login.
                            DataBean dataBean = GsonUtils.parseObject(data, DataBean.class);
                            errmsg = dataBean.getMsg();
                            msg(2);
                            SPUtil.getInstance().putBoolean("islogin", false);
                            SPUtil.getInstance().putBoolean("isrememberuser", false);
                            SPUtil.getInstance().putBoolean("isrememberpwd", false);
                            SPUtil.getInstance().putString("username", "");
                            SPUtil.getInstance().putString("userpwd", "");
                        }
                    } catch (Exception e) {
                        msg(3);
                    }
                }

                @Override
                public void onFailure(String data, Exception error) {
                    msg(3);
                }
            });

        } else {
            ToastUtils.getInstance(mContext).showShortToast("请输入正确的账号或密码");
        }
    }

    /**
     * The HTTP callback and the timer call this from their own threads; posting through handler,
     * which was created with the activity's looper, runs the dialog and toast work there.
     */
    private void msg(int i) {
        Message message = Message.obtain();
        message.what = i;
        handler.sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first display and on every return, so with both flags true it fills the
        // username and logs in again each time.
        if (SPUtil.getInstance().getBoolean("isrememberuser", false)) {
            etUserName.setText(SPUtil.getInstance().getString("username"));
            if (SPUtil.getInstance().getBoolean("isrememberpwd", false)) {
                rememberedPwd = SPUtil.getInstance().getString("userpwd");
                login();
            }
        }
        if (otherLoginFlag) {
            otherLoginFlag = false;
            // The check runs once, 3000 ms later, on the Timer's own thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtils.INSTANCE.e("第三方登录返回时情况------------->" + SPUtil.getInstance().getBoolean("isloginbythird", false));
                    // If the flag is true, the activity marks islogin, clears the username and
                    // finishes; msg(4) follows in either case, so the dialog from loginByQQ or
                    // loginByWX is dismissed.
                    if (SPUtil.getInstance().getBoolean("isloginbythird", false)) {
                        SPUtil.getInstance().putBoolean("islogin", true);
                        SPUtil.getInstance().putString("username", "");
                        finish();
                        msg(1);
                        LogUtils.INSTANCE.e("------------------------------------------------------------第三方登录成功--------------------------------------------------------");
                    }
                    msg(4);
                    // Ends the Timer's thread after its single run.
                    timer.cancel();
                }
            }, 3000);
        }
    }

    private void regToWx() {

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

// 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录的请求码
        if (requestCode == 11101) {
            // Passes the result to the same mIUiListener that loginByQQ created for this login.
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // The checkbox is read on every click, and each case checks it first; break after the
        // toast skips that case's action.
        CheckBox checkBox = findViewById(R.id.isAgree);
        boolean agreed = checkBox.isChecked();
        switch (v.getId()) {
            case R.id.tv_login_2:
                if (!agreed) {
                    Toast.makeText(this, "请先同意《用户服务协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
                    break;
                }
                login();
                break;
            case R.id.tv_add_user:
                if (!agreed) {
                    Toast.makeText(this, "请先同意《用户服务协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(LoginActivity.this, RegisterOrFindActivity.class);
                intent.putExtra("workType", "add");
                startActivity(intent);
                break;
            case R.id.tv_reset_pwd:
                if (!agreed) {
                    Toast.makeText(this, "请先同意《用户服务协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent1 = new Intent(LoginActivity.this, RegisterOrFindActivity.class);
                intent1.putExtra("workType", "reset");
                startActivity(intent1);
                break;
            case R.id.iv_login_qq://第三方登录qq
                if (!agreed) {
                    Toast.makeText(this, "请先同意《用户服务协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Set before the QQ login starts, so the onResume that follows the return from QQ
                // schedules the check.
                otherLoginFlag = true;
                loginByQQ();
                break;
            case R.id.iv_login_wx:
                if (!agreed) {
                    Toast.makeText(this, "请先同意《用户服务协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
                    break;
                }
                otherLoginFlag = true;
                loginByWX();
                break;
        }
    }
}
