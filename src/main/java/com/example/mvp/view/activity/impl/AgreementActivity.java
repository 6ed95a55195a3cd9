/*
 * Shows the bundled user-agreement HTML page in a WebView with JavaScript turned off. The title
 * bar shows the agreement title and a back icon. Both the title-bar back action and the system
 * back key close the screen. No data goes through the placeholder presenter.
 */
package com.example.mvp.view.activity.impl;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.PlaceholderPresenter;
import com.example.mvp.view.activity.contract.BareView;
import com.example.syim.R;

public class AgreementActivity extends BaseMvpActivity implements BareView {
    @BindView(R.id.wbAgreement)
    WebView wbAgreement;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected BasePresenter initTitleBar() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is loaded from the app's assets folder.
        wbAgreement.loadUrl("file:///android_asset/useragreement.html");
        // A plain WebViewClient keeps links opening inside this WebView rather than handing them
        // to another app.
        wbAgreement.setWebViewClient(new WebViewClient());

        WebSettings webSettings = wbAgreement.getSettings();
        webSettings.setJavaScriptEnabled(false);
    }

    /**
     * Finishes straight away, without first stepping back through the WebView's page history.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    protected PlaceholderPresenter newPresenter() {
        return new PlaceholderPresenter();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.user_agreement);
    }

    @Override
    public void onTitleBackClick() {
        super.onTitleBackClick();
        finish();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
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
}
