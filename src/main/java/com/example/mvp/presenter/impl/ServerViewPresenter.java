/*
 * Switches the main screen between pages by showing one fragment and hiding the previous one in a
 * single transaction, then telling MainFragmentPresenter which tab to mark. currentIndex is the
 * only state: it holds the index shown last, or -1 before any page is shown. Fragments are found
 * again by their class-name tag, so a page added once is reused rather than recreated.
 */
package com.example.mvp.presenter.impl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.example.log.AppLog;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.ServerView;
import com.example.mvp.presenter2.MainFragmentPresenter;
import com.example.mvp.view.activity.contract.MainView;

/**
 * Main screen pages: shows one of MainView.pageFragments at a time, tagged by class name as in
 * TabFragmentPresenter.
 */
public class ServerViewPresenter extends ViewLifecycleCallbacks<MainFragmentPresenter> implements ServerView {

    private final String tag = ServerViewPresenter.class.getSimpleName();

    /**
     * Changes only after a committed transaction in showIndex.
     */
    private int currentIndex = -1;

    public ServerViewPresenter(MainFragmentPresenter presenter) {
        super(presenter);
    }

    /**
     * Marks the shown page's tab again.
     */
    @Override
    public void dismissProgress() {
        // Before any page is shown, this passes -1, the same as showEmpty.
        presenter.selectTab(currentIndex);
    }

    /**
     * Marks no tab.
     */
    @Override
    public void showEmpty() {
        presenter.selectTab(-1);
    }

    @Override
    public void showIndex(int index) {
        // Re-showing the current page, an index outside pageFragments, or a missing activity
        // leaves everything unchanged.
        if (index == currentIndex || index < 0 || index >= MainView.pageFragments.length
                || presenter.getActivity() == null) {
            return;
        }
        FragmentManager fragmentManager = presenter.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(MainView.pageFragments[index].getName());
        if (fragment == null) {
            try {
                // Needs a public no-argument constructor. On failure the method returns before
                // commit, so the begun transaction is never applied and currentIndex keeps its old
                // value.
                fragment = MainView.pageFragments[index].newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error(tag, "Fragment " + MainView.pageFragments[index].getSimpleName() + " 实例化错误");
                return;
            }
            // Added into the presenter's content container with the class name as tag, which is
            // what findFragmentByTag looks for next time.
            ft.add(presenter.getContentId(), fragment, MainView.pageFragments[index].getName());
        } else {
            ft.show(fragment);
        }
        // Example: with page 0 shown, showIndex(2) adds or shows page 2 and hides page 0 in the
        // same commit, then currentIndex becomes 2.
        if (currentIndex != -1) {
            Fragment current = fragmentManager.findFragmentByTag(MainView.pageFragments[currentIndex].getName());
            if (current != null) {
                ft.hide(current);
            }
        }
        ft.commit();
        currentIndex = index;
        presenter.showTab(index);
    }
}
