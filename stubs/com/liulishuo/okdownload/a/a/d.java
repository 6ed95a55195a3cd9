package com.liulishuo.okdownload.a.a;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for OkDownload's BreakpointStore (obfuscated name), kept in memory only.
 */
public class d {

    private final Map<Integer, BreakpointInfo> infos = new ConcurrentHashMap<>();
    private final Map<String, String> responseFilenames = new ConcurrentHashMap<>();

    /** get */
    public b a(int id) {
        return infos.get(id);
    }

    /** isOnlyMemoryCache */
    public boolean a() {
        // A fixed true: the entries live only in this object's maps and are gone when the process
        // ends, whereas OkDownload's SQLite-backed store answers false here.
        return true;
    }

    /** getResponseFilename */
    public String a(String url) {
        return responseFilenames.get(url);
    }

    public void put(BreakpointInfo info) {
        infos.put(info.getTaskId(), info);
    }

    public void putResponseFilename(String url, String filename) {
        responseFilenames.put(url, filename);
    }
}
