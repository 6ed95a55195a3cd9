/*
 * Describes the content of a QR code and produces its text. One of four builders sets the action
 * and fills the fields that action needs; their shared base supplies the prefix from the app
 * settings, a fixed uuid and a version taken from QrCodeParser.getServerPort. toString lays out
 * fields separated by "/" in an order chosen by the action, and getContent puts prefix in front,
 * first passing the text through QrCodeParser.encryptPrimary when the policy allows
 * QR_CODE_ENCRYPT. The object can also travel through a Parcel, users list included.
 */
package com.example.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.example.app.AppConfig;
import com.example.manager.FeatureGate;
import com.example.manager.PolicyHolder;
import com.example.util.QrCodeParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码信息
 */
public class CodeInfo implements android.os.Parcelable {

    /**
     * 账号(邀请码为使用此账号注册)
     */
    public static final int ACTION_REGISTER_MEMBER = 0x01;
    /**
     * 登录
     */
    public static final int ACTION_SIGN_IN = 0x02;
    /**
     * 使用主账号备份 主账号注册码
     */
    public static final int ACTION_BACKUP = 0x03;
    /**
     * 使用管理员账号(主账号)注册
     */
    public static final int ACTION_REGISTER_MAIN = 0x04;

    /**
     * 添加好友
     */
    public static final int ACTION_ADD_FRIEND = 0x05;

    /**
     * 不可用的二维码
     */
    private static final int ACTION_TYPE_ILLEGAL = 0x00;

    /**
     * Action 0 marks the code unusable, so available() on the result returns false; every other
     * field, users included, stays null or 0.
     */
    public static CodeInfo getUnableInstance() {
        return new CodeInfo(ACTION_TYPE_ILLEGAL);
    }

    /**
     * key 默认
     */
    private static final String KEY_DEFAULT = "k";

    /**
     * 分隔符
     */
    private static final String SEPARATOR = "/";

    /**
     * Put in front of the encoded content by getContent; toString does not include it.
     */
    private String prefix;

    private String uuid;

    /**
     * Builders fill this from QrCodeParser.getServerPort, and toString writes it as the second
     * field.
     */
    private int version;

    /**
     * {@link #ACTION_REGISTER_MEMBER} 注册成员
     * <br/>
     * {@link #ACTION_SIGN_IN} 登录
     * <br/>
     * {@link #ACTION_BACKUP} 主备
     * <br/>
     * {@link #ACTION_REGISTER_MAIN} 注册主
     */
    private int action;

    /**
     * Used only by the backup layout: written as the fourth field and, when encryption is allowed,
     * passed as the key for the user block.
     */
    private String privateKey;

    /**
     * 使用action -> {@link #ACTION_REGISTER_MEMBER} 时有值
     */
    private String invitationCode;

    /**
     * 邀请人
     */
    private String inviter;

    /**
     * 用户
     */
    private List<User> users;

    /**
     * 当前用户index
     */
    private int index;

    /**
     * Used by the builders' getBaseCodeInfo; users stays null until the builder calls setUsers.
     */
    private CodeInfo() {
    }

    private CodeInfo(int action) {
        this.action = action;
    }

    /**
     * The only constructor that creates an empty users list and sets index to 0.
     */
    public CodeInfo(String prefix, String uuid, int version, int action) {
        this(action);
        this.prefix = prefix;
        this.uuid = uuid;
        this.version = version;
        users = new ArrayList<>();
        index = 0;
    }

    /**
     * 是否可用
     *
     * @return
     */
    public boolean available() {
        // False only for ACTION_TYPE_ILLEGAL (0); any other number counts as available, including
        // values no constant defines.
        return action != ACTION_TYPE_ILLEGAL;
    }

    /**
     * 添加用户对象
     *
     * @param user
     */
    public void addUser(User user) {
        // A null user is ignored. The lock is the list object itself, so after setUsers swaps the
        // list, later callers lock a different object.
        if (user == null) return;
        synchronized (users) {
            users.add(user);
        }
    }

    /**
     * 获取当前User
     *
     * @return
     */
    public User getUser() {
        // Always the first element; index is not consulted. An empty list throws
        // IndexOutOfBoundsException and a null list a NullPointerException.
        return users.get(0);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field.
        dest.writeString(this.prefix);
        dest.writeString(this.uuid);
        dest.writeInt(this.version);
        dest.writeInt(this.action);
        dest.writeString(this.privateKey);
        dest.writeString(this.invitationCode);
        dest.writeString(this.inviter);
        // A null list is written as a null marker, and createTypedArrayList in the Parcel
        // constructor reads it back as null.
        dest.writeTypedList(this.users);
        dest.writeInt(this.index);
    }

    protected CodeInfo(Parcel in) {
        this.prefix = in.readString();
        this.uuid = in.readString();
        this.version = in.readInt();
        this.action = in.readInt();
        this.privateKey = in.readString();
        this.invitationCode = in.readString();
        this.inviter = in.readString();
        this.users = in.createTypedArrayList(User.CREATOR);
        this.index = in.readInt();
    }

    public static final Creator<CodeInfo> CREATOR = new Creator<CodeInfo>() {
        @Override
        public CodeInfo createFromParcel(Parcel source) {
            return new CodeInfo(source);
        }

        @Override
        public CodeInfo[] newArray(int size) {
            return new CodeInfo[size];
        }
    };

    /**
     * 按action拼接二维码内容,字段之间以 {@link #SEPARATOR} 分隔
     *
     * @return
     */
    @Override
    public String toString() {
        // Only three actions have a layout here, and all of them start with uuid/version/action.
        StringBuilder stringBuilder = new StringBuilder();
        // Member invitation layout, eight fields:
        // uuid/version/action/deviceCode/key/invitationCode/nickName/inviter. Example with version
        // 8: "U/8/1/D/K/R/N/I". A null field is written as the text null.
        if (action == ACTION_REGISTER_MEMBER) {
            stringBuilder.append(uuid);
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(version);
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(action);
            stringBuilder.append(SEPARATOR);
            // Each getUser call reads users.get(0), so the first user must exist and carry a
            // ServerInfo.
            stringBuilder.append(getUser().getServerInfo().getDeviceCode());
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(getUser().getServerInfo().getKey());
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(invitationCode);
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(getUser().getNickName());
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(inviter);
        } else if (action == ACTION_BACKUP) {
            // The policy is read here and again in getContent; together these reads decide whether
            // one, both or neither encryption layer runs.
            FeatureGate policyHolder = PolicyHolder.getPolicy();
            boolean allow = policyHolder.isFeatureAllowed(FeatureGate.Feature.QR_CODE_ENCRYPT);
            stringBuilder.append(uuid);
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(version);
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(action);
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(privateKey);
            stringBuilder.append(SEPARATOR);
            // Each user contributes five fields: deviceCode/k/userName/password/isMainServer. Two
            // users give "D1/k/U1/P1/M1/D2/k/U2/P2/M2"; a null or empty list leaves the block
            // empty, so the text ends with the separator after privateKey.
            StringBuilder userStrBuilder = new StringBuilder();
            if (users != null && users.size() > 0) {
                for (int i = 0; i < users.size(); i++) {
                    // The separator goes before every user except the first, so the block has no
                    // leading or trailing '/'.
                    if (i != 0) userStrBuilder.append(SEPARATOR);
                    User user = users.get(i);
                    userStrBuilder.append(user.getServerInfo().getDeviceCode());
                    userStrBuilder.append(SEPARATOR);
                    userStrBuilder.append(KEY_DEFAULT);
                    userStrBuilder.append(SEPARATOR);
                    userStrBuilder.append(user.getUserName());
                    userStrBuilder.append(SEPARATOR);
                    userStrBuilder.append(user.getPassword());
                    userStrBuilder.append(SEPARATOR);
                    userStrBuilder.append(user.getIsMainServer());
                }
            }
            // With QR_CODE_ENCRYPT allowed, only the user block passes through encryptSecondary
            // with privateKey, and the fields before it stay as written. getContent then applies
            // encryptPrimary to the whole string.
            stringBuilder.append(allow ?
                    QrCodeParser.encryptSecondary(userStrBuilder.toString(), privateKey) : userStrBuilder.toString());
        } else if (action == ACTION_ADD_FRIEND) {
            // Add-friend layout: uuid/version/action/deviceCode/key/inviter, followed by a
            // trailing '/'.
            stringBuilder.append(uuid);
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(version);
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(action);
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(getUser().getServerInfo().getDeviceCode());
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(getUser().getServerInfo().getKey());
            stringBuilder.append(SEPARATOR);
            stringBuilder.append(inviter);
            stringBuilder.append(SEPARATOR);
        }
        // ACTION_SIGN_IN, ACTION_REGISTER_MAIN and any other value fall through to an empty
        // string, so getContent then returns just the prefix, or the prefix plus encryptPrimary of
        // "".
        return stringBuilder.toString();
    }

    /**
     * 获取content: 前缀 + 内容(开启二维码加密时内容加密)
     *
     * @return CodeInfo Content
     */
    public String getContent() {
        // Encryption is decided from the current policy on each call, so the same object can yield
        // different content if the policy changes between calls.
        FeatureGate policyHolder = PolicyHolder.getPolicy();
        boolean allow = policyHolder.isFeatureAllowed(FeatureGate.Feature.QR_CODE_ENCRYPT);
        String content = toString();
        // If prefix is null, string concatenation turns it into the text null in front of the
        // content.
        return prefix + (allow ? QrCodeParser.encryptPrimary(content) : content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 用户注册码对象Builder
     */
    public static final class InvitationCodeBuilder extends Builder {

        /**
         * Applied to the user's ServerInfo after serverInfo has been set, so it replaces any key
         * that object already held.
         */
        private String key;

        /**
         * 邀请码
         */
        private String regCode;

        /**
         * 昵称
         */
        private String nickName;

        /**
         * 服务器信息
         */
        private ServerInfo serverInfo;

        /**
         * 邀请人
         */
        private String inviterJid;

        public InvitationCodeBuilder() {
            super(ACTION_REGISTER_MEMBER);
        }

        public InvitationCodeBuilder serverInfo(ServerInfo serverInfo) {
            this.serverInfo = serverInfo;
            return this;
        }

        public InvitationCodeBuilder key(String key) {
            this.key = key;
            return this;
        }

        public InvitationCodeBuilder regCode(String regCode) {
            this.regCode = regCode;
            return this;
        }

        public InvitationCodeBuilder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public InvitationCodeBuilder inviterJid(String inviterJid) {
            this.inviterJid = inviterJid;
            return this;
        }

        @Override
        public CodeInfo build() {
            // Starts from the base fields and one user created with all-null arguments; each
            // optional value is applied only when it was set.
            CodeInfo codeInfo = getBaseCodeInfo();
            List<User> userList = new ArrayList<>(1);
            User user = new User(null, null, null);
            userList.add(user);
            codeInfo.setUsers(userList);
            if (serverInfo != null) {
                codeInfo.getUser().setServerInfo(serverInfo);
            }
            // Sets the key on whatever ServerInfo the user holds, which is the supplied one when
            // serverInfo was given.
            if (key != null) {
                codeInfo.getUser().getServerInfo().setKey(key);
            }
            if (regCode != null) {
                codeInfo.setInvitationCode(regCode);
            }
            if (nickName != null) {
                codeInfo.getUser().setNickName(nickName);
            }
            if (inviterJid != null) {
                codeInfo.setInviter(inviterJid);
            }
            return codeInfo;
        }
    }

    /**
     * 登录二维码对象Builder
     */
    public static final class LoginCodeBuilder extends Builder {

        /**
         * 服务器信息
         */
        private ServerInfo serverInfo;

        /**
         * 用户名
         */
        private String userName;

        private String key;

        /**
         * 是否管理员
         */
        private boolean isAdmin;

        public LoginCodeBuilder() {
            super(ACTION_SIGN_IN);
        }

        public LoginCodeBuilder serverInfo(ServerInfo serverInfo) {
            this.serverInfo = serverInfo;
            return this;
        }

        public LoginCodeBuilder key(String key) {
            this.key = key;
            return this;
        }

        public LoginCodeBuilder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public LoginCodeBuilder isAdmin(boolean isAdmin) {
            this.isAdmin = isAdmin;
            return this;
        }

        @Override
        public CodeInfo build() {
            // Builds a one-user code whose user is created with userName; a given key is written
            // to that user's ServerInfo.
            CodeInfo codeInfo = getBaseCodeInfo();
            List<User> userList = new ArrayList<>(1);
            User user = new User(userName, null, null);
            userList.add(user);
            codeInfo.setUsers(userList);
            if (serverInfo != null) {
                codeInfo.getUser().setServerInfo(serverInfo);
            }
            if (key != null) {
                codeInfo.getUser().getServerInfo().setKey(key);
            }
            // Only a true flag is applied; false leaves the user as constructed.
            if (isAdmin) {
                codeInfo.getUser().setIsMainServer(isAdmin);
            }
            return codeInfo;
        }
    }

    /**
     * 备份二维码对象Builder
     */
    public static final class BackupBuilder extends Builder {

        /**
         * 私有秘钥
         */
        private String privateKey;

        /**
         * 用户
         */
        private List<User> users;

        public BackupBuilder() {
            super(ACTION_BACKUP);
        }

        public BackupBuilder setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        public BackupBuilder setUsers(List<User> users) {
            this.users = users;
            return this;
        }

        @Override
        public CodeInfo build() {
            // The list is stored as given; a null list is allowed, and toString then writes an
            // empty user block.
            CodeInfo codeInfo = getBaseCodeInfo();
            codeInfo.setPrivateKey(privateKey);
            codeInfo.setUsers(users);
            return codeInfo;
        }
    }

    /**
     * 交换id二维码对象Builder
     */
    public static final class AddFriendBuilder extends Builder {

        /**
         * 服务器信息
         */
        private ServerInfo serverInfo;

        /**
         * 邀请人
         */
        private String inviter;

        private String key;

        public AddFriendBuilder() {
            super(ACTION_ADD_FRIEND);
        }

        public AddFriendBuilder inviter(String inviter) {
            this.inviter = inviter;
            return this;
        }

        public AddFriendBuilder key(String key) {
            this.key = key;
            return this;
        }

        public AddFriendBuilder serverInfo(ServerInfo serverInfo) {
            this.serverInfo = serverInfo;
            return this;
        }

        @Override
        public CodeInfo build() {
            // Requires a ServerInfo and a non-empty inviter and throws NullPointerException
            // otherwise; the user list is already attached before these checks run.
            CodeInfo codeInfo = getBaseCodeInfo();
            List<User> userList = new ArrayList<>(1);
            User user = new User(null, null, null);
            userList.add(user);
            codeInfo.setUsers(userList);
            if (serverInfo == null) {
                throw new NullPointerException("ServerInfo not be null");
            }
            codeInfo.getUser().setServerInfo(serverInfo);
            if (TextUtils.isEmpty(inviter)) {
                throw new NullPointerException("Inviter not be empty");
            }
            codeInfo.setInviter(inviter);
            // The key is set on the caller's ServerInfo object itself, falling back to the literal
            // "key" when no key or an empty one was given.
            if (TextUtils.isEmpty(key)) {
                serverInfo.setKey("key");
            } else {
                serverInfo.setKey(key);
            }
            return codeInfo;
        }
    }

    /**
     * Base for the four builders: each subclass fixes its action, and prefix, uuid and version are
     * gathered once, when the builder is constructed.
     */
    private static abstract class Builder {

        /**
         * 默认prefix
         */
        private String prefix;

        /**
         * 默认UUID
         */
        private String uuid;

        private int version;

        private int action;

        public Builder(int action) {
            // Without app settings the prefix stays null.
            com.example.app.AppSettings appSettings = AppConfig.getInstance().getConfig();
            if (appSettings != null) {
                prefix = appSettings.getFallbackDownloadUrl();
            }
            uuid = "SXT";
            // The version field carries the value returned by getServerPort.
            version = QrCodeParser.getServerPort();
            this.action = action;
        }

        /**
         * 获取基础的CodeInfo
         *
         * @return
         */
        protected CodeInfo getBaseCodeInfo() {
            // Uses the private no-arg constructor, so users is null and index is 0 until the
            // subclass fills them.
            CodeInfo codeInfo = new CodeInfo();
            codeInfo.setPrefix(getPrefix());
            codeInfo.setUuid(getUuid());
            codeInfo.setVersion(getVersion());
            codeInfo.setAction(getAction());
            return codeInfo;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getUuid() {
            return uuid;
        }

        public int getVersion() {
            return version;
        }

        public int getAction() {
            return action;
        }

        /**
         * build CodeInfo
         *
         * @return
         */
        public abstract CodeInfo build();

    }

}
