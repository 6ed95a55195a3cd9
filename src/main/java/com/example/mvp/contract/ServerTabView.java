package com.example.mvp.contract;

import android.support.v4.app.Fragment;

import com.example.mvp.base.Releasable;
import com.example.mvp.view.fragment.impl.MainServerFragment;
import com.example.mvp.view.fragment.impl.SubServerFragment;

public interface ServerTabView extends Releasable {

    /**
     * Tab 0 is the main server, tab 1 the sub servers (AddressBookView.highlightTab).
     */
    Class<? extends Fragment>[] fragments = new Class[]{MainServerFragment.class, SubServerFragment.class};

    void showTab(int index);
}
