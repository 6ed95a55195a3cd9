/*
 * A plain holder for one audit row, with getters and setters and no checks, so every value is
 * stored exactly as given.
 */
package com.example.bean;

/**
 * One row of the Audit table: a request from fromJid to toJid (on port) waiting for, or handled
 * by, auditorJid. auditWay 0 means not handled yet.
 */
public class Audit {
    private String packageId;
    private String fromJid;
    private String toJid;
    private String auditorJid;
    private String content;
    private int port;
    private int type;
    /**
     * 0 means the request has not been handled yet; this class does not check any other value.
     */
    private int auditWay;
    private long date;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getFromJid() {
        return fromJid;
    }

    public void setFromJid(String fromJid) {
        this.fromJid = fromJid;
    }

    public String getToJid() {
        return toJid;
    }

    public void setToJid(String toJid) {
        this.toJid = toJid;
    }

    public void setAuditorJid(String auditorJid) {
        this.auditorJid = auditorJid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAuditWay(int auditWay) {
        this.auditWay = auditWay;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
