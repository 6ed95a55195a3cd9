/*
 * BasePresenter.detachView calls release on its model when the view detaches.
 */
package com.example.mvp.base;

/**
 * 持有与View同一范围引用的对象，在view解绑时应释放本身持有的引用，防止内存泄露
 *
 */
public interface Releasable {

    void release();
}
