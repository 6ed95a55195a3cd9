/*
 * The calls a presenter uses to show an audit request, its handled state and its result, and to
 * close a progress display.
 */
package com.example.mvp.contract;

import com.example.bean.Audit;
import com.example.mvp.base.Releasable;

public interface AuditView extends Releasable {

    void showAuditResult(String serverId, String jid);

    void dismissProgress();

    void showAudit(Audit audit);

    void showAuditDone(Audit audit);
}
