/*
 * Lets the user pick a session to forward one chat message to, then sends it through the bound
 * service. The extras supply the user and the chat, and the presenter fills the adapter; in mode 0
 * it also supplies the file service that sets the size limit. Picking a row opens a confirm
 * dialog. Text is sent at once, while image and file messages pass checks on size, extension and
 * name, and possibly an upload confirm, before going out as offline files. Work that reports back
 * is routed through handler messages to dispatch. Back and the title back button finish with
 * RESULT_CANCELED, while sends and error dialogs finish with RESULT_OK.
 */
package com.example.mvp.view.activity.impl;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.example.adapter.ForwardSessionAdapter;
import com.example.app.AppConfig;
import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.bean.Session;
import com.example.bean.User;
import com.example.bean.ValueAddedService;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.ForwardPresenter;
import com.example.mvp.view.activity.contract.ForwardView;
import com.example.settings.AutoDownloadSettings;
import com.example.syim.R;
import com.example.util.FileUtils;
import com.example.util.ImageUtils;
import com.example.util.PortChecks;
import com.example.view.ListView.LetterListView;
import com.galrivex.phsm.PinnedSwipeMenuListView.PinnedHeaderSwipeMenuListView;
import com.seek.biscuit.Biscuit;

import java.io.File;

/**
 * Implements ForwardView so the presenter can reach the adapter, report changes through
 * notifyChanged and hand back the file service.
 */
public class ForwardSelectionSessionActivity extends BaseMvpActivity implements ForwardView {
    @BindView(R.id.phsmSessionListView)
    PinnedHeaderSwipeMenuListView phsmSessionListView;

    @BindView(R.id.llv)
    LetterListView llv;

    @BindView(R.id.tvEmptyList)
    TextView tvEmptyList;

    private ForwardSessionAdapter adapter;

    /**
     * Null until showFileService delivers it; while it is null in mode 0, the size limit falls
     * back to 5 MiB.
     */
    private ValueAddedService.FileVAS valueAddedService;

    private User user;
    /**
     * The recipient chosen in the list. confirmSend sets it, a declined forward confirm clears it,
     * and both send paths read it.
     */
    private Session session;
    private Chat chat;
    /**
     * A file that passed checkAndSendFile and is waiting for the upload confirm (request 184).
     */
    private File pendingFile;

    /**
     * Read from AppConfig in onCreate. A value of 0 enables the file service request and its
     * limit; any other value uses a fixed 30 MiB limit.
     */
    private int mode;

    /**
     * Read from the extras; when true, non-BMP type 3 files go through the Biscuit builder before
     * the size checks.
     */
    private boolean externalShare;

    @Override
    protected BasePresenter initTitleBar() {
        return checkLock();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // Without extras there is no user or chat to forward, so the activity still runs the base
        // setup and then closes at once with RESULT_OK.
        if (extras == null) {
            super.onCreate(savedInstanceState);
            finishOk();
            return;
        }

        // Extras are read before super.onCreate so user is already set if the base setup asks for
        // getCenterText.
        externalShare = extras.getBoolean("externalShare");
        user = extras.getParcelable("userInfo");
        chat = extras.getParcelable("chatInfo");

        super.onCreate(savedInstanceState);

        mode = AppConfig.getInstance().getConfig().getMode();

        // The adapter receives the user before the list is wired up; tvEmptyList is shown while
        // the adapter has no rows.
        adapter = new ForwardSessionAdapter(user);
        phsmSessionListView.setAdapter(adapter);
        phsmSessionListView.setEmptyView(tvEmptyList);
        phsmSessionListView.setOnItemClickListener(itemClickListener);
        llv.setOnTouchingLetterChangedListener(letterListener);

        // Only mode 0 asks the presenter for the file service of the user's server; the answer
        // arrives in showFileService.
        if (mode == 0) {
            ((ForwardPresenter) presenter).requestFileVAS(user.getServerInfo().getServerId());
        }
        loadSessions();
    }

    protected ForwardPresenter checkLock() {
        return new ForwardPresenter();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forward_selection_session;
    }

    @Override
    public String getCenterText() {
        // Falls back to the generic forward label if getCenterText runs while user is still null.
        return user != null ? user.getServerInfo().getServerName() : getString(R.string.forward);
    }

    @Override
    public int getLeftStyle() {
        return 1;
    }

    @Override
    public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

    @Override
    public int getCenterStyle() {
        return 0;
    }

    @Override
    public void onTitleBackClick() {
        finishCanceled();
    }

    @Override
    public void onBackPressed() {
        finishCanceled();
    }

    private void finishCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void finishOk() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Header clicks do nothing. An item click resolves the session from its section and position
     * in the adapter, then asks for confirmation.
     */
    private PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener itemClickListener
            = new PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener() {
        @Override
        public void onPinnedHeaderClick(AdapterView<?> parent, View view, int section, long id) {

        }

        @Override
        public void onPinnedItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
            Session session = (Session) adapter.getSectionItem(section, position);
            confirmSend(session);
        }
    };

    /**
     * Keeps the picked session in a field so the confirm callback knows the recipient. The
     * recipient is named by the room's show name for groups, or by the roster's show name for
     * single chats.
     */
    private void confirmSend(Session session) {
        this.session = session;

        String target = session.isGroup() ?
                session.getRoom().getShowName() : session.getRoster().getShowName();
        StringBuilder msg = new StringBuilder();
        showConfirmDialog(2730,
                getString(R.string.forward),
                getString(R.string.sure_to_send_to, msg.toString(), target));
    }

    /**
     * Request 2730 is the forward confirm from confirmSend, and 184 is the upload confirm from
     * checkAndSendFile. Declining either one clears the value it would have used and leaves the
     * activity open for another choice.
     */
    @Override
    public void onConfirmResult(int requestCode, boolean result) {
        super.onConfirmResult(requestCode, result);
        if (requestCode == 2730) {
            if (result) {
                forwardMessage();
            } else {
                this.session = null;
            }
        } else if (requestCode == 184) {
            if (result) {
                sendOfflineFile(pendingFile);
            } else {
                pendingFile = null;
            }
        }
    }

    /**
     * Dialogs 2731 (service unavailable) and 185 (file refused) both close the activity with
     * RESULT_OK once dismissed.
     */
    @Override
    public void onMessageDialogDismissed(int requestCode) {
        super.onMessageDialogDismissed(requestCode);
        if (requestCode == 2731) {
            finishOk();
        } else if (requestCode == 185) {
            finishOk();
        }
    }

    /**
     * Type 0 is sent as text to the server id and jid of the room or roster, then the activity
     * closes. Types 3, 8 and 4 need the local file to exist: type 3 goes through forwardFile, and
     * the other two go straight to checkAndSendFile as non-photos. Only the text path checks the
     * service here; the file path checks it in sendOfflineFile.
     */
    private void forwardMessage() {
        if (chat.getMessageType() == 0) {
            if (!isServiceAvailable()) {
                showServiceUnavailable();
                return;
            }
            getService().sendTextMessage(
                    session.isGroup() ? session.getRoom().getServerId() : session.getRoster().getServerId(),
                    session.isGroup() ? session.getRoom().getJid() : session.getRoster().getJid(),
                    chat.getContent(),
                    session.isGroup(), null);
            finishOk();
        } else if (chat.getMessageType() == 3
                || chat.getMessageType() == 8
                || chat.getMessageType() == 4) {
            File file = new File(chat.getFileLocalPath());
            // A missing local file ends the forward with a toast instead of an error dialog.
            if (!file.exists()) {
                showToast(R.string.not_found_the_file);
                finishOk();
                return;
            }
            if (chat.getMessageType() == 3) {
                forwardFile(file);
            } else {
                checkAndSendFile(file, false);
            }
        }
    }

    /**
     * Both callbacks post handler message 4 so that the file check runs in dispatch. The path
     * callback sets arg1 to 1 with the absolute form of that path. The other callback sets arg1 to
     * 0 with the field a of its argument, and dispatch then falls back to the chat's own local
     * file.
     */
    private com.seek.biscuit.b biscuitListener = new com.seek.biscuit.b() {
        @Override
        public void a(String path) {
            Message msg = getHandler().obtainMessage();
            msg.what = 4;
            msg.arg1 = 1;
            msg.obj = new File(path).getAbsolutePath();
            msg.sendToTarget();
        }

        @Override
        public void a(com.seek.biscuit.a e) {
            Message msg = getHandler().obtainMessage();
            msg.what = 4;
            msg.arg1 = 0;
            msg.obj = e.a;
            msg.sendToTarget();
        }
    };

    protected boolean refresh() {
        return getResources().getBoolean(R.bool.pic_possible_little);
    }

    /**
     * Every route ends as handler message 4. An external share of a non-BMP file runs the Biscuit
     * builder with biscuitListener; otherwise the message is posted directly with arg1 1 and the
     * original path.
     */
    private void forwardFile(File file) {
        // BMP images are sent as they are, without compression
        boolean isBmp = "bmp".equalsIgnoreCase(FileUtils.getExtension(file));
        if (externalShare && !isBmp) {
            Biscuit.a builder = Biscuit.a(this);
            builder.b(file.getAbsolutePath())
                    .b(SyimApp.isDebugMode())
                    .a(true)
                    .a(biscuitListener)
                    .a(ImageUtils.getCompressDir().getAbsolutePath() + "/")
                    .a(100L);
            // The extra a(60) setting is added only when the bool resource read by refresh is true
            // and the chat's port passes PortChecks.isLegacyPort.
            if (refresh() && PortChecks.isLegacyPort(chat.getPort())) {
                builder.a(60);
            }
            builder.a().a();
        } else {
            Message msg = getHandler().obtainMessage();
            msg.what = 4;
            msg.arg1 = 1;
            msg.obj = file.getAbsolutePath();
            msg.sendToTarget();
        }
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case 1:
                // Message 1 comes from notifyChanged. With rows, the list is refreshed and the
                // letter bar receives the adapter's section keys; with no rows, the letter bar is
                // hidden.
                if (adapter.getCount() > 0) {
                    adapter.notifyDataSetChanged();
                    llv.setB(adapter.getSectionKeys());
                    llv.setVisibility(View.VISIBLE);
                } else {
                    llv.setVisibility(View.GONE);
                }
                break;
            case 4:
                // Message 4 always checks the file as a photo, so type 3 forwards are labelled as
                // pictures in the upload confirm.
                checkAndSendFile(msg.arg1 == 1
                        ? new File(msg.obj.toString()) : new File(chat.getFileLocalPath()), true);
                break;
            default:
                super.dispatch(msg);
                break;
        }
    }

    /**
     * The limit is in MiB. Mode 0 uses the service's max length, or 5 until the service arrives;
     * other modes use 30.
     */
    private int getMaxFileSize() {
        if (mode == 0) {
            if (valueAddedService == null) {
                return 5;
            } else {
                return valueAddedService.getMaxLength();
            }
        } else {
            return 30;
        }
    }

    /**
     * The checks run in order: size, then extension, then a comma in the name. The first failure
     * shows dialog 185, whose dismissal closes the activity.
     */
    private void checkAndSendFile(File file, boolean isPhoto) {
        int max = getMaxFileSize();
        // With max 5 the bound is 5 × 1,048,576 = 5,242,880 bytes. A 6,000,000-byte file is
        // refused, while a file of exactly 5,242,880 bytes passes.
        if (file.length() > max * Math.pow(1024, 2)) {
            showMessageDialog(185,
                    getString(com.galrivex.phsm.R.string.app_name),
                    getString(R.string.offline_file_limiting, max));
            return;
        }
        if (!FileUtils.hasExtension(file)) {
            showMessageDialog(185, com.galrivex.phsm.R.string.app_name, R.string.not_support_file_type);
            return;
        }
        if (file.getName().contains(",")) {
            showMessageDialog(185, com.galrivex.phsm.R.string.app_name, R.string.not_support_file_name);
            return;
        }
        pendingFile = file;
        int type = isPhoto ? R.string.picture : R.string.file;
        // Upload mode 1 sends at once. Any other mode first shows confirm 184 with the picture or
        // file label and the formatted size, and sending waits for onConfirmResult.
        if (AutoDownloadSettings.getUploadMode() != 1) {
            String size = FileUtils.formatSize(pendingFile.length());
            showConfirmDialog(184,
                    getString(R.string.hint), getString(R.string.upload_file_size_tip,
                            getString(type), size));
        } else {
            sendOfflineFile(pendingFile);
        }
    }

    /**
     * Relies on session and chat having been set by the earlier steps. The display name prefers
     * the chat's file name, so a different file from message 4 still carries that name, and the
     * name's extension becomes the suffix.
     */
    private void sendOfflineFile(File file) {
        if (!isServiceAvailable()) {
            showServiceUnavailable();
            return;
        }
        String fileName = chat.getFileName() != null
                ? chat.getFileName() : file.getName();
        String fileSuffix = FileUtils.getExtension(fileName);
        OfflineFileMessageContent content = new OfflineFileMessageContent(
                fileName, fileSuffix, file.length());
        // The service receives the recipient, the content with this file's length, the chat's
        // thumbnail path and this file's path.
        getService().sendOfflineFileMessage(
                session.isGroup() ? session.getRoom().getServerId() : session.getRoster().getServerId(),
                session.isGroup() ? session.getRoom().getJid() : session.getRoster().getJid(),
                content, chat.getThumbnailPath(), file.getPath(),
                session.isGroup(), null);
        finishOk();
    }

    private void showServiceUnavailable() {
        showMessageDialog(2731, R.string.hint, R.string.service_unable);
    }

    private boolean isServiceAvailable() {
        return getService() != null;
    }

    /**
     * Asks the presenter for the session list; the list and letter bar update only after
     * notifyChanged posts handler message 1.
     */
    public void loadSessions() {
        ((ForwardPresenter) presenter).querySessions();
    }

    /**
     * Posts message 1 instead of touching views directly, so the refresh happens in dispatch.
     */
    @Override
    public void notifyChanged() {
        getHandler().sendEmptyMessage(1);
    }

    @Override
    public ForwardSessionAdapter getForwardAdapter() {
        return adapter;
    }

    @Override
    public void showFileService(ValueAddedService.FileVAS fileService) {
        this.valueAddedService = fileService;
    }

    /**
     * Jumps the list to the section of the touched letter; a letter with no section (-1) leaves
     * the list where it is.
     */
    private LetterListView.TouchingLetterListener letterListener = new LetterListView.TouchingLetterListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            int section = adapter.getSectionPosition(s);
            if (section != -1) {
                phsmSessionListView.setSelection(section);
            }
        }
    };

    @Override
    public boolean isBindService() {
        return true;
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }
}
