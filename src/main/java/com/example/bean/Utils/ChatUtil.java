/*
 * Static helpers that read and write chat message rows through the chat content provider, plus one
 * paging query, getChats, that opens the chat database directly. getChatByCursor turns each row
 * into a Chat, and every lookup and list method here shares it. Rows written by
 * saveMessageInfoToDB are found again by package_id, by jidAndPort, or by ownerJid with port. The
 * delete methods pass the affected chats to deleteChatDetail before deleting any rows, because
 * once the rows are gone their file paths can no longer be read. deleteChatDetail removes
 * thumbnails and local files, clears upload history and tells the downloader. Message state lives
 * in the integer messageStatus column, which the update methods move between values:
 * updateOfflineMessageStatus turns 167 into 165, and revocationMessage writes 161.
 */
package com.example.bean.Utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.bean.User;
import com.example.data.db.ChatProvider;
import com.example.log.AppLog;
import com.example.sxtdownloader.DownloadManager;
import com.example.syim.contract.ProviderUris;
import com.example.util.FileUtils;
import com.example.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * [聊天消息的表数据库操作 辅助类]
 *
 */
public class ChatUtil extends Util {

    /**
     * Page size used only by getChatsPaging, where it scales both the LIMIT of (num+1)*10 and each
     * step of the OFFSET.
     */
    private static final int CHAT_PAGE_COUNT = 10;
    public static final int DCF_TYPE_AWAY = 0;
    public static final int DCF_TYPE_SELF = 1;

    /**
     * 获取聊天消息content提供者的Uri
     *
     * @return
     */
    private static Uri getContentUri() {
        // Every resolver query, insert, update and delete in this class targets this Uri; only
        // getChats bypasses it and reads the table named by getTableName directly.
        return ProviderUris.ChatsUri.CONTENT_URI;
    }

    public static final String DELETE_CORRELATION_FILE = "deleteCorrelationFile";

    /**
     * 保存消息到本地数据库中
     *
     * @param chat
     * @return true：成功；false：失败
     */
    public static boolean saveMessageInfoToDB(Chat chat) {
        // Copies the Chat fields into column values one by one; _id, jidAndPort and fileProgress
        // are not put here, even though getChatByCursor reads all three back.
        ContentResolver contentResolver = getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("package_id", chat.getPackageID());
        cv.put("direction", chat.getDirection());
        cv.put("sendStatus", chat.getSendStatus());
        cv.put("jid", chat.getJid());
        cv.put("isGroup", chat.getIsGroup());
        cv.put("port", chat.getPort());
        cv.put("date", chat.getDate());
        cv.put("fromJid", chat.getFromJid());
        cv.put("ownerJid", chat.getOwnerJid());
        cv.put("messageType", chat.getMessageType());
        cv.put("content", chat.getContent());
        cv.put("deliveryStatus", chat.getDeliveryStatus());
        cv.put("fileLocalPath", chat.getFileLocalPath());
        cv.put("thumbnailPath", chat.getThumbnailPath());
        cv.put("messageStatus", chat.getMessageStatus());
        cv.put("voiceTime", chat.getVoiceTime());
        cv.put("fileSize", chat.getFileSize());
        Uri uri = contentResolver.insert(getContentUri(), cv);

        // Success is judged only by the insert returning a row Uri; a null result counts as
        // failure, and no exception is caught here.
        return uri != null;
    }

    /**
     * 获取未读消息数量
     *
     * @return
     */
    public static int getUnReadMessageCount() {
        // Counts the rows with deliveryStatus 0 across all conversations, the value the
        // read-marking methods below change to 1; count stays 0 when the cursor is null or has no
        // row.
        int count = 0;
        String[] projection = new String[]{"count(package_id)"};
        String selection = "deliveryStatus = ?";
        String selectionArgs[] = new String[]{"0"};
        ContentResolver resolver = getContentResolver();
        Cursor cur = resolver.query(getContentUri(), projection, selection, selectionArgs, null);

        if (cur != null) {
            if (cur.moveToFirst()) {
                count = cur.getInt(0);
            }
            cur.close();
        }
        return count;
    }

    /**
     * 获取某个好友的未读消息数量
     *
     * @param jidAndPort
     * @return
     */
    public static int getUnReadMessageCount(String jidAndPort) {
        int count = 0;
        // A null or empty key returns 0 without querying.
        if (TextUtils.isEmpty(jidAndPort)) return count;
        String[] projection = new String[]{"count(package_id)"};
        // jidAndPort is the conversation key of the form jid@port, the same form
        // updateOfflineMessageStatus builds: jid "u1" with port 5222 gives "u1@5222".
        String selection = "jidAndPort = ? and deliveryStatus = 0";
        String[] selectionArgs = new String[]{jidAndPort};
        ContentResolver resolver = getContentResolver();
        try {
            // Any exception from the query or the cursor is printed, and the count reached so far,
            // normally 0, is returned instead of propagating.
            Cursor cur = resolver.query(getContentUri(), projection, selection, selectionArgs, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    count = cur.getInt(0);
                }
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * 删除所有的服务聊天消息数据库
     *
     * @param deleteFileAndDir true：同时删除相关联的文件；false：不删除相关联的文件
     * @return
     */
    public static int deleteAllChats(boolean deleteFileAndDir) {
        // The rows must be loaded before the delete below, because deleteChatDetail needs each
        // row's paths. A null selection makes getChatsBy load every row in the table. With false,
        // the files stay on disk and only the rows go.
        if (deleteFileAndDir) {
            deleteChatDetail(getChatsBy(null, null));
        }
        // Returns the number of rows the provider reports deleted.
        return getContentResolver().delete(getContentUri(), null, null);
    }

    /**
     * 根据聊天好友Jid删除聊天消息数据库
     *
     * @param jidAndPort
     * @return
     */
    public static int deleteChatsByRoster(String jidAndPort) {
        String selection = "jidAndPort = ? ";
        String selectionArgs[] = new String[]{jidAndPort};
//		删除与该消息相关的文件
        deleteChatDetail(getChatsBy(selection, selectionArgs));

        // The same selection and arguments drive both the load and the delete, so the rows whose
        // files were just cleared are the rows removed.
        return getContentResolver().delete(getContentUri(), selection, selectionArgs);
    }

    /**
     * 根据聊天好友Jid删除聊天消息数据库，只删除某个时间之前的聊天消息
     *
     * @param jidAndPort
     * @param beforeTime 删除该时间之前的消息
     * @return
     */
    public static int deleteChatsByRoster(String jidAndPort, long beforeTime) {
        // beforeTime is concatenated into the SQL, so only jidAndPort is bound. The bound is
        // strict: with beforeTime 1000, a row dated exactly 1000 is kept.
        String selection = "jidAndPort = ? and date < " + beforeTime;
        String selectionArgs[] = new String[]{jidAndPort};
//		删除与该消息相关的文件
        deleteChatDetail(getChatsBy(selection, selectionArgs));

        return getContentResolver().delete(getContentUri(), selection, selectionArgs);
    }

    /**
     * 根据用户Jid和服务器的端口号删除聊天消息数据库, 删除某个时间前的消息记录
     *
     * @param user
     * @param time
     * @return
     */
    public static int deleteChatsByUser(User user, long time) {
        String selection = "ownerJid = ? and port = ? and date < ? ";
        // user and its server info are dereferenced before any query, so both must be non-null.
        // Only rows on the port from getP5222 match, so the same account's rows on other ports
        // survive.
        int port = user.getServerInfo().getP5222();
        String selectionArgs[] = new String[]{user.getJid(), String.valueOf(port), String.valueOf(time)};
//		删除与该消息相关的文件
        deleteChatDetail(getChatsBy(selection, selectionArgs));

        return getContentResolver().delete(getContentUri(), selection, selectionArgs);
    }

    /**
     * 根据用户Jid和服务器的端口号删除聊天消息数据库
     *
     * @param user
     * @return
     */
    public static int deleteChatsByUser(User user) {
        String selection = "ownerJid = ? and port = ? ";
        int port = user.getServerInfo().getP5222();
        // Same matching as the timed overload above, without the date bound, so every row of this
        // account on that port goes.
        String selectionArgs[] = new String[]{user.getJid(), port + ""};
//		删除与该消息相关的文件
        deleteChatDetail(getChatsBy(selection, selectionArgs));

        return getContentResolver().delete(getContentUri(), selection, selectionArgs);
    }

    /**
     * 根据用户的JidAndPort（服务器）删除聊天消息数据库
     *
     * @param userJidAndPort
     * @return
     */
    public static int deleteChatsByServerId(String userJidAndPort) {
        // The input must contain '@'. The part before it is the ownerJid and the part after it
        // the port. For example, "u1@5222" matches the owner "u1" on port 5222.
        String[] temp = userJidAndPort.split("@");
        String selection = "ownerJid = ? and port = ? ";
        // Without an '@', split returns a single element, and temp[1] throws
        // ArrayIndexOutOfBoundsException before anything is read or deleted.
        String selectionArgs[] = new String[]{temp[0], temp[1]};
//		删除与该消息相关的文件
        deleteChatDetail(getChatsBy(selection, selectionArgs));
        return getContentResolver().delete(getContentUri(), selection, selectionArgs);
    }

    /**
     * 根据查询条件获取聊天消息的值
     *
     * @param selection     查询条件
     * @param selectionArgs 参数值
     */
    private static List<Chat> getChatsBy(String selection, String[] selectionArgs) {
        ContentResolver resolver = getContentResolver();
        // A null projection loads every column, which getChatByCursor needs because it looks each
        // one up with getColumnIndexOrThrow.
        Cursor cursor = resolver.query(getContentUri(), null, selection, selectionArgs, null);
        List<Chat> chats = null;
        if (cursor != null) {
            chats = new ArrayList<Chat>(cursor.getCount());
            while (cursor.moveToNext()) {
                Chat temp = getChatByCursor(cursor);
                chats.add(temp);
            }
            cursor.close();
        }
        // Returns null rather than an empty list when the provider returns no cursor;
        // deleteChatDetail(List) accepts both.
        return chats;
    }

    /**
     * 删除与聊天消息相关的信息（比如：文件、缩略图等）
     *
     * @param chats 聊天消息的内容
     */
    private static void deleteChatDetail(List<Chat> chats) {
        if (chats == null || chats.isEmpty()) return;
        for (Chat chat : chats) {
            deleteChatDetail(chat);
        }
    }

    /**
     * 删除聊天消息相关联的信息
     *
     * @param chat 聊天消息
     */
    private static void deleteChatDetail(Chat chat) {
        // What is removed depends on direction and messageType. With direction 1, types 3 and 4
        // clear upload history, type 3 removes its thumbnail only inside the app's compress or
        // thumb directory, and type 8 removes its thumbnail wherever it is. With direction 0 and a
        // status other than 161, types 3, 4 and 8 remove the thumbnail and the local file unless
        // the status is 212. deleteFileResult only feeds the log line.
        boolean deleteFileResult = false;
        if (chat.getDirection() == 1) {
            if (chat.getMessageType() == 3 || chat.getMessageType() == 4) {
                UploadFileUtil.deleteHistory(chat.getPackageID());
            }
            if (chat.getMessageType() == 3) {
                // 删除缩略文件
                if (!TextUtils.isEmpty(chat.getThumbnailPath())) {
                    // The prefix check keeps a thumbnail path that lies outside the compress and
                    // thumb directories from being deleted.
                    if (chat.getThumbnailPath().startsWith(ImageUtils.getCompressDir().getAbsolutePath())
                            || chat.getThumbnailPath().startsWith(ImageUtils.getThumbDir().getAbsolutePath())) {
                        deleteFileResult = FileUtils.deleteFile(chat.getThumbnailPath());
                    }
                }
            } else if (chat.getMessageType() == 8) {

                deleteFileResult = FileUtils.deleteFile(chat.getThumbnailPath());

            }
        } else if (chat.getDirection() == 0 && chat.getMessageStatus() != 161) {
            if ((chat.getMessageType() == 3 || chat.getMessageType() == 4 || chat.getMessageType() == 8) && chat.getMessageStatus() != 212) {
                // 删除原文件
                deleteFileResult = FileUtils.deleteFile(chat.getThumbnailPath());
                // &= makes the logged result true only when both deletions report success.
                deleteFileResult &= FileUtils.deleteFile(chat.getFileLocalPath());
            }

        }
        // Type 1 deletes fileLocalPath whatever the direction, and its result replaces any earlier
        // one in the log.
        if (chat.getMessageType() == 1) {
            deleteFileResult = FileUtils.deleteFile(chat.getFileLocalPath());
        }

        // Runs for every chat, whatever its type or direction, so the downloader drops this
        // message even when no file was removed.
        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.getDownloader().clearChat(chat);

        AppLog.debug("ChatUtil", "删除与消息ID" + "\"" + chat.getPackageID() + "\"相关的文件结果：" + deleteFileResult);
    }


    /**
     * 删除某条消息
     *
     * @param chat
     * @return
     */
    public static int deleteChatByPackageId(Chat chat) {
        int count = 0;
        String selection = "package_id = ? ";
        // chat must be non-null. Files are cleared using the passed object's fields rather than
        // the stored row's before the row with that package_id is deleted.
        String[] selectionArgs = new String[]{chat.getPackageID()};
        //删除与消息相关的文件
        deleteChatDetail(chat);

        count = getContentResolver().delete(getContentUri(), selection, selectionArgs);

        return count;
    }

    /**
     * 根据packetId删除某条消息数据库
     *
     * @param packetId
     * @return
     */
    public static int deleteChatByPackageId(String packetId) {
        // getChatByPackageId returns null when none matches, and then nothing is deleted.
        Chat chat = getChatByPackageId(packetId);
        if (chat == null) return 0;
        return deleteChatByPackageId(chat);
    }

    /**
     * 撤销消息
     *
     * @param chat
     * @return
     */
    public static int revocationMessage(Chat chat) {
        // A null chat returns 0 before any change.
        if (chat == null) return 0;
        int count = 0;
        String selection = "package_id = ? ";
        String[] selectionArgs = new String[]{chat.getPackageID()};
        ContentResolver resolver = getContentResolver();
        ContentValues cv = new ContentValues();
        // The row is kept but takes status 161. deleteChatDetail skips file removal for
        // direction-0 rows with that status, and getChatByCursor skips attachment parsing for it.
        cv.put("messageStatus", 161);

        // The update runs before deleteChatDetail, which then reads the passed object, not the
        // row. Its messageStatus is not refreshed to 161, so direction-0 files are still removed
        // unless the caller's object already held 161.
        count = resolver.update(getContentUri(), cv, selection, selectionArgs);
        // 删除消息文件
        deleteChatDetail(chat);

        return count;
    }

    /**
     * 更新语音消息未读为已读
     *
     * @param packetId
     * @return
     */
    public static int updateVoiceMessageStatusToRead(String packetId) {
        ContentResolver resolver = getContentResolver();
        int count = 0;
        String selection = "package_id = ? ";
        String selectionArgs[] = new String[]{packetId};
        ContentValues cv = new ContentValues();
        // Writes status 177 with no check of type or direction; returns the rows changed, 0 when
        // packetId matches nothing.
        cv.put("messageStatus", 177);
        count = resolver.update(getContentUri(), cv, selection, selectionArgs);

        return count;
    }

    /**
     * 更新语音通话时长
     *
     * @param packetId
     * @param second
     * @return
     */
    public static int updateVoiceCallMessageStatusSession(String packetId, int second) {
        // An empty packetId returns 0. Status 195 is written together with the duration, which is
        // stored as text built from second (42 becomes "42"), while getChatByCursor reads it back
        // with getInt.
        if (TextUtils.isEmpty(packetId)) return 0;
        ContentResolver resolver = getContentResolver();
        int count = 0;
        String selection = "package_id = ? ";
        String selectionArgs[] = new String[]{packetId};
        ContentValues cv = new ContentValues();
        cv.put("messageStatus", 195);
        cv.put("voiceTime", String.valueOf(second));
        count = resolver.update(getContentUri(), cv, selection, selectionArgs);

        return count;
    }

    /**
     * 更新聊天消息的状态到已领取
     *
     * @param packetId
     * @return
     */
    public static int updateChatMessageStatusToObtain(String packetId) {
        if (TextUtils.isEmpty(packetId)) return 0;
        Chat chat = getChatByPackageId(packetId);
        int count = 0;
        // Only an existing row with direction 1 whose status is not 161 moves to 166; a missing
        // row or another direction returns 0 without writing.
        if (chat != null && chat.getDirection() == 1 && chat.getMessageStatus() != 161) {
            count = updateChatMessageStatus(packetId, 166);
        }

        return count;
    }

    /**
     * 更新离线接收到的消息的状态
     *
     * @param jid
     * @param port
     * @return
     */
    public static int updateOfflineMessageStatus(String jid, int port) {
        // Moves every row of one conversation from status 167, which getOfflineChats reads, to
        // 165. The key is built as jid@port: "u1" with port 5222 gives "u1@5222".
        String selection = "jidAndPort = ? AND messageStatus = ?";
        String jidAndPort = jid + "@" + port;
        String[] selectionArgs = new String[]{jidAndPort, String.valueOf(167)};
        ContentValues cv = new ContentValues();
        cv.put("messageStatus", 165);
        return getContentResolver().update(getContentUri(), cv, selection, selectionArgs);
    }

    /**
     * 根据packetId来更新聊天消息的状态
     *
     * @param packetId      消息Id
     * @param messageStatus 更新该消息的状态
     * @return
     */
    public static int updateChatMessageStatus(String packetId, int messageStatus) {
        if (TextUtils.isEmpty(packetId)) return 0;

        String selection = "package_id = ? ";
        String selectionArgs[] = new String[]{packetId};
        ContentValues cv = new ContentValues();
        cv.put("messageStatus", messageStatus);
        // Statuses 213 and 209 also reset fileProgress to 0, so values written by
        // updateChatFileProgress during an earlier transfer do not carry over; other statuses
        // leave progress as it is.
        if (messageStatus == 213 || messageStatus == 209) {
            // 把发送的文件完成度 置为0
            cv.put("fileProgress", 0);
        }
        return getContentResolver().update(getContentUri(), cv, selection, selectionArgs);
    }

    /**
     * 设置聊天文件的传输进度
     *
     * @param packetId
     * @param progress
     * @return
     */
    public static int updateChatFileProgress(String packetId, int progress) {
        String selection = "package_id = ? ";
        String selectionArgs[] = new String[]{packetId};
        ContentValues cv = new ContentValues();
        // progress is stored as given, with no range check, and only for the row with this
        // package_id.
        cv.put("fileProgress", progress);
        return getContentResolver().update(getContentUri(), cv, selection, selectionArgs);
    }

    /**
     * 更新聊天消息文件类型的路径和内容
     *
     * @param packetId
     * @param fileLocalPath 大文件的路径
     * @param thumbnailPath 缩略图路径
     * @param content       约定好的格式内容
     */
    public static int updateChatFileTypeContent(String packetId, String fileLocalPath, String thumbnailPath, String content) {
        String selection = "package_id = ? ";
        String selectionArgs[] = new String[]{packetId};
        ContentValues cv = new ContentValues();

        // Only non-empty arguments are written, so null or "" leaves that column unchanged:
        // passing only content keeps the existing paths.
        if (!TextUtils.isEmpty(fileLocalPath)) {
            cv.put("fileLocalPath", fileLocalPath);
        }
        if (!TextUtils.isEmpty(thumbnailPath)) {
            cv.put("thumbnailPath", thumbnailPath);
        }
        if (!TextUtils.isEmpty(content)) {
            cv.put("content", content);
        }
        return getContentResolver().update(getContentUri(), cv, selection, selectionArgs);
    }

    /**
     * 根据PacketId把未读消息更新到已读
     *
     * @param packageID 消息packetID
     * @return
     */
    public static int updateChatToReadByPackagetId(String packageID) {
        // Sets deliveryStatus to 1 only when the row has direction 0, so the unread counts above
        // drop by at most one per call.
        String where = "package_id = ? and direction = ?";
        String whereArgs[] = new String[]{packageID, "0"};
        ContentValues cv = new ContentValues();
        cv.put("deliveryStatus", 1);
        return getContentResolver().update(getContentUri(), cv, where, whereArgs);
    }

    /**
     * 更新所有聊天消息从未读到已读
     *
     * @param jidAndPort chat聊天界面的JID与PORT
     * @return 更新的条数
     */
    public static int updateChatAllToRead(String jidAndPort) {
        int count = 0;
        // Same as updateChatToReadByPackagetId, but for every direction-0 row of one conversation
        // at once.
        String where = "jidAndPort = ? and direction = ?";
        String whereArgs[] = new String[]{jidAndPort, "0"};
        ContentValues cv = new ContentValues();
        cv.put("deliveryStatus", 1);
        count = getContentResolver().update(getContentUri(), cv, where, whereArgs);

        return count;
    }

    /**
     * 根据PakcetId获取文件名称
     *
     * @param packetId
     * @return
     */
    public static String getFileName(String packetId) {
        String fileName = null;
        String[] columns = new String[]{"_id", "content"};
        // Only types 3 and 4 are looked up; any other type for this packetId yields null.
        String selection = "package_id = ? and messageType in (?,?) ";
        String[] selectionArgs = new String[]{packetId, "3", "4"};
        Cursor cursor = getContentResolver().query(getContentUri(), columns, selection, selectionArgs, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String temp = cursor.getString(cursor.getColumnIndex("content"));
                fileName = temp;
            }
            cursor.close();
        }
        // No row, or empty content, returns null. Otherwise the raw content string goes to
        // OfflineFileMessageContent.getFileSaveName, which derives the name from it.
        if (TextUtils.isEmpty(fileName)) return null;

        return OfflineFileMessageContent.getFileSaveName(fileName);
    }

    /**
     * 把cursor的数据转换为聊天消息类的对象
     *
     * @param cursor
     * @return 返回消息内容对象
     */
    private static Chat getChatByCursor(Cursor cursor) {
        // Maps only the cursor's current row, so callers position the cursor first. Each column is
        // found with getColumnIndexOrThrow, so a cursor missing any of them, such as a count
        // projection, throws IllegalArgumentException.
        Chat temp = null;
        if (cursor == null) return temp;

        int _id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

        String packetId = cursor.getString(cursor.getColumnIndexOrThrow("package_id"));
        int direction = cursor.getInt(cursor.getColumnIndexOrThrow("direction"));
        int sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow("sendStatus"));
        String jid = cursor.getString(cursor.getColumnIndexOrThrow("jid"));
        int isGroup = cursor.getInt(cursor.getColumnIndexOrThrow("isGroup"));
        int port = cursor.getInt(cursor.getColumnIndexOrThrow("port"));
        String jidAndPort = cursor.getString(cursor.getColumnIndexOrThrow("jidAndPort"));
        long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
        String fromJid = cursor.getString(cursor.getColumnIndexOrThrow("fromJid"));
        String ownerJid = cursor.getString(cursor.getColumnIndexOrThrow("ownerJid"));
        int messageType = cursor.getInt(cursor.getColumnIndexOrThrow("messageType"));
        String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        int deliveryStatus = cursor.getInt(cursor.getColumnIndexOrThrow("deliveryStatus"));
        String fileLocalPath = cursor.getString(cursor.getColumnIndexOrThrow("fileLocalPath"));
        String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("thumbnailPath"));
        int messageStatus = cursor.getInt(cursor.getColumnIndexOrThrow("messageStatus"));
        int voiceTime = cursor.getInt(cursor.getColumnIndexOrThrow("voiceTime"));
        long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("fileSize"));
        int fileProgress = cursor.getInt(cursor.getColumnIndexOrThrow("fileProgress"));

        temp = new Chat(packetId, jid, fromJid, ownerJid, content, direction, port, date, messageType, deliveryStatus);

        temp.set_id(_id);
        temp.setSendStatus(sendStatus);
        temp.setIsGroup(isGroup);
        temp.setJidAndPort(jidAndPort);

        temp.setFileLocalPath(fileLocalPath);
        temp.setThumbnailPath(thumbnailPath);
        temp.setMessageStatus(messageStatus);
        temp.setVoiceTime(voiceTime);
        temp.setFileSize(fileSize);

        temp.setFileProgress(fileProgress);

        // Group rows take their display name from fromJid, and one-to-one rows from jid;
        // RosterUtil resolves each together with the row's port.
        if (temp.isGroup()) {
            temp.setShowName(RosterUtil.getRosterShowName(fromJid, port));
        } else {
            temp.setShowName(RosterUtil.getRosterShowName(jid, port));
        }
        // Rows that revocationMessage marked with 161 skip picture and file parsing; other types
        // never get either call.
        if (messageStatus != 161) {
            if (messageType == 3) // 图片
            {
                temp.initPicInfo();
            } else if (messageType == 4) {//文件
                temp.initFileInfo();
            }
        }

        return temp;
    }

    /**
     * 获取某个聊天好友的消息数量
     *
     * @param jidAndPort
     * @param startId
     * @return
     */
    public static int getChatCountByJidAndPort(String jidAndPort, int startId) {
        int count = 0;
        String[] columns = new String[]{"count(package_id)"};
        // Counts one conversation's rows whose _id is strictly above startId. Given a startId
        // taken earlier from getChatMaxIdByJidAndPort, this is the number of rows added since.
        String selection = "jidAndPort = ? and _id > ? ";
        String[] selectionArgs = new String[]{jidAndPort, startId + ""};
        Cursor cursor = getContentResolver().query(getContentUri(), columns, selection, selectionArgs, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * 获取最大某个好友的Id
     *
     * @param jidAndPort
     * @return
     */
    public static int getChatMaxIdByJidAndPort(String jidAndPort) {
        // maxId stays 0 when the cursor is null or has no row.
        int maxId = 0;
        String[] columns = new String[]{"max(_id)"};
        String selection = "jidAndPort = ? ";
        String[] selectionArgs = new String[]{jidAndPort};
        Cursor cursor = getContentResolver().query(getContentUri(), columns, selection, selectionArgs, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            cursor.close();
        }
        return maxId;
    }

    /**
     * 根据packetId获取某条聊天消息
     *
     * @param packetId
     * @return
     */
    public static Chat getChatByPackageId(String packetId) {
        Chat chat = null;
        String selection = "package_id = ? ";
        String[] selectionArgs = new String[]{packetId};
        // Maps only the first matching row; returns null when nothing matches or the cursor is
        // null.
        Cursor cursor = getContentResolver().query(getContentUri(), null, selection, selectionArgs, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                chat = getChatByCursor(cursor);
            }
            cursor.close();
        }
        return chat;
    }

    /**
     * 获取最新一条聊天消息
     *
     * @param jid  jid
     * @param port port
     * @return
     */
    public synchronized static Chat getLastChat(String jid, int port) {
        // Sorts by date ascending, walks every row and keeps the last one mapped, so the result is
        // the row with the latest date. It matches the separate jid and port columns rather than
        // jidAndPort. synchronized locks on the ChatUtil class, and no other method here does.
        Chat chat = null;
        String selection = "jid = ? and port = ? ";
        String[] selectionArgs = new String[]{jid, port + ""};
        String sortOrder = "date ASC";
        Cursor cursor = getContentResolver().query(getContentUri(), null, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                chat = getChatByCursor(cursor);
            }
            cursor.close();
        }
        return chat;
    }

    /**
     * 获取成功发送给服务器的消息列表
     *
     * @param ownerJid
     * @param port     服务的port
     * @return 所有发送成功的消息
     */
    public static List<Chat> getSendSucceedChats(String ownerJid, int port) {
        String selection = "ownerJid = ? and port = ? and messageStatus = ?";
        // Returns status-164 rows of one account and port, oldest first, as a list that is never
        // null.
        String[] selectionArgs = new String[]{ownerJid, port + "", String.valueOf(164)};
        String sortOrder = "date ASC";
        List<Chat> list = new ArrayList<Chat>();
        Cursor cursor = getContentResolver().query(getContentUri(), null, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Chat chat = getChatByCursor(cursor);
                if (chat != null) {
                    list.add(chat);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 获取所有缺失的消息
     *
     * @param ownerJid
     * @param port     服务端口号
     * @param jid
     * @return 返回所有缺失的消息列表
     */
    public static List<Chat> getMissChats(String ownerJid, int port, String jid) {
        // Narrows the status-164 set of getSendSucceedChats to one contact and direction 1, oldest
        // first.
        String selection = "jid = ? and direction = ? and ownerJid = ? and port = ? and messageStatus = ?";
        String[] selectionArgs = new String[]{jid, "1", ownerJid, port + "",
                "164"};
        String sortOrder = "date ASC";
        List<Chat> missChats = new ArrayList<Chat>();
        Cursor cursor = getContentResolver().query(getContentUri(), null, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Chat temp = getChatByCursor(cursor);
                if (temp != null) {
                    missChats.add(temp);
                }
            }
            cursor.close();
        }
        return missChats;
    }

    /**
     * 获取离线消息列表
     *
     * @param ownerJid
     * @param port
     * @return
     */
    public static List<Chat> getOfflineChats(String ownerJid, int port) {
        // Delegates to getChatsByStatus with status 167, the value updateOfflineMessageStatus
        // later turns into 165.
        return getChatsByStatus(ownerJid, port, 167);
    }

    /**
     * 根据用户数据和消息状态获取消息集合
     *
     * @param ownerJid
     * @param port
     * @return
     */
    private static List<Chat> getChatsByStatus(String ownerJid, int port, int status) {
        String selection = "ownerJid = ? and port = ? and messageStatus = ?";
        // Port and status are bound as strings. The list is empty, never null, when nothing
        // matches or the cursor is null.
        String[] selectionArgs = new String[]{ownerJid, String.valueOf(port), status + ""};
        String sortOrder = "date ASC";
        List<Chat> list = new ArrayList<Chat>();
        Cursor cursor = getContentResolver().query(getContentUri(), null, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Chat chat = getChatByCursor(cursor);
                if (chat != null) {
                    list.add(chat);
                }
            }
            cursor.close();
        }

        return list;
    }

    /**
     * 分页获取聊天消息列表
     *
     * @param jidAndPort
     * @param maxId      最大ID
     * @param index      当前访问第几页
     * @return
     */
    public static List<Chat> getChats(String jidAndPort, long maxId, int index, int count) {
        // Opens the database directly through ChatProvider's helper instead of the content Uri,
        // and closes the helper only after both queries are read.
        ChatProvider.ChatDatabaseHelper dbOpenHelper = new ChatProvider.ChatDatabaseHelper(SyimApp.getApplication());
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();

        // num is the total number of rows wanted so far, not one page: with count 10, index 0 asks
        // for 10 rows and index 2 for 30. LIMIT 0,num takes the newest num rows at or below maxId
        // by date.
        int num = (index + 1) * count;// 需要的数量
        Cursor cursor = database.rawQuery(
                "SELECT * FROM " + ChatUtil.getTableName()
                        + " WHERE jidAndPort = ? "
                        + "AND _id <= ? "
                        + "order by date DESC"
                        + " LIMIT ?,? ",
                new String[]{jidAndPort, String.valueOf(maxId), "0", String.valueOf(num)});

        // The rows arrive newest first; upside reverses them so the list runs oldest to newest:
        // dates 5, 4, 3 become 3, 4, 5.
        List<Chat> chats = new ArrayList<Chat>(num);
        Chat temp;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                temp = getChatByCursor(cursor);
                if (temp != null) {
                    chats.add(temp);
                }
            }
            cursor.close();
        }
        //颠倒集合
        List<Chat> upsideList = upside(chats);
        // -- 把新数据放到集合尾部 -------------------------------------------------开始
        Cursor end = database.rawQuery(
                "SELECT * FROM " + ChatUtil.getTableName()
                        + " WHERE jidAndPort = ? AND _id > ?  ORDER BY date ASC ",
                new String[]{jidAndPort, String.valueOf(maxId)});

        // Rows with _id above maxId, added after the caller took maxId, are appended in date order
        // after the page, so the list always ends with them whatever index is.
        if (end != null) {
            while (end.moveToNext()) {
                temp = getChatByCursor(end);
                if (temp != null) {
                    upsideList.add(temp);
                }
            }
            end.close();
        }
        // -- 把新数据放到集合尾部 ------------------------------------------------- 结束
        dbOpenHelper.close();

        return upsideList;
    }

    //将集合颠倒位置，（从后往前）
    private static List<Chat> upside(List<Chat> chats) {
        // Builds a new list in reverse order and leaves the input unchanged; an empty input gives
        // an empty list.
        List<Chat> newList = new ArrayList<Chat>(chats.size());
        for (int i = chats.size() - 1; i >= 0; i--) {
            newList.add(chats.get(i));
        }
        return newList;
    }

    /**
     * 分页获取数据
     *
     * @param jidAndPort
     * @param index
     * @param num
     * @param maxId
     * @param total
     * @return
     */
    @Deprecated
    public static List<Chat> getChatsPaging(String jidAndPort, int index, int num, int maxId, int total) {
        String selection = "jidAndPort = ? and _id <= ?";
        String[] selectionArgs = new String[]{jidAndPort, maxId + ""};
        // num1 becomes the LIMIT, (num+1)*10, so num 0 gives 10 rows.
        int num1 = (num + 1) * CHAT_PAGE_COUNT;// 需要的数量
        int num2 = 0;// 开始的下标
        // num2 becomes the OFFSET. It is 0 for index 1, and 0 or total for index 2 depending on
        // num. Otherwise it is a page step plus total: index 3, num 0 and total 5 give
        // (3-2-0)*10+5 = 15, while total 0 gives (3-1-0)*10 = 20.
        if (index == 1) {
            num2 = 0;
        } else if (index == 2) {
            if (num == 1) {
                num2 = 0;
            } else {
                num2 = total;
            }
        } else {
            if (total == 0) {
                num2 = (index - (1) - num) * CHAT_PAGE_COUNT + total;
            } else {
                num2 = (index - (2) - num) * CHAT_PAGE_COUNT + total;
            }
        }
        // LIMIT and OFFSET ride in the sort-order string because this query call has no separate
        // limit argument; the rows come oldest first.
        String sortOrder = "date ASC Limit " + num1 + " Offset " + num2;
        Cursor cursor = getContentResolver().query(getContentUri(), null, selection, selectionArgs, sortOrder);
        List<Chat> chats;
        // size only presizes the list (index 3 and total 5 give capacity 35); it does not cap the
        // result.
        int size = index * CHAT_PAGE_COUNT + total;// 原总大小
        chats = new ArrayList<Chat>(size);
        Chat temp;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                temp = getChatByCursor(cursor);
                if (temp != null) {
                    chats.add(temp);
                }
            }
            cursor.close();
        }
        // 把最新获取的，放到最后面
        sortOrder = "date ASC";
        // Only the selection changes to _id > ?, while selectionArgs is reused, so the same maxId
        // now bounds from below and the newer rows are appended after the page.
        selection = "jidAndPort = ? and _id > ? ";
        cursor = getContentResolver().query(getContentUri(), null, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                temp = getChatByCursor(cursor);
                if (temp != null) {
                    chats.add(temp);
                }
            }
            cursor.close();
        }
        return chats;
    }

    /**
     * 根据jid和port获取图片消息
     *
     * @param jid
     * @param port
     * @return
     */
    public static List<Chat> getImageChatsByJidAndPort(String jid, int port) {
        // Builds the jid@port key and returns every type-3 row of that conversation, oldest first,
        // as a list that is never null.
        String jidAndPort = jid + "@" + port;
        List<Chat> list = null;
        String selection = "jidAndPort = ? and messageType = ? ";
        String[] selectionArgs = new String[]{jidAndPort, "3"};
        String sortOrder = "date ASC";
        Cursor cursor = getContentResolver().query(getContentUri(), null, selection, selectionArgs, sortOrder);
        list = new ArrayList<Chat>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Chat temp = getChatByCursor(cursor);
                if (temp != null) {
                    list.add(temp);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 重置文件传输中的消息状态
     */
    public static void resetDownloadFileStatus() {
        // Four unconditional updates rewrite statuses across all rows: types 4 and 3 at 211 become
        // 210, types 8 and 3 at 215 become 213, and types 8, 3 and 4 at 163 become 165. The same
        // ContentValues is reused, each put replacing messageStatus before its update.
        ContentValues cv = new ContentValues();
        cv.put("messageStatus", 210);
        String where = "messageType = 4 and messageStatus = 211";
        getContentResolver().update(getContentUri(), cv, where, null);

        cv.put("messageStatus", 210);
        where = "messageType = 3 and messageStatus = 211";
        getContentResolver().update(getContentUri(), cv, where, null);

        // Writing 213 here touches messageStatus alone, unlike updateChatMessageStatus with 213,
        // which also resets fileProgress.
        cv.put("messageStatus", 213);
        where = "( messageType = 8 or messageType = 3 ) and messageStatus = 215";
        getContentResolver().update(getContentUri(), cv, where, null);

        cv.put("messageStatus", 165);
        where = "( messageType = 8 or messageType = 3 or messageType = 4 ) and messageStatus = 163";
        getContentResolver().update(getContentUri(), cv, where, null);
    }

    /**
     * 撤回之前的消息，数据库的更新（发送消息）
     *
     * @param revocationMessage
     * @return
     */
    public static int changeBeforeMessageStatus(String revocationMessage) {
        // An unknown packet id returns 0 without updating anything.
        Chat cc = ChatUtil.getChatByPackageId(revocationMessage);
        if (cc == null) {
            return 0;
        }
        long date = cc.getDate();
        // Every row of the same owner, contact and port with direction 1 and sendStatus 1, dated
        // strictly earlier, gets messageStatus 2. The looked-up message itself is excluded by date
        // <.
        String selection = "ownerJid = ? and jid = ? and direction = ? and date < ? and sendStatus = ? and port = ? ";
        String[] selectionArgs = new String[]{cc.getOwnerJid(), cc.getJid(), "1",
                date + "", "1", cc.getPort() + ""};
        ContentValues cv = new ContentValues();
        cv.put("messageStatus", 2);
        return getContentResolver().update(getContentUri(), cv, selection, selectionArgs);
    }

    // 获取表名
    private static String getTableName() {
        // Names the table that getChats queries with raw SQL, bypassing the content Uri used
        // everywhere else.
        return "Chats";
    }
}
