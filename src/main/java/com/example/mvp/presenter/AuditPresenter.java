/*
 * Connects audit-view actions to the connection and to local audit storage. Each request runs in a
 * runnable handed to SyimApp.post, and the result goes back to the wrapped presenter2
 * AuditPresenter. searchUsers results go to showPendingIds. The outcomes of addFriend and
 * deleteFriend update the stored audit record and are then reported through setAuditing or
 * setRejecting. dismissProgress reloads the adapter.
 */
package com.example.mvp.presenter;

import com.example.adapter.AuditAdapter;
import com.example.app.SyimApp;
import com.example.bean.Audit;
import com.example.bean.User;
import com.example.bean.Utils.AuditUtil;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.AuditView;
import com.example.service.smack.SmackBridge;

import java.util.ArrayList;

public class AuditPresenter extends ViewLifecycleCallbacks<com.example.mvp.presenter2.AuditPresenter> implements AuditView {

    private com.example.mvp.presenter2.AuditPresenter auditPresenter;

    public AuditPresenter(com.example.mvp.presenter2.AuditPresenter presenter) {
        super(presenter);
        auditPresenter = presenter;
    }

    @Override
    public void showAuditResult(final String serverId, final String jid) {
        // The connection is read on the calling thread. If it is null, nothing is posted and the
        // view gets no callback at all.
        final SmackBridge bridge = auditPresenter.getConnection();
        if (bridge != null) {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    // The searchUsers result for this server id and jid is passed on without any
                    // filtering.
                    ArrayList<String> onlineIds = bridge.searchUsers(serverId, jid);
                    showPendingIds(onlineIds);
                }
            });
        }
    }

    public void showPendingIds(ArrayList<String> onlineIds) {
        this.auditPresenter.showPendingIds(onlineIds);
    }

    @Override
    public void dismissProgress() {
        // With no adapter nothing is posted, so refreshAudits is skipped as well. Otherwise the
        // adapter reloads its audits before the presenter refreshes.
        final AuditAdapter adapter = auditPresenter.getAdapter();
        if (adapter != null) {
            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadAudits();
                    auditPresenter.refreshAudits();
                }
            });
        }
    }

    @Override
    public void showAudit(final Audit audit) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                User user = null;
                // Both the connection and the main user are read inside the runnable, and if
                // either is missing, setAuditing(false) reports failure.
                final SmackBridge bridge = auditPresenter.getConnection();
                if (bridge != null) {
                    user = bridge.getMainUser();
                }

                if (user != null) {
                    try {
                        // Asks for friendship with the audit's sender on the main user's server.
                        boolean requested = bridge.addFriend(user.getServerInfo().getServerId(), audit.getFromJid());
                        if (requested) {
                            // The local audit is marked with status 1 only after addFriend
                            // confirms. If addFriend throws, false is reported and the audit stays
                            // unmarked.
                            AuditUtil.audit(audit.getPackageId(), 1);
                            if (auditPresenter.getAdapter() != null) {
                                auditPresenter.getAdapter().loadAudits();
                            }
                        }

                        auditPresenter.setAuditing(requested);
                    } catch (Exception e) {
                        // Any exception inside the try also reports false, including one from
                        // AuditUtil.audit or loadAudits after addFriend has already succeeded.
                        e.printStackTrace();
                        auditPresenter.setAuditing(false);
                    }
                } else {
                    auditPresenter.setAuditing(false);
                }
            }
        });
    }

    @Override
    public void showAuditDone(final Audit audit) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                User user = null;
                final SmackBridge bridge = auditPresenter.getConnection();
                if (bridge != null) {
                    user = bridge.getMainUser();
                }

                if (user != null) {
                    // The local audit record is deleted only when deleted is true. After that the
                    // adapter reloads.
                    boolean deleted = bridge.deleteFriend(user.getServerInfo().getServerId(), audit.getFromJid());
                    // Unlike showAudit there is no catch here, so an exception from deleteFriend
                    // or AuditUtil.delete ends the runnable before setRejecting is called.
                    if (deleted) { // 删除
                        AuditUtil.delete(audit.getPackageId());
                        if (auditPresenter.getAdapter() != null) {
                            auditPresenter.getAdapter().loadAudits();
                        }
                    }

                    auditPresenter.setRejecting(deleted);
                } else {
                    auditPresenter.setRejecting(false);
                }
            }
        });
    }
}
