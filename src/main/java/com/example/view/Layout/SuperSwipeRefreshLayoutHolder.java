/*
 * Sets up the header and footer rows of a SuperSwipeRefreshLayout from one shared row layout, and
 * switches each row between an idle look and a busy look. The constructor styles the layout.
 * initHeadler or initFooter must run before setRefreshingState is used for that side, because each
 * one inflates its row and stores the ViewHolder that later calls change. PullRefreshAdapter reads
 * the header holder back through getHeaderHolder to flip the arrow and label during a pull.
 */
package com.example.view.Layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.app.SyimApp;
import com.example.syim.R;

public class SuperSwipeRefreshLayoutHolder {
    private SuperSwipeRefreshLayout refreshLayout;
    private ViewHolder headerHolder;
    private ViewHolder footerHolder;

    public SuperSwipeRefreshLayoutHolder(SuperSwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setHeaderViewBackgroundColor(SyimApp.getApplication().getResources().getColor(R.color.view_content));
        refreshLayout.setTargetScrollWithLayout(true);
    }

    /**
     * Inflates the header, hands it to the layout and registers the listener; calling this again
     * replaces headerHolder with a fresh row.
     */
    public void initHeadler(SuperSwipeRefreshLayout.OnPullRefreshListener pullRefreshAdapter) {
        refreshLayout.setHeaderView(createHeaderView());
        refreshLayout.setOnPullRefreshListener(pullRefreshAdapter);
    }

    /**
     * Builds footerHolder and registers the load-more listener, so footer states can be set after
     * this call.
     */
    public void initFooter(SuperSwipeRefreshLayout.OnPushLoadMoreListener pullRefreshAdapter) {
        createFooterView();
        refreshLayout.setOnPushLoadMoreListener(pullRefreshAdapter);
    }

    public ViewHolder getHeaderHolder() {
        return headerHolder;
    }

    private View createFooterView() {
        // Inflated with a null parent, so no parent applies the root's layout params at this
        // point.
        View headerView = LayoutInflater.from(refreshLayout.getContext()).inflate(R.layout.child_refresh_layout, null);
        footerHolder = new ViewHolder(headerView);
        footerHolder.textView.setText("上拉刷新");
        footerHolder.imageView.setVisibility(View.VISIBLE);
        footerHolder.imageView.setImageResource(R.drawable.refresh_hread_down_arrow);
        footerHolder.pbView.setVisibility(View.GONE);
        return headerView;
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(refreshLayout.getContext()).inflate(R.layout.child_refresh_layout, null);
        headerHolder = new ViewHolder(headerView);
        headerHolder.textView.setText("下拉刷新");
        headerHolder.imageView.setVisibility(View.VISIBLE);
        headerHolder.imageView.setImageResource(R.drawable.refresh_hread_down_arrow);
        headerHolder.pbView.setVisibility(View.GONE);
        return headerView;
    }

    // type: 0 = header, 1 = footer
    public void setRefreshingState(int type, boolean isRefresh) {
        if (type == 0) {
            // Only the header has the layout's refreshing state; the footer shows its own bar.
            refreshLayout.setRefreshing(isRefresh);
            // This check runs after setRefreshing, so the layout's refreshing state has already
            // changed when it throws for a header that initHeadler never built.
            if (headerHolder == null) {
                throw new IllegalStateException("头部控件未初始化");
            }
            // Starting shows the busy label and the spinner in place of the arrow. Stopping only
            // hides the spinner and leaves the label and arrow as they were.
            if (isRefresh) {
                headerHolder.textView.setText("正在刷新");
                headerHolder.imageView.setVisibility(View.GONE);
                headerHolder.pbView.setVisibility(View.VISIBLE);
            } else {
                headerHolder.pbView.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            if (footerHolder == null) {
                throw new IllegalStateException("脚部控件未初始化");
            }
            if (isRefresh) {
                footerHolder.textView.setText("正在加载");
                footerHolder.imageView.setVisibility(View.GONE);
                footerHolder.pbView.setVisibility(View.VISIBLE);
            } else {
                footerHolder.pbView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pull listener that keeps the header row in step with the gesture; subclasses supply the rest
     * of OnPullRefreshListener. The holder passed in must have had initHeadler called, because
     * onPullEnable reads its header holder.
     */
    public static abstract class PullRefreshAdapter implements SuperSwipeRefreshLayout.OnPullRefreshListener {
        private SuperSwipeRefreshLayoutHolder holder;

        public PullRefreshAdapter(SuperSwipeRefreshLayoutHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onPullEnable(boolean hasMarked) {
            // When hasMarked is true, the release label shows with the arrow turned 180 degrees;
            // when false, the pull label shows with the arrow back at 0. The arrow is made visible
            // again because a started refresh hides it.
            ViewHolder viewHolder = holder.getHeaderHolder();
            viewHolder.textView.setText(hasMarked ? "松开刷新" : "下拉刷新");
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setRotation(hasMarked ? 180 : 0);
        }

        @Override
        public void onPullDistance(int progress) {
        }
    }

    static class ViewHolder {
        @BindView(R.id.text_view)
        TextView textView;
        @BindView(R.id.pb_view)
        ProgressBar pbView;
        @BindView(R.id.image_view)
        ImageView imageView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
