/*
 * Releasable contract with one callback pairing a User with a note string.
 */
package com.example.mvp.contract;

import com.example.bean.User;
import com.example.mvp.base.Releasable;

public interface UserNoteView extends Releasable {

    void showUserNote(User user, String userNote);
}
