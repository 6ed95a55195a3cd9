/*
 * Gives each table provider shared URI matching, MIME lookup and SQL helpers. The constructor
 * registers two patterns under the subclass authority: the table name for the whole table, and the
 * table name plus a numeric id for one row. Subclasses implement query, insert, delete and update
 * by calling queryRows, insertRow, deleteRows and updateRows, which choose the table and an id
 * filter from the matched pattern, and they call notifyChange after writes. The abstract getters
 * supply the table, authority, content URI, database helper and MIME source.
 */
package com.example.data.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * 自定义的ContentProvider抽象基类
 */
public abstract class SyimContentProvider extends ContentProvider {

    /**
     * Returns NO_MATCH for any URI outside the two registered patterns, and the helpers turn that
     * into exceptions.
     */
    protected final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Cached MIME source; it is null when read during construction and fetched again in getType.
     */
    private MimeTypeProvider typeSource;

    protected final int CODE_DIR  = 1;
    protected final int CODE_ITEM = 2;

    abstract Uri getContentUri();
    abstract MimeTypeProvider getTypeSource();
    abstract SQLiteOpenHelper getDbHelper();

    abstract String getTableName();
    abstract String getAuthority();

    public SyimContentProvider() {
        // Runs inside the base constructor before subclass fields are set, so getAuthority and
        // getTableName must not depend on instance state.
        typeSource = getTypeSource();

        uriMatcher.addURI(getAuthority(),getTableName(),CODE_DIR);
        // The "#" wildcard matches digits only, so "Chats/5" gives CODE_ITEM and "Chats" gives
        // CODE_DIR.
        uriMatcher.addURI(getAuthority(),getTableName()+"/#",CODE_ITEM);
    }

    /**
     * 返回一个客户数据的MIME类型
     * @param uri   请求的URI
     * @return      MIME类型，没有类型来源时为null；URI无法识别时抛出IllegalArgumentException
     */
    @Override
    public String getType(@NonNull Uri uri) {
        if (typeSource == null) {
            // 构造时子类的数据库帮助类尚未创建，此处再获取一次
            typeSource = getTypeSource();
        }
        // A URI matching neither pattern throws rather than returning null.
        switch (uriMatcher.match(uri)) {
            case CODE_DIR:
                return typeSource==null ? null : typeSource.getDirMimeType();
            case CODE_ITEM:
                return typeSource==null ? null : typeSource.getItemMimeType();
        }
        throw new IllegalArgumentException("Unknown URL");
    }

    protected SQLiteQueryBuilder buildQuery(Uri uri) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case CODE_DIR:
                builder.setTables(getTableName());
                break;
            case CODE_ITEM:
                builder.setTables(getTableName());
                // Path segment 1 is the id after the table name, so "Chats/5" filters on _id=5,
                // and the digit-only pattern keeps it numeric; the builder combines this with the
                // caller's selection using AND.
                builder.appendWhere("_id=");
                builder.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL "+uri);
        }

        return builder;
    }

    protected void checkDirUri(Uri uri){
        // Inserts are allowed only on the whole-table URI.
        if(uriMatcher.match(uri)!=CODE_DIR){
            throw new IllegalArgumentException("Cannot check into Uri: "+uri);
        }
    }

    protected Uri insertRow(Uri uri, ContentValues contentValues) {
        checkDirUri(uri);

        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        long rowId = db.insert(getTableName(), null, contentValues);

        // SQLiteDatabase.insert returns -1 when the row could not be written.
        if(rowId<0){
            throw new SQLException("insert failed,Uri:"+uri
                    +",values:"+contentValues);
        }

        return ContentUris.withAppendedId(getContentUri(),rowId);
    }

    protected Cursor queryRows(Uri uri, String[] projection, String selection,
                                 String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = buildQuery(uri);

        // Without a sort order, rows come back in _id order.
        if(TextUtils.isEmpty(sortOrder)){
            sortOrder = BaseColumns._ID+" ASC";
        }

        SQLiteDatabase database = getDbHelper().getReadableDatabase();
        Cursor cursor = builder.query(database,
                projection,
                selection,
                selectionArgs,
                null, null, sortOrder);

        return cursor;
    }

    protected int deleteRows(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        int deleteCount;

        switch (uriMatcher.match(uri)) {
            case CODE_ITEM:
                String segment = uri.getPathSegments().get(1);
                // For "Room/7" with selection "remind=1" the clause becomes _id=7 AND (remind=1).
                String where = TextUtils.isEmpty(selection) ?
                        BaseColumns._ID+"="+segment :
                        BaseColumns._ID+"="+segment+" AND ("+selection+")";
                deleteCount = database.delete(getTableName(), where, selectionArgs);
                break;
            case CODE_DIR:
                deleteCount = database.delete(getTableName(), selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: "+uri);
        }
        return deleteCount;
    }

    protected int updateRows(Uri uri, ContentValues values, String selection,
                               String[] selectionArgs) {
        int count;
        int match = uriMatcher.match(uri);
        SQLiteDatabase writableDatabase = getDbHelper().getWritableDatabase();
        switch (match) {
            case CODE_DIR:
                count = writableDatabase.update(
                        getTableName(),
                        values,
                        selection,
                        selectionArgs);
                break;
            case CODE_ITEM:
                // Item updates filter on the id alone; the caller's selection and arguments are
                // not used.
                long id = Long.parseLong(uri.getPathSegments().get(1));
                count = writableDatabase.update(
                        getTableName(),
                        values,
                        BaseColumns._ID+"="+id, null);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: "
                        + uri);
        }
        return count;
    }

    /**
     * 通知Database Change
     */
    protected void notifyChange(@NonNull Uri uri, @Nullable ContentObserver contentObserver){
        Context context = getContext();
        // Skips the notification when the provider has no context.
        if(context!=null){
            context.getContentResolver().notifyChange(uri, contentObserver);
        }
    }
}
