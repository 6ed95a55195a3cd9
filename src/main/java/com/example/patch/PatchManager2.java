/*
 * Tracks which patches (name to download URL) have been applied, loading the map from UpdatePrefs
 * when the singleton is built and saving it after each applyPatches run. applyPatches skips names
 * already recorded, downloads each new patch to the patch directory as "<name>.apatch" and hands
 * it to the app's patch manager. A name is recorded only when both steps succeed. onPatchMessage
 * with action "PU" runs an update check instead, and clearPatches wipes both records.
 */
package com.example.patch;

import android.content.Context;

import com.example.app.SyimApp;
import com.example.bean.PatchMessage;
import com.example.data.prefs.UpdatePrefs;
import com.example.manager.UpdateManager;
import com.example.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 补丁管理器
 */
public class PatchManager2 {

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile PatchManager2 instance;
    private Context context;
    /**
     * Null when nothing was saved or after clearPatches; applyPatches recreates it.
     */
    private Map<String, String> patches;

    public void onPatchMessage(PatchMessage message) {
        if(message == null) {
            return;
        }
        // Any other action is ignored.
        if("PU".equals(message.getAction())) {
            // 重新检查更新
            UpdateManager.getInstance(context).checkUpdate(null);
        }
    }

    /**
     * 应用补丁包
     *
     * @param patches 补丁名与下载地址
     */
    public void applyPatches(Map<String, String> patches) {

        if(patches == null || patches.isEmpty()) {
            return;
        }

        // Works on a copy, so the caller's map is left unchanged.
        Map<String, String> newPatches = new HashMap<>(patches);
        if(this.patches != null) {
            // Matches by name only. With saved {a:u1} and input {a:u2, b:u3}, only b is
            // downloaded.
            Iterator<String> iterator = this.patches.keySet().iterator();
            while (iterator.hasNext()) {
                newPatches.remove(iterator.next());
            }
        } else {
            this.patches = new HashMap();
        }

        // Nothing new means no download and no save.
        if(newPatches.isEmpty()) {
            return;
        }

        for(Map.Entry<String, String> entry : newPatches.entrySet()) {
            File file = new File(FileUtils.getPatchDir(), entry.getKey() + ".apatch");
            // If the download fails or addPatch throws, the name stays unrecorded, so a later call
            // with the same name tries again.
            if(HttpFileDownloader.download(entry.getValue(), file)) {
                try {
                    SyimApp.getPatchManager().addPatch(file.getAbsolutePath());
                    this.patches.put(entry.getKey(), entry.getValue());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Saves once per call, after every new patch has been tried.
        savePatches();
    }

    private void savePatches() {
        UpdatePrefs.setPatchesNames(patches);
    }

    /**
     * 清除补丁包信息
     */
    public void clearPatches() {
        UpdatePrefs.setPatchesNames((Map<String, String>) null);
        // Both records are cleared, so the next applyPatches treats every name as new.
        patches = null;
    }

    /**
     * Keeps the context from the first getInstance call; contexts passed on later calls are
     * ignored.
     */
    private PatchManager2(Context context) {
        this.context = context;
        // read saved patches
        patches = UpdatePrefs.getPatchesNames();
    }

    public static PatchManager2 getInstance(Context context) {
        if(instance == null ) {
            synchronized (PatchManager2.class) {
                if(instance == null) {
                    instance = new PatchManager2(context);
                }
            }
        }
        return instance;
    }

    /**
     * 用http连接来下载的方式
     */
    private static class HttpFileDownloader {

        /**
         * Returns true only when the whole response body was copied to target. Any exception,
         * including an HTTP error status raised by getInputStream, returns false.
         */
        public static boolean download(String urlStr, File target) {
            InputStream input = null;
            FileOutputStream output = null;
            try {
                URL url = new URL(urlStr);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                input = urlConnection.getInputStream();
                output = new FileOutputStream(target);
                // Copies the body in 512-byte chunks until read returns -1.
                byte buf[] = new byte[512];
                int len;
                while ((len = input.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }
                output.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Close failures are ignored and do not change the result.
                if(input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {

                    }
                }
                if(output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {

                    }
                }
            }
            return true;
        }
    }
}
