/*
 * Runs a phone-number screen that either creates an account or resets a password, depending on the
 * "workType" intent extra ("add" or "reset"). Typing 11 characters that pass phone validation
 * swaps the inactive code button for the active one, and tapping it starts a 30-second countdown
 * and requests an SMS code. Submitting first checks the code with the server, and only an "OK"
 * reply leads on to registration or the password reset. Timer ticks and every network callback
 * post an integer to a handler, and handleMsg updates the dialog, toasts and countdown; errMsg and
 * downNum are the state shared across those hops.
 */
package com.sr.cejuyiczclds.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elmemex.base.BaseApplication;
import com.elmemex.base.baseclass.BaseActivity;
import com.elmemex.base.util.GsonUtils;
import com.elmemex.base.util.KeyBoardUtlis;
import com.elmemex.base.util.LogUtils;
import com.elmemex.base.util.MD5Utlis;
import com.elmemex.base.util.PackageUtils;
import com.elmemex.base.util.RegularUtils;
import com.elmemex.base.util.SPUtil;
import com.elmemex.base.util.ToastUtils;
import com.sr.cejuyiczclds.R;
import com.sr.cejuyiczclds.bean.DataBean;
import com.sr.cejuyiczclds.utils.HttpUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class RegisterOrFindActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvGetCode1;
    private TextView tvGetCode2;
    private TextView tvBtn;
    private EditText etRegisterPhone;
    private EditText etRegisterCode;
    private EditText etRegisterPwd;
    /**
     * Created lazily by countDown and cancelled and nulled by showDownTime at zero; the text
     * watcher treats non-null as "a countdown is running".
     */
    private Timer timer = null;
    /**
     * Filled in a network callback just before posting 5, then read by handleMsg case 5, so it
     * must be assigned before sendMsg.
     */
    private String errMsg;
    /**
     * Expected to be "add" or "reset"; any other value leaves the title and button text unchanged,
     * and a successful code check then posts nothing.
     */
    private String type;
    private TextWatcher watcher;
    /**
     * Seconds left on the resend button; showDownTime shows the value and then decrements it.
     */
    private int downNum;

    /**
     * A no-arg Handler binds to the looper of the thread that creates it, here the activity's main
     * thread, so ticks from the Timer thread and network callbacks reach views only through
     * handleMsg.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMsg(msg.what);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_or_find;
    }

    @Override
    protected void initView() {
        tvGetCode1 = findViewById(R.id.tv_getcode_1);
        tvGetCode2 = findViewById(R.id.tv_getcode_2);
        tvBtn = findViewById(R.id.tv_register_btn);
        etRegisterPhone = findViewById(R.id.et_register_phone);
        etRegisterCode = findViewById(R.id.et_register_code);
        etRegisterPwd = findViewById(R.id.et_register_pwd);
        tvGetCode1.setOnClickListener(this);
        tvGetCode2.setOnClickListener(this);
        tvBtn.setOnClickListener(this);
        // setWatcher must run first so the watcher field is built before it is registered on the
        // next line.
        setWatcher();
        etRegisterPhone.addTextChangedListener(watcher);
        // Read before setTextTip, which switches on it.
        type = getIntent().getStringExtra("workType");
        setTextTip();
        KeyBoardUtlis.autoShowKeyBoard(etRegisterPhone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getcode_2:
                // The countdown starts before the code request, so the button counts down even if
                // the request then fails; it stays unclickable until showDownTime reaches zero.
                downNum = 30;
                countDown();
                getRegisterCode();
                tvGetCode2.setClickable(false);
                break;
            case R.id.tv_register_btn:
                // Submitting only verifies the code; registration or reset follows from handleMsg
                // once the server answers "OK".
                KeyBoardUtlis.autoDismissKeyBoard(etRegisterPwd);
                checkCode();
                break;
            case R.id.tv_getcode_1:
                // tv_getcode_1 is the placeholder shown while the number is not a valid
                // 11-character entry, so it only toasts.
                ToastUtils.getInstance(mContext).showShortToast("手机号填写有误");
                break;
        }

    }

    private void setTextTip() {
        switch (type) {
            case "add":
                setTitleText("注册");
                tvBtn.setText("注册");
                etRegisterPwd.setHint("密码");
                break;
            case "reset":
                setTitleText("修改密码");
                etRegisterPwd.setHint("设置新密码");
                tvBtn.setText("确定修改");
                break;
        }
    }

    private void setWatcher() {
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an exact length of 11 triggers validation; a 10-digit entry takes the else
                // branch and brings back the placeholder button.
                if (s.length() == 11) {
                    if (RegularUtils.validatePhoneNumber(etRegisterPhone.getText().toString())) {
                        tvGetCode1.setVisibility(View.GONE);
                        tvGetCode2.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.getInstance(mContext).showShortToast("手机号填写有误");
                    }
                } else {
                    tvGetCode1.setVisibility(View.VISIBLE);
                    tvGetCode2.setVisibility(View.GONE);
                    if (timer != null) {
                        // Setting 1 makes the following ticks run down to zero, which cancels the
                        // timer and restores the resend label.
                        downNum = 1;
                        showDownTime();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    @Override
    protected boolean isActionBar() {
        return true;
    }


    /**
     * Each tick schedules one new one-shot task, so the countdown is a chain of 1-second tasks:
     * from 30 it shows 30 down to 1, and the tick at 0 cleans up.
     */
    private void showDownTime() {
        LogUtils.INSTANCE.e(downNum + "");
        if (downNum <= 0) {
            downNum = 30;
            // A cancelled java.util.Timer rejects new tasks, so it is nulled here to make
            // countDown build a fresh one next time.
            timer.cancel();
            timer = null;
            // Clears the "iscode" flag and dismisses the loading dialog along with re-enabling the
            // button.
            SPUtil.getInstance().putBoolean("iscode", false);
            tvGetCode2.setText("重新获取");
            tvGetCode2.setClickable(true);
            loadingDialog.dismiss();
        } else {
            tvGetCode2.setText("" + downNum);
            downNum--;
            countDown();
        }
    }

    //倒计时
    private void countDown() {
        if (timer == null) {
            timer = new Timer();
        }
        // The task runs once after 1000 ms on the Timer's own thread, so it posts message 1
        // instead of touching views.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendMsg(1);
                LogUtils.INSTANCE.e("发送消息成功");
            }
        }, 1000);
    }

    //通过手机号找回密码
    private void findPwd() {
        if (!RegularUtils.validatePhoneNumber(etRegisterPhone.getText().toString()) &&
                !RegularUtils.isPassword(etRegisterPwd.getText().toString())) {
            ToastUtils.getInstance(mContext).showShortToast("手机号或密码格式错误");
            return;
        }
        // TreeMap keeps the request parameters sorted by key.
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", etRegisterPhone.getText().toString());
        map.put("code", etRegisterCode.getText().toString());
        // The password goes to the server as an MD5 digest of the typed text.
        map.put("password", MD5Utlis.md5(etRegisterPwd.getText().toString()));
        loadingDialog.setTitleText("修改密码中...");
        loadingDialog.show();
        HttpUtils.getData(map, "passport.setPassByFind", new HttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    String str = GsonUtils.parseObject(result, DataBean.class).getMsg();
                    Log.e("重置密码",""+result+"          str="+str);
                    // Only an exact "OK" counts as success; a null msg throws and lands in the
                    // catch, which posts the generic failure 2.
                    if (str.equals("OK")) {
                        sendMsg(6);
                        // Saves the number and hashed password with the remember flag before
                        // closing the screen.
                        SPUtil.getInstance().putString("username", etRegisterPhone.getText().toString());
                        SPUtil.getInstance().putString("userpwd", MD5Utlis.md5(etRegisterPwd.getText().toString()));
                        SPUtil.getInstance().putBoolean("isrememberuser", true);
                        finish();
                    } else {
                        errMsg = GsonUtils.parseObject(result, DataBean.class).getMsg();
                        sendMsg(5);
                    }
                } catch (Exception e) {
                    sendMsg(2);
                }
            }

            @Override
            public void onFailure(String error, Exception e) {
                sendMsg(2);
            }
        });

    }

    //通过手机号注册
    private void registerByPhone() {
        LogUtils.INSTANCE.e("-------------------" + RegularUtils.validatePhoneNumber(etRegisterPhone.getText().toString()) +
                "-------" + RegularUtils.isPassword(etRegisterPwd.getText().toString()));
        // Both the phone number and the password must pass validation before anything is sent.
        if (!(RegularUtils.validatePhoneNumber(etRegisterPhone.getText().toString()) &&
                RegularUtils.isPassword(etRegisterPwd.getText().toString()))) {
            ToastUtils.getInstance(mContext).showShortToast("手机号或密码格式错误");
            return;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", etRegisterPhone.getText().toString());
        map.put("code", etRegisterCode.getText().toString());
        // The process name equals the package name unless the manifest gives the application
        // another process.
        map.put("package", getApplicationInfo().processName);
        map.put("password", etRegisterPwd.getText().toString());
        // The channel comes from the manifest meta-data entry "CHANNEL".
        map.put("platform", PackageUtils.getAppMetaData(BaseApplication.application, "CHANNEL"));
        loadingDialog.setTitleText("注册账号中...");
        loadingDialog.show();
        HttpUtils.getData(map, "passport.registerByMobile", new HttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("注册账号----------->", result);
                try {
                    String str = GsonUtils.parseObject(result, DataBean.class).getMsg();
                    if (str.equals("OK")) {
                        sendMsg(4);
                        // On success the credentials are stored like in findPwd, plus the
                        // "isrememberpwd" flag, and the screen closes.
                        SPUtil.getInstance().putBoolean("isrememberpwd", true);
                        SPUtil.getInstance().putString("username", etRegisterPhone.getText().toString());
                        SPUtil.getInstance().putString("userpwd", MD5Utlis.md5(etRegisterPwd.getText().toString()));
                        SPUtil.getInstance().putBoolean("isrememberuser", true);
                        finish();
                    } else {
                        Log.e("test", str);
                        errMsg = GsonUtils.parseObject(result, DataBean.class).getMsg();
                        sendMsg(5);
                    }
                } catch (Exception e) {
                    sendMsg(2);
                }
            }

            @Override
            public void onFailure(String error, Exception e) {
                sendMsg(2);
            }
        });
    }

    //获取验证码 传递标识
    private void getRegisterCode() {
        // onClick has already started the countdown, so a failed check here returns with the
        // countdown still running.
        if (!RegularUtils.validatePhoneNumber(etRegisterPhone.getText().toString())) {
            ToastUtils.getInstance(mContext).showShortToast("手机号或密码格式错误");
            return;
        }
        loadingDialog.setTitleText("正在获取验证码");
        loadingDialog.show();
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", etRegisterPhone.getText().toString());
        map.put("package", getApplicationInfo().processName);
        HttpUtils.getData(map, "passport.regcode", new HttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.INSTANCE.e("获取验证码---------->" + result);
                try {
                    String str = GsonUtils.parseObject(result, DataBean.class).getMsg();
                    // A non-"OK" reply posts 9, a fixed error toast; unlike the other requests,
                    // the server's message is not shown.
                    if (str.equals("OK")) {
                        sendMsg(3);
                    } else {
                        sendMsg(9);
                    }
                } catch (Exception e) {
                    sendMsg(2);
                }
            }

            @Override
            public void onFailure(String error, Exception e) {
                sendMsg(2);
            }
        });
    }

    private void checkCode() {
        String key = etRegisterCode.getText().toString();
        // Codes shorter than 5 characters, such as "1234", are rejected locally without a request.
        if (TextUtils.isEmpty(key) || key.length() < 5) {
            ToastUtils.getInstance(mContext).showShortToast("验证码错误");
            return;
        } else if (!(RegularUtils.validatePhoneNumber(etRegisterPhone.getText().toString()) &&
                RegularUtils.isPassword(etRegisterPwd.getText().toString()))) {
            ToastUtils.getInstance(mContext).showShortToast("手机号或密码格式错误");
            return;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", etRegisterPhone.getText().toString());
        map.put("key", key);
        // No loading dialog is shown for this check; the register or reset step that follows shows
        // its own.
        HttpUtils.getData(map, "passport.checkcode", new HttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.INSTANCE.e("校验验证码", result);
                try {
                    String str = GsonUtils.parseObject(result, DataBean.class).getMsg();
                    if (str.equals("OK")) {
                        // The mode picks the next step: 7 runs registerByPhone and 8 runs findPwd,
                        // both through the handler on the main thread.
                        switch (type) {
                            case "add":
                                sendMsg(7);
                                break;
                            case "reset":
                                sendMsg(8);
                                break;
                        }
                    } else {
                        errMsg = GsonUtils.parseObject(result, DataBean.class).getMsg();
                        sendMsg(5);
                    }
                } catch (Exception e) {
                    sendMsg(2);
                }
            }

            @Override
            public void onFailure(String error, Exception e) {
                sendMsg(2);
            }
        });

    }

    private void sendMsg(int type) {
        // Message.obtain reuses a pooled Message rather than allocating a new one.
        Message msg = Message.obtain();
        msg.what = type;
        handler.sendMessage(msg);
    }

    /**
     * Codes: 1 countdown tick, 2 request failure, 3 code sent, 4 registered, 5 server message in
     * errMsg, 6 password changed, 7 and 8 continue to register or reset, 9 code request refused.
     */
    private void handleMsg(int type) {
        switch (type) {
            case 1:
                showDownTime();
                break;
            case 2:
                loadingDialog.dismiss();
                ToastUtils.getInstance(mContext).showShortToast("请求失败，请重试");
                // With a countdown running, the next tick sees zero and resets the timer and the
                // resend button.
                downNum = 0;
                break;
            case 3:
                loadingDialog.dismiss();
                break;
            case 4:
                loadingDialog.dismiss();
                ToastUtils.getInstance(mContext).showShortToast("注册成功");
                break;
            case 5:
                loadingDialog.dismiss();
                ToastUtils.getInstance(mContext).showShortToast(errMsg);
                break;
            case 6:
                loadingDialog.dismiss();
                ToastUtils.getInstance(mContext).showShortToast("密码修改成功");
                break;
            case 7:
                registerByPhone();
                break;
            case 8:
                findPwd();
                break;
            case 9:
                loadingDialog.dismiss();
                ToastUtils.getInstance(mContext).showShortToast("请求错误");
                break;
        }
    }
}
