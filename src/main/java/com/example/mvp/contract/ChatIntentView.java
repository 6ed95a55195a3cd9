/*
 * Lets a presenter turn an Intent into a Chat and close the progress display.
 */
package com.example.mvp.contract;

import android.content.Intent;
import com.example.bean.Chat;
import com.example.mvp.base.Releasable;

public interface ChatIntentView extends Releasable {

    void dismissProgress();

    Chat parseChat(Intent intent);
}
