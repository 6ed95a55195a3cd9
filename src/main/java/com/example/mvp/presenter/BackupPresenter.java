/*
 * Writes a backup of every normal user stored in the database, together with a given private key,
 * to a file in the backup directory, then reports the file name, date and content. showTag does
 * all of this in one Runnable passed to SyimApp.post and ends by calling onBackupCreated, which
 * forwards to showSession.
 */
package com.example.mvp.presenter;

import com.example.app.SyimApp;
import com.example.bean.CodeInfo;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.data.prefs.AccountPrefs;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.UserTagView;
import com.example.mvp.presenter2.SessionPresenter;
import com.example.syim.R;
import com.example.util.FileUtils;
import com.example.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 备份账号
 *
 */

public class BackupPresenter extends ViewLifecycleCallbacks<SessionPresenter> implements UserTagView {
    public BackupPresenter(SessionPresenter target) {
        super(target);
    }

    @Override
    public void showTag(final String privateKey) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // The backup content comes from these users plus the private key, built through
                // CodeInfo.BackupBuilder; getContent gives the text that is written.
                ArrayList<User> loginUsers = UserUtil.getNormalUserInfoFromDB();
                CodeInfo.BackupBuilder builder = new CodeInfo.BackupBuilder();
                builder.setPrivateKey(privateKey).setUsers(loginUsers);
                CodeInfo codeInfo = builder.build();
                // 得到备份信息
                String strCodeInfo = codeInfo.getContent();
                // 文件名称
                String backupName = SyimApp.getApplication().getString(R.string.
                        backup_file_name, "" + AccountPrefs.nextBackupSerialNumber());
                // 备份路径
                File originPath = FileUtils.getBackupDir();

                // The file name holds the serial from AccountPrefs.nextBackupSerialNumber, so each
                // call asks for a serial before anything is written.
                FileUtils.writeText(new File(originPath, backupName), strCodeInfo, false);

                // The date is TimeUtil.currentDate formatted by TimeUtil.formatDate with 0; the
                // same content string that went into the file is passed on.
                String creationDate = TimeUtil.formatDate(TimeUtil.currentDate(), 0);
                onBackupCreated(backupName, creationDate, strCodeInfo);
            }
        });
    }

    public void onBackupCreated(String backupName, String creationDate, String content) {
        presenter.showSession(backupName, creationDate, content);
    }

}
