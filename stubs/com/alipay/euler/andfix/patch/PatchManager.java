// Stand-in for AndFix's PatchManager (native hot patching). It keeps the app version it last saw, so
// init() can tell the caller when the version changed; it applies no patch.
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

public class PatchManager {
    private final SharedPreferences prefs;

    public PatchManager(Context context) {
        prefs = context.getSharedPreferences("_andfix_", Context.MODE_PRIVATE);
    }

    /** Records appVersion; returns true when it differs from the one recorded before. */
    public boolean init(String appVersion) {
        String old = prefs.getString("version", null);
        if (appVersion == null || appVersion.equals(old)) {
            return false;
        }
        prefs.edit().putString("version", appVersion).apply();
        return true;
    }

    /** Hot patching cannot run here: nothing is loaded. */
    public void loadPatch() {
    }

    /** Hot patching cannot run here: the patch file is only checked to exist, never applied. */
    public void addPatch(String path) throws IOException {
        if (!new File(path).isFile()) {
            throw new IOException("patch not found: " + path);
        }
    }
}
