/*
 * Releasable contract with one callback that receives a key string to show.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface UserTagView extends Releasable {

    void showTag(String privateKey);
}
