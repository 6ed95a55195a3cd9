/*
 * Stores and reads audit records through the content provider at ProviderUris.AuditUri, keyed by
 * recipient jid, sender jid, port, type and packageId. New records enter through insert with
 * auditWay 0. insert first deletes any earlier record from the same sender to the same recipient
 * on that port, so each such pair keeps one row. audit later moves records to a nonzero auditWay.
 * The count, check and list methods filter on the same columns, and readAuditByCursor turns each
 * listed row into an Audit.
 */
package com.example.bean.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.example.bean.Audit;
import com.example.syim.contract.ProviderUris;

import java.util.ArrayList;
import java.util.List;

public class AuditUtil extends Util {

    private static Uri getContentUri() {
        return ProviderUris.AuditUri.CONTENT_URI;
    }

    public static int getUnauditedCount(String toJid, int port){
        // Passing -1 as type tells the overload below to leave type out of the filter.
        return getUnauditedCount(toJid, port, -1);
    }

    public static int getUnauditedCount(String toJid, int port, int type){
        int count = 0;
        // auditWay 0 is the unhandled state that insert always writes, so only those rows are
        // counted.
        String selection = "toJid = ? and port = ? and auditWay = ?";
        String[] selectionArgs;
        selectionArgs = new String[]{toJid, String.valueOf(port), String.valueOf(0)};
        if(type != -1) {
            selection += " and type = ?";
            // The array is rebuilt because the extra placeholder needs a fourth argument in the
            // same order. For example, toJid "a", port 5222 and type 3 give {"a", "5222", "0",
            // "3"}.
            selectionArgs = new String[]{toJid, String.valueOf(port), String.valueOf(0), String.valueOf(type)};
        }
        // The count(*) projection yields one row holding one number; if the cursor is null, the
        // method returns 0.
        Cursor cursor = getContentResolver().query(getContentUri()
                , new String[]{"count(*)"}
                , selection
                , selectionArgs
                , null);
        if(cursor != null){
            if(cursor.moveToNext()){
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }



    /**
     * 插入前先删除同一发送者发给同一用户的旧记录，新记录为未处理状态
     */
    public static Uri insert(Audit audit){
        deleteByJid(audit.getToJid(), audit.getFromJid(), audit.getPort());
        ContentValues values = new ContentValues();
        values.put("packageId", audit.getPackageId());
        values.put("fromJid", audit.getFromJid());
        values.put("toJid", audit.getToJid());
        // This is written as 0 whatever auditWay the passed Audit holds.
        values.put("auditWay", 0);
        values.put("type", audit.getType());
        values.put("port", audit.getPort());
        // A zero date or empty content is left out of the values, so this insert does not set
        // those columns.
        if(audit.getDate() != 0)
            values.put("date", audit.getDate());
        if(!TextUtils.isEmpty(audit.getContent()))
            values.put("content", audit.getContent());
        return getContentResolver().insert(getContentUri(), values);
    }

    public static int audit(String packageId, int auditWay){
        // Rejecting 0 keeps a handled record from going back to unhandled. The result is the
        // number of rows updated, which is every row sharing this packageId.
        if(auditWay == 0){
            throw new IllegalStateException("处理方式不能改到未处理状态");
        }
        ContentValues values = new ContentValues();
        values.put("auditWay", auditWay);
        String[] selectionArgs = new String[]{packageId};
        return getContentResolver().update(getContentUri(), values, "packageId = ?", selectionArgs);
    }

    public static int deleteAllByJid(String toJid, int port){
        String[] selectionArgs = new String[]{toJid, String.valueOf(port)};
        return getContentResolver().delete(getContentUri(), "toJid = ? and port = ?", selectionArgs);
    }

    public static int deleteAll(){
        // A null selection with null arguments matches, and deletes, every row at this uri.
        return getContentResolver().delete(getContentUri(), null, null);
    }

    public static int deleteByJid(String toJid, String fromJid, int port){
        String[] selectionArgs = new String[]{toJid, fromJid, String.valueOf(port)};
        return getContentResolver().delete(getContentUri(), "toJid = ? and fromJid = ? and port = ?", selectionArgs);
    }
    public static int delete(String packageId){
        String[] selectionArgs = new String[]{packageId};
        return getContentResolver().delete(getContentUri(), "packageId = ?", selectionArgs);
    }

    public static boolean hasUnaudited(String toJid, String fromJid, int port, int type){
        boolean has = false;
        // The argument order follows the placeholders: toJid, port, type, fromJid.
        String[] selectionArgs = new String[]{toJid, String.valueOf(port), String.valueOf(type), fromJid};
        Cursor cursor = getContentResolver().query(getContentUri()
                , null
                , "toJid = ? and port = ? and type = ? and fromJid = ? "
                , selectionArgs
                , null);
        if(cursor != null){
            // moveToNext is true when at least one row matches. auditWay is not in the filter, so
            // a matching row counts whatever its auditWay.
            has = cursor.moveToNext();
            cursor.close();
        }
        return has;
    }

    public static List<Audit> getUnauditeds(String toJid, int port, int type){
        String[] selectionArgs = new String[]{toJid, String.valueOf(port), String.valueOf(type)};
        Cursor cursor = getContentResolver().query(getContentUri()
                , null
                , "toJid = ? and port = ? and type = ? and auditWay <> 1"
                , selectionArgs
                , null);
        // The result is an empty list, not null, when nothing matches or the cursor is null.
        List<Audit> audits = new ArrayList<Audit>();
        if(cursor != null){
            while(cursor.moveToNext()){
                audits.add(readAuditByCursor(cursor));
            }
            cursor.close();
        }
        return audits;
    }

    /**
     * Columns are looked up by name, so the cursor's projection must include them; getUnauditeds
     * passes a null projection, which returns all columns. The cursor is neither moved nor closed
     * here; the caller keeps it.
     */
    private static Audit readAuditByCursor(Cursor cursor){
        Audit audit = new Audit();
        String packageId = cursor.getString(cursor.getColumnIndex("packageId"));
        String toJid = cursor.getString(cursor.getColumnIndex("toJid"));
        String fromJid = cursor.getString(cursor.getColumnIndex("fromJid"));
        String auditorJid = cursor.getString(cursor.getColumnIndex("auditorJid"));
        String content = cursor.getString(cursor.getColumnIndex("content"));
        int port = cursor.getInt(cursor.getColumnIndex("port"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int auditWay = cursor.getInt(cursor.getColumnIndex("auditWay"));
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        audit.setPackageId(packageId);
        audit.setToJid(toJid);
        audit.setFromJid(fromJid);
        audit.setAuditorJid(auditorJid);
        audit.setContent(content);
        audit.setPort(port);
        audit.setType(type);
        audit.setAuditWay(auditWay);
        audit.setDate(date);
        return audit;
    }
}
