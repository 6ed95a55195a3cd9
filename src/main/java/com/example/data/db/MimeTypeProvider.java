/*
 * Supplies the MIME type strings for a whole collection and for one row.
 */
package com.example.data.db;

public interface MimeTypeProvider {

    String getDirMimeType();

    String getItemMimeType();
}
