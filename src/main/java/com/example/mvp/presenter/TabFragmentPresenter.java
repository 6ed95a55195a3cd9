/*
 * Switches which fragment is visible in a container by tab index, creating each fragment once and
 * hiding or showing it afterwards rather than replacing it. fragments holds the Fragment classes
 * and fragments2 the instances at the same index. Each one is added with its class name as tag, so
 * findFragmentByTag can find it again. The FragmentManager and container id are taken from the
 * presenter on the first showTab call, and onFragmentSelected passes the new index back through
 * setContentId.
 */
package com.example.mvp.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.example.log.AppLog;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.ServerTabView;
import com.example.mvp.presenter2.AddressBookPresenter;

/**
 * 切换页面中的Fragment
 *
 */

public class TabFragmentPresenter extends ViewLifecycleCallbacks<AddressBookPresenter> implements ServerTabView {

    private final String tag = TabFragmentPresenter.class.getSimpleName();

    private FragmentManager fragmentManager;

    private int containerId = 0;

    /**
     * -1 means no tab has been shown yet, so the first call hides nothing.
     */
    private int currentIndex = -1;

    private Fragment fragments2[] = new Fragment[fragments.length];

    public TabFragmentPresenter(AddressBookPresenter target) {
        super(target);
    }

    @Override
    public void showTab(int index) {
        // A repeat of the current index, or an index at or above fragments.length, returns before
        // any transaction is started.
        if (index == currentIndex || index >= fragments.length) {
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = presenter.getActivity().getSupportFragmentManager();
            containerId = presenter.getContentId();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragments2[index] == null) {
            try {
                // A fragment already registered under the class-name tag is reused before a new
                // one is made; if newInstance fails, the error is logged and the method returns
                // before commit.
                Fragment fragment = fragmentManager.findFragmentByTag(fragments[index].getName());
                if (fragment == null)
                    fragments2[index] = fragments[index].newInstance();
                else
                    fragments2[index] = fragment;
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error(tag, "Fragment " + fragments[index].getSimpleName() + " 实例化错误");
                return;
            }
        }
        // The previous fragment is hidden only when it is cached, added and still found by its
        // tag.
        if (currentIndex != -1 && fragments2[currentIndex] != null && fragments2[currentIndex].isAdded()
                && fragmentManager.findFragmentByTag(fragments[currentIndex].getName()) != null) {
            ft.hide(fragmentManager.findFragmentByTag(fragments[currentIndex].getName()));
        }
        // An added fragment is shown again through its tag lookup; otherwise it is added to the
        // container with its class name as tag.
        if (fragments2[index].isAdded()) {
            ft.show(fragmentManager.findFragmentByTag(fragments[index].getName()));
        } else {
            ft.add(containerId, fragments2[index], fragments[index].getName());
        }
        ft.commit();
        // currentIndex changes only after the commit, so an early return keeps the old tab as
        // current.
        currentIndex = index;
        onFragmentSelected(currentIndex);
    }

    public void onFragmentSelected(int index) {
        presenter.setContentId(index);
    }


}
