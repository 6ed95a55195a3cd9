/*
 * Reloads the sessions offered as forward targets and fetches file value-added-service info for a
 * jid, each in a Runnable passed to SyimApp.post. Results go back to the presenter through
 * showList and showVas. The presenter2 type is written fully qualified because it has the same
 * simple name as this class.
 */
package com.example.mvp.presenter;

import com.example.adapter.ForwardSessionAdapter;
import com.example.app.SyimApp;
import com.example.bean.Utils.VASUtil;
import com.example.bean.ValueAddedService;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.ProfileView;

/**
 * 转发页面
 *
 */

public class ForwardPresenter extends ViewLifecycleCallbacks<com.example.mvp.presenter2.ForwardPresenter> implements ProfileView {

    public ForwardPresenter(com.example.mvp.presenter2.ForwardPresenter target) {
        super(target);
    }

    @Override
    public void dismissProgress() {
        final ForwardSessionAdapter adapter = presenter.getAdapter();
        // With no adapter nothing is loaded and showList is never called.
        if (adapter == null)
            return;
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // loadSessions runs before showList, so the list is redrawn only after the
                // adapter's data has been reloaded.
                adapter.loadSessions();
                reloadSessions();
            }
        });
    }

    public void reloadSessions() {
        presenter.showList();
    }

    @Override
    public void showProfile(final String jid) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // 获取文件增值服务信息
                ValueAddedService.FileVAS fileVas = (ValueAddedService.FileVAS)
                        VASUtil.getVas(jid, "C02");

                // The lookup result is passed to showVas as it is, with no check first.
                presenter.showVas(fileVas);
            }
        });
    }
}
