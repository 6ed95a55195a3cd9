/*
 * Full-screen pager that previews chat pictures, with buttons to save the shown picture and to
 * download its original. It starts from one Chat taken from saved state or intent extras, and
 * setCount keeps currentChat and previousChat in step with the selected page. showMessage,
 * showChats and the chat observer only post handler messages; dispatch applies them to the adapter
 * and buttons, mostly ending in refresh. refresh derives both buttons from currentChat's direction
 * and message status and from the savedPackageIds list. An original download runs from
 * startOriginalDownload until setCurrentPage pauses it on a page switch or cancels it on click or
 * destroy, tracked by downloadingOriginal and originalUrl.
 */
package com.example.mvp.view.activity.impl;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.adapter.ChatImagePagerAdapter;
import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.Utils.ChatUtil;
import com.example.download3.DownloadManager;
import com.example.log.AppLog;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.ChatPresenter;
import com.example.mvp.view.activity.contract.ChatMessageView;
import com.example.syim.R;
import com.example.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PicturePreviewActivity extends BaseMvpActivity implements View.OnClickListener, ChatMessageView {
    private final String logTag2 = PicturePreviewActivity.class.getSimpleName();

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.tvLocation)
    TextView tvLocation;
    @BindView(R.id.btnViewOriginal)
    Button btnViewOriginal;
    @BindView(R.id.ibSaveToLocal)
    ImageView ibSaveToLocal;

    /**
     * Only read in this class, so it keeps its initial false: the full chat list is not requested
     * and setCount keeps the position label hidden.
     */
    private boolean showLocation = false;//是否显示Chat位置

    /**
     * Handler codes for dispatch; codes 1 (save result) and 2 (chat list ready) are used as
     * literals, so any new code must avoid 1 through 7.
     */
    private final int msgDownloadStart = 3;
    private final int msgDownloadProgress = 4;
    private final int msgDownloadFailed = 5;
    private final int msgRefresh = 6;
    private final int msgChatUpdated = 7;
    /**
     * Package IDs of chats reported saved through showMessage; every read and write synchronizes
     * on the list, and refresh hides the save button for any ID in it.
     */
    private final List<String> savedPackageIds;

    private ChatImagePagerAdapter pagerAdapter;
    private String remoteJid;
    private int port;

    /**
     * Set together by startOriginalDownload and cleared together by setCurrentPage; while true,
     * the view-original button cancels instead of starting a download.
     */
    boolean downloadingOriginal;
    String originalUrl;

    /**
     * Recomputed on each URL request: true unless the chat's status is 213, and passed on to
     * getDownloadUrl.
     */
    boolean needOriginalDownload;
    /**
     * Modes for setCurrentPage: cancel the running original download, or pause it after a page
     * switch.
     */
    private int modeCancelTask = 0;
    private int modeSwitchPage = 1;

    /**
     * currentChat is the chat on the visible page; previousChat holds the one it replaced at the
     * last setCount.
     */
    private Chat currentChat, previousChat;
    /**
     * Hand-off from showChats to dispatch case 2, which reads it when the message arrives.
     */
    private List<Chat> pendingChats;

    /**
     * On each notification, skips when there is no current chat, the chat has direction 1, or its
     * status is 209 or 213. Otherwise it reloads the chat by package ID on the app executor and
     * posts it as msgChatUpdated. The task reads currentChat when it runs, not when update was
     * called.
     */
    Observer chatObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (currentChat == null || currentChat.getDirection() == 1) {
                return;
            }
            if (currentChat.getMessageStatus() == 209
                    || currentChat.getMessageStatus() == 213) {
                return;
            }
            SyimApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Chat chat = ChatUtil.getChatByPackageId(currentChat.getPackageID());
                    // Nothing is posted when the store has no chat for that package ID.
                    if (chat == null) {
                        return;
                    }
                    Message msg = getHandler().obtainMessage();
                    msg.what = msgChatUpdated;
                    msg.obj = chat;
                    msg.sendToTarget();
                }
            });
        }
    };

    public PicturePreviewActivity() {
        savedPackageIds = new ArrayList<>();
    }

    @Override
    protected BasePresenter initTitleBar() {
        return checkLock();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over intent extras; the keys jid, port and chat match those written in
        // onSaveInstanceState.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }

        remoteJid = bundle.getString("jid");//传递过来的值
        port = bundle.getInt("port");//传递过来的值
        currentChat = bundle.getParcelable("chat");//传递过来的值
        pagerAdapter = new ChatImagePagerAdapter(this, this);
        // The pager starts with only the passed chat, so that chat shows at once, before any full
        // list arrives.
        List<Chat> chats = new ArrayList<>(1);
        chats.add(currentChat);
        pagerAdapter.setChats(chats);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);

        if (showLocation) {
            ((ChatPresenter) presenter).requestChats(remoteJid, port);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels an in-progress original download before teardown; setCurrentPage returns at once
        // when none is running.
        setCurrentPage(modeCancelTask);
        super.onDestroy();
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        // The observer is registered once a service exists. setCount(0) then selects the first
        // page, which with the single starting chat selects it again and runs refresh.
        getService().registerObserver(chatObserver);
        setCount(0);

        // If the download manager already tracks this chat, the observer is fired once by hand so
        // the latest status loads without waiting for a notification.
        if (DownloadManager.getInstance().getChat(currentChat.getPackageID()) != null) {
            chatObserver.update(null, null);
        }
    }

    @Override
    protected void onServiceUnbinding() {
        super.onServiceUnbinding();
        getService().unregisterObserver(chatObserver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("jid", remoteJid);
        outState.putInt("port", port);
        outState.putParcelable("chat", currentChat);
    }

    protected ChatPresenter checkLock() {
        return new ChatPresenter();
    }

    @Override
    public void showText(String text) {
        // The call is dropped while no service is bound; otherwise the text is passed as the
        // argument of redownloadThumbnail.
        if (getService() != null)
            getService().redownloadThumbnail(text);
    }

    @OnClick({ R.id.btnViewOriginal, R.id.ibSaveToLocal })
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The view-original button toggles: a running download is cancelled, otherwise a new one
        // starts for the current chat.
        if (id == R.id.btnViewOriginal) {
            if (downloadingOriginal) {
                setCurrentPage(modeCancelTask);
            } else {
                startOriginalDownload(currentChat);
            }
        } else if (id == R.id.ibSaveToLocal) {
            ((ChatPresenter) presenter).sendChat(currentChat);
        } else {
            // Any other view routed to this listener closes the preview.
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_preview;
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
        // Save result: showMessage posts the text, or null on failure. On success the chat's
        // package ID is already in savedPackageIds, so refresh hides the save button.
        case 1:
            if (msg.obj == null) {
                showToast(R.string.save_to_local_failed);
            } else {
                showToast(getString(R.string.save_to_local_succeed, msg.obj.toString()));
                refresh();
            }
            break;
        case 2:
            // Swaps in the list delivered by showChats. An empty list closes the screen; otherwise
            // the pager moves to the index of the chat that was on screen.
            pagerAdapter.setChats(pendingChats);
            pagerAdapter.notifyDataSetChanged();
            int position = pagerAdapter.getCount();
            if (position == 0) {
                finish();
            } else {
                position = pagerAdapter.indexOfChat(currentChat);
                setCount(position);
                mViewPager.setCurrentItem(position);
            }
            break;
        case msgDownloadStart:
        case msgDownloadProgress:
            // Start and progress messages carry their text in obj, which is shown on the
            // view-original button.
            String status = msg.obj.toString();
            showDownloadStatus(status);
            break;
        case msgDownloadFailed:
            showToast(R.string.download_failed_pic_past);
            // After the failure toast, refresh restores the button from the chat's stored status.
            refresh();
            break;
        case msgRefresh:
            pagerAdapter.notifyDataSetChanged();
            refresh();
            break;
        case msgChatUpdated:
            Chat chat = (Chat) msg.obj;
            // Replaces the adapter entry at the visible page with the reloaded copy and makes it
            // current, so refresh reads the new status.
            pagerAdapter.replaceChat(mViewPager.getCurrentItem(), chat);
            currentChat = chat;
            refresh();
            break;
        default:
            break;
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    public boolean isBindService() {
        return true;
    }

    /**
     * Ignores -1, an empty adapter and any index at or past the end (a total of 3 accepts 0 to 2).
     * With the label on, index 0 of 5 reads as position 1 of 5. It then pauses a running original
     * download through setCurrentPage before refreshing.
     */
    private void setCount(int position) {
        int total = pagerAdapter.getCount();
        if (position == -1 || total == 0 || position >= total) {
            return;
        }
        previousChat = currentChat;
        currentChat = pagerAdapter.getChat(position);
        if (showLocation) {
            tvLocation.setText(getString(R.string.location_position, position + 1, pagerAdapter.getCount()));
            if (tvLocation.getVisibility() == View.GONE) {
                tvLocation.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvLocation.getVisibility() == View.VISIBLE) {
                tvLocation.setVisibility(View.GONE);
            }
        }
        setCurrentPage(modeSwitchPage);

        refresh();
    }

    private void refresh() {
        // Button state comes only from currentChat, so nothing changes while it is null.
        if (currentChat == null) {
            return;
        }
        // Direction-1 chats get neither button; the chat observer skips them as well.
        if (currentChat.getDirection() == 1) {
            if (ibSaveToLocal.getVisibility() == View.VISIBLE)
                ibSaveToLocal.setVisibility(View.GONE);
            if (btnViewOriginal.getVisibility() == View.VISIBLE)
                btnViewOriginal.setVisibility(View.GONE);
            return;
        }
        boolean saved;
        // Reads under the same lock that showMessage uses when adding IDs.
        synchronized (savedPackageIds) {
            saved = savedPackageIds.contains(currentChat.getPackageID());
        }
        if (saved) {
            if (ibSaveToLocal.getVisibility() == View.VISIBLE)
                ibSaveToLocal.setVisibility(View.GONE);
        } else {
            if (ibSaveToLocal.getVisibility() == View.GONE)
                ibSaveToLocal.setVisibility(View.VISIBLE);
        }

        if (btnViewOriginal.getVisibility() == View.GONE)
            btnViewOriginal.setVisibility(View.VISIBLE);

        // These status branches override the defaults set above. Status 208, 210 or 212 hides the
        // save button and shows the download text with no drawables. Status 211 (set by
        // startOriginalDownload) or 215 shows the file progress as a percentage with icon_x on the
        // right. Status 213 shows view-original with the formatted file size, and 209 hides the
        // view-original button. Any other status keeps the defaults.
        if (currentChat.getMessageStatus() == 208 ||
                currentChat.getMessageStatus() == 210 ||
                currentChat.getMessageStatus() == 212
                ) {
            if (ibSaveToLocal.getVisibility() == View.VISIBLE)
                ibSaveToLocal.setVisibility(View.GONE);

            btnViewOriginal.setCompoundDrawables(null, null, null, null);//移除 上下左右四个位置设置的Drawables
            btnViewOriginal.setText(R.string.download);
        } else if (currentChat.getMessageStatus() == 211 ||
               currentChat.getMessageStatus() == 215) {
            if (btnViewOriginal.getVisibility() == View.GONE)
                btnViewOriginal.setVisibility(View.VISIBLE);

            btnViewOriginal.setText(getString(R.string.percent, currentChat.getFileProgress()));
            if (btnViewOriginal.getCompoundDrawables()[3] == null) {
                Drawable rightDrawable = this.getResources().getDrawable(R.drawable.icon_x);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                        rightDrawable.getMinimumHeight());
                btnViewOriginal.setCompoundDrawables(null, null, rightDrawable, null);
            }
        } else if (currentChat.getMessageStatus() == 213) {

            btnViewOriginal.setCompoundDrawables(null, null, null, null);
            btnViewOriginal.setText(getString(R.string.view_original_picture, FileUtils.formatSize(currentChat.getFileSize())));
            pagerAdapter.notifyDataSetChanged();
        } else if(currentChat.getMessageStatus() == 209) {

            if(btnViewOriginal.getVisibility() == View.VISIBLE)
                btnViewOriginal.setVisibility(View.GONE);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used for download start and progress messages: makes the button visible and shows the status
     * text with icon_x on the right.
     */
    private void showDownloadStatus(String status) {
        if (btnViewOriginal.getVisibility() == View.GONE) {
            btnViewOriginal.setVisibility(View.VISIBLE);
        }
        btnViewOriginal.setText(status);
        if (btnViewOriginal.getCompoundDrawables()[3] == null) {
            Drawable rightDrawable = this.getResources().getDrawable(R.drawable.icon_x);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                    rightDrawable.getMinimumHeight());
            btnViewOriginal.setCompoundDrawables(null, null, rightDrawable, null);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int index, float arg1, int arg2) {
            //切换页面时
            AppLog.debug(logTag2, "onPageScrolled(" + index + "," + arg1 + "," + arg2 + ")");
        }

        @Override
        public void onPageSelected(int index) {                 //选中某一页
            // Selecting a page goes through setCount, which pauses any running original download
            // and refreshes the buttons for the new chat.
            Chat mChat = pagerAdapter.getChat(index);
            AppLog.debug(logTag2, "当前显示的图片的包ID:" + mChat.getPackageID());
            setCount(index);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            AppLog.debug(logTag2, "onPageScrollStateChanged(" + arg0 + ")");
            //判断滚动中的状态  
        }
    };

    private String requestOriginalUrl(final Chat chat) {
        // A missing chat or unbound service gives null, which startOriginalDownload reports as a
        // failed URL request. Status 213 sets needOriginalDownload to false; any other status sets
        // it to true.
        if (chat == null || getService() == null) {
            return null;
        }
        String fileId = chat.getOfflineFileMessageContent().getId();
        needOriginalDownload = chat.getMessageStatus() != 213;
        return getService().getDownloadUrl(
                chat.getServerId(), fileId, needOriginalDownload, true, chat);
    }

    @Override
    public void showMessage(Chat chat, String text) {
        // A non-null text marks the chat as saved before the message is posted, so dispatch case 1
        // already finds it in savedPackageIds.
        if (text != null) {
            synchronized (savedPackageIds) {
                savedPackageIds.add(chat.getPackageID());
            }
        }
        Message msg = getHandler().obtainMessage();
        msg.what = 1;
        msg.obj = text;
        msg.sendToTarget();
    }

    @Override
    public void showChats(List<Chat> chats) {
        // The list travels through pendingChats because this handler message carries no object.
        pendingChats = chats;
        Message msg = getHandler().obtainMessage();
        msg.what = 2;
        msg.sendToTarget();
    }

    private void startOriginalDownload(final Chat chat) {
        String url = requestOriginalUrl(chat);
        // A null or empty URL shows a toast and leaves the download state untouched.
        if (TextUtils.isEmpty(url)) {
            showToast(R.string.get_download_url_file);
            return;
        }
        originalUrl = url;
        downloadingOriginal = true;
        // Status 211 makes refresh show the progress form of the button. The download itself runs
        // through the sxtdownloader manager, using the server looked up by the chat's server ID.
        chat.setMessageStatus(211);
        com.example.sxtdownloader.DownloadManager.getInstance().getDownloader().startDownload(originalUrl, chat, getService().getServer(chat.getServerId()));
    }

    private void setCurrentPage(int mode) {
        // Does nothing unless an original download is running. A page switch pauses the URL in the
        // download3 manager, but only when a previous chat exists. A cancel asks the sxtdownloader
        // manager to cancel, provided it still reports the URL as downloading for currentChat.
        if (!downloadingOriginal) {
            return;
        }
        if (mode == modeSwitchPage) {
            if (previousChat != null && originalUrl != null) {
                DownloadManager.getInstance().pause(originalUrl);
            }
        } else if(mode == modeCancelTask){
            if(currentChat != null){
                if(originalUrl != null){
                    if(com.example.sxtdownloader.DownloadManager.getInstance().getDownloader().isDownloading(originalUrl, currentChat)){
                        com.example.sxtdownloader.DownloadManager.getInstance().getDownloader().cancel(originalUrl, currentChat);
                    }
                }
            }
        }
        // Both modes end by clearing the download state, so the next view-original click starts a
        // new download.
        originalUrl = null;
        downloadingOriginal = false;
    }
}
