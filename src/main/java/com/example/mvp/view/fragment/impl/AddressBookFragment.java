/*
 * Shows an address book screen with two tabs, main server and sub server, whose content loading is
 * delegated to an AddressBookPresenter. Tab changes from button clicks, from requestTab and from
 * first view creation all go through selectTab, which asks the presenter to load that group. A tab
 * requested before the view exists is held in pendingTab and applied once onViewCreated runs.
 */
package com.example.mvp.view.fragment.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ContentFrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mvp.base.BaseMvpFragment;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.AddressBookPresenter;
import com.example.mvp.view.activity.impl.SearchRosterActivity;
import com.example.mvp.view.fragment.contract.AddressBookView;
import com.example.syim.R;

public class AddressBookFragment extends BaseMvpFragment implements AddressBookView
{
    private boolean viewCreated;
    /**
     * Tab id from an early requestTab, where 0 means none. The id 11 maps to tab 0, and any other
     * non-zero id maps to tab 1.
     */
    private int pendingTab = 0;

    @BindView(R.id.btnMainServer) TextView btnMainServer;
    @BindView(R.id.btnSubServer) TextView btnSubServer;
    @BindView(R.id.addressBokFragmentContent) ContentFrameLayout fragmentContent;

    public void requestTab(int tabId)
    {
        // Keep tab switching deferred until onViewCreated() finishes binding this fragment.
        if (viewCreated)
        {
            // Tab ids differ from tab indexes: requestTab(11) selects tab 0, and requestTab(12)
            // selects tab 1.
            if (tabId == 11)
            {
                selectTab(0);
            }
            else
            {
                selectTab(1);
            }
        }
        else
        {
            pendingTab = tabId;
        }
    }

    @Override
    public void highlightTab(int tab)
    {
        // Index 0 colours the main button as active and the sub button as hint. Any other index
        // does the reverse.
        if (tab == 0)
        {
            btnMainServer.setTextColor(getResources().getColor(R.color.title_text_left));
            btnSubServer.setTextColor(getResources().getColor(R.color.input_text_hint));
        }
        else
        {
            btnMainServer.setTextColor(getResources().getColor(R.color.input_text_hint));
            btnSubServer.setTextColor(getResources().getColor(R.color.title_text_left));
        }
    }

    @Override
    public int getContainerId()
    {
        // Valid only while the views are bound, from onCreateView until the binding is unbound.
        return fragmentContent.getId();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_address_book;
    }

    @Override
    public int getCenterStyle()
    {
        return 0;
    }

    /**
     * The cast relies on createPresenter, which by default returns createAddressBookPresenter().
     */
    public void selectTab(int tab)
    {
        ((AddressBookPresenter)presenter).loadGroup(tab);
    }

    @Override
    public String getCenterText()
    {
        return getString(R.string.menu_address_book);
    }

    @Override
    protected boolean isTitleBarEnabled()
    {
        return true;
    }

    /** The title bar's right text opens the user search, where friend requests also wait. */
    @Override
    public int getRightStyle()
    {
        return 0;
    }

    @Override
    public String getRightText()
    {
        return getString(R.string.search_user);
    }

    @Override
    public void onTitleRightClick()
    {
        startActivity(new Intent(getBaseActivity(), SearchRosterActivity.class));
    }

    @Override
    protected BasePresenter createPresenter()
    {
        return createAddressBookPresenter();
    }

    /**
     * An overridable hook, so a subclass can supply its own AddressBookPresenter and still satisfy
     * the cast in selectTab.
     */
    protected AddressBookPresenter createAddressBookPresenter()
    {
        return new AddressBookPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here fills the @BindView fields and click handlers before onViewCreated selects
        // a tab.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The initial selection runs only on a fresh creation; after a restore, no tab is selected
        // here.
        if (savedInstanceState == null)
        {
            // For example, a stored 11 selects tab 0, 12 selects tab 1, and no stored id falls
            // back to tab 0.
            if (pendingTab != 0)
            {
                if (pendingTab == 11)
                {
                    selectTab(0);
                }
                else
                {
                    selectTab(1);
                }
            }
            else
            {
                selectTab(0);
            }
        }

        // Set last, so later requestTab calls select at once instead of storing the id.
        viewCreated = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only the base state is saved; pendingTab and viewCreated are not written to the bundle.
        super.onSaveInstanceState(outState);
    }

    /**
     * Reached through the binding's debounced listeners; each button maps to its tab index.
     */
    @OnClick({R.id.btnMainServer, R.id.btnSubServer})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMainServer:
                selectTab(0);
                break;

            case R.id.btnSubServer:
                selectTab(1);
                break;
            default:
                break;
        }
    }
}
