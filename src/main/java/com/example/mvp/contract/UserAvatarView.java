/*
 * Releasable contract of User callbacks: avatar with its file, shown, deleted and updated users,
 * plus dismissing progress.
 */
package com.example.mvp.contract;

import com.example.bean.User;
import com.example.mvp.base.Releasable;
import java.io.File;

public interface UserAvatarView extends Releasable {

    void showAvatar(User user, File avatarFile);

    void showUser(User user);

    void showDeletedUser(User user);

    void dismissProgress();

    void showUpdatedUser(User user);
}
