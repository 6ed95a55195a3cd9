/*
 * Turns a share Intent from another app into a draft Chat, and supplies the normal users stored in
 * the database so one can be chosen. parseChat runs directly on the caller. It returns null when
 * the Intent has no extras or no MIME type, when the type is not text, image, video or audio, or
 * when it carries nothing usable. Text-like extras come before a stream, and a stream yields a
 * file chat only when its Uri resolves to an existing local file.
 */
package com.example.mvp.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.log.AppLog;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.ChatIntentView;
import com.example.mvp.presenter2.ChatIntentPresenter;
import com.example.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.Packet;

/**
 * 处理外部分享的内容
 *
 */

public class ShareIntentPresenter extends ViewLifecycleCallbacks<ChatIntentPresenter> implements ChatIntentView {

    private final String tag = ShareIntentPresenter.class.getSimpleName();

    public ShareIntentPresenter(ChatIntentPresenter target) {
        super(target);
    }

    @Override
    public void dismissProgress() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // The database read runs in a Runnable passed to SyimApp.post, and its list goes
                // to the presenter unfiltered.
                ArrayList<User> serverList = UserUtil.getNormalUserInfoFromDB();
                showUsers(serverList);
            }
        });
    }

    public void showUsers(List<User> users) {
        presenter.showUsers(users);
    }

    /**
     * 将分享的Intent解析为聊天消息
     */
    @Override
    public Chat parseChat(Intent intent) {
        String type = intent.getType();
        String action = intent.getAction();
        Uri uri = intent.getData();
        AppLog.debug(tag, "action=" + action + ",type=" + type + ",uri=" + uri + ",=");
        Bundle bundle = intent.getExtras();
        logBundle(bundle);
        String content = null;
        Chat chat = null;
        // Both bundle and type are required; logging has already happened, so rejected Intents are
        // logged too.
        if (bundle == null || type == null) {
            return chat;
        }
        if (type.startsWith("text/") ||
                type.startsWith("image/") ||
                type.startsWith("video/") ||
                type.startsWith("audio/")) {

            // Keys are tried in the order url, sms_body, EXTRA_TEXT, EXTRA_STREAM, and only the
            // first one present is read. If that key holds an empty string, the later keys are
            // never tried and null is returned.
            if (bundle.containsKey("url")) {
                content = bundle.getString("url");
            } else if (bundle.containsKey("sms_body")) {
                content = bundle.getString("sms_body");
            } else if (bundle.containsKey(Intent.EXTRA_TEXT)) {
                content = bundle.getString(Intent.EXTRA_TEXT);
            } else if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                Uri extraStream = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                if (extraStream != null) {
                    String fileName = FileUtils.getPathFromUri(extraStream);
                    if (!TextUtils.isEmpty(fileName)) {
                        File file = new File(fileName);
                        // A Uri that doesn't resolve, or a file that doesn't exist, leaves chat
                        // null; content is also null on this path, so null is returned.
                        if (file.exists()) {
                            int fileType = getFileType(file.getName());
                            // Packet.nextID() gives the chat a new packet id, and getFileType
                            // picks its type from the file name.
                            chat = new Chat(Packet.nextID(), null, null, null, null, 1, 0, 0L, fileType, 163);
                            chat.setFileLocalPath(fileName);
                        }
                    }
                }
            }
            // A text chat is built only when no file chat was made and content is not empty.
            if (chat == null && !TextUtils.isEmpty(content)) {
                chat = new Chat(Packet.nextID(), null, null, null, content, 1, 0, 0L, 0, 163);
            }
        }
        return chat;
    }

    private int getFileType(String fileName) {
        int type = FileUtils.getFileType(fileName);
        // Maps FileUtils type 1 to 3 and 6 to 8; any other value becomes 4.
        if (type == 1) {
            return 3;
        } else if (type == 6) {
            return 8;
        }
        return 4;
    }

    private void logBundle(Bundle bundle) {
        if (bundle == null) {
            AppLog.debug(tag, "Bundle is null");
            return;
        }
        if (bundle.isEmpty()) {
            AppLog.debug(tag, "Bundle is empty");
            return;
        }
        // Builds text such as Bundle{k=v , k2=v2} in key-set order and writes null for a null
        // value.
        Set<String> keys = bundle.keySet();
        Iterator<String> it = keys.iterator();
        boolean first = true;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Bundle{");
        while (it.hasNext()) {
            if (!first)
                stringBuilder.append(" , ");
            String key = it.next();
            Object value = bundle.get(key);
            stringBuilder.append(key);
            stringBuilder.append("=");
            if (value != null)
                stringBuilder.append(value.toString());
            else
                stringBuilder.append("null");
            first = false;
        }
        stringBuilder.append("}");

        AppLog.debug(tag, stringBuilder.toString());
    }

}
