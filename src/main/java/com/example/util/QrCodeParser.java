/*
 * Turns scanned code text into a CodeInfo, and encrypts or decrypts payloads with keys taken from
 * AccountIdentity. parseCode strips a known download-link prefix, decides from the encryption
 * policy and feature flags whether plain or encrypted text is accepted, decrypts with the primary
 * key when needed, then splits the "SXT/" text on '/' and hands the fields to fillCodeInfo, which
 * builds server and user entries per action. Both keys are read once and cached in static fields.
 * Most rejections return CodeInfo.getUnableInstance(); a non-numeric action or type field escapes
 * as CodeParseException.
 */
package com.example.util;

import android.text.TextUtils;

import com.common.CodeParseException;
import com.example.app.AppConfig;
import com.example.bean.CodeInfo;
import com.example.bean.ServerInfo;
import com.example.bean.User;
import com.example.identity.AccountIdentity;
import com.example.log.AppLog;
import com.example.manager.FeatureFlags;
import com.example.manager.FeatureGate;
import com.example.manager.PolicyHolder;

public class QrCodeParser {
    private static final String TAG = "p";

    private static String primaryKey;
    private static String secondaryKey;

    private static String getPrimaryKey() {
        // Read from AccountIdentity on first use and reused afterwards.
        if (primaryKey == null) {
            primaryKey = AccountIdentity.getHost();
        }

        return primaryKey;
    }

    private static String getSecondaryKey() {
        if (secondaryKey == null) {
            secondaryKey = AccountIdentity.getKind();
        }

        return secondaryKey;
    }

    public static int getServerPort() {
        return AppConfig.getInstance().getConfig().getVersionCode();
    }

    public static CodeInfo parseCode(String qrCode) throws CodeParseException {
        String replacekey = null;

        if (TextUtils.isEmpty(qrCode)) {
            return CodeInfo.getUnableInstance();
        }

        // Whether encrypted codes are allowed comes from the policy, read on every call.
        boolean encripted = PolicyHolder.getPolicy()
                .isFeatureAllowed(
                        FeatureGate.Feature.QR_CODE_ENCRYPT);

        // For either link prefix, everything up to and including the first '?' is kept in
        // replacekey and the rest is parsed; with no '?', indexOf gives -1, index becomes 0,
        // replacekey is empty and the whole code is parsed.
        if (qrCode.startsWith("http://codes.app.example/get")
                || qrCode.startsWith(AppConfig.getInstance().getConfig().getFallbackDownloadUrl())) {
            int index = qrCode.indexOf("?") + 1;

            replacekey = qrCode.substring(0, index);
            qrCode = qrCode.substring(index);
        } else if (encripted && FeatureFlags.isDisabled()) {
            return CodeInfo.getUnableInstance();
        }

        if (qrCode.startsWith("SXT/")) {
            // Plain "SXT/" text is accepted when encryption is not allowed, or when it is and the
            // flags report enabled.
            if (encripted && !FeatureFlags.isEnabled()) {
                return CodeInfo.getUnableInstance();
            }
        } else {
            // Any other code is only taken when encryption is allowed. It is passed through
            // decryptPrimary and must then start with "SXT/".
            if (!encripted) {
                return CodeInfo.getUnableInstance();
            }

            qrCode = decryptPrimary(qrCode);
        }

        // Decryption can yield null or text without the prefix; both end as the unable instance.
        if (qrCode == null || !qrCode.startsWith("SXT/")) {
            return CodeInfo.getUnableInstance();
        }

        // Splitting drops trailing empty fields; "SXT/2/0/host@1@2@3" gives "SXT", "2", "0",
        // "host@1@2@3", the minimum of four fields.
        String[] array = qrCode.split("\\/");
        if (array.length < 4) {
            AppLog.error(TAG, "解码时，数组长度未达到最小码的长度");
            return CodeInfo.getUnableInstance();
        }

        // These calls sit outside the try below, so a non-numeric action or type throws
        // CodeParseException to the caller.
        int action = parseInt(array[1].trim());
        int type = parseInt(array[2].trim());

        CodeInfo codeInfo = new CodeInfo(replacekey, "SXT/", action, type);
        try {
            // Missing fields raise ArrayIndexOutOfBoundsException inside fillCodeInfo, which this
            // catch turns into the unable instance along with number errors.
            fillCodeInfo(qrCode, array, codeInfo);
        } catch (Exception e) {
            AppLog.error(TAG, "解析二维码信息错误");
            e.printStackTrace();
            return CodeInfo.getUnableInstance();
        }

        return codeInfo;
    }

    private static void fillCodeInfo(String qrCode, String[] array, CodeInfo codeInfo) throws CodeParseException {
        if (codeInfo.getAction() == CodeInfo.ACTION_REGISTER_MEMBER) {
            // In every action but backup, field 3 splits into the server followed by three port
            // numbers, e.g. "host@5222@9090@8080"; fewer parts throw and the whole code is
            // rejected. For register-member, field 4 is the key, kept untrimmed, field 5 the
            // invitation code, and optional fields 6 and 7 the nickname and inviter.
            String[] temp = array[3].trim().split("@");

            String server = temp[0].trim();
            int p5222 = parseInt(temp[1].trim());
            int p9090 = parseInt(temp[2].trim());
            int p8080 = parseInt(temp[3].trim());

            ServerInfo serverInfo = new ServerInfo(server, p5222, p9090, p8080);
            serverInfo.setKey(array[4]);
            codeInfo.setInvitationCode(array[5].trim());

            User user = new User("", "", serverInfo);
            user.setNickName(array.length > 6 ? array[6].trim() : null);

            codeInfo.setInviter(array.length > 7 ? array[7].trim() : null);
            codeInfo.addUser(user);
        } else if (codeInfo.getAction() == CodeInfo.ACTION_SIGN_IN) {
            String[] temp = array[3].trim().split("@");

            String server = temp[0].trim();

            int p5222 = parseInt(temp[1].trim());
            int p9090 = parseInt(temp[2].trim());
            int p8080 = parseInt(temp[3].trim());

            ServerInfo serverInfo = new ServerInfo(server, p5222, p9090, p8080);
            serverInfo.setKey(array[4].trim());

            // Sign-in carries the account in field 5 and a numeric server level in field 6, stored
            // through setIsMainServer; both fields are required.
            String account = array[5].trim();
            int level = parseInt(array[6].trim());

            User user = new User(account, "", serverInfo);
            user.setIsMainServer(level);

            codeInfo.addUser(user);
        } else if (codeInfo.getAction() == CodeInfo.ACTION_BACKUP) {
            // For backup, field 3 is a user key, and everything after the fourth '/' is a payload
            // decrypted with the secondary key joined to that user key.
            String userKey = array[3].trim();
            codeInfo.setPrivateKey(userKey);

            // position of the fourth '/', or the end of the code if there are fewer
            int indexPos = 0, count = 0;
            // In "SXT/x/y/k/data" the fourth '/' is at index 9 and the payload is "data"; with
            // only three slashes indexPos ends at the length, substring(length + 1) throws, and
            // the code is rejected.
            for (; indexPos < qrCode.length(); indexPos++) {
                if ('/' == qrCode.charAt(indexPos)) {
                    count++;
                }
                if (count == 4) {
                    break;
                }
            }

            String original = qrCode.substring(indexPos + 1);
            String uncrypt = decryptSecondary(original, userKey);
            String[] userArray = uncrypt.split("/");

            String server = null, account = null, pwd = null;
            ServerInfo serverInfo = null;

            // The payload is read in groups of five fields: server spec, key, account, password,
            // level; a user is added only on the level field, so ten fields give two users and an
            // incomplete trailing group is dropped.
            for (int j = 0; j < userArray.length; j++) {
                int modulus = j % 5;

                if (modulus == 0) {
                    String[] temp = userArray[j].split("@");

                    server = temp[0];

                    int p5222 = parseInt(temp[1].trim());
                    int p9090 = parseInt(temp[2].trim());
                    int p8080 = parseInt(temp[3].trim());

                    serverInfo = new ServerInfo(server, p5222, p9090, p8080);
                } else if (modulus == 1) {
                    serverInfo.setKey(userArray[j]);
                } else if (modulus == 2) {
                    account = userArray[j];
                } else if (modulus == 3) {
                    pwd = userArray[j];
                } else if (modulus == 4) {
                    int level = parseInt(userArray[j]);

                    User user = new User(account, pwd, serverInfo);
                    user.setIsMainServer(level);
                    codeInfo.addUser(user);
                }
            }
        } else if (codeInfo.getAction() == CodeInfo.ACTION_REGISTER_MAIN) {
            // Register-main has the register-member layout up to the invitation code in field 5,
            // with a trimmed key and no nickname or inviter.
            String[] temp = array[3].trim().split("@");

            String server = temp[0].trim();
            int p5222 = parseInt(temp[1].trim());
            int p9090 = parseInt(temp[2].trim());
            int p8080 = parseInt(temp[3].trim());

            ServerInfo serverInfo = new ServerInfo(server, p5222, p9090, p8080);
            serverInfo.setKey(array[4].trim());
            codeInfo.setInvitationCode(array[5].trim());

            User user = new User("", "", serverInfo);

            codeInfo.addUser(user);
        } else if (codeInfo.getAction() == CodeInfo.ACTION_ADD_FRIEND) {
            // Add-friend puts the inviter in field 5 instead of an invitation code. An action
            // matching none of these branches leaves the CodeInfo with no users and no error.
            String[] temp = array[3].trim().split("@");

            String server = temp[0].trim();
            int p5222 = parseInt(temp[1].trim());
            int p9090 = parseInt(temp[2].trim());
            int p8080 = parseInt(temp[3].trim());

            ServerInfo serverInfo = new ServerInfo(server, p5222, p9090, p8080);
            serverInfo.setKey(array[4].trim());
            codeInfo.setInviter(array[5].trim());

            User user = new User("", "", serverInfo);

            codeInfo.addUser(user);
        }
    }

    /**
     * Integer.valueOf accepts an optional sign but no spaces, which is why callers trim first;
     * null or non-numeric text becomes CodeParseException, never a default value.
     */
    private static int parseInt(String temp) throws CodeParseException {
        int value = 0;

        try {
            value = Integer.valueOf(temp);
        } catch (Exception e) {
            AppLog.error(TAG, "该字符串不能转成数字：" + temp + ",已返回 0 ");
            throw new CodeParseException(e);
        }

        return value;
    }

    public static String encryptPrimary(String value) {
        String result = null;
        try {
            // value.getBytes() and new String(bytes) both use the platform default charset; any
            // exception, including a null value, yields null.
            byte[] bytes = CryptoUtil.encrypt(value.getBytes(), getPrimaryKey());
            result = new String(bytes);
            // Drops the last character of the encoded text. An empty result throws here and so
            // yields null.
            result = result.substring(0, result.length() - 1);
        } catch (Exception e) {
        }

        return result;
    }

    public static String encryptSecondary(String value, String key) {
        String result = null;

        try {
            // The key is the secondary key followed by the caller's key, the same concatenation
            // decryptSecondary uses, so both sides must pass the same key to round-trip.
            byte[] bytes = CryptoUtil.encrypt(value.getBytes(), getSecondaryKey() + key);
            result = new String(bytes);
            // Also drops the final character, and an empty result throws and yields null, as in
            // encryptPrimary.
            result = result.substring(0, result.length() - 1);
        } catch (Exception e) {
        }

        return result;
    }

    public static String decryptPrimary(String value) {
        // CryptoUtil.decrypt takes the key first and the value second.
        return CryptoUtil.decrypt(getPrimaryKey(), value);
    }

    public static String decryptSecondary(String value, String key) {
        // Same key concatenation as encryptSecondary, passed key first and value second.
        return CryptoUtil.decrypt(getSecondaryKey() + key, value);
    }
}
