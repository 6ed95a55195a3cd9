/*
 * Saves chat pictures to the picture folder and loads the picture chats of one conversation. Each
 * method wraps its work in a Runnable queued through SyimApp.post, then passes the outcome to the
 * presenter field inherited from ViewLifecycleCallbacks. showChatAdded reports through
 * presenter.showMessage, and showChatError reports through presenter.showChats. The presenter is
 * the only state the class keeps.
 */
package com.example.mvp.model.impl;

import android.text.TextUtils;

import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.Utils.ChatUtil;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.ChatSearchView;
import com.example.mvp.presenter2.ChatPresenter;
import com.example.receive.GalleryUtils;
import com.example.util.FileUtils;
import com.example.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picture preview: loads the conversation's picture chats and saves one picture to the picture
 * folder.
 */
public class ChatSearchPresenter extends ViewLifecycleCallbacks<ChatPresenter> implements ChatSearchView {

    public ChatSearchPresenter(ChatPresenter presenter) {
        super(presenter);
    }

    /**
     * Saves the chat's picture (the original, else the thumbnail). The saved path is reported, or
     * null when saving failed.
     */
    @Override
    public void showChatAdded(final Chat chat) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // A missing file counts the same as an empty path here. For example, a local path
                // whose file was deleted falls through to the thumbnail path.
                String path = chat.getFileLocalPath();
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    path = chat.getThumbnailPath();
                }
                File dir = ImageUtils.getPictureDir();
                // readBytes is only called for a non-empty path. Its result is checked for null on
                // the next line, so both an empty thumbnail path and an unreadable file end as a
                // failed save.
                byte[] bytes = TextUtils.isEmpty(path) ? null : FileUtils.readBytes(new File(path));
                // A null path passed to showMessage is the failure signal, so the presenter must
                // handle null there.
                if (dir == null || bytes == null) {
                    presenter.showMessage(chat, null);
                    return;
                }
                // The copy keeps the source file's name. Saving the same picture twice writes over
                // the earlier copy, because FileOutputStream truncates an existing file. For
                // example, a source named abc.jpg is written to dir/abc.jpg.
                File target = new File(dir, new File(path).getName());
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(target);
                    out.write(bytes);
                    // The stream is closed before the gallery scan so that the scan sees the
                    // complete file.
                    out.close();
                    // Nulling out after a successful close keeps the finally block from closing
                    // the stream a second time. The finally block then closes the stream only when
                    // write or close threw.
                    out = null;
                    GalleryUtils.scanFile(SyimApp.getApplication(), target);
                    presenter.showMessage(chat, target.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    presenter.showMessage(chat, null);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showChatError(final String jid, final int port) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // The conversation is chosen by the jid and port pair, and only its image chats
                // are passed on.
                presenter.showChats(ChatUtil.getImageChatsByJidAndPort(jid, port));
            }
        });
    }
}
