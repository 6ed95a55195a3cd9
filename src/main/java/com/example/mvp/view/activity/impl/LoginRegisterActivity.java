/*
 * Drives one screen that registers, signs in or restores backed-up accounts from the scanned
 * CodeInfo passed in the launch Intent. onCreate reads the extras and maps the code's action to
 * loginMode 1 to 4, and refresh shapes the form for that mode; the commit button hands the edited
 * user to QrCodePresenter2, through deleteCode to register or saveCode to log in. Results arrive
 * through loginCallback and through setUserState, which posts a what=3 message that dispatch turns
 * into a conflict dialog or a direct registerUser or loginUser call. Those two methods run the
 * service call via executeWhenBound, then return to the UI thread to open MainActivity or show
 * numbered dialogs, whose answers onConfirmResult and onMessageDialogDismissed route onward.
 * Restore mode walks codeInfo's user list backwards with restoreIndex and restoreRunnable on the
 * activity handler.
 */
package com.example.mvp.view.activity.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.CodeParseException;
import com.common.LoginResult;
import com.example.activity.ActivityStackManager;
import com.example.bean.CodeInfo;
import com.example.bean.User;
import com.example.log.AppLog;
import com.example.manager.FeatureGate;
import com.example.manager.PolicyHolder;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.contract.CodeView;
import com.example.mvp.presenter2.QrCodePresenter2;
import com.example.mvp.view.activity.contract.UserPermissionView;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;
import com.example.util.DensityUtil;
import com.example.util.PortChecks;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;

import java.util.List;

import org.jivesoftware.smack.packet.XMPPError;

/**
 * @describe：注册/登录
 */
public class LoginRegisterActivity extends BaseMvpActivity implements UserPermissionView {

    private final String TAG = LoginRegisterActivity.class.getSimpleName();
    @BindView(R.id.etAccount)
    EditText etAccount;
    @BindView(R.id.llAccount)
    LinearLayout llAccount;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.llPassword)
    LinearLayout llPassword;
    @BindView(R.id.etConfirmPassword)
    EditText etConfirmPassword;
    @BindView(R.id.llConfirmPassword)
    LinearLayout llConfirmPassword;
    @BindView(R.id.btnCommit)
    Button btnCommit;
    @BindView(R.id.llLoginAndRegister)
    LinearLayout llLoginAndRegister;
    @BindView(R.id.tvBackupInfo)
    TextView tvBackupInfo;
    @BindView(R.id.llBackup)
    LinearLayout llBackup;
    @BindView(R.id.sv)
    ScrollView sv;

    /**
     * Scanned code from the "codeContent" extra; its action picks loginMode and its user is the
     * account that gets edited, registered or logged in. onCodeAdded may replace it.
     */
    private CodeInfo codeInfo;
    /**
     * 1、2代表注册,3代表登录,4代表恢复
     */
    private int loginMode; //登陆模式
    /**
     * Set only after a successful registerUser; loginUser reads it to keep the user marked new and
     * to skip the setup flags that a returning user gets.
     */
    private boolean newUserRegistered;
    /**
     * Armed at the end of onCreate and cleared by the first onResume, so the auto-register or
     * restore start runs once per activity instance, not on every resume.
     */
    private boolean pendingCheck;
    /**
     * The backup user being restored at the moment; restoreRunnable sets it, and the restore
     * branches of dispatch and onConfirmResult use it.
     */
    private User currentUser;
    /**
     * Counts down: onResume sets it to the list size and each restoreRunnable run pre-decrements
     * it, so after a run it is currentUser's index and 0 means the last user is in progress.
     */
    private int restoreIndex; //历史用户索引
    /**
     * Sent with the register call for codes that are not on a safe port, and handed back to
     * VerificationCodeActivity by openNextStep.
     */
    private String phone,authCode; //注册时需要的手机号和验证码
    /**
     * Name and password typed on an earlier screen; in the register modes refresh prefills the
     * fields with them when they are non-empty.
     */
    private String inputName;
    private String inputPwd;
    /**
     * -1 when the extra is absent; passed unchanged to every screen this activity opens.
     */
    private int intentionType = -1;

    /**
     * Moves to the previous backup user and hands it to the presenter; with three users, onResume
     * sets restoreIndex to 3 and successive runs pick indices 2, 1 and 0. The code that posts it
     * checks restoreIndex first, so the decrement here does not run past the start of the list.
     */
    private Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            currentUser = codeInfo.getUsers().get(--restoreIndex);
            updateUser(currentUser);
        }
    };

    @Override
    protected BasePresenter initTitleBar() {
        // Returns a new QrCodePresenter2; the casts of presenter throughout this class expect that
        // type.
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requires the launch Intent to carry extras, including a non-null "codeContent" that
        // resolveLoginMode dereferences at once.
        Bundle bundle = getIntent().getExtras();
        intentionType = bundle.containsKey("intentionType")?bundle.getInt("intentionType"):-1;
        codeInfo = bundle.getParcelable("codeContent");
        phone = bundle.getString("phone");
        authCode = bundle.getString("authCode");
        inputName = bundle.getString("inputName");
        inputPwd = bundle.getString("inputPwd");

        // loginMode is resolved before super.onCreate, so any base-class call to getCenterText
        // during setup already sees the final mode.
        try {
            resolveLoginMode();
        } catch (CodeParseException e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        refresh();
        //注册监听器到Presenter2
        ((QrCodePresenter2)presenter).setListener(loginCallback);
        pendingCheck = true;
    }

    @Override
    protected void setupImmersionBar(ImmersionBar ib) {
        // The listener only logs keyboard opening and closing with its height; it is set on ib
        // before ib is passed to the base implementation.
        ib.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                if (isPopup) {
                    AppLog.debug(TAG, "\u5f00\u542f\u952e\u76d8\uff1a" + keyboardHeight);
                } else {
                    AppLog.debug(TAG, "\u5173\u95ed\u952e\u76d8\uff1a" + keyboardHeight);
                }
            }
        });
        super.setupImmersionBar(ib);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_register;
    }

    @Override
    public int getLeftStyle() {
        return 1;
    }

    @Override
    public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

    @Override
    public int getCenterStyle() {
        return 0;
    }

    @Override
    public String getCenterText() {
        if (loginMode == 2)
            return getString(R.string.register);
        else if (loginMode == 3)
            return getString(R.string.login);
        else if (loginMode == 4)
            return getString(R.string.restore_backup);
        // Mode 1 (main-server registration) and an unresolved mode 0 both fall through to the
        // register title.
        return getString(R.string.register);
    }

    @Override
    public boolean isBindService() {
        // Requests service binding; this class calls getService() for register, login, server
        // switching and user lookups.
        return true;
    }

    @Override
    protected void onServiceBound() {
    }

    @Override
    protected void onServiceUnbinding() {
    }

    @Override
    protected boolean isHandlerEnabled() {
        // Needed for getHandler(), which carries restoreRunnable and the what=3 messages from
        // setUserState.
        return true;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public void onTitleBackClick() {
        // The title back button and the system back key both go through openNextStep instead of a
        // plain finish, so leaving always opens an earlier step screen.
        openNextStep();
    }

    @Override
    public void onBackPressed() {
        openNextStep();
    }

    /**
     * For a register code that is not on a safe port, returns to VerificationCodeActivity with the
     * code, the current field text, phone and authCode, under the same keys onCreate reads; every
     * other case goes to ChooseWayToLoginRegisterActivity. Either way this activity finishes.
     */
    private void openNextStep(){
        if (!PortChecks.isSafeCodePort(codeInfo) && (codeInfo.getAction() == CodeInfo.ACTION_REGISTER_MAIN
                || codeInfo.getAction() == CodeInfo.ACTION_REGISTER_MEMBER)){
            Intent intent = new Intent(this, VerificationCodeActivity.class);
            intent.putExtra("codeContent",codeInfo);
            intent.putExtra("intentionType",intentionType);
            intent.putExtra("inputName",etAccount.getText().toString());
            intent.putExtra("inputPwd",etPassword.getText().toString());
            intent.putExtra("phone",phone);
            intent.putExtra("authCode",authCode);
            startActivity(intent);
            finish();
        }else {
            Intent intent = new Intent(this, ChooseWayToLoginRegisterActivity.class);
            intent.putExtra("intentionType",intentionType);
            startActivity(intent);
            finish();
        }
    }

    /**
     * REGISTER_MAIN maps to 1, REGISTER_MEMBER to 2, SIGN_IN to 3 and BACKUP to 4; any other
     * action leaves loginMode at 0, for which refresh changes nothing.
     */
    private void resolveLoginMode() throws CodeParseException {
        if (codeInfo.getAction() == CodeInfo.ACTION_REGISTER_MAIN) {
            this.loginMode = 1;
        } else if (codeInfo.getAction() == CodeInfo.ACTION_REGISTER_MEMBER) {
            this.loginMode = 2;
        } else if (codeInfo.getAction() == CodeInfo.ACTION_SIGN_IN) {
            this.loginMode = 3;
        } else if (codeInfo.getAction() == CodeInfo.ACTION_BACKUP) {
            this.loginMode = 4;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingCheck) {
            pendingCheck = false;
            if (loginMode == 2) {
                // Member registration for a non-main user starts at once when REGISTER_AUTO is
                // allowed, using the same deleteCode call the commit button makes; otherwise it
                // waits for the button.
                if (codeInfo.getUser().getIsMainServer() == 0 && PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.REGISTER_AUTO)) {
                    ((QrCodePresenter2) presenter).deleteCode(codeInfo);
                }
            } else if (loginMode == 4) {
                // Restore starts at the end of the list with a 200 ms delayed post; an empty user
                // list posts nothing, so restore stays idle.
                restoreIndex = codeInfo.getUsers().size();
                if (restoreIndex > 0) {
                    getHandler().postDelayed(restoreRunnable, 200L);
                }
            }
        }
    }

    /**
     * Retry step for dialog 16: the increment here is undone by the pre-decrement in
     * restoreRunnable, so the same user is loaded again (index 1 becomes 2, then 1). The bounds
     * check keeps the index between 0 and the list size before posting.
     */
    private void restoreNextUser() {
        restoreIndex++;
        if (restoreIndex >= 0 && codeInfo != null && codeInfo.getUsers()!= null && restoreIndex <= codeInfo.getUsers().size()) {
            getHandler().postDelayed(restoreRunnable, 200L);
        }
    }

    /**
     * Runs after a restore login succeeds or a user is skipped. While users remain (restoreIndex >
     * 0) it schedules the previous one. Once all are done it opens MainActivity if the service
     * holds any user, with selectionPage 11 when a main-server user exists and 12 otherwise, and
     * falls back to openNextStep when there is none.
     */
    private void goToMainOrNext(){
        if (restoreIndex > 0) {
            getHandler().postDelayed(restoreRunnable, 200L);
        }else if (getService().hasUsers()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("intentionType",intentionType);
            if (getService().getMainServerUser() != null) {
                intent.putExtra("selectionPage",11);
            }else {
                intent.putExtra("selectionPage",12);
            }
            startActivity(intent);
            finish();
        } else {
            openNextStep();
        }
    }

    private void selectServer(User user) {
        // Used before login or register when needSelect is true, and with the existing main-server
        // user when dialogs 14 or 15 are confirmed.
        getService().switchServer(user.getServerInfo().getServerId());
    }

    @Override
    public void dispatch(Message msg) {
        // Only what=3, posted by setUserState, is handled here; arg1 carries its ok flag and obj
        // its user.
        if (msg.what != 3) {
            super.dispatch(msg);
        } else {
            boolean hasLogged = msg.arg1 == 1;
            if (codeInfo.getAction() == CodeInfo.ACTION_SIGN_IN) {
                if (hasLogged) {
                    // Dialog 12: onConfirmResult either logs in with needSelect true or leaves
                    // through openNextStep.
                    showConfirmDialog(12, getString(R.string.account_incompatible), getString(R.string.login_account_server_has_logged,codeInfo.getUser().getUserName()));
                } else {
                    loginUser(codeInfo.getUser(), false);
                }
            } else if (codeInfo.getAction() == CodeInfo.ACTION_BACKUP) {
                if (hasLogged) {
                    User user = (User) msg.obj;
                    // In restore mode the conflicting user comes from msg.obj, not codeInfo;
                    // dialog 11's answer either logs currentUser in or skips to the next user.
                    showConfirmDialog(11, getString(R.string.account_incompatible), getString(R.string.login_account_server_has_logged, user.getUserName()));
                } else {
                    // A main-server backup user is not logged in directly when the service already
                    // has a main-server user; dialog 14 asks first.
                    if (currentUser.isMainServer() && getService().getMainServerUser()!=null) {
                        showConfirmDialog(14, R.string.hint, R.string.main_server_exist_login);
                    } else {
                        loginUser(currentUser, false);
                    }
                }
            } else if (codeInfo.getAction() == CodeInfo.ACTION_REGISTER_MAIN) {
                // Main-server registration ignores hasLogged and only checks for an existing
                // main-server user, asking through dialog 15.
                if(getService().getMainServerUser()!=null){
                    showConfirmDialog(15,R.string.hint, R.string.main_server_exist_register);
                }else {
                    registerUser(codeInfo.getUser(), false);
                }
            } else if (codeInfo.getAction() == CodeInfo.ACTION_REGISTER_MEMBER) {
                if (hasLogged) {
                    showConfirmDialog(13, getString(R.string.account_incompatible), getString(R.string.register_account_server_has_logged,codeInfo.getUser().getUserName()));
                } else {
                    registerUser(codeInfo.getUser(), false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void clearFocusListeners() {
        // Called in login mode to drop any focus-change listeners on the two input fields.
        etAccount.setOnFocusChangeListener(null);
        etPassword.setOnFocusChangeListener(null);
    }
//----------------------------- MVP 代码(UI逻辑) ------------------------------------------------------
    protected QrCodePresenter2 createPresenter() {
        return new QrCodePresenter2();
    }


    /**
     * Reshapes the shared form for loginMode, and registerUser calls it again after switching to
     * mode 3. Modes 1 and 2 differ only in that mode 2 also copies inputPwd into the confirm
     * field; mode 4 hides the whole login/register block.
     */
    public void refresh() {
        if (loginMode == 1) { //注册模式
            llBackup.setVisibility(View.GONE);
            btnCommit.setText(getString(R.string.register));

            if (!TextUtils.isEmpty(inputName)) {
                etAccount.setText(inputName);
            }
            if (!TextUtils.isEmpty(inputPwd)) {
                etPassword.setText(inputPwd);
            }
            setupRegisterFields();
        } else if (loginMode == 2) { //注册模式
            llBackup.setVisibility(View.GONE);
            btnCommit.setText(getString(R.string.register));

            if (!TextUtils.isEmpty(inputName)) {
                etAccount.setText(inputName);
            }
            if (!TextUtils.isEmpty(inputPwd)) {
                etPassword.setText(inputPwd);
                etConfirmPassword.setText(inputPwd);
            }
            setupRegisterFields();
        } else if (loginMode == 3) { //登陆模式
            llBackup.setVisibility(View.GONE);

            llConfirmPassword.setVisibility(View.GONE);
            // With the confirm row hidden, the account row gets a 50 dp top margin, converted to
            // pixels for the current density.
            LinearLayout.LayoutParams lpPasssword = (LinearLayout.LayoutParams) llAccount.getLayoutParams();
            lpPasssword.topMargin = DensityUtil.dpToPx(50);
            llAccount.setLayoutParams(lpPasssword);
            btnCommit.setText(getString(R.string.login));
            etAccount.setText(codeInfo.getUser().getUserName());
            // Focus goes to the first field still to fill: the account field when the code carries
            // no user name, otherwise the password.
            if (TextUtils.isEmpty(codeInfo.getUser().getUserName())) {
                etAccount.requestFocus();
            } else {
                etPassword.requestFocus();
            }
            clearFocusListeners();
        } else if (loginMode == 4) { //恢复模式
            llLoginAndRegister.setVisibility(View.GONE);
        }
    }

    private void setupRegisterFields() {
    }

    /**
     * 注册用户
     *
     * @param user 用户
     * @param needSelect 是否先切换到该用户的服务器
     */
    public void registerUser(User user, boolean needSelect) {
        // Loading dialog id 2 covers the request; onLoadingCancelled matches that id to show the
        // cancel toast.
        showLoadingDialog(2, R.string.registering);
        // The service work runs through executeWhenBound, and results come back through
        // runOnUiThread before any dialog or view is touched.
        executeWhenBound(new Runnable() {
            @Override
            public void run() {
                if (needSelect) {
                    selectServer(user);
                }
                XMPPError error;
                // Safe-port codes register with the invitation code only; other codes also send
                // the phone and authCode gathered earlier.
                if (PortChecks.isSafeCodePort(codeInfo)) {
                    error = getService().register(user, user.getIsMainServer() == 1, codeInfo.getInvitationCode());
                } else {
                    error = getService().register(user, user.getIsMainServer() == 1, codeInfo.getInvitationCode(), phone, authCode);
                }
                //获得错误信息
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog(2);
                        // register is expected to return an XMPPError on success too; its code is
                        // compared with LoginResult's SUCCESS code.
                        if (error.getCode() == LoginResult.getCode(LoginResult.LoginResultCode.SUCCESS)) { //注册成功
                            // A fresh account is flagged new with every setup step still pending,
                            // and takes the code's inviter and nickname.
                            user.setNewUser(true);
                            user.setDeleted(false);
                            user.setServerNameSetup(false);
                            user.setAvaAndNicknameSetuped(false);
                            user.setFriendToAdmin(false);
                            user.setInviter(codeInfo.getInviter());
                            user.setBeNicknamed(codeInfo.getUser().getNickName());
                            newUserRegistered = true;
                            showToast(R.string.register_success);
                            ((QrCodePresenter2) presenter).removeUser(user);
                            //注册成功后自动登录
                            loginMode = 3;
                            // Switching to loginMode 3 and refreshing turns the form into the
                            // login layout, with the new password filled in. Without REGISTER_AUTO
                            // the user presses login, and loginUser then sees newUserRegistered.
                            refresh();
                            etPassword.setText(user.getPassword());
                            if (PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.REGISTER_AUTO)) {
                                //自动登录
                                loginUser(user, false);
                            }
                        } else { //注册失败
                            String msg = LoginResult.getMessage(error);
                            boolean successDeleted = false;
                            boolean retryable = true;
                            // Outcomes: payment_required on a main server gives dialog 17 with no
                            // retry; payment_required elsewhere, or an expired, invalid or
                            // duplicate invitation, gives dialog 18; REGISTER_FORBIDDEN gives
                            // dialog 17; anything else gives dialog 19 with cancel and retry.
                            if (error.getCode() == LoginResult.getErrorCodeBy(XMPPError.Condition.payment_required)) {
                                //主服务器有特殊处理
                                if (user.isMainServer()) {
                                    successDeleted = false;
                                    retryable = false;
                                } else {
                                    successDeleted = true;
                                }
                            } else if (error.getCode() == LoginResult.getCode(LoginResult.LoginResultCode.INVITATION_EXPIRED) ||
                                    error.getCode() == LoginResult.getCode(LoginResult.LoginResultCode.INVITATION_INVALID) ||
                                    error.getCode() == LoginResult.getCode(LoginResult.LoginResultCode.INVITATION_DUPLICATE)) {
                                successDeleted = true;
                            } else if (error.getCode() == LoginResult.getCode(LoginResult.LoginResultCode.REGISTER_FORBIDDEN)) {
                                retryable = false;
                            }
                            if (successDeleted) {
                                showMessageDialog(18, getString(R.string.register_failed), msg);
                            } else {
                                if (retryable) {//可允许重新注册
                                    showConfirmDialog(19, getString(R.string.register_failed),
                                            getString(R.string.cancel), getString(R.string.retry), msg);
                                } else {
                                    showMessageDialog(17, getString(R.string.register_failed), msg);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 登录用户
     *
     * @param user 用户信息
     * @param needSelect 是否先切换到该用户的服务器
     */
    public void loginUser(User user, boolean needSelect) {
        if (codeInfo.getAction() == CodeInfo.ACTION_BACKUP) {
            // In restore mode the first number is the current user's position in restore order:
            // with 3 users and restoreIndex 2 it shows 1 of 3.
            showLoadingDialog(3, getString(R.string.restoring_progress, codeInfo.getUsers()
                    .size() - restoreIndex, codeInfo.getUsers().size()));
        } else {
            showLoadingDialog(3, R.string.logging);
        }
        executeWhenBound(new Runnable() {
            @Override
            public void run() {//正式登陆
                if (needSelect) {
                    selectServer(user);
                }
                // As with register, the XMPPError returned here is checked against SUCCESS rather
                // than against null.
                XMPPError error = getService().login(user);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog(3);
                        if (error.getCode() == LoginResult.getCode(LoginResult.LoginResultCode.SUCCESS)) {
                            // A restored user is saved and the chain continues with goToMainOrNext
                            // instead of leaving the screen.
                            if (codeInfo.getAction() == CodeInfo.ACTION_BACKUP) {
                                ((QrCodePresenter2) presenter).addUser(user);
                                goToMainOrNext();
                            } else {
                                // A user who just registered here stays new with setup pending; a
                                // returning user is marked as already set up and takes the code's
                                // inviter and nickname.
                                user.setNewUser(newUserRegistered);
                                user.setDeleted(false);
                                if(!newUserRegistered){
                                    user.setServerNameSetup(true);
                                    user.setAvaAndNicknameSetuped(true);
                                    user.setFriendToAdmin(true);
                                    user.setInviter(codeInfo.getInviter());
                                    user.setBeNicknamed(codeInfo.getUser().getNickName());
                                }
                                ((QrCodePresenter2) presenter).addUser(user);
                                showToast(R.string.login_success);
                                Intent intent = new Intent(LoginRegisterActivity.this, MainActivity.class);
                                intent.putExtra("intentionType",intentionType);
                                // The original extras are copied along as well; selectionPage 11
                                // marks a main-server user and 12 any other.
                                intent.putExtras(getIntent().getExtras());
                                intent.putExtra("selectionPage",user.isMainServer()?11:12);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            String msg = LoginResult.getMessage(error);
                            if (codeInfo.getAction() == CodeInfo.ACTION_BACKUP) {
                                // Restore failures go to dialog 16, which offers ignore (skip
                                // through goToMainOrNext) or retry (restoreNextUser).
                                showConfirmDialog(16, getString(R.string.login_failed),
                                        getString(R.string.ignore), getString(R.string.retry), msg);
                            } else {
                                boolean successDeleted = false;
                                // MAIN_SERVER_LIMIT and SERVER_LIMIT get the message-only dialog
                                // 20; every other failure gets dialog 21 with cancel and retry.
                                if (error.getCode() == LoginResult.getCode(LoginResult.LoginResultCode.MAIN_SERVER_LIMIT)) {
                                    successDeleted = true;
                                } else if (error.getCode() == LoginResult.getCode(LoginResult.LoginResultCode.SERVER_LIMIT)) {
                                    successDeleted = true;
                                }
                                if (successDeleted) {
                                    showMessageDialog(20, getString(R.string.login_failed), msg);
                                } else {
                                    showConfirmDialog(21, getString(R.string.login_failed),
                                            getString(R.string.cancel), getString(R.string.retry), msg);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Forwards the user to the presenter; restoreRunnable and loginCallback both go through it.
     */
    public void updateUser(User user) {
        ((QrCodePresenter2) presenter).updateUser(user);
    }

    /**
     * 找到可选服务器后
     *
     * @param ok   是否
     * @param user 用户
     */
    @Override
    public void setUserState(boolean ok, User user) {
        // Hands the result to the handler as what=3, so dispatch processes it on the handler's
        // thread; ok becomes arg1 1 or 0.
        Message msg = getHandler().obtainMessage();
        msg.what = 3;
        msg.arg1 = ok ? 1 : 0;
        msg.obj = user;
        msg.sendToTarget();
    }

    @Override
    public SmackBridge getService2() {
        // Exposes the bound service through the view contract.
        return getService();
    }

    /**
     * Registered with the presenter in onCreate. In the add and remove callbacks, action 1 shows
     * dialog 4, whose dismissal calls openNextStep, and action 2 shows the supplied errorMsg.
     */
    private CodeView.CodeListener loginCallback = new CodeView.CodeListener() {
        @Override
        public void onCodeAdded(int action, CodeInfo codeInfo, String errorMsg) {
            if(action == 0){
                // The parameter shadows the field, so the field is assigned explicitly before
                // dialog 14, whose handler reads codeInfo.
                if (getService().getMainServerUser() != null && codeInfo.getUser().isMainServer()) { //重复登录
                    LoginRegisterActivity.this.codeInfo = codeInfo;
                    showConfirmDialog(14, R.string.hint, R.string.main_server_exist_login);
                }else {//可以登录
                    updateUser(codeInfo.getUser());
                }
            }else if(action == 1){
                showMessageDialog(4, getString(R.string.server_config_title), getString(R.string.server_config_not_full));
            }else if(action == 2){
                showMessageDialog(LoginRegisterActivity.this.getString(R.string.user_input_error),errorMsg);
            }
        }

        @Override
        public void onCodeRemoved(int action, CodeInfo codeInfo,String errorMsg) {
            if(action == 0){
                updateUser(codeInfo.getUser());
            }else if(action == 1){
                showMessageDialog(4, getString(R.string.server_config_title), getString(R.string.server_config_not_full));
            }else if(action ==2){
                showMessageDialog(LoginRegisterActivity.this.getString(R.string.user_input_error),errorMsg);
            }
        }

        @Override
        public void onCodeUpdated(int action, CodeInfo codeInfo,String errorMsg) {
            // Only action 0 is acted on, with a toast; other values are ignored.
            if(action == 0)
                showToast(R.string.backup_info_full);
        }
    };

    @Override
    public void onConfirmResult(int type, boolean ok) {
        super.onConfirmResult(type, ok);
        if (type == 11) { //登录冲突恢复中
            if (ok) {
                // Dialog 11 (restore conflict): yes switches to the user's server and logs
                // currentUser in; no skips to the next user.
                loginUser(currentUser, true);
            } else {
                goToMainOrNext();
            }
        } else if (type == 12) { //登录冲突
            if (ok) {
                // For dialogs 12 and 13 a yes retries with needSelect true, so the user's own
                // server is selected before the call.
                showServerList();
                loginUser(codeInfo.getUser(), true);
            } else {
                openNextStep();
            }
        } else if (type == 13) { //注册冲突
            if (ok) {
                showServerList();
                registerUser(codeInfo.getUser(), true);
            } else {
                openNextStep();
            }
        } else if (type == 14) {//重复扫码登录
            if (ok) {//继续登录
                showServerList();
                // Dialogs 14 and 15 both switch to the existing main-server user's server first,
                // then log in or register without another switch.
                selectServer(getService().getMainServerUser());//已有主服务器
                if (codeInfo.getAction() == CodeInfo.ACTION_BACKUP) {
                    loginUser(currentUser, false);
                } else {
                    loginUser(codeInfo.getUser(), false);
                }
            } else {
                openNextStep();
            }
        } else if (type == 15) {//重复扫码注册
            if (ok) {//继续注册
                showServerList();
                selectServer(getService().getMainServerUser());//已有主服务器
                registerUser(codeInfo.getUser(), false);
            } else {
                openNextStep();
            }
        } else if (type == 21) {//登录失败(非已登录)
            if (ok) {
                loginUser(codeInfo.getUser(), false);
            } else {
                // On cancel the screen stays open unless REGISTER_AUTO is allowed and the user is
                // not a main-server one; only then does it move on.
                if (!PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.REGISTER_AUTO) || codeInfo.getUser().isMainServer()) {
                    return;
                }
                openNextStep();
            }
        } else if (type == 16) { //恢复失败(非已登录)
            if (ok) {
                // Dialog 16: retry the same backup user, or skip to the next one.
                restoreNextUser();
            } else {
                goToMainOrNext();
            }
        } else if (type == 19) {//注册失败
            if (ok) {
                registerUser(codeInfo.getUser(), false);
            } else {//取消注册
                if (!PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.REGISTER_AUTO) || codeInfo.getUser().isMainServer()) {
                    return;
                }
                openNextStep();
            }
        }
    }

    private void showServerList(){
        // When the service's user list is non-null and empty, finishes all other activities
        // tracked by ActivityStackManager except this one; otherwise it does nothing.
        if (getService() != null) {
            List<User> users = getService().getUsers();
            if(users!= null && users.isEmpty()){
                ActivityStackManager.getInstance().finishOtherActivities(LoginRegisterActivity.class);
            }
        }
    }

    @Override
    public void onMessageDialogDismissed(int dlg) {
        super.onMessageDialogDismissed(dlg);
        // Dialog 4 comes from loginCallback and 18 from registerUser, and both leave through
        // openNextStep; 17 follows the same REGISTER_AUTO rule as cancelling dialogs 19 and 21.
        if (dlg == 4 || dlg == 5) {
            openNextStep();
        } else if (dlg == 17) {
            if (!PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.REGISTER_AUTO) || codeInfo.getUser().isMainServer()) {
                return;
            }
            openNextStep();
        } else if (dlg == 18) {
            openNextStep();
        }
    }

    @Override
    public void onLoadingCancelled(int dlg, DialogInterface dialog) {
        super.onLoadingCancelled(dlg, dialog);
        // Id 2 is the registration loading dialog shown by registerUser.
        if (2 == dlg) {
            showToast(R.string.cancel_register);
        }
    }

    /**
     * Checks run in order: empty password, empty confirmation, then mismatch. The first failure
     * shows a hint, focuses the field to fix and returns false. A mismatch also clears both
     * fields, so "abc" against "abd" leaves both empty with focus on the password.
     */
    private boolean validatePasswords(String pwd,String confirm){
        if (TextUtils.isEmpty(pwd)) {
            showMessageDialog(R.string.hint, R.string.password_input_hint);
            etPassword.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(confirm)) {
            showMessageDialog(R.string.hint, R.string.confirm_password_input_hint);
            etConfirmPassword.requestFocus();
            return false;
        }
        boolean success = pwd.equals(confirm);
        if (!success) {
            showMessageDialog(R.string.hint, R.string.confirm_password_error);
            etPassword.setText("");
            etConfirmPassword.setText("");
            etPassword.requestFocus();
        }
        return success;
    }

    @OnClick(R.id.btnCommit)
    public void onClick() {
        // Register modes mark the code's user as main-server (mode 1) or member (mode 2) and pass
        // the code to deleteCode; every other mode stores the typed name and password and passes
        // the code to saveCode to log in.
        if (loginMode == 2 || loginMode == 1) { //注册
            String name = etAccount.getText().toString();
            String pwd = etPassword.getText().toString();
            String confirm = etConfirmPassword.getText().toString();
            if(!validatePasswords(pwd,confirm)) //不校验用户名
                return;

            if (loginMode == 2) {
                codeInfo.getUser().setIsMainServer(0); //主服务器标志
            } else {
                codeInfo.getUser().setIsMainServer(1); //主服务器标志
            }
            codeInfo.getUser().setUserName(name);
            codeInfo.getUser().setPassword(pwd);
            ((QrCodePresenter2) presenter).deleteCode(codeInfo);
        } else { //登录
            String name = etAccount.getText().toString();
            String pwd = etPassword.getText().toString();
            codeInfo.getUser().setUserName(name);
            codeInfo.getUser().setPassword(pwd);
            ((QrCodePresenter2) presenter).saveCode(codeInfo);
        }
    }
}
