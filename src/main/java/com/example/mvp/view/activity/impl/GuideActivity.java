/*
 * Shows a first-run guide as a paged set of full-screen images, with a start control once the last
 * page is reached. On the primary server that control is a plain start view; elsewhere it is an
 * agreement row whose checkbox enables the start button. On the first resume the activity asks for
 * external storage permission, and it closes after a refusal dialog if storage was not granted.
 * Starting records the agreement and initializes the bound service. Handler messages then route to
 * the main screen when stored users exist, or to the login or register choice otherwise.
 */
package com.example.mvp.view.activity.impl;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.app.SyimApp;
import com.example.bean.Utils.UserUtil;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.EmptyModelPresenterThree;
import com.example.mvp.view.activity.contract.GuideView;
import com.example.syim.R;
import com.example.util.FirstRunManager;
import com.example.util.PortChecks;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class GuideActivity extends BaseMvpActivity implements GuideView {
    @BindView(R.id.vpGuide)
    ViewPager vpGuide;

    @BindView(R.id.cbAgreement)
    CheckBox cbAgreement;

    @BindView(R.id.btnStartUse)
    Button btnStartUse;

    @BindView(R.id.rlAgreement)
    RelativeLayout rlAgreement;

    @BindView(R.id.vStart)
    View vStart;

    /**
     * Limits the storage request to the first onResume of this instance.
     */
    private boolean initialized;

    /**
     * One ImageView per entry of guideImages, built by refresh and reused by the pager by
     * position.
     */
    List<ImageView> pageViews;

    /**
     * Set by ensureStoragePermission and read when a refusal dialog closes, to decide whether to
     * finish.
     */
    private boolean storageGranted;

    @Override
    protected BasePresenter initTitleBar() {
        return checkLock();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one start control is used for each server kind. The primary server hides the
        // agreement row and other servers hide vStart; setStartVisible later toggles the control
        // still in use.
        if (PortChecks.isPrimaryServer()) {
            rlAgreement.setVisibility(View.GONE);
        } else {
            vStart.setVisibility(View.GONE);
        }
        // refresh must run before setupPager, because the pager adapter reads pageViews by
        // position.
        refresh();
        setupPager();
        setupPageListener();
        setupAgreementCheck();
    }

    protected EmptyModelPresenterThree checkLock() {
        return new EmptyModelPresenterThree();
    }

    @Override
    protected boolean shouldLock() {
        return false;
    }

    /**
     * Each view fills its page and stretches its image with FIT_XY; all the views share one
     * LayoutParams object.
     */
    public void refresh() {
        pageViews = new ArrayList<>(guideImages.length);
        ImageView imageView;
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int guideImage : guideImages) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(param);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(guideImage);
            pageViews.add(imageView);
        }
    }

    public void setupPager() {
        vpGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guideImages.length;
            }

            // Adds and returns the prebuilt view, so isViewFromObject can match page and object by
            // identity.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
    }

    public void setupPageListener() {
        vpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the last page shows the start control. With four images, selecting position
                // 3 shows it and any other position hides it.
                setStartVisible(position == guideImages.length - 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The start button is enabled exactly while the agreement box is checked.
     */
    public void setupAgreementCheck() {
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setStartEnabled(isChecked);
            }
        });
    }

    public void setStartEnabled(boolean enabled) {
        btnStartUse.setEnabled(enabled);
    }

    public void setStartVisible(boolean visible) {
        // Picks the same control that onCreate left in use: vStart on the primary server, the
        // agreement row elsewhere.
        View view = PortChecks.isPrimaryServer() ? vStart : rlAgreement;
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void openAgreement() {
        startActivity(new Intent(this, AgreementActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!initialized) {
            initialized = true;
            GuideActivityPermissions.requestStoragePermission(this);
        }
    }

    /**
     * Runs once the permission is held. On Android M and later that is enough to mark storage as
     * granted. Below M the method checks again with PermissionChecker and, if storage is not
     * granted, requests it under code 4.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void ensureStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            storageGranted = true;
            return;
        }
        boolean ok = PermissionChecker.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
        if (!ok) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    4);
        } else {
            storageGranted = true;
        }
    }

    /**
     * Keeps the request so confirm dialog 3 can proceed with it or cancel it; after a denial the
     * dialog is not shown again.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStorageRationale(PermissionRequest request) {
        permissionRequest = request;
        if (!permissionDenied) {
            showConfirmDialog(3, R.string.permission_hint, R.string.storage_rationale);
        }
    }

    /**
     * Records the denial so later rationales stay silent; dismissing dialog 2 then finishes the
     * guide if storage was not granted.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageDenied() {
        permissionDenied = true;
        showMessageDialog(2, R.string.permission_hint, R.string.storage_denied);
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageNeverAskAgain() {
        // Shows the never-ask-again dialog 1 at most once per instance.
        if (!neverAskAgain) {
            neverAskAgain = true;
            showMessageDialog(1, R.string.permission_hint, R.string.storage_not_ask_hint);
        }
    }

    private PermissionRequest permissionRequest;
    private boolean neverAskAgain;
    private boolean permissionDenied;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to GuideActivityPermissions first; below M, a refused code-4 request also
        // shows dialog 1.
        GuideActivityPermissions.handleStoragePermissionResult(this, requestCode,
                grantResults);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (requestCode == 4) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showMessageDialog(1, R.string.permission_hint, R.string.storage_not_ask_hint);
                }
            }
        }
    }

    @Override
    public void onConfirmResult(int requestCode, boolean result) {
        super.onConfirmResult(requestCode, result);
        // Only confirm 3 with a stored request matters: accepting continues the permission request
        // and declining cancels it.
        if (requestCode == 3 && permissionRequest != null) {
            if (result) {
                permissionRequest.proceed();
            } else {
                permissionRequest.cancel();
            }
        }
    }

    @Override
    public void onMessageDialogDismissed(int requestCode) {
        super.onMessageDialogDismissed(requestCode);
        // Dialogs 1 and 2 report a refusal; closing either one ends the guide unless storage has
        // been granted in the meantime.
        if (requestCode == 1 || requestCode == 2) {
            if (!storageGranted) {
                finish();
            }
        }
    }

    /**
     * Looks up stored normal users inside a Runnable handed to SyimApp.post, then reports back
     * through the handler. It sends message 1 when at least one user exists, and message 0 when
     * the list is null or empty.
     */
    private void jumbToNextPage() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                List users = UserUtil.getNormalUserInfoFromDB();
                if (users != null && users.size() > 0) {
                    getHandler().sendEmptyMessage(1);
                } else {
                    getHandler().sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public boolean isBindService() {
        return true;
    }

    @Override
    public int getTitleBarColor() {
        return getResources().getColor(R.color.guide_bg);
    }

    /**
     * btnStartUse and vStart both record the agreement in FirstRunManager, call initialize on the
     * bound service and then choose the next screen. The user agreement link only opens
     * AgreementActivity.
     */
    @OnClick({R.id.btnStartUse, R.id.vStart, R.id.tvUserAgreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnStartUse:
            case R.id.vStart:
                FirstRunManager.getInstance(this).setAgreed(true);
                getService().initialize();
                jumbToNextPage();
                break;
            case R.id.tvUserAgreement:
                openAgreement();
                break;
        }
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case 1:
                // Existing users open MainActivity on page 0; otherwise the login or register
                // choice opens. Either way the guide finishes.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("selectionPage",0);
                startActivity(intent);
                finish();
                break;
            case 0:
                startActivity(new Intent(this, ChooseWayToLoginRegisterActivity.class));
                finish();
                break;

        }
    }
}
