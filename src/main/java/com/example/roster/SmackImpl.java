/*
 * Runs one user's instant-messaging session against one XMPP server through Smack. The constructor
 * builds an XMPPConnection without connecting it. login() then connects, authenticates, registers
 * roster, message, receipt and ping listeners and sends presence; on mainExecutor it fetches
 * server settings, joins group rooms and resends queued chats. Outgoing text, voice, VoIP and file
 * chats run as Runnables on sendExecutor: each is stored as a Chat row, encrypted with encryptBody
 * and given a new status after sendPacket or after the HTTP file upload driven by uploadExecutor
 * and uploadProgressListener. Incoming packets go from messageListener to packetExecutor and
 * handleIncomingMessage, which unwraps carbons, drops ids already stored, decrypts and saves rows
 * through chatService. The executors are created only in the constructor and shut down by
 * logout(), so an instance serves one session; subclasses supply the roster, receipt, presence and
 * VoIP hooks.
 */
package com.example.roster;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.voip.api.VoipCall;
import com.common.CodeParseException;
import com.common.LoginResult;
import com.common.LoginResult.LoginResultCode;
import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.bean.Room;
import com.example.bean.ServerInfo;
import com.example.bean.StatusMode;
import com.example.bean.User;
import com.example.bean.Audit;
import com.example.bean.Utils.AuditUtil;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.RoomUtil;
import com.example.bean.Utils.RosterUtil;
import com.example.bean.Utils.UploadFileUtil;
import com.example.bean.Utils.UserUtil;
import com.example.bean.Utils.VASUtil;
import com.example.bean.ValueAddedService;
import com.example.bean.VoipMessageContent;
import com.example.data.prefs.AccountPrefs;
import com.example.identity.AccountIdentity;
import com.example.log.AppLog;
import com.example.log.FileLogger;
import com.example.manager.FeatureGate;
import com.example.manager.PolicyHolder;
import com.example.manager.ServerAllowList;
import com.example.manager.VoipManager;
import com.example.t.vcard.listener.VCardPresenceListener;
import com.example.t.vcard.presence.VCardUpdatePresence;
import com.example.service.smack.SmackBridge;
import com.example.settings.AutoDownloadSettings;
import com.example.sxtdownloader.DownloadManager;
import com.example.syim.R;
import com.example.syim.contract.ProviderUris;
import com.example.tls.SslConfig;
import com.example.util.CryptoUtil;
import com.example.util.DeviceUtils;
import com.example.util.FileUploader;
import com.example.util.FileUtils;
import com.example.util.ImageUtils;
import com.example.util.Md5Util;
import com.example.util.PortChecks;
import com.example.util.ThreadPools;
import com.example.util.ThumbnailLoader;
import com.example.util.TimeUtil;
import com.example.util.VideoThumbnails;
import com.example.cache.AvatarCache;
import com.example.voip.VoipCallManager;
import com.galrivex.okhttp.OKHttpsClientManager;
import com.galrivex.okhttp.OkHttpClientManager;
import com.galrivex.pushmanage.MyPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.progress.ProgressListener;
import okhttp3.subsection.FileBlock;

import org.jivesoftware.smack.ClientFlagProvider;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SyimRosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.Session;
import org.jivesoftware.smack.parsing.ParsingExceptionCallback;
import org.jivesoftware.smack.parsing.UnparsablePacket;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PrivacyProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.GroupChatInvitation;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.bytestreams.ibb.provider.CloseIQProvider;
import org.jivesoftware.smackx.bytestreams.ibb.provider.DataPacketProvider;
import org.jivesoftware.smackx.bytestreams.ibb.provider.OpenIQProvider;
import org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider;
import org.jivesoftware.smackx.carbons.Carbon;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.forward.Forwarded;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.DissolutionListener;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.InvitationRejectionListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jivesoftware.smackx.packet.DelayInfo;
import org.jivesoftware.smackx.packet.FilterIQ;
import org.jivesoftware.smackx.packet.MUCUser;
import org.jivesoftware.smackx.packet.OfflineMessageInfo;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.packet.GroupIQ;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.ping.PingListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.provider.PingProvider;
import org.jivesoftware.smackx.provider.AdHocCommandDataProvider;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DelayInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MUCAdminProvider;
import org.jivesoftware.smackx.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;
import org.jivesoftware.smackx.provider.StreamInitiationProvider;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jivesoftware.smackx.search.UserSearch;
import org.jivesoftware.smackx.search.UserSearchManager;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.wlf.filedownloader.base.Log;
import org.wlf.filedownloader.file_download.base.SSLSocketFactoryProvider;

public abstract class SmackImpl implements ChatRosterApi, ClientFlagProvider {

    static {
        // Runs once when the class loads, before any instance builds a connection, so Smack's
        // ProviderManager can turn delay, carbon, receipt, ping, MUC, vCard and GroupIQ elements
        // into the typed objects this class casts to, such as DelayInfo and MUCUser; without it
        // those elements would not arrive as these types.
        registerProviders();
    }

    /**
     * Static, so every instance and every upload shares one throttle timestamp: two multi-block
     * uploads running at once share the same 400 ms window, and a progress write from one can hold
     * back the other's.
     */
    private static long lastProgressTime;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
    private final String logTag = SmackImpl.class.getSimpleName();
    private final boolean enabled = true;
    /**
     * Chooses what a voice Chat stores as content: false stores the file path on send and the
     * generated file name on receipt, true stores the Base64 audio text in both places.
     */
    private boolean voiceAsText = false;
    /**
     * Set to true only after login authenticates a user that isn't deleted, and cleared by logout;
     * connectionClosed and connectionClosedOnError pass it to chatService.onConnectionClosed so a
     * drop after a full login can be told apart from one before it.
     */
    private boolean loggedIn;
    /**
     * Becomes true only at the end of runPostLoginSync and only when no step threw; until then
     * isFriend asks the stored roster table instead of rosterJids.
     */
    private boolean initialized;
    /**
     * Set by the first logout call and never cleared here, which makes a second logout return
     * false and stops connectionClosedOnError from reporting drops.
     */
    private boolean logouted;
    private String imei;
    /**
     * userCount and the three service-control fields below are filled by fetchServerInfo from the
     * getRoomInfo reply; a control field keeps its last parsed value when a later reply leaves
     * that type out, and is saved again on each fetch.
     */
    private int userCount;
    private ValueAddedService.UserVAS userVas;
    private ValueAddedService.FileVAS fileVas;
    private ValueAddedService.VoipVAS voipVas;
    private long uploadStartTime;
    /**
     * Kept so logout can unregister pingListener from the same PingManager that setupServices
     * registered it with; pingFailCount counts consecutive failed pings.
     */
    private PingManager pingManager;
    private int pingFailCount;
    protected Roster roster;
    protected HandlerThread handlerThread;
    protected Handler handler;
    /**
     * roomList holds room ids from the server (or the stored ids when that reply is missing),
     * remindRoomJids the room JIDs from stopFriends, headChangeUsers the server's
     * headChangeUserList; fetchServerInfo fills them and syncRooms reads the first two.
     */
    protected List<String> roomList, remindRoomJids, headChangeUsers;
    /**
     * Joined rooms keyed by full room JID. Only rooms whose join succeeded are put here, and
     * isJoinedRoomOrFriend uses it to refuse group sends to anything else. Login and logout clear
     * it; kicks, revocation, dissolution and server-side removal drop single entries. Smack
     * listener threads and several executors read and write it, hence the concurrent map.
     */
    protected final Map<String, MultiUserChat> roomChats = new ConcurrentHashMap<>();
    /**
     * Roster JIDs read by isFriend once initialized and by isJoinedRoomOrFriend to allow
     * one-to-one sends; this class only reads the set.
     */
    protected final Set<String> rosterJids = new CopyOnWriteArraySet<>();

    /**
     * Starts from the policy feature gate in the constructor, then fetchServerInfo overwrites it
     * through updateUploadSplitFlag from the server plugin version. It picks block versus single
     * upload, which FileUploader method sends each block, and whether a finished upload asks the
     * server to merge blocks before the message goes out.
     */
    private boolean splitUploadEnabled = false;
    /**
     * Parsed from the server's pluginVersion; 0 means no usable version has been read yet, which
     * turns splitting off.
     */
    private float pluginVersion = 0;
    /**
     * Friend JIDs from the stopFriends list waiting to be flagged; the next entriesAdded callback
     * writes remind=true for each and then drops the list, so the flags are written once per
     * fetchServerInfo.
     */
    private List<String> remindFriendJids;
    /**
     * Lets the file downloader reuse the XMPP TLS setup. The getter reads sslSocketFactory when it
     * is called, so it returns null when SSL was not set up for this server.
     */
    private SSLSocketFactoryProvider sslProvider = new SSLSocketFactoryProvider() {
        @Override
        public SSLSocketFactory getSSLSocketFactory() {
            return sslSocketFactory;
        }

        @Override
        public HostnameVerifier getHostnameVerifier() {
            return SslConfig.HOSTNAME_VERIFIER;
        }
    };
    /**
     * Reacts to vCard-update presences, the kind notifyProfileChanged sends. Loading a vCard waits
     * for a server reply, so it runs on mainExecutor instead of inside the callback; once avatar,
     * nickname and alias are refreshed, the roster view is told to redraw.
     */
    private VCardPresenceListener rosterUpdateListener = new VCardPresenceListener() {
        @Override
        protected void onVCardUpdate(String jid) {
            AppLog.debug(logTag, "联系人资料变化:" + jid);
            if (TextUtils.isEmpty(jid)) {
                return;
            }
            // Drops the resource so the JID matches stored rows: "bob@host/Smack" becomes
            // "bob@host".
            final String bareJid = jid.split("/")[0];
            mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    refreshUserProfile(bareJid);
                    chatService.notifyRosterChanged();
                }
            });
        }
    };
    /**
     * A subscribe presence is a friend request: it is stored (type 0) for the user to accept or
     * reject, unless it answers the user's own request to that contact.
     */
    private PacketListener subscribeListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            String from = stripResource(((Presence) packet).getFrom());
            // A presence with no sender gives a null JID and skips the roster lookup. The check
            // below stores only subscribe requests and skips them when the roster already has the
            // contact with type to or both; an entry of type from or none, or no entry, still
            // produces an Audit row.
            RosterEntry entry = from == null ? null : roster.getEntry(from);
            if (((Presence) packet).getType() != Presence.Type.subscribe || from == null || entry != null
                    && (entry.getType() == RosterPacket.ItemType.to || entry.getType() == RosterPacket.ItemType.both)) {
                return;
            }
            // The Audit row is keyed by the presence's packet id and tagged with xmppPort, the
            // value this class uses everywhere to keep accounts on different servers apart; the
            // optional presence status becomes its content.
            Audit audit = new Audit();
            audit.setPackageId(packet.getPacketID());
            audit.setFromJid(from);
            audit.setToJid(user.getJid());
            audit.setPort(xmppPort);
            audit.setContent(((Presence) packet).getStatus());
            AuditUtil.insert(audit);
        }
    };
    /**
     * JIDs of rooms this account is destroying itself; dissolutionListener returns early for
     * these.
     */
    private final List<String> destroyingRoomJids = new LinkedList<>();
    /**
     * True once fetchServerInfo received a room list; while false, syncRooms treats every stored
     * room as still present.
     */
    private boolean roomListLoaded = false;
    /**
     * The server's autoClear flag, mirrored into the user table by fetchServerInfo.
     */
    private boolean autoClearChats = false;
    /**
     * Handles a room invitation on mainExecutor: joins the room, caches it, stores an invitation
     * notice and a Room row, then loads member avatars. The steps run in this order inside one
     * try, so a failed join stores neither notice nor Room row.
     */
    private InvitationListener invitationListener = new InvitationListener() {
        @Override
        public void invitationReceived(Connection conn, final String roomjid, final String inviter
                , final String reason, String password, final Message message) {
            AppLog.debug(logTag, inviter + " 邀请您加入群：" + roomjid + ",理由是：" + reason);
            mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // createRoom and inviteToRoom put the sender's clock in millis into the
                    // reason. A reason such as "hello" fails to parse and leaves 0, so local time
                    // is used; the value becomes both the history start for the join and the
                    // notice's time.
                    long timestamp = 0;
                    try {
                        timestamp = Long.valueOf(reason);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (timestamp == 0) {
                        timestamp = TimeUtil.now().getTime();
                    }
                    try {
                        // An earlier MultiUserChat for the same room is left and removed first, so
                        // the instance joined below is the only one in roomChats.
                        if (roomChats.containsKey(roomjid)) {
                            MultiUserChat room = roomChats.remove(roomjid);
                            if (room != null) {
                                room.leave();
                            }
                        }
                        String roomId = roomjid.split("@")[0];
                        // The nickname is the local part of our own full JID, e.g.
                        // "alice@host/Smack" gives "alice"; the group branch of
                        // handleIncomingMessage rebuilds sender JIDs from the room nickname and
                        // compares them with our JID to drop echoes.
                        MultiUserChat room = joinRoomWithCredentials(roomId
                                , connection.getUser().split("@")[0], "<room-password>", timestamp);
                        cacheRoomChat(roomjid, room);

                        // Chat rows are keyed by packet id and isMessageSaved looks them up by it,
                        // so an invitation without an id gets a fresh one before the notice is
                        // built.
                        if (message.getPacketID() == null) {
                            message.setPacketID(Packet.nextID());
                        }
                        String inviteFromUserId = inviter.split("@")[0];
                        String contentText = chatService.getString(R.string.invite_to_join_room_message, inviteFromUserId);
                        // The notice uses message type -1 like the dissolution and kick notices in
                        // this class, with the inviter as sender.
                        Chat chat = new Chat(message.getPacketID(), roomjid, inviter, user.getJid(),
                                contentText, 0, user.getServerInfo().getP5222(), timestamp, -1, 0);
                        chat.setIsGroup(true);
                        chatService.saveMessage(chat);

                        // Invited rooms are stored with remind off and the admin flag taken from
                        // whether the account is on its main server, unlike buildRoom, which marks
                        // rooms we create as admin.
                        Room roomData = new Room();
                        roomData.setJid(roomjid);
                        roomData.setRemind(false);
                        roomData.setOwnerJid(user.getJid());
                        roomData.setP5222(user.getServerInfo().getP5222());
                        roomData.setRoomId(roomjid.split("@")[0]);
                        roomData.setAdmin(user.getIsMainServer());
                        roomData.setAlias("");
                        roomData.setLastTime(timestamp);
                        roomData.setStatusMode(0);
                        roomData.setStatusMessage("");
                        roomData.setSubscription("both");
                        RoomUtil.saveRoomToDB(roomData);

                        // Avatar loading costs one vCard round trip per member; loadRosterAvatars
                        // returns at once for a main-server account on the primary server.
                        List<com.example.bean.Roster> rosters = chatService.getRoomRosters(roomData);
                        loadRosterAvatars(rosters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    private InvitationRejectionListener invitationRejectionListener = new InvitationRejectionListener() {
        @Override
        public void invitationDeclined(String invitee, String reason) {
            AppLog.debug(logTag, "invitationRejectionListener invitationDeclined" +
                    ",invitee = " + invitee + ", reason = " + reason);
        }
    };
    private DissolutionListener dissolutionListener = new DissolutionListener() {
        @Override
        public void dissolution(final String from, Packet message) {
            // The room leaves the cache first, so even a room we destroyed ourselves stops
            // counting as joined. destroyRoom adds the JID to destroyingRoomJids before
            // destroying, which makes this return before any notice is stored or the Room row is
            // deleted.
            roomChats.remove(from);
            if (destroyingRoomJids.contains(from)) {
                return;
            }
            String content = chatService.getString(R.string.dissolve_room_message);
            if (message.getPacketID() == null) {
                message.setPacketID(Packet.nextID());
            }
            // nextMessageTime keeps the notice after the room's newest message even when the local
            // clock is behind it.
            long time = nextMessageTime(from, TimeUtil.now().getTime());
            Chat chat = new Chat(message.getPacketID(), from, getSystemJid(), user.getJid(),
                    content, 0, user.getServerInfo().getP5222(), time, -1, 0);
            chat.setIsGroup(true);
            chatService.saveMessage(chat);
            RoomUtil.deleteRoom(from, user.getServerInfo().getP5222());
        }
    };
    /**
     * Recognises a destroyed room from participant presence: an unavailable presence whose
     * muc#user item has affiliation none, role none, no JID and no status element. A presence with
     * a status element, as kicks and bans carry, doesn't match, so only this shape is treated as
     * dissolution.
     */
    private PacketListener roomPresenceListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            AppLog.debug(logTag, "roomPacketListener processPacket:" + packet.toXML());
            try {
                Presence presence = (Presence) packet;
                Presence.Type type = presence.getType();
                MUCUser mucUser = null;
                PacketExtension extension = presence.getExtension("http://jabber.org/protocol/muc#user");
                if (extension instanceof MUCUser) {
                    mucUser = (MUCUser) extension;
                }
                if (Presence.Type.unavailable == type && mucUser != null
                        && mucUser.getItem() != null) {
                    MUCUser.Item item = mucUser.getItem();
                    MUCUser.Status status = mucUser.getStatus();
                    String affiliation = item.getAffiliation();
                    String itemJid = item.getJid();
                    String role = item.getRole();
                    if ("none".equals(affiliation) && "none".equals(role) && TextUtils.isEmpty(itemJid)
                            && status == null) {
                        String from = presence.getFrom();
                        String[] groupid = from.split("/");
                        dissolutionListener.dissolution(groupid[0], packet);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Only logs outgoing room presence; the packet is not changed.
     */
    private PacketInterceptor presenceInterceptor = new PacketInterceptor() {
        @Override
        public void interceptPacket(Packet packet) {
            AppLog.debug(logTag, "packetInterceptor interceptPacket:" + packet.toXML());
        }
    };
    /**
     * Every callback only logs; membership changes that affect this account are handled by
     * RoomStatusListener.
     */
    private ParticipantStatusListener participantListener = new ParticipantStatusListener() {
        @Override
        public void joined(String participant) {
            AppLog.debug(logTag, "participantStatusListener joined:" + participant);
        }

        @Override
        public void left(String participant) {
            AppLog.debug(logTag, "participantStatusListener left:" + participant);
        }

        @Override
        public void kicked(String s, String s1, String s2) {
            AppLog.debug(logTag, "participantStatusListener kicked,participant = "
                    + s + ",reason = " + s2);
        }

        @Override
        public void voiceGranted(String participant) {
            AppLog.debug(logTag, "participantStatusListener voiceGranted:" + participant);
        }

        @Override
        public void voiceRevoked(String participant) {
            AppLog.debug(logTag, "participantStatusListener voiceRevoked:" + participant);
        }

        @Override
        public void banned(String s, String s1, String s2) {
            AppLog.debug(logTag, "participantStatusListener banned, participant = "
                    + s + ",actor = " + s1 + ",reason = " + s2);
        }

        @Override
        public void membershipGranted(String participant) {
            AppLog.debug(logTag, "participantStatusListener membershipGranted:" + participant);
        }

        @Override
        public void membershipRevoked(String participant) {
            AppLog.debug(logTag, "participantStatusListener membershipRevoked:" + participant);
        }

        @Override
        public void moderatorGranted(String participant) {
            AppLog.debug(logTag, "participantStatusListener moderatorGranted:" + participant);
        }

        @Override
        public void moderatorRevoked(String participant) {
            AppLog.debug(logTag, "participantStatusListener moderatorRevoked:" + participant);
        }

        @Override
        public void ownershipGranted(String participant) {
            AppLog.debug(logTag, "participantStatusListener ownershipGranted:" + participant);
        }

        @Override
        public void ownershipRevoked(String participant) {
            AppLog.debug(logTag, "participantStatusListener ownershipRevoked:" + participant);
        }

        @Override
        public void adminGranted(String participant) {
            AppLog.debug(logTag, "participantStatusListener adminGranted:" + participant);
        }

        @Override
        public void adminRevoked(String participant) {
            AppLog.debug(logTag, "participantStatusListener adminRevoked:" + participant);
        }

        @Override
        public void nicknameChanged(String participant, String newNickname) {
            AppLog.debug(logTag, "participantStatusListener nicknameChanged,participant = " +
                    participant + ",newNickname = " + newNickname);
        }
    };
    /**
     * Tracks progress and completion of file blocks. Each block's tag is the outgoing Message, set
     * in uploadFileInBlocks or uploadSingleFile, and its packet id keys the chat row,
     * pendingUploads and failedUploads.
     */
    private ProgressListener uploadProgressListener = new ProgressListener() {
        @Override
        public void onProgress(FileBlock fileBlock, long progress, long total, boolean done) {
            Message message = (Message) fileBlock.getTag();
            String packetId = message.getPacketID();
            int current = 0;
            if (fileBlock.getBlockCount() == 1) {
                // Single block: percent of this block, e.g. 512 of 2048 bytes gives 25; an unknown
                // total (-1) gives 0. 100 is held back as 99 so that only onUploadFinished shows
                // completion.
                current = total == -1 ? 0 : (int) (100 * progress / total);
                if (current == 100) {
                    current = 99;
                }
                ChatUtil.updateChatFileProgress(packetId, current);
            } else if (fileBlock.getBlocks() != null) {
                // Multi-block: this block's written count is stored, then all sibling blocks are
                // summed, done ones at full length. Blocks of 4, 4 and 2 MB with the first done,
                // the second at 2 MB and the third at 0 give 6 of 10 MB, i.e. 60.
                fileBlock.setWrited(progress);
                long writedAll = 0;
                for (FileBlock block : fileBlock.getBlocks()) {
                    if (block.isDone()) {
                        writedAll += block.getBlockLength();
                    } else {
                        writedAll += block.getWrited();
                    }
                }
                current = total == -1 ? 0 : (int) (writedAll * 100 / fileBlock.getFile().length());
                if (current == 100) {
                    current = 99;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // throttle progress updates for multi-block uploads
                if (currentTimeMillis - lastProgressTime > 400) {
                    lastProgressTime = currentTimeMillis;
                    ChatUtil.updateChatFileProgress(packetId, current);
                }
            }
            Log.d(logTag, "文件上传，packetId:" + fileBlock + ",进度：" + current + "% ,是否完成：" + done);
        }

        // Synchronized on this listener, the same lock uploadFileInBlocks holds while counting
        // blocks, so an early finisher can't read the count before every block is registered. With
        // three blocks the count goes 3, 2, 1; the third success removes it and sends the message,
        // or fails it when failedUploads has an entry for the id. With no count, as when every
        // block was already done, the upload finishes directly.
        @Override
        public synchronized void onSucceed(FileBlock fileBlock) {
            AppLog.debug(logTag, "文件块上传完成：" + fileBlock.toString());
            String packetId = ((Message) fileBlock.getTag()).getPacketID();
            fileBlock.setDone(true);
            UploadFileUtil.uploadCompleted(packetId, fileBlock);
            if (pendingUploads.containsKey(packetId)) {
                int count = pendingUploads.get(packetId);
                if (count == 1) {
                    pendingUploads.remove(packetId);
                    if (!failedUploads.containsKey(packetId)) {
                        onUploadFinished(fileBlock);
                    } else {
                        onUploadFailed(fileBlock);
                    }
                } else {
                    pendingUploads.put(packetId, count - 1);
                }
            } else {
                onUploadFinished(fileBlock);
            }
        }

        // Also counts down pendingUploads. If this was the last outstanding block the whole upload
        // fails now; otherwise the failure is tallied in failedUploads so the last onSucceed fails
        // it instead of sending. With no count for the id, only UploadFileUtil records the block
        // failure.
        @Override
        public synchronized void onError(FileBlock fileBlock) {
            AppLog.error(logTag, "文件块上传失败：" + fileBlock.toString());
            String packetId = ((Message) fileBlock.getTag()).getPacketID();
            UploadFileUtil.uploadFailed(packetId, fileBlock);
            if (pendingUploads.containsKey(packetId)) {
                int count = pendingUploads.get(packetId);
                if (count == 1) {
                    pendingUploads.remove(packetId);
                    onUploadFailed(fileBlock);
                } else {
                    pendingUploads.put(packetId, count - 1);
                    if (failedUploads.containsKey(packetId)) {
                        failedUploads.put(packetId, failedUploads.get(packetId) + 1);
                    } else {
                        failedUploads.put(packetId, 1);
                    }
                }
            }
        }
    };
    /**
     * Outstanding block count per packet id; the entry is removed when its last block reports
     * back.
     */
    private Map<String, Integer> pendingUploads = new ConcurrentHashMap<>();
    /**
     * Failed block count per packet id, removed by onUploadFailed; callers check only whether an
     * entry exists, not its number.
     */
    private Map<String, Integer> failedUploads = new ConcurrentHashMap<>();
    /**
     * Counts consecutive ping failures and any success resets them: fail, fail, succeed leaves 0,
     * while three failures in a row report the connection closed with true as the second argument
     * and restart the count.
     */
    private PingListener pingListener = new PingListener() {
        @Override
        public void pingSuccessful() {
            if (pingFailCount != 0) {
                pingFailCount = 0;
            }
        }

        @Override
        public void pingFailed() {
            pingFailCount++;
            AppLog.error(logTag, getServerJid() + " ping failed count: " + pingFailCount);
            if (pingFailCount == 3) {
                pingFailCount = 0;
                chatService.onConnectionClosed(getServerJid(), true, "ping time out");
            }
        }
    };
    /**
     * Last time handed out per conversation key; it is read and written only inside the
     * synchronized nextMessageTime, and as a plain HashMap any other access would need the same
     * lock.
     */
    private final Map<String, Long> lastMessageTimes = new HashMap<>();
    /**
     * Registered for Message packets by registerMessageListener. Packets with no id are dropped
     * because the id keys the stored chat and the duplicate check; the rest are handled on
     * packetExecutor so database work and blocking calls stay off Smack's delivery thread.
     */
    private PacketListener messageListener = new PacketListener() {
        @Override
        public void processPacket(final Packet packet) {
            if (packet == null || TextUtils.isEmpty(packet.getPacketID())) {
                AppLog.error(logTag, "收到空消息或没有消息ID的消息：" + (packet == null ? "packet = null" : "packet =" + packet.toXML()));
                return;
            }
            packetExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (packet instanceof Message) {
                            Message message = (Message) packet;
                            handleIncomingMessage(message);
                        } else if (packet instanceof Presence) {
                            Presence presence = (Presence) packet;
                            // For a room presence, affiliation none with role participant or none
                            // is only logged as the user being removed; room cleanup happens in
                            // RoomStatusListener and the dissolution path.
                            MUCUser user = (MUCUser) presence.getExtension("x", "http://jabber.org/protocol/muc#user");
                            if (user != null) {
                                String affiliation = user.getItem().getAffiliation();
                                String role = user.getItem().getRole();
                                if ((affiliation != null && affiliation.equals("none")
                                        && role != null && role.equals("participant"))
                                        || (affiliation != null && affiliation.equals("none")
                                        && role != null && role.equals("none"))) {
                                    String from = presence.getFrom().toString();
                                    String roomJid = from.split("@")[0];
                                    AppLog.debug(logTag, getCurrentUser().getUserName() + " 被管理员从房间" + roomJid + "踢出了");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.error(logTag, "处理新消息错误：" + e.getMessage());
                    }
                }
            });
        }
    };
    /**
     * Registered for type="error" messages; it marks the chat row with that packet id as 165, the
     * value sendAndUpdateStatus also writes when a send cannot go out.
     */
    private PacketListener sendFailureListener = new PacketListener() {
        @Override
        public void processPacket(final Packet packet) {
            AppLog.debug(logTag, "有消息发送失败了哦");
            mainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ChatUtil.updateChatMessageStatus(packet.getPacketID(), 165);
                }
            });
        }
    };
    /**
     * Forwards roster changes to the subclass hooks; entriesAdded also writes the remind flags
     * queued by fetchServerInfo and then discards the queue, so they are written once.
     */
    private SyimRosterListener rosterListener = new SyimRosterListener() {
        @Override
        public void entriesAdded(Collection<String> jids, Packet packet) {
            onRosterEntriesAdded(jids, packet);
            if (remindFriendJids != null && !remindFriendJids.isEmpty()) {
                for (int i = 0; i < remindFriendJids.size(); i++) {
                    RosterUtil.updateRemind(remindFriendJids.get(i), xmppPort, true);
                }
                remindFriendJids = null;
            }
        }

        @Override
        public void entriesUpdated(Collection<String> jids, Packet packet) {
            onRosterEntriesUpdated(jids, packet);
        }

        @Override
        public void entriesDeleted(Collection<String> jids, Packet packet) {
            onRosterEntriesDeleted(jids, packet);
        }

        @Override
        public void presenceChanged(Presence presence, Packet packet) {
            onPresenceChanged(presence, packet);
        }
    };
    /**
     * Forwards every delivery receipt to the subclass hook onReceiptReceived2.
     */
    private ReceiptReceivedListener receiptListener = new ReceiptReceivedListener() {
        @Override
        public void onReceiptReceived(String from, String to, String receiptID, Packet packet) {
            onReceiptReceived2(from, to, receiptID, packet);
        }
    };
    /**
     * The constructor turns reconnection off, so the reconnect callbacks only log and every loss
     * goes through chatService.onConnectionClosed. connectionClosed reports unconditionally;
     * connectionClosedOnError is ignored once logout has run.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connectionClosed() {
            FileLogger.log("与服务器连接断开", getServerJid() + "：connectionClosed ");
            AppLog.debug(logTag, "与服务器连接断开,服务器地址:" + getServerJid()
                    + ",logouted:" + logouted);
            chatService.onConnectionClosed(getServerJid(), loggedIn, "connectionClosed");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            AppLog.debug(logTag, "因为一些错误与服务器连接断开,是否已退出登录：" + logouted + ",服务器地址:"
                    + getServerJid() + ",错误原因："
                    + (e == null ? "(未知)" : e.getMessage()));
            FileLogger.log("因为一些错误与服务器连接断开", getServerJid() + "：connectionClosedOnError，"
                    + e.getLocalizedMessage() + ",logouted:" + logouted);
            if (!logouted) {
                // A stream conflict error means the server closed this stream because another
                // session for the account took over; a VoIP call owned by this account is hung up
                // first. Both branches then report the close with the error text.
                if (TextUtils.equals(e.getMessage(), "stream:error (conflict)")) {
                    if (isVoipActive()) {
                        VoipMessageContent content = ((VoipCallManager) VoipCallManager.getInstance()).getCallContent();
                        if (content != null && TextUtils.equals(user.getJid(), content.getMyJid())) {
                            VoipCallManager.getInstance().hangUp();
                        }
                    }
                    chatService.onConnectionClosed(getServerJid(), loggedIn, e.getMessage());
                } else {
                    chatService.onConnectionClosed(getServerJid(), loggedIn, e.getMessage());
                }
            }
        }

        @Override
        public void reconnectingIn(int seconds) {
            FileLogger.log("正在重连服务器", getServerJid() + ",logouted:" + logouted);
            AppLog.debug(logTag, "正在重连服务器,服务器地址:" + getServerJid() + ",seconds=" + seconds);
        }

        @Override
        public void reconnectionSuccessful() {
            FileLogger.log("重连服务器成功", getServerJid() + ",logouted:" + logouted);
            AppLog.debug(logTag, "重连服务器成功,服务器地址:" + getServerJid());
        }

        @Override
        public void reconnectionFailed(Exception e) {
            FileLogger.log("重连服务器失败", getServerJid() + ",logouted:" + logouted);
            AppLog.debug(logTag, "重连服务器失败,服务器地址:" + getServerJid() + ",失败原因："
                    + (e == null ? "(未知)" : e.getMessage()));
        }
    };

    /**
     * Non-null only when the policy allows SSL, the server passes the allow list and SslConfig
     * produces a factory; its presence switches the HTTP helpers below to https and is handed to
     * downloads through sslProvider.
     */
    private SSLSocketFactory sslSocketFactory;

    protected XMPPConnection connection;

    protected SmackBridge chatService;

    protected final String serverUrl;
    /**
     * xmppPort (P5222) also serves as the account key in stored rows and cache names; pluginPort
     * (P9090) is the HTTP plugin port used for uploads, merges, downloads and registration codes.
     */
    protected final int xmppPort, port7777, pluginPort;

    protected User user;
    private ConnectionConfiguration connectionConfig;
    /**
     * True until login finds a stored User equal to this one; when still true after login,
     * runPostLoginSync fetches our nickname from the server.
     */
    private boolean localUserNew;
    /**
     * mainExecutor runs post-login sync and listener follow-ups, sendExecutor outgoing chats,
     * uploadExecutor up to four block uploads at once, packetExecutor incoming packets. logout
     * shuts all four down with shutdownNow and nothing here recreates them.
     */
    protected ExecutorService mainExecutor;
    protected ExecutorService sendExecutor;
    private ExecutorService uploadExecutor;
    protected ExecutorService packetExecutor;

    /**
     * Builds the XMPPConnection without connecting it. Auto-reconnect is off so losses go through
     * chatService; automatic presence is off so sendInitialPresence sends it only after login
     * registers listeners; compression is off. The SSL socket factory is set only when the policy
     * and the server allow list both permit it.
     */
    public SmackImpl(@NonNull SmackBridge chatService, User user) {
        this.splitUploadEnabled = PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.UPLOAD_FILE_SPLIT);

        this.chatService = chatService;
        this.serverUrl = user.getServerInfo().getServerUrl();
        this.xmppPort = user.getServerInfo().getP5222();
        this.port7777 = user.getServerInfo().getP7777();
        this.pluginPort = user.getServerInfo().getP9090();
        this.user = user;
        this.connectionConfig = createConnectionConfig(serverUrl, xmppPort);
        this.connectionConfig.setReconnectionAllowed(false);
        this.connectionConfig.setSendPresence(false);
        this.connectionConfig.setCompressionEnabled(false);
        this.connectionConfig.setDebuggerEnabled(SyimApp.isDebugMode());
        // 3.2.1 has no client-flag hook: getClientFlag() goes to the server as <imei> in the getRoomInfo IQ
        this.localUserNew = true;
        this.mainExecutor = ThreadPools.create(0);
        this.sendExecutor = ThreadPools.create(0);
        this.uploadExecutor = Executors.newFixedThreadPool(4);
        this.packetExecutor = ThreadPools.create(3);
        if (PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.SSL)) {
            if (isSslSupported()) {
                sslSocketFactory = SslConfig.createSocketFactory(serverUrl, xmppPort);
                if (sslSocketFactory != null) {
                    connectionConfig.setSocketFactory(sslSocketFactory);
                }
            }
        }
        connectionConfig.setSASLAuthenticationEnabled(true);
        // A static Smack field shared by every connection, not only this one.
        XMPPConnection.DEBUG_ENABLED = SyimApp.isDebugMode();
        this.connection = new XMPPConnection(connectionConfig);
    }

    /**
     * Checked only once the policy already allows SSL; a server missing from the allow list gets a
     * plain socket.
     */
    private boolean isSslSupported() {
        return ServerAllowList.getInstance().isAllowed(serverUrl, xmppPort);
    }

    /**
     * Reads the pluginVersion left by fetchServerInfo: 0 gives false, 1.05 gives true, 1.03 gives
     * false. The result replaces the policy-based value set in the constructor.
     */
    private void updateUploadSplitFlag() {
        if (pluginVersion == 0) {
            splitUploadEnabled = false;
        } else {
            splitUploadEnabled = pluginVersion >= 1.036;
        }
    }

    /**
     * Overridable but called from the constructor, so an override runs before the subclass's own
     * fields are set.
     */
    protected ConnectionConfiguration createConnectionConfig(@NonNull String serverUrl, int xmppPort) {
        return new ConnectionConfiguration(serverUrl, xmppPort);
    }

    /**
     * One flag per install: returns the saved flag, else the WLAN MAC address, else a random UUID,
     * and saves whichever it picked. Static and synchronized, so two instances starting together
     * can't save two different flags.
     */
    private static synchronized String loadOrCreateClientFlag() {
        String clientFlag = AccountPrefs.getClientFlag();
        if (!TextUtils.isEmpty(clientFlag)) {
            return clientFlag;
        }
        String macAddr = DeviceUtils.getWlanMacAddress();
        if (TextUtils.isEmpty(macAddr)) {
            macAddr = UUID.randomUUID().toString();
        }
        AccountPrefs.setClientFlag(macAddr);
        return macAddr;
    }

    /**
     * Also called for every getRoomInfo request, which sends the value as its imei element.
     */
    @Override
    public String getClientFlag() {
        String clientFlag = loadOrCreateClientFlag();
        AppLog.debug(logTag, "客户端Flag:" + clientFlag);
        return clientFlag;
    }

    /**
     * Chat rows for sent and received messages are tagged with this port; the notices built here
     * use the configured P5222 port instead.
     */
    public int getPort() {
        return connection.getPort();
    }

    @Override
    public User getCurrentUser() {
        return user;
    }

    /**
     * Means authenticated, not merely connected; isSocketConnected reports the raw socket. The
     * send, room and profile paths that check this refuse to act before login completes.
     */
    @Override
    public synchronized boolean isConnected() {
        if (connection == null) {
            return false;
        }
        return connection.isAuthenticated();
    }

    /**
     * Before post-login sync finishes, rosterJids may be incomplete, so the stored roster table
     * answers instead.
     */
    @Override
    public boolean isFriend(String jid) {
        if (initialized) {
            return rosterJids.contains(jid);
        }
        return RosterUtil.getRoster(jid, xmppPort) != null;
    }

    @Override
    public boolean isSocketConnected() {
        if (connection == null) {
            return false;
        }
        return connection.isConnected();
    }

    /**
     * The stream id, which the HTTP servlet URLs pass as sessionId; null when no connection
     * exists.
     */
    public String getConnectionId() {
        return connection == null ? null : connection.getConnectionID();
    }

    @Override
    public SSLSocketFactoryProvider getSslProvider() {
        return sslProvider;
    }

    /**
     * connect can return without throwing and still leave no connection; that case becomes a
     * CodeParseException with the localized connect-failure text, so callers see one failure path.
     */
    private void connectToServer() throws CodeParseException, XMPPException {
        connection.connect();
        if (!connection.isConnected()) {
            throw new CodeParseException(chatService.getString(R.string.connect_server_fail));
        }
    }

    /**
     * Synchronized with logout and isConnected. A LoginResult is returned where an XMPPError is
     * declared, so callers inspect its code; Smack-level failures are mapped from the exception
     * text below.
     */
    @Override
    public synchronized org.jivesoftware.smack.packet.XMPPError login() {
        FileLogger.log("登录", "正在登录：" + user.getUserName());
        AppLog.debug(logTag, "start login,account=" + user.getUserName() + ", by server:" + serverUrl + ":" + xmppPort);
        if (TextUtils.isEmpty(user.getUserName()) || TextUtils.isEmpty(user.getPassword())) {
            FileLogger.log("登录", "帐号或密码为空");
            AppLog.error(logTag, "帐号或密码为空");
            return new LoginResult(LoginResultCode.NOT_AUTHORIZED);
        }
        // Decides whether this account is already stored. The loop sets localUserNew false at the
        // first equal user and true only when the last element is reached without a match: with
        // stored [A, B], logging in B gives false at index 1, logging in C gives true at index 1.
        List<User> users = chatService.getUserList();
        User existUser = null;
        if (!users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                User e = users.get(i);
                if (user.equals(e)) {
                    localUserNew = false;
                    existUser = e;
                    break;
                }
                if (i == users.size() - 1) {
                    localUserNew = true;
                }
            }
        } else {
            localUserNew = true;
        }
        // A stored user whose password is empty gets the typed password back on the in-memory
        // object only; nothing is written to storage here.
        if (!localUserNew) {
            if (TextUtils.isEmpty(existUser.getPassword())) {
                AppLog.debug(logTag, "异地登录的用户，重新登录：" + user.getUserName());
                existUser.setPassword(user.getPassword());
            }
        }
        // Each login starts a new HandlerThread named after the JID; logout clears the Handler and
        // quits the thread.
        handlerThread = new HandlerThread("HandlerThread-" + user.getJid());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Drops any earlier session so the connection starts fresh; rooms joined on that session
        // are forgotten with it.
        if (connection.isConnected()) {
            connection.disconnect();
        }
        roomChats.clear();
        // Both are static Smack settings shared by every connection: a 10 s reply timeout for
        // every collector in this class, and the default ping interval.
        SmackConfiguration.setPacketReplyTimeout(10000);
        PingManager.setDefaultPingInterval(5);
        // Installs a callback that only defers to the default handling of unparsable stanzas.
        ParsingExceptionCallback.setDefault(new ParsingExceptionCallback() {
            @Override
            public void handleUnparsablePacket(UnparsablePacket unparsablePacket) throws Exception {
                super.handleUnparsablePacket(unparsablePacket);
            }
        });
        try {
            // Order matters: roster and vCard listeners go on before connect so the first roster
            // and presence pushes are seen; the connection listener after connect; discovery, ping
            // and receipts before authentication; message listeners, presence and the server sync
            // only after it.
            initRosterListeners();
            connectToServer();
            connection.addConnectionListener(connectionListener);
            setupServices();
            if (!connection.isAuthenticated()) {
                connection.login(user.getUserName(), user.getPassword(), "Smack");
            }
            // A deleted user stays authenticated but gets no listeners, presence or sync, and the
            // final check below still returns SUCCESS.
            if (!user.isDeleted() && connection.isAuthenticated()) {
                loggedIn = true;
                registerListeners();
                sendInitialPresence();
                runPostLoginSync();
            }
        } catch (Exception e) {
            // The socket is closed first so a failed login leaves nothing half open. Only the two
            // exact DIGEST-MD5 failure texts map to NOT_AUTHORIZED and USER_NOT_FOUND; every other
            // exception, including a connect failure, becomes CONNECT_ERROR.
            e.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }
            String message = e.getLocalizedMessage();
            if ("SASL authentication DIGEST-MD5 failed: not-authorized".equals(message)) {
                return new LoginResult(LoginResultCode.NOT_AUTHORIZED);
            } else if ("SASL authentication DIGEST-MD5 failed: user-notfind".equals(message)) {
                return new LoginResult(LoginResultCode.USER_NOT_FOUND);
            } else {
                return new LoginResult(LoginResultCode.CONNECT_ERROR);
            }
        }
        return connection.isAuthenticated() ? new LoginResult(LoginResultCode.SUCCESS)
                : new LoginResult(LoginResultCode.FAILED);
    }

    /**
     * The reminder goes to inviter@serverUrl when an inviter is stored, else to the roster's
     * sub-server admin; with neither, a null admin is passed on to chatService.
     */
    @Override
    public void sendVoipReminderToAdmin() {
        String invitor = user.getInviter();
        com.example.bean.Roster subServerAdmin;
        String admin = null;
        if (!TextUtils.isEmpty(invitor)) {
            admin = invitor + "@" + serverUrl;
        } else {
            subServerAdmin = RosterUtil.getSubServerAdmin(user.getJid(), xmppPort);
            if (subServerAdmin != null) {
                admin = subServerAdmin.getJid();
            }
        }
        chatService.sendVoipReminder(user.getServerInfo().getServerId(), admin);
    }

    /**
     * Runs on mainExecutor after login. fetchServerInfo comes first because it fills roomList,
     * roomListLoaded and the remind lists that syncRooms reads. Rooms are joined before queued
     * chats are resent because group sends are refused for rooms missing from roomChats.
     * initialized is set last and only when no step threw.
     */
    private void runPostLoginSync() {
        mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchServerInfo();
                    syncRooms();
                    AppLog.error(logTag, "已登录所有群组，准备发送离线消息");
                    sendOfflineChats();
                    uploadPushToken();
                    if (localUserNew) {
                        getNickName(user.getJid());
                    }
                    // First-login setup for a new user: a main-server account names its server
                    // after the username plus a localized suffix; any other account befriends its
                    // inviter and sets its avatar and nickname once, recording each step in the
                    // user table so it isn't repeated.
                    if (user.isNewUser()) {
                        if (user.isMainServer()) {
                            if (!user.isServerNameSetup()) {
                                setServerName(user.getUserName() + chatService.getString(R.string.who_server));
                            }
                        } else {
                            if (!user.isFriendToAdmin()) {
                                String invitor = user.getInviter();
                                if (!TextUtils.isEmpty(invitor)) {
                                    String invitorJid = invitor + "@" + serverUrl;
                                    if (addFriend(invitorJid, invitor, "好友")) {
                                        user.setFriendToAdmin(UserUtil.updateFriendToAdminStatus(serverUrl,
                                                xmppPort, true));
                                    }
                                } else {
                                    Log.e(logTag, "邀请者用户名丢失，无法添加其为好友");
                                }
                            }
                            if (!user.isAvaAndNicknameSetuped()) {
                                // On the primary server the avatar is taken from another local
                                // account: the main user's file if present, else the first
                                // non-main user whose file exists. With none found, file stays
                                // null and updateSelfProfile sets only the nickname.
                                File file = null;
                                if (PortChecks.isPrimaryServer()) {
                                    User mainUser = chatService.getMainUser();
                                    if (mainUser != null) {
                                        String avaFileName = mainUser.getAvatarFileName();
                                        file = new File(ImageUtils.getAvatarDir(), avaFileName);
                                        if (!file.exists()) {
                                            file = null;
                                        }
                                    }
                                    if (file == null) {
                                        List<User> mainUsers = chatService.getNonMainUsers();
                                        if (mainUsers != null && mainUsers.size() > 0) {
                                            for (User u : mainUsers) {
                                                String avaFileName = u.getAvatarFileName();
                                                file = new File(ImageUtils.getAvatarDir(), avaFileName);
                                                if (file.exists()) {
                                                    break;
                                                }
                                                file = null;
                                            }
                                        }
                                    }
                                }
                                if (updateSelfProfile(file, user.getBeNicknamed())) {
                                    user.setAvaAndNicknameSetuped(UserUtil.updatAvaAndNicknameSetupStatus(serverUrl, xmppPort, true));
                                }
                            }
                        }
                    }
                    initialized = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing unless authenticated, so a failed login leaves no invitation or message
     * listeners attached.
     */
    private void registerListeners() {
        if (isConnected()) {
            addInvitationListener();
            registerMessageListener();
            registerSendFailureListener();
        }
    }

    /**
     * Creates an account over a fresh connection: a Registration IQ with the given fields is sent
     * and its reply awaited for the packet reply timeout. The finally block disconnects in every
     * case, so registering leaves no session open and login has to be called afterwards.
     */
    @Override
    public org.jivesoftware.smack.packet.XMPPError register(String userName, String password, boolean isAdmin,
                                                              String regCode, String phone, String authCode) {
        if (TextUtils.isEmpty(regCode)) {
            return new LoginResult(LoginResultCode.REGCODE_INVALID);
        }
        try {
            connectToServer();
            Registration reg = new Registration();
            reg.setType(IQ.Type.SET);
            reg.setTo(connection.getServiceName());
            Map<String, String> fields = new HashMap<>();
            fields.put("username", userName);
            fields.put("password", password);
            fields.put("name", "test");
            if (isAdmin) {
                fields.put("isAdmin", "true");
            }
            fields.put("regCode", regCode);
            if (!TextUtils.isEmpty(phone)) {
                fields.put("phone", phone);
            }
            if (!TextUtils.isEmpty(authCode)) {
                fields.put("authCode", authCode);
            }
            fields.put("android", "geolo_createUser_android");
            reg.setAttributes(fields);
            PacketFilter filter = new AndFilter(new PacketIDFilter(reg.getPacketID()),
                    new PacketTypeFilter(IQ.class));
            PacketCollector collector = connection.createPacketCollector(filter);
            connection.sendPacket(reg);
            IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            collector.cancel();
            // No reply within the timeout gives NO_RESPONSE; a result gives SUCCESS and replaces
            // user with a fresh User for the same server ports. Error replies are matched by text:
            // conflict(409) exactly, then known markers by substring, e.g. text containing
            // user_count_isfull gives USER_COUNT_FULL; anything else returns the server error
            // itself.
            if (result == null) {
                AppLog.error(logTag, "注册时，服务器未响应");
                return new LoginResult(LoginResultCode.NO_RESPONSE);
            } else if (result.getType() == IQ.Type.RESULT) {
                AppLog.debug(logTag, "注册成功");
                ServerInfo serverInfo = new ServerInfo(serverUrl, xmppPort, port7777, pluginPort);
                user = new User(userName, password, serverInfo);
                return new LoginResult(LoginResultCode.SUCCESS);
            } else {
                // The numeric code is read only for the log line.
                int status = result.getType() == IQ.Type.ERROR ? result.getError().getCode() : 0;
                Log.d(logTag, "register error, code=" + status + ",info:" + result.getError());

                if ("conflict(409)".equalsIgnoreCase((result.getError().toString())))
                    return new LoginResult(LoginResultCode.CONFLICT);
                else if (result.getError().toString().indexOf("regcode_isAvailable") > 0) {
                    return new LoginResult(LoginResultCode.REGCODE_INVALID);
                } else if (result.getError().toString().indexOf("user_count_isfull") > 0) {
                    return new LoginResult(LoginResultCode.USER_COUNT_FULL);
                } else if (result.getError().toString().indexOf("verfifycode_notfind") > 0) {
                    return new LoginResult(LoginResultCode.VERIFY_CODE_NOT_FOUND);
                } else if (result.getError().toString().indexOf("verfifycode_is_outtime") > 0) {
                    return new LoginResult(LoginResultCode.VERIFY_CODE_EXPIRED);
                } else if (result.getError() != null) {
                    return result.getError();
                } else {
                    return new LoginResult(LoginResultCode.FAILED);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new LoginResult(LoginResultCode.CONNECT_ERROR);
        } finally {
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized boolean isLoggedOut() {
        return logouted;
    }

    /**
     * Runs once; a repeat call returns false. Listeners come off before the unavailable presence
     * and the disconnect, so closing the connection doesn't fire connectionClosed into
     * chatService. The finally block shuts down all four executors with shutdownNow, interrupting
     * running tasks, even when an exception makes this return false.
     */
    @Override
    public synchronized boolean logout() {
        if (logouted) {
            return false;
        }
        logouted = true;
        loggedIn = false;
        roomChats.clear();
        destroyingRoomJids.clear();
        try {
            if (connection != null) {
                if (pingManager != null) {
                    pingManager.unregisterPingListener(pingListener);
                }
                connection.removeConnectionListener(connectionListener);
                connection.getRoster().removeRosterListener(rosterListener);
                connection.removePacketListener(messageListener);
                connection.removePacketListener(sendFailureListener);

                if (connection.isConnected()) {
                    Presence presenceDestroy = new Presence(Presence.Type.unavailable, "", 1, Presence.Mode.away);
                    connection.sendPacket(presenceDestroy);
                }
                connection.disconnect();
                // Pending Handler work is dropped before the thread quits.
                if (this.handler != null) {
                    this.handler.removeCallbacksAndMessages(null);
                    this.handler = null;
                }
                if (this.handlerThread != null) {
                    this.handlerThread.quit();
                }
                this.handlerThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(logTag, "注销登录异常：" + e.getMessage());
            return false;
        } finally {
            if (packetExecutor != null && !packetExecutor.isShutdown()) {
                packetExecutor.shutdownNow();
            }
            if (sendExecutor != null && !sendExecutor.isShutdown()) {
                sendExecutor.shutdownNow();
            }
            if (mainExecutor != null && !mainExecutor.isShutdown()) {
                mainExecutor.shutdownNow();
            }
            if (uploadExecutor != null && !uploadExecutor.isShutdown()) {
                uploadExecutor.shutdownNow();
            }
        }
        return true;
    }

    private String getSystemJid() {
        return "system" + "@" + serverUrl;
    }

    /**
     * Enables message carbons first, so copies of messages this account sends from other clients
     * arrive here and are unwrapped in handleIncomingMessage; then announces availability at
     * priority 0 and sends a Session IQ.
     */
    public void sendInitialPresence() {
        CarbonManager.getInstanceFor(connection).sendCarbonsEnabled(true);

        Presence presence = new Presence(Presence.Type.available);
        presence.setMode(Presence.Mode.available);
        presence.setStatus("status_message");
        presence.setPriority(0);
        connection.sendPacket(presence);

        Session session = new Session();
        connection.sendPacket(session);
    }

    /**
     * Asks the server through the isAdmin IQ; only the answer "1" counts as admin, and the result
     * is written to the user table either way.
     */
    @Override
    public boolean checkAdmin() throws XMPPException {
        if (!isConnected()) {
            throw new XMPPException("Not Authenticated");
        }
        boolean isAdmin = "1".equals(groupAccount.isAdmin("isAdmin"));
        UserUtil.updatePermission(user.getServerInfo().getServerUrl(), user.getServerInfo().getP5222(), isAdmin);
        return isAdmin;
    }

    /**
     * Fetches each roster's vCard and caches its avatar under a name built from the JID and
     * xmppPort. Failures are per entry, so one bad vCard doesn't stop the rest. A main-server
     * account on the primary server skips the whole pass.
     */
    @Override
    public void loadRosterAvatars(List<com.example.bean.Roster> rosters) {
        if (rosters == null || rosters.isEmpty()) {
            return;
        }
        if (PortChecks.isPrimaryServer() && user != null && user.isMainServer()) {
            return;
        }
        // The FilterIQ extension carries a user token inside each vCard request; every vCard load
        // in this class adds the same extension.
        FilterIQ filterIQ = new FilterIQ();
        filterIQ.setUserToken("ddd");
        VCard vCard;
        for (int i = 0; i < rosters.size(); i++) {
            try {
                String jid = rosters.get(i).getJid();
                vCard = new VCard();
                vCard.addExtension(filterIQ);
                vCard.load(connection, jid);
                byte[] bytes = vCard.getAvatar();
                if (bytes != null && bytes.length > 0) {
                    String avatarName = ImageUtils.buildCacheName(jid, xmppPort);
                    saveBytesToFile(bytes, avatarName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a vCard and applies it. An id containing "_", the form createRoom produces, is taken
     * as a room id and loaded at id@serverUrl; anything else is a user JID whose nickname goes to
     * the user table for ourselves and the roster table otherwise. The avatar is cached and its
     * memory entry evicted; a failed write deletes the file. Errors are swallowed and the possibly
     * empty vCard is returned.
     */
    public VCard loadVCard(String jid) {
        VCard vCard = new VCard();
        try {
            boolean isRoom = jid.contains("_");
            FilterIQ filterIQ = new FilterIQ();
            filterIQ.setUserToken("ddd");
            vCard.addExtension(filterIQ);
            if (isRoom) {
                vCard.load(connection, jid + "@" + user.getServerInfo().getServerUrl());
            } else {
                vCard.load(connection, jid);
            }
            if (jid.contains("_")) {
                AppLog.debug(logTag, "获取群组的信息");
            } else {
                String nickName = vCard.getNickName();
                if (user != null && nickName != null) {
                    ContentValues values = new ContentValues();
                    if (user.getJid().equals(jid)) {
                        values.put("nick_name", nickName);
                        UserUtil.updateNickName(user.getServerInfo().getServerUrl()
                                , user.getServerInfo().getP5222(), nickName);
                        user.setNickName(nickName);
                    } else {
                        values.put("nick_name", nickName);
                        RosterUtil.updateNickName(jid, user.getServerInfo().getP5222(), nickName);
                    }
                }
            }
            byte[] bytes = vCard.getAvatar();
            if (bytes != null && bytes.length > 0) {
                String avatarName;
                // Room avatars include serverUrl in the cache name, user avatars only the JID and
                // port.
                if (isRoom) {
                    avatarName = ImageUtils.buildCacheName(jid, serverUrl, xmppPort);
                } else {
                    avatarName = ImageUtils.buildCacheName(jid, xmppPort);
                }
                if (saveBytesToFile(bytes, avatarName)) {
                    AvatarCache.getInstance().removeAvatar(avatarName);
                } else {
                    new File(ImageUtils.getAvatarDir(), avatarName).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vCard;
    }

    /**
     * Overwrites any existing file with the bytes; returns false for null or empty bytes or on any
     * I/O error, which loadVCard answers by deleting the file.
     */
    private boolean saveBytesToFile(byte[] bytes, String name) {
        try {
            if (bytes != null && bytes.length > 0) {
                File file = new File(ImageUtils.getAvatarDir(), name);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream outStream = new FileOutputStream(file);
                outStream.write(bytes);
                outStream.flush();
                outStream.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns "" when not authenticated or on failure, and null when the vCard has no nickname.
     * Anything from the first "_" on is cut: "bob_42" becomes "bob".
     */
    public String getNickName(String jid) {
        String nickName = "";
        try {
            if (isConnected()) {
                VCard vcard = loadVCard(jid);
                nickName = vcard.getNickName();
                if (!TextUtils.isEmpty(nickName)) {
                    nickName = nickName.split("_")[0];
                }
            } else {
                AppLog.error(logTag, "未登录不能获取昵称信息");
            }
        } catch (Exception e) {
            AppLog.error(logTag, "获取用户：" + jid + " 的昵称失败：" + e.getMessage());
        }
        return nickName;
    }

    /**
     * Differs from loadVCard in three ways: the avatar cache entry is evicted even when the write
     * fails, the file isn't deleted on failure, and for a contact the roster alias is refreshed
     * from the live roster entry. getRosterName returns null when not authenticated, and that null
     * is written as the alias.
     */
    private void refreshUserProfile(String jid) {
        VCard vCard = new VCard();
        try {
            boolean isRoom = jid.contains("_");
            FilterIQ filterIQ = new FilterIQ();
            filterIQ.setUserToken("ddd");
            vCard.addExtension(filterIQ);
            if (isRoom) {
                vCard.load(connection, jid + "@" + user.getServerInfo().getServerUrl());
            } else {
                vCard.load(connection, jid);
            }
            byte[] bytes = vCard.getAvatar();
            if (bytes != null && bytes.length > 0) {
                String avatarName;
                if (isRoom) {
                    avatarName = ImageUtils.buildCacheName(jid, serverUrl, xmppPort);
                } else {
                    avatarName = ImageUtils.buildCacheName(jid, xmppPort);
                }
                saveBytesToFile(bytes, avatarName);
                AvatarCache.getInstance().removeAvatar(avatarName);
            }
            if (jid.contains("_")) {
                AppLog.debug(logTag, "获取群组的信息");
            } else {
                String nickName = vCard.getNickName();
                if (user != null && nickName != null) {
                    if (user.getJid().equals(jid)) {
                        UserUtil.updateNickName(user.getServerInfo().getServerUrl()
                                , user.getServerInfo().getP5222(), nickName);
                        user.setNickName(nickName);
                    } else {
                        RosterUtil.updateNickName(jid, user.getServerInfo().getP5222(), nickName);
                        String alias = getRosterName(jid);
                        RosterUtil.updateAlias(jid, user.getServerInfo().getP5222(), alias);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts a vCard-update presence so listeners like rosterUpdateListener reload our vCard;
     * failures are only logged.
     */
    private void notifyProfileChanged() {
        try {
            Presence vcardPresence = new VCardUpdatePresence();
            if (connection != null) {
                connection.sendPacket(vcardPresence);
            }
            AppLog.debug(logTag, "通知自己的资料已修改：" + vcardPresence.toXML());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the current vCard and changes only the nickname before saving, so the avatar and other
     * fields survive; the local copy is updated only after the server save.
     */
    @Override
    public boolean setNickName(String newNickName) {
        try {
            VCard vcard = new VCard();
            vcard.load(connection, user.getJid());
            vcard.setNickName(newNickName);
            vcard.save(connection);
            UserUtil.updateNickName(serverUrl, xmppPort, newNickName);
            notifyProfileChanged();
            return true;
        } catch (Exception ex) {
            AppLog.error(logTag, "修改服务器：" + getServerJid() + " 的用户的昵称失败：" + ex.getMessage());
            return false;
        }
    }

    /**
     * Falls back to the last saved token when the push manager has none yet. Returns false when
     * not authenticated or when the IQ fails; an empty token is still sent.
     */
    @Override
    public boolean uploadPushToken() {
        String pushToken = MyPushManager.getInstance().getToken();
        if (TextUtils.isEmpty(pushToken)) {
            pushToken = AccountPrefs.getLastPushToken();
        }
        String pushType = MyPushManager.getInstance().getPushPlatform().toString();
        try {
            if (connection.isAuthenticated()) {
                groupAccount.setUserToken(pushToken, pushType);
                AppLog.debug(logTag, "用户：" + user.getUserName() + "设置推送成功，Token:" + pushToken + ",platform:" + pushType);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.debug(logTag, "用户：" + user.getUserName() + "设置推送Token失败，token:,platform:" + pushType);
            return false;
        }
    }

    /**
     * Sends an empty token for the current push platform without checking authentication; any
     * failure returns false.
     */
    @Override
    public boolean clearPushToken() {
        try {
            String pushType = MyPushManager.getInstance().getPushPlatform().toString();
            groupAccount.setUserToken("", pushType);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Renames the roster entry on the server and announces a profile change; returns false when
     * not authenticated, when the JID isn't in the roster, or on error.
     */
    @Override
    public boolean setFriendAlias(String jid, String alias) {
        try {
            if (isConnected()) {
                if (roster == null) {
                    roster = connection.getRoster();
                }
                RosterEntry rosterEntry = roster.getEntry(jid);
                if (rosterEntry != null) {
                    rosterEntry.setName(alias);
                    notifyProfileChanged();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * null means not authenticated and "" means the JID has no roster entry; otherwise the entry's
     * name is returned, which may itself be null.
     */
    public String getRosterName(String jid) {
        if (isConnected()) {
            if (roster == null) {
                roster = connection.getRoster();
            }
            RosterEntry rosterEntry = roster.getEntry(jid);
            if (rosterEntry != null) {
                return rosterEntry.getName();
            }
            return "";
        }
        return null;
    }

    /**
     * Queries the search service at "search.<domain>" with Username=true and the keyword, takes
     * the first Username value of each row and drops our own local part: searching as alice@host
     * with rows alice and bob returns [bob]. Any error returns what was collected so far, often an
     * empty list.
     */
    @Override
    public ArrayList<String> searchUsers(String keyword) {
        ArrayList<String> users = new ArrayList<>();
        try {
            ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
            if (sdm == null) {
                sdm = new ServiceDiscoveryManager(connection);
            }
            sdm.addFeature("http://jabber.org/protocol/disco#info");
            sdm.addFeature("jabber:iq:privacy");

            UserSearchManager search = new UserSearchManager(connection);

            Form searchForm = search.getSearchForm("search." + connection.getServiceName());

            Form answerForm = searchForm.createAnswerForm();
            answerForm.setAnswer("Username", true);
            answerForm.setAnswer("search", keyword);

            ReportedData data = search.getSearchResults(answerForm, "search." + connection.getServiceName());

            Iterator<ReportedData.Row> it = data.getRows();
            ReportedData.Row row;
            String userName;
            String selfUserName = user.getJid().split("@")[0];
            while (it.hasNext()) {
                row = it.next();
                Iterator<?> ite = row.getValues("Username");
                userName = ite.next().toString();
                if (!userName.equals(selfUserName)) {
                    users.add(userName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * name and groupName aren't used: the entry is created with no name or groups, which in Smack
     * sends a roster set plus a subscription request. Returns false only when Smack throws.
     */
    @Override
    public boolean addFriend(String jid, String name, String groupName) {
        try {
            roster = connection.getRoster();
            roster.createEntry(jid, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true also when the JID had no roster entry.
     */
    @Override
    public boolean deleteFriend(String jid) {
        try {
            roster = connection.getRoster();
            RosterEntry rosterEntry = roster.getEntry(jid);
            if (rosterEntry != null) {
                roster.removeEntry(rosterEntry);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean deleteAccount() {
        if (connection.isAuthenticated()) {
            try {
                connection.getAccountManager().deleteAccount();
                return true;
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Stores a local room-created notice with our own JID as sender; nothing is sent to the
     * server.
     */
    private void sendRoomCreatedMessage(String roomjid) {
        String contentText = chatService.getString(R.string.room_created);
        String packetId = Message.nextID();
        Chat chat = new Chat(packetId, roomjid, user.getJid(), user.getJid(),
                contentText, 0, user.getServerInfo().getP5222()
                , TimeUtil.now().getTime(), -1, 0);
        chat.setIsGroup(true);
        chatService.saveMessage(chat);
    }

    /**
     * Creates a persistent members-only room, configures it, invites users, joins it and stores
     * it. Any failure returns null, which can happen after the room already exists on the server.
     */
    @Override
    public MultiUserChat createRoom(String chatRoomId
            , String nickName, HashMap<String, String> value, String[] users) {
        if (!isConnected()) {
            return null;
        }
        if (!chatRoomId.contains("_")) {
            // A name without "_" gets "_" plus an MD5 of the current millis and our JID, e.g.
            // "team" becomes "team_" followed by the hash; the underscore is what loadVCard and
            // the stopFriends parsing use to tell room ids apart.
            chatRoomId += "_" + Md5Util.md5(System.currentTimeMillis() + user.getJid(), "UTF-8", false);
        }
        try {
            String groupJid = chatRoomId + "@conference." + connection.getServiceName();
            MultiUserChat muc = new MultiUserChat(connection, groupJid);
            muc.create(chatRoomId);

            Form form = muc.getConfigurationForm();
            Form submitForm = form.createAnswerForm();
            Iterator<FormField> fields = form.getFields();
            while (fields.hasNext()) {
                FormField field = fields.next();
                // Each visible field with a variable gets its default answer, so options not set
                // below keep the server's defaults.
                if (!"hidden".equals(field.getType()) && field.getVariable() != null) {
                    submitForm.setDefaultAnswer(field.getVariable());
                }
            }
            List<String> owners = new ArrayList<String>();
            owners.add(user.getJid());
            submitForm.setAnswer("muc#roomconfig_roomowners", owners);

            submitForm.setAnswer("muc#roomconfig_persistentroom", true);
            submitForm.setAnswer("muc#roomconfig_roomdesc", "note|" + chatRoomId + "||");
            List<String> maxUsers = new ArrayList<String>();
            // Rooms are capped at 50 occupants.
            maxUsers.add("50");
            submitForm.setAnswer("muc#roomconfig_maxusers", maxUsers);

            submitForm.setAnswer("muc#roomconfig_changesubject", true);
            submitForm.setAnswer("muc#roomconfig_membersonly", true);
            submitForm.setAnswer("muc#roomconfig_allowinvites", true);
            submitForm.setAnswer("muc#roomconfig_moderatedroom", true);
            submitForm.setAnswer("muc#roomconfig_enablelogging", false);
            submitForm.setAnswer("x-muc#roomconfig_reservednick", false);
            submitForm.setAnswer("x-muc#roomconfig_canchangenick", true);
            submitForm.setAnswer("x-muc#roomconfig_registration", false);
            muc.sendConfigurationForm(submitForm);

            // The subject is the part before the first "_" plus "||": "team_x" gives "team||".
            muc.changeSubject(chatRoomId.split("_")[0] + "||");

            long timestamp = TimeUtil.now().getTime();

            // The reason carries the current millis, which invitationListener parses back as the
            // invitee's join time.
            String inviteReason = Long.toString(timestamp);
            for (String invitee : users) {
                if (!TextUtils.isEmpty(invitee)) {
                    muc.invite(invitee, inviteReason);
                }
            }

            timestamp = TimeUtil.now().getTime();
            MultiUserChat room = joinRoomWithCredentials(chatRoomId
                    , connection.getUser().split("@")[0], "<room-password>", timestamp);
            Room roomData = buildRoom(groupJid, chatRoomId, timestamp);
            boolean success = RoomUtil.saveRoomToDB(roomData);
            if (success) {
                AppLog.error(logTag, "创建的新群聊插入到数据库成功：roomJid=" + groupJid + ",roomId=" + chatRoomId);
            } else {
                AppLog.error(logTag, "创建的新群聊插入到数据库失败：roomJid=" + groupJid + ",roomId=" + chatRoomId);
            }
            sendRoomCreatedMessage(groupJid);
            return room;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works only on a room in roomChats, otherwise returns false. The JID is marked before destroy
     * so the dissolution that follows stores no notice and deletes no row; a failed destroy
     * removes the mark again.
     */
    @Override
    public boolean destroyRoom(Room roomData) {
        if (roomChats.containsKey(roomData.getJid())) {
            try {
                destroyingRoomJids.add(roomData.getJid());
                MultiUserChat room = roomChats.get(roomData.getJid());
                room.destroy("管理员自己解散", roomData.getJid());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                destroyingRoomJids.remove(roomData.getJid());
            }
        }
        return false;
    }

    /**
     * Room rows for rooms we created: admin, alias equal to the room id, remind off, and the join
     * time as last message time.
     */
    private Room buildRoom(String roomjid, String roomId, long lastTimestamp) {
        Room roomData = new Room();
        roomData.setJid(roomjid);
        roomData.setAlias(roomId);
        roomData.setRoomId(roomId);
        roomData.setStatusMode(0);
        roomData.setStatusMessage("");
        roomData.setAdmin(true);
        roomData.setOwnerJid(user.getJid());
        roomData.setSubscription("both");
        roomData.setP5222(xmppPort);
        roomData.setRemind(0);
        roomData.setLastTime(lastTimestamp);
        return roomData;
    }

    /**
     * Joins with a zero-stanza history so no old messages are replayed, then invites each
     * non-empty user with the current millis as reason. This MultiUserChat isn't cached and gets
     * no listeners. An empty password falls back to the one the other joins use.
     */
    @Override
    public boolean inviteToRoom(String roomJid, String roomPsw, String[] users) {
        if (!isConnected()) {
            return false;
        }
        try {
            MultiUserChat muc = new MultiUserChat(connection, roomJid);
            if (TextUtils.isEmpty(roomPsw)) {
                roomPsw = "<room-password>";
            }
            DiscussionHistory history = new DiscussionHistory();
            history.setMaxStanzas(0);
            muc.join(connection.getUser().split("@")[0], StringUtils.escapeForXML(roomPsw), history
                    , SmackConfiguration.getPacketReplyTimeout());

            long timestamp = TimeUtil.now().getTime();
            String inviteReason = Long.toString(timestamp);
            for (String invitee : users) {
                if (!TextUtils.isEmpty(invitee)) {
                    muc.invite(invitee, inviteReason);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Revokes membership for each entry of admins in order; the first failure stops the loop and
     * returns false, leaving earlier revocations in place.
     */
    @Override
    public boolean removeRoomMembers(String roomJid, String[] admins, String admin) {
        if (!isConnected()) {
            return false;
        }
        try {
            MultiUserChat muc = new MultiUserChat(connection, roomJid);
            for (String groupMemberName : admins) {
                muc.revokeMembership(groupMemberName);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the cached room or joins it now, asking for history since the room's last stored
     * message, or from now when none is stored so nothing old is replayed. Null when not
     * authenticated or when the join fails.
     */
    @Override
    public MultiUserChat getRoomChat(String roomJid) {
        if (isConnected()) {
            if (roomChats != null && roomChats.containsKey(roomJid)) {
                return roomChats.get(roomJid);
            }
            long since = RoomUtil.getLastMessageTimeByRoom(roomJid, xmppPort);
            if (since == 0) {
                since = TimeUtil.now().getTime();
            }
            try {
                return joinRoom(roomJid, since);
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Server first, then memory, then the stored setup flag, then a roster redraw; an IQ failure
     * stops before any local change.
     */
    @Override
    public boolean setServerName(String severName) {
        try {
            groupAccount.setServerName(severName);
            user.getServerInfo().setServerName(severName);
            user.setServerNameSetup(UserUtil.updateServerNameSetupStatus(serverUrl, xmppPort, true));
            chatService.notifyRosterChanged();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The server change comes first, so memory and the stored password change only after the
     * server accepted it.
     */
    @Override
    public boolean changePassword(String invitationCode) {
        try {
            if (isConnected()) {
                connection.getAccountManager().changePassword(invitationCode);
                user.setPassword(invitationCode);
                UserUtil.updateUserPassword(serverUrl, xmppPort, invitationCode);
                return true;
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads our vCard, sets the avatar from the file (as image/jpg) when it exists and the
     * nickname when given, saves and announces the change; the local avatar cache and stored
     * nickname follow only after the save. Returns false when not authenticated or on any failure.
     */
    public boolean updateSelfProfile(File newContent, String mNickName) {
        if (connection == null || !connection.isAuthenticated()) {
            return false;
        }
        try {
            VCard vcard = new VCard();
            vcard.load(connection, user.getJid());
            byte[] bytes = null;
            if (newContent != null && newContent.exists()) {
                vcard.setEmailHome(user.getJid().split("@")[0] + "@mail.example");
                bytes = FileUtils.readBytes(newContent);
                vcard.setAvatar(bytes, "image/jpg");
            }
            if (!TextUtils.isEmpty(mNickName)) {
                vcard.setNickName(mNickName);
                vcard.save(connection);
            }
            vcard.save(connection);
            notifyProfileChanged();
            if (newContent != null && newContent.exists()) {
                String name = ImageUtils.buildCacheName(user.getJid(), xmppPort);
                saveBytesToFile(bytes, name);
                AvatarCache.getInstance().removeAvatar(name);
            }
            if (!TextUtils.isEmpty(mNickName)) {
                UserUtil.updateNickName(serverUrl, xmppPort, mNickName);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets a room avatar; the room JID must contain "@". After saving, the vCard is loaded again
     * and success depends on the server returning an avatar; a null one counts as failure.
     */
    @Override
    public boolean setAvatar(File newContent, String roomId) {
        boolean success = false;
        if (newContent == null || !newContent.exists()
                || TextUtils.isEmpty(roomId) || !roomId.contains("@")) {
            return false;
        }
        try {
            VCard vcard = new VCard();
            vcard.load(connection, roomId);
            vcard.setEmailHome(roomId.split("@")[0] + "@mail.example");
            byte[] bytes = FileUtils.readBytes(newContent);
            vcard.setAvatar(bytes, "image/jpg");
            vcard.save(connection);
            vcard.load(connection, roomId);
            byte[] bytesNew = vcard.getAvatar();
            if (bytesNew != null) {
                String name = ImageUtils.buildCacheName(roomId, xmppPort);
                saveBytesToFile(bytesNew, name);
                AvatarCache.getInstance().removeAvatar(name);
                notifyProfileChanged();
                success = true;
            } else {
                throw new Exception("setup fail!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * The request carries the push token, so without any token, current or last saved, nothing is
     * sent and false is returned.
     */
    @Override
    public boolean setNoDisturb(String jid, boolean isNoDisturb) {
        try {
            String pushToken = MyPushManager.getInstance().getToken();
            if (TextUtils.isEmpty(pushToken)) {
                pushToken = AccountPrefs.getLastPushToken();
            }
            if (TextUtils.isEmpty(pushToken)) {
                AppLog.debug(logTag, "没有获取到推送到Token，不能设置免打扰");
                return false;
            }
            groupAccount.setNoDisturb(pushToken, jid, isNoDisturb);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean clearChatMessage() {
        try {
            groupAccount.clearChatMessage();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the fixed "I01" body, encrypted, as inform/client straight to the connection: no Chat
     * row, no receipt request, no status update. The receiving side of handleIncomingMessage
     * stores it as a type 6 row.
     */
    @Override
    public boolean sendVoipReminder(String toJid) {
        try {
            Message message = new Message(toJid, Message.Type.chat);
            markGroupChat(message, false);
            message.setProperty("mime_type", "inform/client");
            String bodyText = "I01";
            bodyText = encryptBody(bodyText);
            message.setBody(bodyText);
            connection.sendPacket(message);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setAutoClearChats(boolean isOnline) {
        try {
            groupAccount.setAutoClearChats(isOnline);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true once the work is queued. On mainExecutor the local chat with that id is
     * revoked, then the encrypted id goes out as control/cancel, which the receiver's
     * handleIncomingMessage revokes in turn. Group revokes also bump the room's last message time.
     */
    @Override
    public boolean revokeMessage(final String address, final String packageId, final boolean isGroup) {
        if (!isConnected()) {
            AppLog.error(logTag, "未登录，不能发送撤回消息：" + packageId);
            return false;
        }
        final Message message = new Message(address, Message.Type.chat);
        markGroupChat(message, isGroup);
        message.setProperty("mime_type", "control/cancel");
        mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Chat chat = ChatUtil.getChatByPackageId(packageId);
                ChatUtil.revocationMessage(chat);
                String bodyText = packageId;
                bodyText = encryptBody(bodyText);
                message.setBody(bodyText);
                connection.sendPacket(message);
                if (isGroup) {
                    RoomUtil.updateLastMessageTimeByRoom(address, xmppPort, TimeUtil.now().getTime());
                }
            }
        });
        return true;
    }

    /**
     * Stores a local friend-added notice from our own JID on sendExecutor; nothing is sent.
     */
    public void sendFriendAddedMessage(final String to) {
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String text = chatService.getContext().getString(R.string.friend_message);
                    String packageId = Message.nextID();
                    Chat chat = new Chat(packageId, to, user.getJid(), user.getJid(),
                            text, 0, user.getServerInfo().getP5222()
                            , TimeUtil.now().getTime(), -1, 0);
                    chat.setIsGroup(false);
                    chatService.saveMessage(chat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gate for every stored send: group targets must be joined rooms in roomChats, one-to-one
     * targets must be in rosterJids.
     */
    private boolean isJoinedRoomOrFriend(String address, boolean isGroup) {
        if (isGroup) {
            return roomChats.containsKey(address);
        } else {
            return rosterJids.contains(address);
        }
    }

    /**
     * Answers true for any address; sends are gated by isJoinedRoomOrFriend instead.
     */
    @Override
    public boolean isRoomOrFriend(String address) {
        return true;
    }

    /**
     * The body is the mime type itself and isn't encrypted; the receiving branch reads only the
     * mime type and the sender.
     */
    @Override
    public boolean sendClearChat(String to, boolean isGroup) {
        try {
            final Message message = new Message(to, Message.Type.chat);
            markGroupChat(message, isGroup);
            message.setProperty("mime_type", "Control/clearChat");
            message.setBody("Control/clearChat");
            connection.sendPacket(message);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores, without sending, a tip row 1 ms after the failed message so it sorts right below it,
     * with status 168; nothing happens when the subclass turns the tip off.
     */
    private void sendNotBothFriendsTip(Chat fromMeChat) {
        if (!isNotBothNotifyEnabled()) {
            return;
        }
        String content = chatService.getString(R.string.not_both_message
                , fromMeChat.getJid().split("@")[0], chatService.getString(R.string.send_friend_verify));
        String id = Packet.nextID();
        Chat chat = new Chat(id, fromMeChat.getJid(), fromMeChat.getFromJid(), fromMeChat.getOwnerJid(),
                content, fromMeChat.getDirection(), fromMeChat.getPort()
                , 1L + fromMeChat.getDate(), -1, 1);
        chat.setMessageStatus(168);
        ChatUtil.saveMessageInfoToDB(chat);
    }

    /**
     * Decides whether sendNotBothFriendsTip stores its tip.
     */
    protected abstract boolean isNotBothNotifyEnabled();

    /**
     * Looks up the sub-server admin on mainExecutor, then sends the notice through buildSendTask
     * with saveToDB false, which skips both the stored row and the friend check.
     */
    @Override
    public void sendScreenshotNotice() {
        mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                com.example.bean.Roster admin = RosterUtil.getSubServerAdmin(user.getJid(), xmppPort);
                if (admin == null) {
                    AppLog.debug(logTag, "截图时，找不到用户：" + user.getJid() + " 的管理员");
                    return;
                }
                String text = chatService.getString(R.string.screenshot_notify);
                final Runnable task = buildSendTask(admin.getJid(), text, false, null, false);
                sendExecutor.execute(task);
            }
        });
    }

    /**
     * Builds a text send. A resend reuses the Chat's packet id so row and receipts stay on the
     * same id. With saveToDB the row is stored as 163 before sending; a target that isn't a joined
     * room or friend is stored as 165 instead, gets the not-both-friends tip for one-to-one chats
     * and is not sent. sendMessage then moves the row to 164 or 165.
     */
    private Runnable buildSendTask(final String to, final String text, final boolean isGroup, final Chat chat, final boolean saveToDB) {
        return new Runnable() {
            @Override
            public void run() {
                Message message = new Message(to, Message.Type.chat);
                if (chat != null) {
                    message.setPacketID(chat.getPackageID());
                }
                markGroupChat(message, isGroup);
                DeliveryReceiptManager.addDeliveryReceiptRequest(message);
                String bodyText = text;
                bodyText = encryptBody(bodyText);
                message.setBody(bodyText);
                if (saveToDB) {
                    // Keyed by the recipient, so chats to one contact get strictly increasing
                    // times even when sent within the same millisecond.
                    long time = nextMessageTime(to, TimeUtil.now().getTime());
                    Chat fromMeChat = new Chat(message.getPacketID(), message.getTo(),
                            getCurrentUser().getJid(),
                            getCurrentUser().getJid(),
                            text, 1, getPort(), time, 0, 1);
                    fromMeChat.setIsGroup(isGroup);
                    if (!isJoinedRoomOrFriend(message.getTo(), isGroup)) {
                        fromMeChat.setMessageStatus(165);
                        ChatUtil.saveMessageInfoToDB(fromMeChat);
                        if (!fromMeChat.isGroup()) {
                            sendNotBothFriendsTip(fromMeChat);
                        }
                        return;
                    }
                    fromMeChat.setMessageStatus(163);
                    ChatUtil.saveMessageInfoToDB(fromMeChat);
                }
                sendMessage(message);
                AppLog.debug(logTag, "发送消息: " + text + ",packageId:" + message.getPacketID());
            }
        };
    }

    @Override
    public void sendChatMessage(final String to, final String text,
                                final boolean isGroup, final Chat chat) {
        final Runnable task = buildSendTask(to, text, isGroup, chat, true);
        sendExecutor.execute(task);
    }

    /**
     * A missing voice file returns before any row is stored. The whole file becomes the Base64
     * body; an empty encoding throws, is caught and logged, and also leaves no row. Otherwise the
     * row is stored and gated like text.
     */
    private Runnable buildVoiceSendTask(final String to, final int length,
                                        final String filePathName, final boolean isGroup, final Chat chat) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                File file = new File(filePathName);
                if (!file.exists()) {
                    AppLog.error(logTag, "语音文件不存在：" + filePathName);
                    return;
                }
                Message message = new Message(to, Message.Type.chat);
                if (chat != null) {
                    message.setPacketID(chat.getPackageID());
                }
                try {
                    markGroupChat(message, isGroup);
                    message.setProperty("mime_type", "audio/amr");
                    DeliveryReceiptManager.addDeliveryReceiptRequest(message);
                    String voiceText = FileUtils.readBase64(file);
                    if (TextUtils.isEmpty(voiceText)) {
                        throw new IllegalStateException();
                    }
                    message.setBody(encryptBody(voiceText));
                    long time = nextMessageTime(to, TimeUtil.now().getTime());
                    Chat fromMeChat = new Chat(message.getPacketID(), message.getTo(),
                            getCurrentUser().getJid(),
                            getCurrentUser().getJid(),
                            voiceAsText ? voiceText : filePathName, 1, getPort(),
                            time, 1, 1);
                    fromMeChat.setIsGroup(isGroup);
                    fromMeChat.setFileLocalPath(filePathName);
                    fromMeChat.setVoiceTime(length);
                    if (!isJoinedRoomOrFriend(message.getTo(), isGroup)) {
                        fromMeChat.setMessageStatus(165);
                        ChatUtil.saveMessageInfoToDB(fromMeChat);
                        if (!fromMeChat.isGroup()) {
                            sendNotBothFriendsTip(fromMeChat);
                        }
                        return;
                    }
                    fromMeChat.setMessageStatus(163);
                    ChatUtil.saveMessageInfoToDB(fromMeChat);
                    sendMessage(message);
                } catch (Exception e) {
                    AppLog.error(logTag, "语音文件转成字符串失败：" + filePathName);
                    e.printStackTrace();
                }
            }
        };
        return task;
    }

    /**
     * Synchronized only around queuing; the work runs later on sendExecutor.
     */
    @Override
    public synchronized void sendVoiceMessage(final String to, final int length
            , final String filePathName, final boolean isGroup, final Chat chat) {
        final Runnable task = buildVoiceSendTask(to, length, filePathName, isGroup, chat);
        sendExecutor.execute(task);
    }

    /**
     * VoIP call messages skip the friend check: the row (type 2) is stored as 163, and a
     * successful send sets 194 instead of the 164 that text sends use.
     */
    private Runnable buildVoipSendTask(final Message message, final String to, final String json) {
        return new Runnable() {
            @Override
            public void run() {
                message.setProperty("mime_type", "voip/audio");
                String bodyText = encryptBody(json);
                message.setBody(bodyText);
                long time = nextMessageTime(to, TimeUtil.now().getTime());
                Chat chat = new Chat(message.getPacketID(), message.getTo(),
                        getCurrentUser().getJid(),
                        getCurrentUser().getJid(),
                        json, 1, getPort(),
                        time, 2, 1);
                chat.setMessageStatus(163);
                ChatUtil.saveMessageInfoToDB(chat);
                sendAndUpdateStatus(message, 194);
            }
        };
    }

    /**
     * The caller's packageId becomes the message id and is returned at once, before the task runs,
     * so the call can be matched to its receipt.
     */
    @Override
    public synchronized String sendVoipMessage(String packageId, String to, String json) {
        Message message = new Message(to, Message.Type.chat);
        message.setPacketID(packageId);
        final Runnable task = buildVoipSendTask(message, to, json);
        sendExecutor.execute(task);
        return message.getPacketID();
    }

    /**
     * Builds a file send: settles the file id, builds the image, video or plain-file row with its
     * thumbnail, gates it like text, then starts the HTTP upload; the message itself goes out only
     * when the upload finishes.
     */
    private Runnable buildFileSendTask(final String to, final OfflineFileMessageContent fileMessageContent,
                                       final String thumbnailpath, final String orignalFile,
                                       final boolean isGroup,
                                       final Chat chat) {

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    String thumbnailPath = thumbnailpath;
                    Message message = new Message(to, Message.Type.chat);
                    if (chat != null) {
                        message.setPacketID(chat.getPackageID());
                        if (!TextUtils.isEmpty(chat.getThumbnailPath())) {
                            if (TextUtils.isEmpty(thumbnailPath)) {
                                thumbnailPath = chat.getThumbnailPath();
                            }
                        }
                    }
                    String fileMd5 = fileMessageContent.getId();
                    // Without an id, a new one is generated and the original's extension appended
                    // when the last dot comes after the last slash: "/sd/a/photo.jpg" gives
                    // "<id>.jpg", "/sd/a.b/file" gets no extension. An existing id such as
                    // "abc.jpg" is cut at the first dot, giving "abc" as the upload key.
                    if (TextUtils.isEmpty(fileMd5)) {
                        fileMd5 = OfflineFileMessageContent.generateFileId();
                        int dot = orignalFile.lastIndexOf(".");
                        String fileName = fileMd5 + (dot > orignalFile.lastIndexOf("/") ? orignalFile.substring(dot) : "");
                        fileMessageContent.setId(fileName);
                    } else {
                        if (fileMd5.contains(".")) {
                            fileMd5 = fileMd5.split("\\.")[0];
                        }
                    }
                    File originalFile = new File(orignalFile);
                    if (!originalFile.exists()) {
                        AppLog.error(logTag, "要发送的文件不存在呢");
                        return;
                    }
                    String body;
                    long time = nextMessageTime(to, TimeUtil.now().getTime());
                    markGroupChat(message, isGroup);
                    DeliveryReceiptManager.addDeliveryReceiptRequest(message);
                    int type = OfflineFileMessageContent.getFileType(fileMessageContent);
                    Chat fromMeChat;
                    if (type == 1) {
                        message.setProperty("mime_type", "offline/jpg");
                        // inJustDecodeBounds reads only the image size, without allocating pixels,
                        // for the width and height in the message.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(orignalFile, options);
                        fileMessageContent.setWidth(options.outWidth);
                        fileMessageContent.setHeight(options.outHeight);
                        fileMessageContent.setSize(originalFile.length());
                        body = fileMessageContent.toString();
                        fromMeChat = new Chat(message.getPacketID(), message.getTo()
                                , getCurrentUser().getJid(), getCurrentUser().getJid()
                                , body, 1, getPort(), time, 3, 1);
                        fromMeChat.setIsGroup(isGroup);
                        fromMeChat.setFileLocalPath(orignalFile);
                        fromMeChat.setFileSize(originalFile.length());
                        // A missing or vanished thumbnail is generated from the original image.
                        if (TextUtils.isEmpty(thumbnailPath) || !new File(thumbnailPath).exists()) {
                            thumbnailPath = ThumbnailLoader.loadThumbnail(chatService.getContext(), orignalFile);
                            fromMeChat.setThumbnailPath(thumbnailPath);
                        } else {
                            fromMeChat.setThumbnailPath(thumbnailPath);
                        }
                    } else {
                        FileUtils.getExtension(originalFile);
                        int messageType;
                        if (type == 6) {
                            message.setProperty("mime_type", "file/video");
                            messageType = 8;
                            // Without a thumbnail, a frame is grabbed into the compress dir as
                            // "<packetId>_<millis>.jpg"; if that fails, the path stays empty and
                            // the row has no thumbnail.
                            if (TextUtils.isEmpty(thumbnailPath) || !new File(thumbnailPath).exists()) {
                                String compressPath = new File(ImageUtils.getCompressDir()
                                        , message.getPacketID() + "_" + TimeUtil.now().getTime() + ".jpg")
                                        .getAbsolutePath();
                                long time1 = System.currentTimeMillis();
                                boolean success = VideoThumbnails.saveVideoFrame(originalFile, compressPath);
                                long time2 = System.currentTimeMillis();
                                Log.e(logTag, "获取视频缩略图耗时：" + (time2 - time1));
                                if (success) {
                                    thumbnailPath = compressPath;
                                }
                            }
                            // The frame is passed through ThumbnailLoader and replaced by its
                            // result when one comes back.
                            if (!TextUtils.isEmpty(thumbnailPath)) {
                                String thumbnail = ThumbnailLoader.loadThumbnail(chatService.getContext(), thumbnailPath);
                                if (!TextUtils.isEmpty(thumbnail)) {
                                    thumbnailPath = thumbnail;
                                }
                            }
                        } else {
                            message.setProperty("mime_type", "file");
                            messageType = 4;
                        }
                        body = fileMessageContent.toString();
                        fromMeChat = new Chat(message.getPacketID(), message.getTo()
                                , getCurrentUser().getJid(), getCurrentUser().getJid()
                                , body, 1, getPort(), time, messageType, 1);
                        fromMeChat.setIsGroup(isGroup);
                        fromMeChat.setFileLocalPath(orignalFile);
                        fromMeChat.setThumbnailPath(thumbnailPath);
                        fromMeChat.setFileSize(originalFile.length());
                    }
                    // Same gate as text: a target that isn't joined or a friend is stored as 165
                    // and no upload starts.
                    if (!isJoinedRoomOrFriend(message.getTo(), isGroup)) {
                        fromMeChat.setMessageStatus(165);
                        ChatUtil.saveMessageInfoToDB(fromMeChat);
                        if (!fromMeChat.isGroup()) {
                            sendNotBothFriendsTip(fromMeChat);
                        }
                        return;
                    }
                    fromMeChat.setMessageStatus(163);
                    ChatUtil.saveMessageInfoToDB(fromMeChat);
                    body = fileMessageContent.toString();
                    body = encryptBody(body);
                    message.setBody(body);
                    // The body is the file description, encrypted; a false return, meaning no
                    // blocks could be created, marks the row 165.
                    boolean success = startFileUpload(message, originalFile, fileMd5, to, fromMeChat);
                    if (!success) {
                        ChatUtil.updateChatMessageStatus(message.getPacketID(), 165);
                    }
                } catch (Exception e) {
                    AppLog.error(logTag, "发送文件失败：" + e.getMessage());
                    e.printStackTrace();
                }
            }
        };
        return task;
    }

    @Override
    public synchronized void sendOfflineFile(final String to, final OfflineFileMessageContent fileMessageContent,
                                               final String thumbnailPath, final String filePathName,final boolean isGroup
    ,final Chat chat) {

        final Runnable task = buildFileSendTask(to
                , fileMessageContent, thumbnailPath, filePathName, isGroup, chat);
        sendExecutor.execute(task);
    }

    /**
     * Resends one contact's missed chats; file chats go out as messages only, without another
     * upload.
     */
    protected synchronized void sendMissedChats(String from) {
        List<Chat> chats = ChatUtil.getMissChats(user.getJid(), user.getServerInfo().getP5222(), from);
        sendChatList(chats, false);
    }

    /**
     * Resends every queued chat of this account after login; file chats may be uploaded again,
     * depending on the auto-download setting.
     */
    public synchronized void sendOfflineChats() {
        List<Chat> chats = ChatUtil.getOfflineChats(user.getJid(), user.getServerInfo().getP5222());
        sendChatList(chats, true);
    }

    /**
     * Dispatches each stored chat by message type: 0 text, 1 voice, and 3, 4 and 8 image, plain
     * file and video; other types are skipped. Each chat is tried on its own, so one failure
     * doesn't stop the rest.
     */
    protected void sendChatList(List<Chat> chats, boolean isOfflineSend) {
        if (chats == null || chats.size() <= 0) {
            return;
        }
        for (int i = 0; i < chats.size(); i++) {
            try {
                Chat chat = chats.get(i);
                int messageType = chat.getMessageType();
                if (messageType == 0) {
                    sendChatMessage(chat.getJid(), chat.getContent(), chat.isGroup(), chat);
                } else if (messageType == 1) {
                    // A voice chat is resent only when its file still exists and encodes to
                    // non-empty Base64; otherwise it is only logged.
                    File voiceFile = new File(chat.getFileLocalPath());
                    if (!voiceFile.exists()) {
                        AppLog.error(logTag, "要发送的语音文件不存在:" + chat.getFileLocalPath());
                    } else {
                        String bodyText;
                        bodyText = FileUtils.readBase64(voiceFile);
                        if (!TextUtils.isEmpty(bodyText)) {
                            sendVoiceMessage(chat.getJid(), chat.getVoiceTime(), chat.getFileLocalPath(), chat.isGroup(), chat);
                        } else {
                            AppLog.error(logTag, "语音文件转成字符串失败：" + chat.getFileLocalPath());
                        }
                    }
                } else if (messageType == 3
                        || messageType == 4
                        || messageType == 8) {
                    // On the offline pass a file is uploaded again only when AutoDownloadSettings
                    // mode is 1; otherwise the row is marked 165. On the missed-chat pass the
                    // message is sent with its old id and mime type but no body.
                    if (isOfflineSend) {
                        if (AutoDownloadSettings.getMode() == 1) {
                            try {
                                sendOfflineFile(chat.getJid()
                                        , OfflineFileMessageContent.parseByString(chat.getContent())
                                        , chat.getThumbnailPath(), chat.getFileLocalPath(), chat.isGroup(), chat);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ChatUtil.updateChatMessageStatus(chat.getPackageID(), 165);
                        }
                    } else {
                        Message message = new Message(chat.getJid(), Message.Type.chat);
                        message.setPacketID(chat.getPackageID());
                        DeliveryReceiptManager.addDeliveryReceiptRequest(message);
                        markGroupChat(message, chat.isGroup());
                        if (messageType == 3) {
                            message.setProperty("mime_type", "offline/jpg");
                        } else if (messageType == 8) {
                            message.setProperty("mime_type", "file/video");
                        } else {
                            message.setProperty("mime_type", "file");
                        }

                        sendMessage(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Messages are built as chat; only group targets switch to groupchat.
     */
    protected void markGroupChat(Message message, boolean isGroup) {
        if (isGroup) {
            message.setType(Message.Type.groupchat);
        }
    }

    protected void sendMessage(Message message) {
        sendAndUpdateStatus(message, 164);
    }

    /**
     * Sends only when authenticated. Success sets the row to the given status; an exception or a
     * missing login sets 165.
     */
    private void sendAndUpdateStatus(Message message, int status) {
        if (isConnected()) {
            try {
                connection.sendPacket(message);
                ChatUtil.updateChatMessageStatus(message.getPacketID(), status);
            } catch (Exception e) {
                e.printStackTrace();
                ChatUtil.updateChatMessageStatus(message.getPacketID(), 165);
            }
        } else {
            AppLog.error(logTag, "发送消息的包的时候，发现没有登录，包不能发送出去，标记消息为发送失败");
            ChatUtil.updateChatMessageStatus(message.getPacketID(), 165);
        }
    }

    /**
     * Encrypts with the account name; a null result becomes "*". Otherwise the encrypted bytes are
     * read as a String and their last character is dropped. decryptBody passes the received text
     * to CryptoUtil unchanged.
     */
    public String encryptBody(String bodyText) {
        byte[] data = CryptoUtil.encrypt(bodyText.getBytes(), AccountIdentity.getAccountName());
        if (data == null) {
            bodyText = "*";
        } else {
            bodyText = new String(data);
            bodyText = bodyText.substring(0, bodyText.length() - 1);
        }
        return bodyText;
    }

    public String decryptBody(String bodyText) {
        return CryptoUtil.decrypt(AccountIdentity.getAccountName(), bodyText);
    }

    /**
     * Empty or null gives null; otherwise the part before the first "/".
     */
    private String stripResource(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        return jid.split("/")[0];
    }

    /**
     * Must run before connect (see login): adds the roster listener, the vCard-update listener and
     * the presence listener that stores friend requests.
     */
    private void initRosterListeners() {
        roster = connection.getRoster();
        roster.addRosterListener(rosterListener);
        connection.addPacketListener(
                rosterUpdateListener, VCardPresenceListener.getFilter());
        connection.addPacketListener(subscribeListener, new PacketTypeFilter(Presence.class));
        AppLog.debug(logTag, "联系人资料的监听已添加");
    }

    /**
     * Removed before adding so that repeated logins don't attach the listener twice.
     */
    private void registerMessageListener() {
        if (messageListener != null) {
            connection.removePacketListener(messageListener);
        }
        PacketTypeFilter packetFilter = new PacketTypeFilter(Message.class);
        connection.addPacketListener(messageListener, packetFilter);
    }

    private void registerSendFailureListener() {
        if (sendFailureListener != null) {
            connection.removePacketListener(sendFailureListener);
        }
        PacketTypeFilter packetFilter = new PacketTypeFilter(Message.class);
        // a message the server could not deliver comes back to us as type="error" with its id
        connection.addPacketListener(sendFailureListener, new AndFilter(packetFilter, new MessageTypeFilter(Message.Type.error)));
    }

    /**
     * Latest stored message time over this account's rooms, or now when none; fetchServerInfo
     * sends it with getRoomInfo.
     */
    private long getLastRoomMessageTime() {
        long time = RoomUtil.getRoomLastMessageTime(user.getJid(), xmppPort);
        if (time == 0) {
            time = TimeUtil.now().getTime();
        }
        return time;
    }

    /**
     * Pulls server-side settings with one getRoomInfo IQ and applies each key the reply carries.
     * Only XMPPException is caught: on a timeout or error reply nothing changes and roomListLoaded
     * stays false, so syncRooms falls back to stored rooms. Any other exception propagates to
     * runPostLoginSync and skips its remaining steps.
     */
    private void fetchServerInfo() {
        try {
            long time = getLastRoomMessageTime();
                String token = MyPushManager.getInstance().getToken();
                HashMap hashMap = groupAccount.getRoomInfo(token
                        , String.valueOf(time));
                if (hashMap == null || hashMap.size() == 0) {
                    return;
                }
                if (hashMap.containsKey("packet")) {
                    String msg = "获取Basics信息时的返回包：" + hashMap.toString();
                    AppLog.debug(logTag, "获取Basics信息" + msg);
                    FileLogger.log("获取Basics信息", msg);
                }
                // getRoomInfo always puts roomList, an empty list when the reply has none, so any
                // reply sets roomListLoaded.
                if (hashMap.containsKey("roomList")) {
                    roomList = (ArrayList<String>) hashMap.get("roomList");
                    String msg = "数量：" + (roomList == null ? 0 : roomList.size()) + "，集合：" + roomList;
                    AppLog.debug(logTag, "获取到的群组列表," + msg);
                    FileLogger.log("获取到的群组列表", msg);
                    roomListLoaded = true;
                }
                if (hashMap.containsKey("headChangeUserList")) {
                    headChangeUsers = (ArrayList<String>) hashMap.get("headChangeUserList");
                }
                if (hashMap.containsKey("servername")) {
                    String currentServerName = (String) hashMap.get("servername");
                    if (!TextUtils.equals(user.getServerInfo().getServerName(), currentServerName)) {
                        user.getServerInfo().setServerName(currentServerName);
                        int count = UserUtil.updateServerName(serverUrl, xmppPort, currentServerName);
                        if (count > 0) {
                            AppLog.debug(logTag, "修改服务器ID" + user.getServerInfo().getServerId()
                                    + "的服务器名称为：" + currentServerName);
                        }
                        chatService.notifyRosterChanged();
                    }
                }
                // "v1.05 " becomes "1.05" and parses to 1.05; an unparsable or missing value keeps
                // the previous number.
                if (hashMap.containsKey("pluginVersion")) {
                    String version = (String) hashMap.get("pluginVersion");
                    if (!TextUtils.isEmpty(version)) {
                        version = version.replace("v", "");
                        version = version.replace(" ", "");
                    }
                    try {
                        pluginVersion = Float.valueOf(version);
                    } catch (Exception e) {
                        // keep the previous plugin version
                    }
                }
                // Runs after every reply, so a reply without pluginVersion reapplies the previous
                // value.
                updateUploadSplitFlag();
                if (hashMap.containsKey("imei")) {
                    String currentImei = (String) hashMap.get("imei");
                    if (!TextUtils.isEmpty(currentImei)) {
                        boolean success = UserUtil.updateImei(serverUrl, xmppPort, currentImei);
                        if (success) {
                            Log.d(logTag, "已修改服务器IMEI:" + currentImei);
                        } else {
                            Log.e(logTag, "修改服务器IMEI错误，IMEI:" + currentImei);
                        }
                    }
                }
                // needClear "1" deletes local chats up to needClearTime: -1 deletes nothing; 0, a
                // missing time or an unparsable one means up to now; any other value is used as
                // given.
                if (hashMap.containsKey("needClear")) {
                    String needClear = (String) hashMap.get("needClear");
                    if (needClear != null && needClear.equals("1")) {
                        long time1 = 0;
                        if (hashMap.containsKey("needClearTime")) {
                            String needClearTime = hashMap.get("needClearTime").toString();
                            if (!TextUtils.isEmpty(needClearTime)) {
                                try {
                                    time1 = Long.valueOf(needClearTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (time1 == -1) {
                            AppLog.error(logTag, "收到清除本地聊天记录的标志位,时间为-1,不能清除");
                        } else {
                            if (time1 == 0) {
                                time1 = new Date().getTime();
                            }
                            AppLog.debug(logTag, "登录时，收到清除本地聊天记录的标志位");
                            ChatUtil.deleteChatsByUser(user, time1);
                        }
                    }
                }
                // controls is a ";"-separated list; each entry is parsed into a service item and
                // kept by type C01, C02 or C03, while unknown types and unparsable entries are
                // skipped.
                if (hashMap.containsKey("controls")) {
                    String controlString = (String) hashMap.get("controls");
                    if (!TextUtils.isEmpty(controlString)) {
                        String[] controls = controlString.split(";");
                        for (int i = 0; i < controls.length; i++) {
                            ValueAddedService item = ValueAddedService.parseBy(controls[i]);
                            if (item == null) {
                                continue;
                            }
                            if (item.getType().equals("C01")) {
                                userVas = (ValueAddedService.UserVAS) item;
                            } else if (item.getType().equals("C02")) {
                                fileVas = (ValueAddedService.FileVAS) item;
                            } else if (item.getType().equals("C03")) {
                                voipVas = (ValueAddedService.VoipVAS) item;
                            }
                        }
                    }
                }
                // Each known service item is written under the server JID; the user limit also
                // updates the user table.
                if (userVas != null) {
                    VASUtil.updateOrSave(getServerJid(), userVas);
                    UserUtil.updateMaxUserSize(getServerJid(), userVas.getUserMaxSize());
                }
                if (fileVas != null) {
                    VASUtil.updateOrSave(getServerJid(), fileVas);
                }
                if (voipVas != null) {
                    VASUtil.updateOrSave(getServerJid(), voipVas);
                }
                if (hashMap.containsKey("users")) {
                    userCount = (Integer) hashMap.get("users");
                }
                if (hashMap.containsKey("autoClear")) {
                    autoClearChats = (Boolean) hashMap.get("autoClear");
                    UserUtil.updateAutoClearChatsStatus(serverUrl, xmppPort, autoClearChats);
                }
                if (hashMap.containsKey("imei")) {
                    imei = (String) hashMap.get("imei");
                    UserUtil.updateImei(serverUrl, xmppPort, imei);
                }
                if (hashMap.containsKey("stopFriends")) {
                    ArrayList<String> jids = (ArrayList<String>) hashMap.get("stopFriends");
                    if (jids != null) {
                        boolean allFriendsRemoved = jids.remove("*");
                        UserUtil.updateRemind(serverUrl, xmppPort, allFriendsRemoved);
                        if (allFriendsRemoved) {
                            AppLog.debug(logTag, "该服务器已被屏蔽");
                        } else {
                            AppLog.debug(logTag, "该服务器未被屏蔽");
                        }
                        if (!jids.isEmpty()) {
                            AppLog.debug(logTag, "该服务器有好友被屏蔽");
                            for (int i = 0; i < jids.size(); i++) {
                                String jid = jids.get(i);
                                if (jid != null && jid.contains("_") && jid.contains("@conference")) {
                                    if (remindRoomJids == null) {
                                        remindRoomJids = new ArrayList<>();
                                    }
                                    remindRoomJids.add(jid);
                                } else {
                                    if (remindFriendJids == null) {
                                        remindFriendJids = new ArrayList<>();
                                    }
                                    remindFriendJids.add(jid);
                                }
                            }
                        }
                    }
                }
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are logged only; without the listener, invitations go unhandled for this session.
     */
    private void addInvitationListener() {
        try {
            MultiUserChat.addInvitationListener(connection, invitationListener);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(logTag, "注册群组监听时有操作错误:" + e.getMessage());
        }
    }

    /**
     * Reconciles stored rooms with the server list and joins every server room. Stored [a, b] with
     * server [b, c]: existRooms is [b], so roomIds becomes [a] for deletion; b and c are joined
     * and c is stored as new. A join of c failing with 404 adds c to the deletions as well.
     */
    private void syncRooms() {
        List<Room> mlist = RoomUtil.getRooms(user.getJid(), xmppPort);
        List<String> roomJids = new ArrayList<String>(mlist.size());
        List<String> roomIds = new ArrayList<String>(mlist.size());
        for (Room room : mlist) {
            roomJids.add(room.getJid());
            roomIds.add(room.getRoomId());
        }

        // Without the server list every stored room counts as present, so nothing is deleted and
        // the stored rooms are joined.
        if (!roomListLoaded) {
            AppLog.error(logTag, "群组列表未加载完成就准备去登录所有群组了");
            FileLogger.log("未获取到群组列表", "群组列表未加载完成就准备去登录所有群组了");
            roomList = new ArrayList<String>(roomIds);
        }

        AppLog.debug(logTag, "数据库中的群组列表：" + roomJids.toString());
        FileLogger.log("数据库中的群组列表", roomJids.toString());
        List<String> existRooms = new ArrayList<>(mlist.size());

        if (roomList != null && roomList.size() != 0) {
            for (String ownRoomId : roomIds) {
                if (roomList.contains(ownRoomId)) {
                    existRooms.add(ownRoomId);
                }
            }
        }
        AppLog.debug(logTag, "已存在的群组列表：" + existRooms.toString());
        FileLogger.log("已存在的群组列表", existRooms.toString());

        if (!existRooms.isEmpty()) {
            for (String existRoomId : existRooms) {
                roomIds.remove(existRoomId);
            }
        }
        // roomIds now holds the rooms that are no longer on the server
        AppLog.debug(logTag, "将要删除的群组列表:" + roomIds.toString());
        FileLogger.log("将要删除的群组列表", roomIds.toString());
        if (roomList != null && roomList.size() != 0) {
            for (String roomId : roomList) {
                if (TextUtils.isEmpty(roomId)) {
                    continue;
                }
                try {
                    // Fetches the room's vCard first to refresh its avatar.
                    loadVCard(roomId);
                    String roomJid = Room.combinationRoomJid(roomId, user.getServerInfo().getServerUrl());
                    // History is requested since the room's last stored message, or from now for a
                    // room with none, so nothing old is replayed for it.
                    long lastTimestamp = RoomUtil.getLastMessageTimeByRoom(roomJid, xmppPort);
                    if (lastTimestamp == 0) {
                        lastTimestamp = TimeUtil.now().getTime();
                    }
                    AppLog.debug(logTag, "登录群聊-->" + roomId + "," + "读取历史记录时间：" + TimeUtil.format(new Date(lastTimestamp), 0));
                    MultiUserChat muc = null;
                    try {
                        muc = joinRoomWithCredentials(roomId
                                , connection.getUser().split("@")[0], "<room-password>", lastTimestamp);
                    } catch (XMPPException e) {
                        // Only error codes 401, 403, 404, 407 and 409 mark the room for deletion;
                        // any other failure skips it and keeps the stored row.
                        int errorCode = e.getXMPPError() == null ? 0 : e.getXMPPError().getCode();
                        switch (errorCode) {
                            case 401:
                            case 403:
                            case 404:
                            case 407:
                            case 409:
                                String description = "登录群组 “" + roomId + "”时失败，并返回需要删除群组的返回码：" + errorCode;
                                AppLog.debug(logTag, description);
                                FileLogger.log("登录群组", description);
                                roomIds.add(roomId);
                                continue;
                        }
                        continue;
                    }
                    MultiUserChat room = muc;
                    // The room subject is fetched but only logged.
                    String roomName = MultiUserChat.getRoomInfo(connection, roomJid).getSubject();
                    int isAdmin = 0;
                    // Admin means our JID is in the owner list; failing to read the owners leaves
                    // 0.
                    try {
                        @SuppressWarnings("unchecked")
                        ArrayList<Affiliate> owners = (ArrayList<Affiliate>) room.getOwners();
                        for (int i = 0; i < owners.size(); i++) {
                            String jid = owners.get(i).getJid();
                            if (user.getJid().equals(jid)) {
                                isAdmin = 1;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppLog.debug(logTag, "登录到群组：" + roomId + ",身份是否是管理员：" + isAdmin);
                    if (!TextUtils.isEmpty(roomName)) {
                        AppLog.error(logTag, "工作消息？未处理:" + roomName);
                    }
                    // Only rooms not yet stored get a row; existing rows don't get the admin flag
                    // updated here.
                    if (!roomJids.contains(roomJid)) {
                        Room roomData = new Room();
                        roomData.setJid(roomJid);
                        roomData.setAlias(roomId);
                        roomData.setRoomId(roomId);
                        roomData.setStatusMode(0);
                        roomData.setStatusMessage("");
                        roomData.setAdmin(isAdmin);
                        roomData.setOwnerJid(user.getJid());
                        roomData.setSubscription("both");
                        roomData.setP5222(xmppPort);
                        roomData.setRemind(0);
                        roomData.setLastTime(new Date().getTime());
                        boolean success = RoomUtil.saveRoomToDB(roomData);
                        if (success) {
                            AppLog.debug(logTag, "将群组 '" + roomId + "' 保存到数据库成功");
                        } else {
                            AppLog.error(logTag, "将群组 '" + roomId + "' 保存到数据库失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Deletes each remaining id: its cached chat, its Room row and the status of its queued
        // offline messages; count is what the database reports as deleted.
        int count = 0;
        if (roomIds.size() > 0) {
            Iterator<String> it = roomIds.iterator();
            String roomId;
            while (it.hasNext()) {
                roomId = it.next();
                String fullJid = roomId + "@" + "conference." + user.getServerInfo().getServerUrl();
                roomChats.remove(fullJid);
                int rmcount = RoomUtil.deleteRoom(fullJid, xmppPort);
                ChatUtil.updateOfflineMessageStatus(fullJid, xmppPort);
                count += rmcount;
            }
            AppLog.debug(logTag, "预计需要删除" + roomIds.size() + " 个群组:" + roomIds + ",实际删除了" + count + "个");
        }
        // Writes the room remind flags queued by fetchServerInfo once, then discards them.
        if (remindRoomJids != null && !remindRoomJids.isEmpty()) {
            for (int i = 0; i < remindRoomJids.size(); i++) {
                RoomUtil.updateRemind(remindRoomJids.get(i), xmppPort, true);
            }
            remindRoomJids = null;
        }
    }

    /**
     * Joins by full room JID with history since lastTimestamp, then attaches the status,
     * participant, presence and rejection listeners; only a room that reports joined is cached.
     */
    private MultiUserChat joinRoom(String roomJid, long lastTimestamp) throws XMPPException {
        MultiUserChat room = new MultiUserChat(connection, roomJid);
        DiscussionHistory history = new DiscussionHistory();
        history.setSince(new Date(lastTimestamp));
        room.join(connection.getUser().split("@")[0], StringUtils.escapeForXML("<room-password>")
                , history, SmackConfiguration.getPacketReplyTimeout());
        room.addUserStatusListener(new RoomStatusListener(roomJid, user));
        room.addParticipantStatusListener(participantListener);
        room.addPresenceInterceptor(presenceInterceptor);
        room.addParticipantListener(roomPresenceListener);
        room.addInvitationRejectionListener(invitationRejectionListener);
        if (room.isJoined()) {
            cacheRoomChat(roomJid, room);
        }
        return room;
    }

    /**
     * Same as joinRoom but builds the room JID from the id and takes the nickname and password
     * from the caller.
     */
    private MultiUserChat joinRoomWithCredentials(String roomId
            , String nickName, String psw, long lastTimestamp) throws XMPPException {
        String roomJid = Room.combinationRoomJid(roomId, serverUrl);
        MultiUserChat room = new MultiUserChat(connection, roomJid);
        DiscussionHistory history = new DiscussionHistory();
        history.setSince(new Date(lastTimestamp));
        room.join(nickName, StringUtils.escapeForXML(psw), history, SmackConfiguration.getPacketReplyTimeout());
        room.addUserStatusListener(new RoomStatusListener(roomJid, user));
        room.addParticipantStatusListener(participantListener);
        room.addPresenceInterceptor(presenceInterceptor);
        room.addParticipantListener(roomPresenceListener);
        room.addInvitationRejectionListener(invitationRejectionListener);
        if (room.isJoined()) {
            cacheRoomChat(roomJid, room);
        }
        return room;
    }

    private void cacheRoomChat(String roomJid, MultiUserChat room) {
        if (roomChats != null) {
            roomChats.put(roomJid, room);
        }
    }

    /**
     * Clears the failed-block tally for the id and marks its row 165.
     */
    private void onUploadFailed(FileBlock fileBlock) {
        Message message = (Message) fileBlock.getTag();
        failedUploads.remove(message.getPacketID());
        ChatUtil.updateChatMessageStatus(message.getPacketID(), 165);
    }

    /**
     * The only place that sets progress to 100. With splitting on, the server is asked to merge
     * before sending; otherwise the message goes out now.
     */
    private void onUploadFinished(FileBlock fileBlock) {
        Message message = (Message) fileBlock.getTag();
        ChatUtil.updateChatFileProgress(message.getPacketID(), 100);
        if (splitUploadEnabled) {
            notifyServerMerge(fileBlock);
        } else {
            sendMessage(message);
        }
    }

    /**
     * https only when this server got an SSL socket factory.
     */
    protected String getHttpScheme() {
        return sslSocketFactory != null ? "https://" : "http://";
    }

    /**
     * A single-block upload needs no merge: the message is sent and its history dropped. Otherwise
     * the row goes back to 163 and the servlet is asked to merge, over the https client only with
     * an SSL factory and a plugin port other than 9090. A 200 reply whose JSON lacks nowBlock
     * means complete: send and return. Every other outcome ends in onUploadFailed.
     */
    private void notifyServerMerge(FileBlock fileBlock) {
        Log.d(logTag, "上传所有文件块完成，上传用时：" + (System.currentTimeMillis() - uploadStartTime));
        Message message = (Message) fileBlock.getTag();
        if (fileBlock.getBlockCount() == 1) {
            message = ((Message) fileBlock.getTag());
            sendMessage(message);
            UploadFileUtil.deleteHistory(message.getPacketID());
            AppLog.debug(logTag, "单文件上传，不需要通知服务器文件块上传完成:" + fileBlock.toString());
            return;
        }
        ChatUtil.updateChatMessageStatus(message.getPacketID(), 163);
        String url = getHttpScheme() + getCurrentUser().getServerInfo().getServerUrl() + ":"
                + getCurrentUser().getServerInfo().getP9090() + "/plugins/sample/servlet?action="
                + "777" + "&fileName="
        + fileBlock.getFile().getName()+"&fileMd5="+fileBlock.getFileId()+"." +
                FileUtils.getExtension(fileBlock.getFile())+"&totalBlock=" + fileBlock.getBlockCount()
                + "&jid=" + getCurrentUser().getJid() + "&roomId=" + message.getTo()
                + "&fileId=" + fileBlock.getFileId();
        AppLog.debug(logTag, "合并文件请求URL编码前:" + url);
        Request.Builder builder = new Request.Builder();
        builder.url(url).get();
        Request request = builder.build();
        AppLog.debug(logTag, "合并文件请求URL编码后:" + request.url().toString());
        Response response = null;
        try {
            if (sslSocketFactory != null && pluginPort != 9090) {
                response = OKHttpsClientManager.getInstance().execute(sslSocketFactory, request);
            } else {
                response = OkHttpClientManager.getInstance().execute(request);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response != null) {
            if (response.code() == 200) {
                try {
                    String resultText = response.body().string();
                    Log.d(logTag, "通知服务器文件块上传完成时返回:" + resultText);
                    JSONObject json = JSON.parseObject(resultText);
                    if (!json.containsKey("nowBlock")) {
                        sendMessage(message);
                        UploadFileUtil.deleteHistory(message.getPacketID());
                        AppLog.debug(logTag, "通知服务器文件块上传完成成功:" + fileBlock.toString());
                        return;
                    }
                    // nowBlock lists the block numbers the server holds. With 5 blocks and
                    // "1,2,4", the blocks numbered 3 and 5 aren't found, so they are logged and
                    // recorded as failed in UploadFileUtil; "-1" drops the stored history first.
                    String blockNos = json.getString("nowBlock");
                    Log.e(logTag, "文件上传未完整，文件共分成" + fileBlock.getBlockCount() + "块,当前已上传：" + blockNos);
                    if ("-1".equals(blockNos)) {
                        UploadFileUtil.deleteHistory(message.getPacketID());
                    }
                    if (!TextUtils.isEmpty(blockNos)) {
                        List<FileBlock> reList = new ArrayList<>();
                        String[] currentBlocks = blockNos.split(",");
                        FileBlock block;
                        int flag = 0, tFlag;
                        for (int i = 0; i < fileBlock.getBlockCount(); i++) {
                            block = (FileBlock) fileBlock.getBlocks().get(i);
                            for (tFlag = 0; tFlag < currentBlocks.length; tFlag++) {
                                int blockNo = block.getBlockNo();
                                if (blockNo == Integer.valueOf(currentBlocks[tFlag])) {
                                    flag = tFlag;
                                    break;
                                }
                                flag = tFlag;
                            }
                            if (tFlag == currentBlocks.length) {
                                reList.add(block);
                            }
                        }
                        if (!reList.isEmpty()) {
                            String nos = "当前缺的文件块：";

                            for (FileBlock reupload : reList) {
                                nos += reupload.getBlockNo() + ",";
                                UploadFileUtil.uploadFailed(message.getPacketID(), reupload);
                            }
                            AppLog.error(logTag, nos);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppLog.error(logTag, "通知服务器文件块上传完成失败,response code:" + response.code()
                        + ",response message:" + response.message() + ",fileBlock info" + fileBlock.toString());
                // A 500 reply also drops the stored history.
                if (response.code() == 500) {
                    UploadFileUtil.deleteHistory(message.getPacketID());
                }
            }
            response.close();
        } else {
            AppLog.error(logTag, "通知服务器文件块上传完成失败,response = null,fileBlock info:" + fileBlock.toString());
        }
        onUploadFailed(fileBlock);
    }

    private boolean startFileUpload(Message message, File file, String fileMd5, String to, Chat chat) {
        if (splitUploadEnabled) {
            return uploadFileInBlocks(message, file, fileMd5, to, chat);
        }
        return uploadSingleFile(message, file, fileMd5, to, chat);
    }

    /**
     * Runs on uploadExecutor; any exception is fed to onError so the pending count still reaches
     * zero.
     */
    private void uploadBlock(final FileBlock fileBlock, final String fileMd5, final String to, final Chat chat) {
        uploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (splitUploadEnabled) {
                        FileUploader.uploadFileBlock(SmackImpl.this, fileBlock, fileMd5, to, uploadProgressListener, chat);
                    } else {
                        FileUploader.uploadOfflineFile(SmackImpl.this, fileBlock, fileMd5, to, uploadProgressListener, chat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadProgressListener.onError(fileBlock);
                }
            }
        });
    }

    /**
     * Gets the blocks to send, resuming a stored task, and skips blocks already done. Registration
     * happens under the listener lock; without it, block 1 could finish while its count is 1 and
     * complete the upload before block 2 is counted. If every block was already done, onSucceed
     * runs once with the first block and finishes directly. No blocks returns false.
     */
    private boolean uploadFileInBlocks(Message message, File file, String fileMd5, String to, Chat chat) {
        uploadStartTime = System.currentTimeMillis();
        Log.d(logTag, "开始上传时间：" + uploadStartTime);
        boolean flag = false;
        List<FileBlock> blocks = UploadFileUtil.createOrContinueUploadFileMulTask(message.getPacketID(), file);
        if (blocks != null && !blocks.isEmpty()) {
            synchronized (uploadProgressListener) {
                for (FileBlock fileBlock : blocks) {
                    fileBlock.setTag(message);
                    fileBlock.setFileId(fileMd5);
                    fileBlock.setBlocks(blocks);
                    if (fileBlock.isDone()) {
                        continue;
                    }
                    String packageId = message.getPacketID();
                    if (pendingUploads.containsKey(packageId)) {
                        int count = pendingUploads.get(packageId);
                        pendingUploads.put(packageId, count + 1);
                    } else {
                        pendingUploads.put(packageId, 1);
                    }
                    if (!flag) {
                        flag = true;
                    }
                    fileBlock.setFile(file);
                    uploadBlock(fileBlock, fileMd5, to, chat);
                }
            }
            if (flag) {
                ChatUtil.updateChatMessageStatus(message.getPacketID(), 163);
            } else {
                uploadProgressListener.onSucceed(blocks.get(0));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * One block with a pending count of 1; the row goes to 163 before the upload is queued.
     */
    private boolean uploadSingleFile(Message message, File file, String fileMd5, String to, Chat chat) {
        ChatUtil.updateChatMessageStatus(message.getPacketID(), 163);
        FileBlock fileBlock = UploadFileUtil.createOrContinueUploadFileTask(message.getPacketID(), file);
        fileBlock.setTag(message);
        fileBlock.setFileId(fileMd5);
        pendingUploads.put(message.getPacketID(), 1);
        uploadBlock(fileBlock, fileMd5, to, chat);
        return true;
    }

    /**
     * Announces a phone identity, pings with at least 60 s between pings, answers receipt requests
     * automatically and routes incoming receipts to receiptListener.
     */
    private void setupServices() {
        ServiceDiscoveryManager serviceDiscoveryManager = ServiceDiscoveryManager
                .getInstanceFor(connection);
        if (serviceDiscoveryManager == null) {
            serviceDiscoveryManager = new ServiceDiscoveryManager(connection);
        }
        String identityName = "Smack";
        String identityType = "phone";
        serviceDiscoveryManager.setIdentityName(identityName);
        serviceDiscoveryManager.setIdentityType(identityType);
        serviceDiscoveryManager.addFeature("http://jabber.org/protocol/disco#info");

        pingManager = PingManager.getInstanceFor(connection);
        pingManager.setPingMinimumInterval(60 * 1000);
        pingManager.registerPingListener(pingListener);

        DeliveryReceiptManager deliveryReceiptManager = DeliveryReceiptManager.getInstanceFor(connection);
        deliveryReceiptManager.enableAutoReceipts();
        deliveryReceiptManager.registerReceiptReceivedListener(receiptListener);

    }

    /**
     * Builds the servlet download URL. Thumbnails ask for "small_" plus the id for images
     * ("abc.png" gives "small_abc.png") and a jpg name for others; full downloads add the file
     * size parsed from the chat content, 0 when it doesn't parse. chat is read only for full
     * downloads. Null when there is no user.
     */
    @Override
    public String getDownloadUrl(String fileMd5, boolean isThumbnail, boolean isImage, Chat chat) {
        if (getCurrentUser() == null) {
            AppLog.error(logTag, "获取文件的下载地址错误，用户未登录，fileId:" + fileMd5 + ",isThumbnail:" + isThumbnail + ",isPic:" + isImage);
            return null;
        }
        if (isThumbnail) {
            if (isImage) {
                fileMd5 = "small_" + fileMd5;
            } else {
                fileMd5 = FileUtils.changeToJpgName(fileMd5);
            }
        }
        StringBuilder downloadUrl = new StringBuilder(getHttpScheme());
        downloadUrl.append(getCurrentUser().getServerInfo().getServerUrl());
        downloadUrl.append(":").append(getCurrentUser().getServerInfo().getP9090());
        downloadUrl.append("/plugins/sample/servlet?action=").append("downloadOfflinefile");
        downloadUrl.append("&fileId=").append(fileMd5);
        downloadUrl.append("&jid=").append(getCurrentUser().getJid());
        downloadUrl.append("&sessionId=").append(getConnectionId());
        if (!isThumbnail) {
            OfflineFileMessageContent mparse = OfflineFileMessageContent.parseByString(chat.getContent());
            long size = 0;
            if (mparse != null) {
                size = mparse.getSize();
            }
            downloadUrl.append("&version=1050").append("&fileSize=").append(size);
        }
        return downloadUrl.toString();
    }

    /**
     * Tells the server a file was fetched; true only when the reply text is "success" in any
     * letter case.
     */
    @Override
    public boolean confirmFileDownloaded(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return false;
        }
        String result = null;
        StringBuilder builder = new StringBuilder();
        try {
            if (sslSocketFactory == null) {
                builder.append("http://").append(serverUrl).append(":").append(pluginPort)
                        .append("/plugins/sample/servlet?action=")
                        .append("downloadOfflinefileResult")
                        .append("&jid=").append(user.getJid())
                        .append("&sessionId=").append(getConnectionId())
                        .append("&fileId=").append(fileId);
                result = OkHttpClientManager.getInstance().executeString(
                        OkHttpClientManager.getInstance().getRequest(builder.toString()
                                , "requestInvitationCodeTag"));
            } else {
                builder.append("https://").append(serverUrl).append(":").append(pluginPort)
                        .append("/plugins/sample/servlet?action=")
                        .append("downloadOfflinefileResult")
                        .append("&jid=").append(user.getJid())
                        .append("&sessionId=").append(getConnectionId())
                        .append("&fileId=").append(fileId);
                result = OKHttpsClientManager.getInstance().executeString(sslSocketFactory
                        , OkHttpClientManager.getInstance().getRequest(builder.toString()
                                , "requestInvitationCodeTag"));
            }
            if (!TextUtils.isEmpty(result)) {
                return result.equalsIgnoreCase("success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False when the IQ fails or gets no reply.
     */
    @Override
    public boolean shutdownServer() {
        boolean action = false;
        try {
            action = groupAccount.shutdownServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return action;
    }

    /**
     * The URL is empty when not authenticated (see buildRegCodeUrl). An empty reply gives null; a
     * reply without regCode throws JSONException.
     */
    @Override
    public String fetchRegCode() throws IOException, JSONException {
        String url = buildRegCodeUrl();

        String result;
        if (sslSocketFactory == null) {
            result = OkHttpClientManager.getInstance().executeString(
                    OkHttpClientManager.getInstance().getRequest(url, "requestInvitationCodeTag"));
        } else {
            result = OKHttpsClientManager.getInstance().executeString(sslSocketFactory,
                    OkHttpClientManager.getInstance().getRequest(url, "requestInvitationCodeTag"));
        }
        String invitationCode = null;
        if (!TextUtils.isEmpty(result)) {
            org.json.JSONObject mheavy = new org.json.JSONObject(result);
            invitationCode = mheavy.getString("regCode");
        }
        return invitationCode;
    }

    /**
     * For one specific host name the scheme follows the plugin port, https for 9091 or 443; every
     * other host uses https only with an SSL factory. Not authenticated gives an empty string.
     */
    protected String buildRegCodeUrl() {
        StringBuilder regCodeUrl = new StringBuilder();
        if (isConnected()) {
            if (!user.getServerInfo().getServerUrl().equals("im.example")) {
                if (sslSocketFactory == null) {
                    regCodeUrl.append("http://");
                } else {
                    regCodeUrl.append("https://");
                }
            } else {
                if ((user.getServerInfo().getP9090() == 9091 || user.getServerInfo().getP9090() == 443)) {
                    regCodeUrl.append("https://");
                } else {
                    regCodeUrl.append("http://");
                }
            }
            regCodeUrl.append(user.getServerInfo().getServerUrl());
            regCodeUrl.append(":").append(user.getServerInfo().getP9090());
            regCodeUrl.append("/plugins/sample/servlet?action=getRegCode");
            regCodeUrl.append("&jid=").append(user.getJid());
            regCodeUrl.append("&sessionId=").append(getConnectionId());
        }
        return regCodeUrl.toString();
    }

    // keeps message times per conversation strictly increasing
    private synchronized long nextMessageTime(String from, long arrivalTime) {

        // The first call for a key seeds from the newest stored chat, or the arrival time when
        // none. Last stored 1000, arrival 900: returns 1001; a next arrival of 1001 returns 1002;
        // arrival 5000 returns 5000. Keys are used as given, so incoming chats key by the bare
        // sender or room JID and outgoing ones by the target.
        long messageTime;
        if (lastMessageTimes.containsKey(from)) {
            messageTime = lastMessageTimes.get(from);
        } else {
            Chat chat = ChatUtil.getLastChat(from, xmppPort);
            if (chat != null) {
                messageTime = chat.getDate();
            } else {
                messageTime = arrivalTime;
            }
        }
        if (arrivalTime <= messageTime) {
            arrivalTime = messageTime + 1;
        }
        lastMessageTimes.put(from, arrivalTime);
        return arrivalTime;
    }

    /**
     * Turns one incoming message into a stored Chat, or into an action such as a revoke, a clear
     * or a VoIP reply. An exception ends handling of this message without storing it.
     */
    private void handleIncomingMessage(Message message) {
        try {
            final String packetId = message.getPacketID();
            String body = message.getBody();
            if (body == null) {
                return;
            }
            // From here on body, type, sender and properties come from the message the carbon
            // wraps.
            Carbon c = CarbonManager.getCarbon(message);
            if (c != null) {
                Forwarded forwarded = c.getForwarded();
                Message msg = (Message) forwarded.getForwardedPacket();
                body = msg.getBody();
                Carbon.Direction direction = c.getDirection();

                if (direction == Carbon.Direction.sent
                        && msg.getType() != Message.Type.error) {
                }

                message = msg;
            }
            // Duplicates are dropped by packet id; a stored row with this id, or a null id, ends
            // handling.
            if (isMessageSaved(packetId)) {
                return;
            }
            String mimeType = (String) message.getProperty("mime_type");
            String to, from;
            to = stripResource(message.getFrom());
            from = "";
            boolean isGroup = false;
            if (message.getType() == Message.Type.groupchat) {
                isGroup = true;
            }
            // In a room the resource is the sender's nickname, so the sender becomes
            // nick@serverUrl, and one equal to our own JID is our echo and is dropped. to holds
            // the bare sender or room JID and serves as the conversation key.
            if (isGroup) {
                String[] showfrom = message.getFrom().split("/");
                if (showfrom.length > 1) {
                    from = showfrom[1] + "@" + serverUrl;
                }
                if (from.equals(user.getJid())) {
                    return;
                }
            } else {
                from = to;
            }
            AppLog.debug(logTag, "消息包：" + message.toXML());
            long timestamp;
            // Delayed messages, such as offline or room history, carry their send time; live ones
            // use local time. nextMessageTime then keeps the conversation ordered.
            DelayInfo delayInfo = (DelayInfo) message.getExtension("delay", "urn:xmpp:delay");
            if (delayInfo == null) {
                timestamp = new Date().getTime();
                AppLog.debug(logTag, "该消息获取不到时间，使用本地时间" + timestamp);
            } else {
                timestamp = delayInfo.getStamp().getTime();
                AppLog.debug(logTag, "该消息可以获取到时间：" + timestamp);
            }
            long time = nextMessageTime(to, timestamp);
            if (mimeType != null) {
                if ("inform/client".equals(mimeType)) {
                    String packageId = decryptBody(body);
                    // Only the I01 code becomes a row (type 6, one-to-one); other inform/client
                    // bodies are ignored.
                    if ("I01".equals(packageId)) {
                        Chat chat = new Chat(packetId, to, from, getCurrentUser().getJid(), packageId
                                , 0, getPort(), time, 6, 0);
                        chat.setIsGroup(false);
                        chatService.saveMessage(chat);
                    }
                } else if ("Control/clearChat".equals(mimeType)) {
                    // A room clear deletes rows keyed "<room>@<port>" up to the sender's
                    // timestamp; a one-to-one clear deletes every row with that contact. A notice
                    // with the deleted count (type 7) is stored only when something was deleted.
                    if (isGroup) {
                        String jid = to + "@" + xmppPort;
                        int count = ChatUtil.deleteChatsByRoster(jid, timestamp);
                        if (count > 0) {
                            Chat chat = new Chat(packetId, to, from, getCurrentUser().getJid()
                                    , String.valueOf(count), 0, getPort(), time, 7, 0);
                            chat.setIsGroup(true);
                            chatService.saveMessage(chat);
                        }
                    } else {
                        String jid = from + "@" + xmppPort;
                        int count = ChatUtil.deleteChatsByRoster(jid);
                        if (count > 0) {
                            Chat chat = new Chat(packetId, to, from, getCurrentUser().getJid()
                                    , String.valueOf(count), 0, getPort(), time, 7, 0);
                            chat.setIsGroup(false);
                            chatService.saveMessage(chat);
                        }
                    }
                }
                else if (mimeType.equals("text")) {
                    if (isGroup) {
                        body = decryptBody(body);
                        AppLog.debug(logTag, "收到一条群消息：" + body);
                        Chat chat = new Chat(packetId, to, from, getCurrentUser().getJid()
                                , body, 0, getPort(), time, 0, 0);
                        chat.setIsGroup(true);
                        chatService.saveMessage(chat);
                    } else {
                        body = decryptBody(body);
                        AppLog.debug(logTag, "收到一条好友消息：" + body);
                        Chat chat = new Chat(packetId, to, from, getCurrentUser().getJid()
                                , body, 0, getPort(), time, 0, 0);
                        chat.setIsGroup(false);
                        chatService.saveMessage(chat);
                    }
                }
                else if (mimeType.equals("voip/audio")) {
                    // Handled only while VoIP is active and VoipManager proxies this server;
                    // otherwise a receipt marked voip/nonsupport is sent back and nothing is
                    // stored.
                    if (isVoipActive() && VoipManager.getInstance(chatService).shouldProxy(serverUrl, xmppPort)) {
                        String json = decryptBody(body);
                        AppLog.debug(logTag, "收到一条好友请求语音通话的消息：" + json);
                        VoipMessageContent voipMessageContent = null;
                        try {
                            voipMessageContent = new VoipMessageContent(serverUrl, xmppPort, json
                                    , from, user.getJid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (voipMessageContent == null) {
                            AppLog.error(logTag, "语音呼叫信息错误：" + json);
                            return;
                        }
                        // The reply is a normal-type message carrying a receipt for the call's
                        // packet id, and onDeliveryReceipt on the caller's side reads its mime
                        // type: voip/busy when the call state isn't 0, voip/error when the call
                        // manager is offline, none when the call is being set up.
                        final Message sendMessage = new Message(message.getFrom(), Message.Type.normal);
                        DeliveryReceipt rpt = new DeliveryReceipt(message.getPacketID());
                        sendMessage.addExtension(rpt);
                        if (VoipCallManager.getInstance().isOnline()) {
                            boolean busy = VoipCallManager.getInstance().getCallState() != 0;
                            if (busy) {
                                sendMessage.setProperty("mime_type", "voip/busy");
                            } else {
                                VoipCallManager.getInstance().setOnCallTimeOutListener(new VoipCall.CallTimeoutListener() {
                                    @Override
                                    public void onTimeout() {
                                        VoipCallManager.getInstance().setOnCallTimeOutListener(null);
                                        AppLog.error(logTag, "等待被呼叫超时");
                                    }
                                });
                                ((VoipCallManager) VoipCallManager.getInstance()).prepareCall(message.getPacketID(), voipMessageContent);
                                ((VoipCallManager) VoipCallManager.getInstance()).loginByType(2);
                                // Sleeps the packetExecutor thread for the poll interval after
                                // starting login, delaying the reply by that long.
                                int interval = ((VoipCallManager) VoipCallManager.getInstance()).getPollInterval();
                                if (interval > 0) {
                                    try {
                                        Thread.sleep(interval);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else {
                            sendMessage.setProperty("mime_type", "voip/error");
                        }
                        connection.sendPacket(sendMessage);
                        Chat chat = new Chat(packetId, to, from, getCurrentUser().getJid(),
                                json, 0, getPort(), time, 2, 0);
                        chat.setMessageStatus(194);
                        chatService.saveMessage(chat);
                    } else {
                        final Message sendMessage = new Message(message.getFrom(), Message.Type.normal);
                        DeliveryReceipt rpt = new DeliveryReceipt(message.getPacketID());
                        sendMessage.addExtension(rpt);
                        sendMessage.setProperty("mime_type", "voip/nonsupport");
                        connection.sendPacket(sendMessage);
                        return;
                    }
                }
                else if (mimeType.equals("offline/jpg")
                        || mimeType.equals("file")
                        || mimeType.equals("file/video")) {
                    // The save path must stay inside the download folder, otherwise
                    // checkedDownloadPath throws and the outer catch drops the message. Videos and
                    // images get their thumbnails downloaded at once; plain files are only stored.
                    body = decryptBody(body);
                    OfflineFileMessageContent fileContent = OfflineFileMessageContent.parseByString(body);
                    int type = OfflineFileMessageContent.getFileType(fileContent);
                    String fileMd5 = fileContent.getId();
                    fileContent.getName();
                    fileContent.getType();
                    Chat chat;
                    if (mimeType.equals("file/video")) {
                        chat = new Chat(packetId, to, from, getCurrentUser().getJid()
                                , body, 0, getPort(), time, 8, 0);
                        chat.setMessageStatus(208);
                        chat.setFileSize(fileContent.getSize());
                        chat.setFileLocalPath(checkedDownloadPath(
                                new File(ImageUtils.getDownloadImagesDir(), OfflineFileMessageContent.getFileSaveName(body)),
                                new File(ImageUtils.getDownloadImagesDir(), ".")));
                        chat.setIsGroup(isGroup);
                        String downloadUrl = getDownloadUrl(fileMd5, true, false, chat);
                        chatService.saveMessage(chat);
                        if (downloadUrl != null) {
                            DownloadManager.getInstance().getDownloader().startDownload(downloadUrl, chat, sslProvider);
                        }
                    } else if (type == 1) {
                        chat = new Chat(packetId, to, from, getCurrentUser().getJid()
                                , body, 0, getPort(), time, 3, 0);
                        chat.setMessageStatus(208);
                        chat.setFileSize(fileContent.getSize());
                        chat.setFileLocalPath(checkedDownloadPath(
                                new File(ImageUtils.getDownloadImagesDir(), OfflineFileMessageContent.getFileSaveName(body)),
                                new File(ImageUtils.getDownloadImagesDir(), ".")));
                        chat.setIsGroup(isGroup);
                        String downloadUrl = getDownloadUrl(fileMd5, true, true, chat);
                        chatService.saveMessage(chat);
                        if (downloadUrl != null) {
                            DownloadManager.getInstance().getDownloader().startDownload(downloadUrl, chat, sslProvider);
                        }
                    } else {
                        chat = new Chat(packetId, to, from, getCurrentUser().getJid()
                                , body, 0, getPort(), time, 4, 0);
                        chat.setMessageStatus(208);
                        chat.setFileSize(fileContent.getSize());
                        chat.setFileLocalPath(checkedDownloadPath(new File(FileUtils.getDataDir()
                                , "/download/" + OfflineFileMessageContent.getFileSaveName(body)),
                                new File(FileUtils.getDataDir(), "/download/.")));
                        chat.setIsGroup(isGroup);
                        chatService.saveMessage(chat);
                        getDownloadUrl(fileMd5, false, false, chat);
                    }
                } 
                else if (mimeType.equals("control/cancel")) {
                    body = decryptBody(body);
                    final String msgId = body;
                    Runnable cancelMsg = new Runnable() {
                        @Override
                        public void run() {
                            Chat chat = ChatUtil.getChatByPackageId(msgId);
                            ChatUtil.revocationMessage(chat);
                        }
                    };
                    // The revoke is posted through chatService instead of running on this thread.
                    chatService.post(cancelMsg);
                }
                else if (mimeType.equals("audio/amr")) {
                    body = decryptBody(body);
                    byte[] fileBytes = FileUtils.decodeBase64(body);
                    String fileName = "" + String.valueOf(TimeUtil.now().getTime());
                    // The saved voice length is divided by 1000 with integer division: 3500 gives
                    // 3.
                    long length = FileUtils.saveVoice(fileName, fileBytes) / 1000L;
                    String content = voiceAsText ? body : fileName;
                    Chat chat = new Chat(packetId, to, from, getCurrentUser().getJid()
                            , content, 0, getPort(), time, 1, 0);
                    chat.setVoiceTime((int) length);
                    chat.setFileLocalPath(new File(FileUtils.getDataDir(), "/voice/" + fileName).getAbsolutePath());
                    chat.setMessageStatus(176);
                    chat.setIsGroup(isGroup);
                    chatService.saveMessage(chat);
                }
                else if (mimeType.equals("Control/clearUser")) {
                    // The account was removed on the server side: it is removed locally and
                    // listeners are told.
                    AppLog.debug(logTag, "收到被管理员踢出的消息：" + message.toXML());
                    chatService.removeAccount(user.getServerInfo().getServerId());
                    chatService.notifyAccountChanged();
                } else if (mimeType.equals("Control/clearMessage")) {
                    // Deletes every chat of this account up to the message timestamp.
                    ChatUtil.deleteChatsByUser(user, timestamp);
                    AppLog.debug(logTag, "收到管理员删除所有客户端聊天记录的消息：" + message.toXML());
                } else {
                    // Unknown mime types are stored decrypted with type 100.
                    body = decryptBody(body);
                    Chat chat = new Chat(packetId, to, from, getCurrentUser().getJid()
                            , body, 0, getPort(), time, 100, 0);
                    chatService.saveMessage(chat);
                }
                // The room's last message time takes the raw timestamp, not the adjusted one;
                // getRoomChat and syncRooms request history from it.
                if (isGroup) {
                    RoomUtil.updateLastMessageTimeByRoom(to, xmppPort, timestamp);
                }
            } else if (message.getType() == Message.Type.error) {
                AppLog.error(logTag, "发送失败，请确认你所在的会议室是否存在！");
            } else {
                // A message without a mime type is handled like the text mime type.
                if (isGroup) {
                    body = decryptBody(body);
                    AppLog.debug(logTag, "收到一条群消息：" + body);
                    Chat chat = new Chat(packetId, to, from, getCurrentUser().getJid()
                            , body, 0, getPort(), time, 0, 0);
                    chat.setIsGroup(true);
                    chatService.saveMessage(chat);
                    RoomUtil.updateLastMessageTimeByRoom(to, xmppPort, timestamp);
                } else {
                    body = decryptBody(body);
                    AppLog.debug(logTag, "收到一条好友消息：" + body);
                    Chat chat = new Chat(packetId, to, from, getCurrentUser().getJid()
                            , body, 0, getPort(), time, 0, 0);
                    chat.setIsGroup(false);
                    chatService.saveMessage(chat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and links: base "/data/dl" with name "../x" gives "/data/x",
     * which doesn't start with "/data/dl/" and throws. The added separator stops "/data/dl2/x"
     * from passing as inside "/data/dl".
     */
    private static String checkedDownloadPath(File file, File baseDir) throws IOException {
        String basePath = baseDir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("File name outside download folder: " + file.getName());
        }
        return file.getAbsolutePath();
    }

    /**
     * Queries the chats provider for a row with this package id; a null id counts as saved, a null
     * cursor as not saved.
     */
    private boolean isMessageSaved(String id) {
        if (id == null) {
            return true;
        }
        Cursor cursor = null;
        final String    PACKET_ID = "_id",  PACKAGE_ID = "package_id";
        String[] mProjection = new String[]{
                PACKET_ID,
                PACKAGE_ID
        };
        final String    PACKAGE_ID_FILTER = PACKAGE_ID + " = ? ";
        String[] mSelArgs = new String[]{
                id
        };
        cursor = chatService.getContentResolver().query(ProviderUris.ChatsUri.CONTENT_URI, mProjection, PACKAGE_ID_FILTER, mSelArgs, null);
        if (cursor != null) {
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Receives every delivery receipt from receiptListener.
     */
    protected abstract void onReceiptReceived2(String from, String to, String id, Packet packet);

    /**
     * Roster hooks called from rosterListener with the JIDs that changed.
     */
    protected abstract void onRosterEntriesAdded(Collection<String> addresses, Packet packet);

    /**
     * Called for each roster presence change.
     */
    protected abstract void onPresenceChanged(Presence presence, Packet packet);

    protected abstract void onRosterEntriesUpdated(Collection<String> addresses, Packet packet);

    /**
     * Gates VoIP handling in handleIncomingMessage, connectionClosedOnError and onDeliveryReceipt.
     */
    protected abstract boolean isVoipActive();

    protected abstract void onRosterEntriesDeleted(Collection<String> addresses, Packet packet);

    /**
     * Builds a roster row from a Smack entry. The nickname costs a blocking vCard fetch per entry;
     * jid_and_port is "<jid>@<port>", the same key form the clear-chat branch deletes by; status
     * comes from the entry's current presence.
     */
    protected ContentValues rosterEntryToValues(RosterEntry entry) {
        if (entry == null) {
            return null;
        }
        ContentValues values = new ContentValues();

        values.put("jid", entry.getUser());
        values.put("nick_name", getNickName(entry.getUser()));
        values.put("jid_and_port", entry.getUser() + "@" + getCurrentUser().getServerInfo().getP5222());
        values.put("alias", entry.getName());

        Presence presence = roster.getPresence(entry.getUser());
        presence.getType().ordinal();
        values.put("status_mode", getStatusValue(presence));
        values.put("status_message", presence.getStatus());
        values.put("roster_group", getFirstGroupName(entry.getGroups()));
        values.put("owner_jid", getCurrentUser().getJid());
        values.put("Subscription", entry.getType().toString());
        values.put("p5222", getCurrentUser().getServerInfo().getP5222());
        values.put("remind", 0);

        return values;
    }

    /**
     * Empty string when the entry belongs to no group.
     */
    private String getFirstGroupName(Collection<RosterGroup> entryGroups) {
        Iterator<RosterGroup> groups = entryGroups.iterator();
        if (groups.hasNext()) {
            return groups.next().getName();
        }
        return "";
    }

    /**
     * Available presence maps to the StatusMode of the same name as its mode, or available when
     * there is no mode; any other type is away. A mode name StatusMode lacks makes valueOf throw
     * IllegalArgumentException.
     */
    private StatusMode toStatusMode(Presence presence) {
        if (presence.getType() == Presence.Type.available) {
            Presence.Mode mode = presence.getMode();
            if (mode != null) {
                return StatusMode.valueOf(presence.getMode().name());
            } else {
                return StatusMode.available;
            }
        }
        return StatusMode.away;
    }

    private int getStatusValue(Presence presence) {
        StatusMode statusMode = toStatusMode(presence);
        return statusMode.getVal();
    }

    // handles a delivery receipt a second later, treating replies to the current VoIP call specially
    protected void onDeliveryReceipt(String from, String to, final String receiptId, final Packet packet) {
        // A receipt is a VoIP reply only when VoIP is active, its id equals the call manager's
        // peer name and the packet is a Message; other receipts mark messages read. VoIP replies
        // set 192 for nonsupport, 197 for busy and 198 for error, each telling the call listener
        // and ending the call; a plain reply with no call content sets 194.
        chatService.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean voipActive = isVoipActive();
                    boolean isVoipReply = true;
                    boolean nonsupport = false;
                    boolean busy = false;
                    boolean error = false;
                    String callPacketId;
                    if (voipActive && packet != null
                            && (callPacketId = ((VoipCallManager) VoipCallManager.getInstance()).getPeerName()) != null
                            && callPacketId.equals(receiptId) && packet instanceof Message) {
                        Message message = (Message) packet;
                        if ("voip/busy".equals(message.getProperty("mime_type"))) {
                            busy = true;
                        } else if ("voip/error".equals(message.getProperty("mime_type"))) {
                            error = true;
                        } else if ("voip/nonsupport".equals(message.getProperty("mime_type"))) {
                            nonsupport = true;
                        }
                    } else {
                        isVoipReply = false;
                    }
                    if (!isVoipReply) {
                        markMessageRead(receiptId);
                    } else {
                        VoipCall call = VoipCallManager.getInstance();
                        if (nonsupport) {
                            ChatUtil.updateChatMessageStatus(receiptId, 192);
                            if (call.getCallListener() != null) {
                                call.getCallListener().onNonsupport();
                                call.endCall();
                            }
                        } else if (busy) {
                            ChatUtil.updateChatMessageStatus(receiptId, 197);
                            if (call.getCallListener() != null) {
                                call.getCallListener().onBusy();
                                call.endCall();
                            }
                        } else if (error) {
                            ChatUtil.updateChatMessageStatus(receiptId, 198);
                            if (call.getCallListener() != null) {
                                call.getCallListener().onError();
                                call.endCall();
                            }
                        } else if (((VoipCallManager) call).getCallContent() == null) {
                            ChatUtil.updateChatMessageStatus(receiptId, 194);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000L);
    }

    /**
     * Marks this message obtained, then updates earlier messages through
     * changeBeforeMessageStatus.
     */
    protected void markMessageRead(String packetId) {
        ChatUtil.updateChatMessageStatusToObtain(packetId);
        ChatUtil.changeBeforeMessageStatus(packetId);
        AppLog.debug(logTag, "消息设为已读：" + packetId);
    }

    /**
     * A "<host>@<port>" label for logs, connection-close reports and service-control rows, not a
     * real JID.
     */
    private String getServerJid() {
        return serverUrl + "@" + xmppPort;
    }

    /**
     * Parsers are registered by element and namespace, so "received" under carbons and under
     * receipts don't collide; a later registration for the same pair replaces the earlier one.
     */
    static void registerProviders() {
        ProviderManager pm = ProviderManager.getInstance();

        pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());

        pm.addExtensionProvider("delay", "urn:xmpp:delay", new DelayInfoProvider());
        pm.addExtensionProvider("x", "jabber:x:delay", new DelayInfoProvider());

        pm.addExtensionProvider("forwarded", "urn:xmpp:forward:0", new Forwarded.Provider());
        pm.addExtensionProvider("sent", "urn:xmpp:carbons:2", new Carbon.Provider());
        pm.addExtensionProvider("received", "urn:xmpp:carbons:2", new Carbon.Provider());

        pm.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
        pm.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());

        pm.addIQProvider("ping", "urn:xmpp:ping", new PingProvider());

        // Each GroupIQ reply is parsed by a new GroupIQ's provider, so no parse state carries
        // between replies.
        pm.addIQProvider(GroupIQ.ELEMENT, GroupIQ.NAMESPACE, new IQProvider() {
            @Override
            public IQ parseIQ(XmlPullParser parser) throws Exception {
                return new GroupIQ().getProvider().parseIQ(parser);
            }
        });

        VCardProvider avatar = new VCardProvider();
        pm.addIQProvider("vCard", "vcard-temp", avatar);

        pm.addIQProvider("si", "http://jabber.org/protocol/si", new StreamInitiationProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/bytestreams", new BytestreamsProvider());
        pm.addIQProvider("open", "http://jabber.org/protocol/ibb", new OpenIQProvider());
        pm.addIQProvider("data", "http://jabber.org/protocol/ibb", new DataPacketProvider());
        pm.addIQProvider("close", "http://jabber.org/protocol/ibb", new CloseIQProvider());
        pm.addExtensionProvider("data", "http://jabber.org/protocol/ibb", new DataPacketProvider());

        pm.addIQProvider("query", "http://jabber.org/protocol/bytestreams", new BytestreamsProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());
        pm.addIQProvider("query", "jabber:iq:search", new UserSearch.Provider());

        pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());
        pm.addExtensionProvider("x", "jabber:x:conference", new GroupChatInvitation.Provider());
        pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user",
                new MUCUserProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#admin",
                new MUCAdminProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#owner",
                new MUCOwnerProvider());

        pm.addIQProvider("offline", "http://jabber.org/protocol/offline",
                new OfflineMessageRequest.Provider());
        pm.addExtensionProvider("offline",
                "http://jabber.org/protocol/offline",
                new OfflineMessageInfo.Provider());

        pm.addIQProvider("query", "jabber:iq:privacy", new PrivacyProvider());

        pm.addIQProvider("command", "http://jabber.org/protocol/commands",
                new AdHocCommandDataProvider());

        pm.addExtensionProvider("malformed-action",
                "http://jabber.org/protocol/commands",
                new AdHocCommandDataProvider.MalformedActionError());
        pm.addExtensionProvider("bad-locale",
                "http://jabber.org/protocol/commands",
                new AdHocCommandDataProvider.BadLocaleError());
        pm.addExtensionProvider("bad-payload",
                "http://jabber.org/protocol/commands",
                new AdHocCommandDataProvider.BadPayloadError());
        pm.addExtensionProvider("bad-sessionid",
                "http://jabber.org/protocol/commands",
                new AdHocCommandDataProvider.BadSessionIDError());
        pm.addExtensionProvider("session-expired",
                "http://jabber.org/protocol/commands",
                new AdHocCommandDataProvider.SessionExpiredError());
    }

    @Override
    public String toString() {
        return "SmackImpl{" +
                "mUser=" + user +
                ", logouted=" + logouted +
                '}';
    }

    /**
     * The one helper every group-account IQ goes through; as an inner class it uses this
     * instance's current connection.
     */
    private final GroupAccountManager groupAccount = new GroupAccountManager();

    /**
     * The server's account extras over Smack 3.2.1: each one is an
     * &lt;iq to="domain"&gt;&lt;group xmlns="com:im:group"&gt;&lt;opertionType&gt;name&lt;/opertionType&gt;...
     * request (GroupIQ), answered by a result (fields as GroupIQ children) or an error.
     */
    private class GroupAccountManager {

        /**
         * The collector is created before sending so a fast reply can't be missed. No reply within
         * the timeout, or an error reply, throws XMPPException; a reply that isn't a GroupIQ
         * yields an empty GroupIQ, so the callers' getters return nothing.
         */
        private GroupIQ send(String operation, IQ.Type type, GroupIQ request) throws XMPPException {
            request.setOpertionType(operation);
            request.setType(type);
            request.setTo(connection.getServiceName());
            PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(request.getPacketID()));
            connection.sendPacket(request);
            IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            collector.cancel();
            if (result == null) {
                throw new XMPPException("No response from server.");
            } else if (result.getType() == IQ.Type.ERROR) {
                throw new XMPPException(result.getError());
            }
            return result instanceof GroupIQ ? (GroupIQ) result : new GroupIQ();
        }

        /**
         * checkAdmin treats the answer "1" as admin.
         */
        String isAdmin(String admin) throws XMPPException {
            GroupIQ request = new GroupIQ();
            request.setAdmin(admin);
            return send("isAdmin", IQ.Type.GET, request).getAdmin();
        }

        void setUserToken(String token, String platform) throws XMPPException {
            GroupIQ request = new GroupIQ();
            request.setUserToken(token);
            request.setMobiletype(platform);
            send("setUserToken", IQ.Type.SET, request);
        }

        void setServerName(String serverName) throws XMPPException {
            GroupIQ request = new GroupIQ();
            request.setServername(serverName);
            send("setServerName", IQ.Type.SET, request);
        }

        /**
         * The flag travels as "true" or "false" in the remindName field, and the room or friend
         * JID in roomId.
         */
        void setNoDisturb(String token, String jid, boolean noDisturb) throws XMPPException {
            GroupIQ request = new GroupIQ();
            request.setUserToken(token);
            request.setRoomId(jid);
            request.setRemindName(String.valueOf(noDisturb));
            send("setNoDisturb", IQ.Type.SET, request);
        }

        void clearChatMessage() throws XMPPException {
            send("clearChatMessage", IQ.Type.SET, new GroupIQ());
        }

        void setAutoClearChats(boolean autoClear) throws XMPPException {
            GroupIQ request = new GroupIQ();
            request.setNeedClear(String.valueOf(autoClear));
            send("setAutoClearChats", IQ.Type.SET, request);
        }

        /**
         * Returns true once the server answered without error.
         */
        boolean shutdownServer() throws XMPPException {
            send("shutdownServer", IQ.Type.SET, new GroupIQ());
            return true;
        }

        /**
         * The map always holds the raw packet, roomList, users and autoClear; the other keys
         * appear only when the reply carries them, which is why fetchServerInfo checks
         * containsKey.
         */
        HashMap<String, Object> getRoomInfo(String token, String time) throws XMPPException {
            GroupIQ request = new GroupIQ();
            request.setUserToken(token);
            request.setTimestamp(time);
            request.setImei(getClientFlag());
            GroupIQ result = send("getRoomInfo", IQ.Type.GET, request);
            HashMap<String, Object> info = new HashMap<>();
            info.put("packet", result.toXML());
            info.put("roomList", result.getGroupList() != null ? result.getGroupList() : new ArrayList<String>());
            info.put("users", result.getUserCount());
            info.put("autoClear", result.isAutoClear());
            String[] keys = {"headChangeUserList", "stopFriends", "servername", "pluginVersion", "imei",
                    "needClear", "needClearTime", "controls"};
            Object[] values = {result.getHeadChangeUserList(), result.getStopFriends(), result.getServername(),
                    result.getPluginVersion(), result.getImei(), result.getNeedClear(), result.getNeedClearTime(),
                    result.getControls()};
            for (int i = 0; i < keys.length; i++) {
                if (values[i] != null) {
                    info.put(keys[i], values[i]);
                }
            }
            return info;
        }
    }

    /**
     * One per joined room. Being kicked or losing membership stores a notice, drops the room from
     * roomChats and deletes its row; the other callbacks only log.
     */
    private class RoomStatusListener implements UserStatusListener {
        private String roomJid;
        private User user;

        public RoomStatusListener(String roomJid, User user) {
            this.roomJid = roomJid;
            this.user = user;
        }

        private void logRoomEvent(String msg) {
            AppLog.debug(logTag, SmackImpl.this.user.getUserName() + " 被 '"
                    + user.getServerInfo().getServerId() + "' 服务器上的群组 '"
                    + roomJid + "' 执行了 '" + msg + "' 方法");
        }

        @Override
        public void kicked(String admin, String reason) {
            // The notice names the kicking admin as sender; nextMessageTime places it after the
            // room's latest message.
            String contentText = chatService.getString(R.string.kicked_room_message);
            long time = nextMessageTime(roomJid, TimeUtil.now().getTime());
            Chat chat = new Chat(Packet.nextID(), roomJid, admin
                    , SmackImpl.this.user.getJid(), contentText, 0
                    , SmackImpl.this.user.getServerInfo().getP5222(), time, -1, 0);
            chat.setIsGroup(true);
            chatService.saveMessage(chat);
            roomChats.remove(roomJid);
            RoomUtil.deleteRoom(roomJid, SmackImpl.this.user.getServerInfo().getP5222());
            AppLog.debug(logTag, SmackImpl.this.user.getUserName() + " 被 '"
                    + user.getServerInfo().getServerId() + "' 服务器上的群组 '"
                    + roomJid + "' 的管理员 '" + admin + "' 给踢了,理由是：" + reason);
        }

        @Override
        public void voiceGranted() {
            AppLog.debug(logTag, SmackImpl.this.user.getUserName() + " 被 "
                    + "批准在 '" + user.getServerInfo().getServerId() + "' 服务器上的群组 '"
                    + roomJid + "' 中发言");
        }

        @Override
        public void voiceRevoked() {
            logRoomEvent("voiceRevoked");
        }

        @Override
        public void banned(String admin, String reason) {
            logRoomEvent("banned");
        }

        @Override
        public void membershipGranted() {
            logRoomEvent("membershipGranted");
        }

        @Override
        public void membershipRevoked() {
            // Same cleanup as kicked, but the notice comes from the system JID.
            String contentText = chatService.getString(R.string.kicked_room_message);
            long time = nextMessageTime(roomJid, TimeUtil.now().getTime());
            Chat chat = new Chat(Packet.nextID(), roomJid, getSystemJid(), SmackImpl.this.user.getJid()
                    , contentText, 0
                    , SmackImpl.this.user.getServerInfo().getP5222(), time, -1, 0);
            chat.setIsGroup(true);
            chatService.saveMessage(chat);
            roomChats.remove(roomJid);
            RoomUtil.deleteRoom(roomJid, SmackImpl.this.user.getServerInfo().getP5222());
            logRoomEvent("membershipRevoked");
        }

        @Override
        public void moderatorGranted() {
            logRoomEvent("moderatorGranted");
        }

        @Override
        public void moderatorRevoked() {
            logRoomEvent("moderatorRevoked");
        }

        @Override
        public void ownershipGranted() {
            logRoomEvent("ownershipGranted");
        }

        @Override
        public void ownershipRevoked() {
            logRoomEvent("ownershipRevoked");
        }

        @Override
        public void adminGranted() {
            logRoomEvent("adminGranted");
        }

        @Override
        public void adminRevoked() {
            logRoomEvent("adminRevoked");
        }
    }
}
