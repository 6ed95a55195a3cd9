/*
 * Builds outgoing chat records for text, notice, voice and file messages and stores them through
 * ChatUtil.saveMessageInfoToDB. Each public method wraps its work in a Runnable handed to
 * SyimApp.post, so callers return before anything is written and errors are only printed. When an
 * existing Chat is passed, the method just resets that record's status by package ID and stops;
 * otherwise it looks up the sender with getUserOrThrow, creates a Smack Message to obtain a packet
 * ID and recipient, and saves a new Chat with a status code. The singleton holds no message state.
 */
package com.example.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.OfflineFileMessageContent;
import com.example.bean.User;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.Utils.UserUtil;
import com.example.log.AppLog;
import com.example.util.FileUtils;
import com.example.util.ImageUtils;
import com.example.util.TimeUtil;
import com.example.util.VideoThumbnails;

import java.io.File;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.wlf.filedownloader.base.Log;

public class MessageSender extends BaseComponent {
    private static final String logTag = "f";

    private static volatile MessageSender instance;

    private MessageSender() {

    }

    /**
     * Double-checked locking; the volatile field keeps a second thread from seeing a partly built
     * instance.
     */
    public static MessageSender getInstance() {
        if (instance == null) {
            synchronized (MessageSender.class) {
                if (instance == null) {
                    instance = new MessageSender();
                }
            }
        }
        return instance;
    }

    public void sendFileMessage(final String currentUserJid, final String to, final OfflineFileMessageContent
            fileMessageContent, final String thumbnailPath, final String filePath, final boolean isGroup, final
    Chat
            existingChat) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // Resending path: only the stored record's status is set to 167; no new record or
                // file processing happens.
                if (existingChat != null) {
                    ChatUtil.updateChatMessageStatus(existingChat.getPackageID(), 167);
                    return;
                }
                // Mutable copy of the final thumbnailPath parameter, so the video branch can
                // replace it with a freshly extracted frame.
                String localThumbnailPath = thumbnailPath;
                try {
                    User currentUser = getUserOrThrow(currentUserJid);
                    Message msg = new Message(to, Message.Type.chat);
                    applyMessageType(msg, isGroup);
                    // Gives the content an id when it has none: a generated file id plus the
                    // source file's extension, so "/x/photo.png" yields the generated id followed
                    // by ".png".
                    if (TextUtils.isEmpty(fileMessageContent.getId())) {
                        String fileName = OfflineFileMessageContent.generateFileId() + filePath.substring(filePath.lastIndexOf("" +
                                "."));
                        fileMessageContent.setId(fileName);
                    }
                    File file = new File(filePath);
                    // The exception is caught by the outer catch, so a missing file just logs and
                    // saves nothing.
                    if (!file.exists()) {
                        AppLog.error(logTag, "要发送的文件不存在呢");
                        throw new IllegalArgumentException("要发送的文件不存在呢");
                    }
                    Chat messageInfo = null;
                    int type = OfflineFileMessageContent.getFileType(fileMessageContent);
                    // Type 1 from getFileType takes the image path: the record points at a
                    // compressed copy when compression succeeds, otherwise at the original file.
                    if (type == 1) {
                        msg.setProperty("mime_type", "offline/jpg");

                        BitmapFactory.Options opts = new BitmapFactory.Options();

                        // The compressed copy is named from the current time and the content's
                        // type, inside ImageUtils.getCompressDir().
                        String fileName = TimeUtil.now().getTime() + "." + fileMessageContent.getType();
                        File cFile = new File(ImageUtils.getCompressDir(), fileName);
                        File imgFile = null;
                        String parth = ImageUtils.compressImage(filePath, cFile
                                .getAbsolutePath()) ? cFile.getAbsolutePath() : filePath;
                        imgFile = new File(parth);

                        // Decoding with unmodified options loads the full bitmap just to read its
                        // width and height; recycle frees it right after.
                        Bitmap bitmap = BitmapFactory.decodeFile(parth, opts);
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        bitmap.recycle();
                        fileMessageContent.setWidth(w);
                        fileMessageContent.setHeight(h);
                        fileMessageContent.setSize(imgFile.length());

                        // Chat type 3 marks the image record; size and local path come from the
                        // file actually used, compressed or not.
                        messageInfo = new Chat(msg.getPacketID(), msg.getTo(),
                                currentUser.getJid(), currentUser.getJid(), fileMessageContent.toString(), 1,
                                currentUser.getServerInfo().getP5222(), new Date().getTime(), 3, 1);
                        messageInfo.setFileLocalPath(parth);
                        messageInfo.setFileSize(imgFile.length());
                        messageInfo.setMessageStatus(167);
                    } else {
                        String fileExt = FileUtils.getExtension(file);
                        int fileType = 4;
                        // Treated as video when the caller supplied a thumbnail path, or when
                        // getFileType returns 6 and the extension is mp4 in any case; such records
                        // use Chat type 8, other files type 4.
                        if (!TextUtils.isEmpty(localThumbnailPath) || (type == 6 &&
                                "mp4".equalsIgnoreCase(fileExt))) {
                            msg.setProperty("mime_type", "file/video");
                            fileType = 8;
                            // A frame is extracted only when no usable thumbnail exists; its file
                            // name joins packet ID and current time. If saving fails, the original
                            // thumbnail path, possibly empty, stays on the record.
                            if (TextUtils.isEmpty(localThumbnailPath) || !new File(localThumbnailPath).exists()) {
                                File cFile = new File(ImageUtils.getCompressDir(),
                                        msg.getPacketID() + "_" + TimeUtil.now().getTime() + ".jpg");
                                String framePath = cFile.getAbsolutePath();
                                long currentTime = System.currentTimeMillis();
                                boolean saved = VideoThumbnails.saveVideoFrame(file, framePath);
                                Log.e(logTag, "获取视频缩略图耗时：" + (System.currentTimeMillis() - currentTime));
                                if (saved) {
                                    localThumbnailPath = framePath;
                                }
                            }
                        } else {
                            msg.setProperty("mime_type", "file");
                        }

                        messageInfo = new Chat(msg.getPacketID(), msg.getTo(), currentUser.getJid(),
                                currentUser.getJid(), fileMessageContent.toString(), 1,
                                currentUser.getServerInfo().getP5222(), new Date().getTime(), fileType, 1);

                        // Unlike the image branch, the record keeps the original file path and
                        // size.
                        messageInfo.setFileLocalPath(filePath);
                        messageInfo.setThumbnailPath(localThumbnailPath);

                        messageInfo.setFileSize(file.length());
                        messageInfo.setMessageStatus(167);
                    }
                    ChatUtil.saveMessageInfoToDB(messageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendTextMessage(final String currentUserJid, final String to, final String message, final boolean
            isGroup,
                                final Chat existChat) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (existChat != null) {
                        ChatUtil.updateChatMessageStatus(existChat.getPackageID(), 167);
                        return;
                    }
                    // Throws when the sender is unknown; the catch below swallows it and nothing
                    // is saved.
                    User currentUser = getUserOrThrow(currentUserJid);
                    Message msg = new Message(to, Message.Type.chat);
                    applyMessageType(msg, isGroup);
                    // Chat type 0 marks a text record; the message string is stored as the
                    // content.
                    Chat messageInfo = new Chat(msg.getPacketID(), msg.getTo(), currentUser.getJid(),
                            currentUser.getJid(),
                            message, 1, currentUser.getServerInfo().getP5222(),
                            new Date().getTime(), 0, 1);
                    messageInfo.setMessageStatus(167);
                    ChatUtil.saveMessageInfoToDB(messageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendNoticeMessage(final String currentUserJid, final String to, final String noticeMessage,
                                  final Chat existingChat) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (existingChat != null) {
                        // Notices use status 194 both when reset and when first saved, and are
                        // never switched to groupchat.
                        ChatUtil.updateChatMessageStatus(existingChat.getPackageID(), 194);
                        return;
                    }
                    User currentUser = getUserOrThrow(currentUserJid);
                    Message msg = new Message(to, Message.Type.chat);

                    Chat messageInfo = new Chat(msg.getPacketID(), msg.getTo(), currentUser.getJid(),
                            currentUser.getJid(), noticeMessage, 1, currentUser.getServerInfo().getP5222(),
                            new Date().getTime(), 2, 1);
                    messageInfo.setMessageStatus(194);
                    ChatUtil.saveMessageInfoToDB(messageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendVoiceMessage(final String currentUserJid, final String to, final int recordTime, final String
            voiceLocalPath, final boolean isGroup, final Chat
                                         existingChat) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (existingChat != null) {
                        ChatUtil.updateChatMessageStatus(existingChat.getPackageID(), 167);
                        return;
                    }
                    User currentUser = getUserOrThrow(currentUserJid);
                    File file = new File(voiceLocalPath);
                    // A missing voice file logs the path and returns quietly instead of throwing.
                    if (!file.exists()) {
                        AppLog.error(logTag, "语音文件不存在：" + voiceLocalPath);
                        return;
                    }
                    Message msg = new Message(to, Message.Type.chat);
                    applyMessageType(msg, isGroup);
                    msg.setProperty("mime_type", "audio/amr");

                    // Chat type 1 marks a voice record; the local path doubles as content and file
                    // path, and recordTime is stored as the voice length.
                    Chat messageInfo = new Chat(msg.getPacketID(), msg.getTo(), currentUser.getJid(),
                            currentUser.getJid(), voiceLocalPath, 1, currentUser.getServerInfo().getP5222(),
                            new Date().getTime(), 1, 1);
                    messageInfo.setMessageStatus(167);
                    messageInfo.setFileLocalPath(voiceLocalPath);
                    messageInfo.setVoiceTime(recordTime);
                    ChatUtil.saveMessageInfoToDB(messageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns a failed UserUtil lookup into a NullPointerException with a message, which every
     * caller's catch block prints.
     */
    private User getUserOrThrow(String jid) {
        User currentUser = UserUtil.getUser(jid);
        if (currentUser == null) {
            throw new NullPointerException("用户为空");
        }
        return currentUser;
    }

    /**
     * Leaves the type as chat for one-to-one messages, since the Message constructors here already
     * set chat.
     */
    private void applyMessageType(Message message, boolean isGroup) {
        if (isGroup) {
            message.setType(Message.Type.groupchat);
        }
    }

}
