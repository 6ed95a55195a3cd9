/*
 * Checks a remote XML file for a newer release, keeps the result as an update status plus an
 * UpdateInfo saved in UpdatePrefs, and runs the APK download. checkUpdate fetches and parses the
 * file, then sets status 1 when the server version is above the installed versionCode; when the
 * versions are equal, it applies any listed patches instead. startDownload passes the stored URL
 * to the shared downloader, whose callbacks reach downloadListener. Those callbacks redraw the
 * progress notification through NotificationHelper, move the status to 2 or 3, and finally start
 * the APK install. Status 0 is the only state in which checkUpdate contacts the server.
 */
package com.example.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.example.app.AppConfig;
import com.example.app.SyimApp;
import com.example.bean.Chat;
import com.example.bean.UpdateInfo;
import com.example.data.prefs.UpdatePrefs;
import com.example.log.AppLog;
import com.example.patch.PatchManager2;
import com.example.sxtdownloader.DownloadManager;
import com.example.sxtdownloader.SxtDownloadStatusListener;
import com.example.syim.R;
import com.galrivex.okhttp.OkHttpClientManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.Request;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateManager {
    private final static String TAG = "m";

    private static volatile UpdateManager instance;
    private Context context;
    private final String baseUrl;
    private final String versionPath;

    /**
     * Saved in UpdatePrefs: 0 after a reset or with nothing pending, 1 once a newer version is
     * found, 2 set by onRemove and 3 after a finished download.
     */
    private int updateStatus;
    private UpdateInfo updateInfo;
    /**
     * Keeps startDownload from requesting the same file twice; onPause, onComplete and onFailed
     * set it back to false.
     */
    private boolean downloading;

    /**
     * Registers the download listener once for the singleton's lifetime and restores status and
     * UpdateInfo from UpdatePrefs, so an update found or downloaded earlier survives a restart.
     */
    private UpdateManager(Context context) {
        this.context = context;
        baseUrl = AppConfig.getInstance().getConfig().getBaseUrl();
        versionPath = AppConfig.getInstance().getConfig().getVersionPath();

        DownloadManager.getInstance().getDownloader()
                .addOnSxtDownloadStatusChangeListener(downloadListener);
        updateStatus = UpdatePrefs.getUpdateStatusType();
        updateInfo = UpdatePrefs.loadUpdateInfo();
    }

    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public synchronized int getUpdateStatus() {
        return updateStatus;
    }

    /**
     * Writes only on a real change. Moving to 0 also wipes the saved UpdateInfo and clears the
     * in-memory one.
     */
    private synchronized void setUpdateStatus(int updateStatus) {
        if (this.updateStatus != updateStatus) {
            this.updateStatus = updateStatus;
            UpdatePrefs.setUpdateStatusType(updateStatus);
            if (updateStatus == 0) {
                UpdatePrefs.saveUpdateInfo((UpdateInfo) null);
                updateInfo.clear();
            }
        }
    }

    public void resetUpdateStatus() {
        setUpdateStatus(0);
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Answers only through the callback. A nonzero status answers true at once without a request;
     * status 0 runs the network check in a Runnable handed to SyimApp.post.
     */
    public void checkUpdate(final UpdateCallback callback) {
        if (updateStatus == 0) {

            SyimApp.post(new Runnable() {
                @Override
                public void run() {
                    final String url = baseUrl + versionPath;


                    Response response = null;
                    try {
                        final Request request = OkHttpClientManager.getInstance().getRequest(url);
                        response = OkHttpClientManager.getInstance().execute(request);
                        // Any non-200 reply counts as no update, and the finally block still
                        // closes the response.
                        if (response.code() != HttpURLConnection.HTTP_OK) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                            return;
                        }
                        UpdateInfo updateInfo = parseUpdateInfo(response.body().byteStream());
                        AppLog.debug(TAG, updateInfo.toString());

                        // A minLevel of 0 sets no limit. Example: minLevel 26 on a device at API
                        // 24 reports false and stores nothing.
                        if (updateInfo.getMinLevel() != 0 && Build.VERSION.SDK_INT < updateInfo.getMinLevel()) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                            return;
                        }
                        int curVerion = SyimApp.getPackageInfo2().versionCode;


                        if (!updateInfo.isRelease()) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                            return;
                        }
                        // The parsed version is a float compared with the int versionCode.
                        // Example: version 42.0 against versionCode 41 sets status 1, then
                        // replaces and saves the info before reporting true.
                        if (updateInfo.getVersion() > curVerion) {
                            setUpdateStatus(1);
                            UpdateManager.this.updateInfo = updateInfo;
                            UpdatePrefs.saveUpdateInfo(updateInfo);
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(false);
                            }

                            // Equal versions report false but still apply the server-listed
                            // patches to the installed build. A lower server version does nothing
                            // further.
                            if (updateInfo.getVersion() == curVerion && updateInfo.getPatchesNames() != null) {
                                PatchManager2.getInstance(context).applyPatches(updateInfo.getPatchesNames());
                            }
                        }


                    } catch (Exception e) {


                        // Network errors and parse failures end here and report false, the same
                        // answer callers get for "no update".
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    } finally {
                        if (response != null) {
                            response.close();
                        }
                    }

                }
            });
        } else {
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    /**
     * Synchronized together with the flag, so concurrent calls start only one download of the URL
     * in the stored UpdateInfo.
     */
    public synchronized void startDownload() {
        if (!downloading) {
            downloading = true;
            DownloadManager.getInstance().getDownloader().download(updateInfo.getUrl());
        }
    }

    /**
     * Gets callbacks for every download on the shared downloader. Each method first ignores any
     * URL other than the current update's, so other downloads leave the update notification and
     * status alone.
     */
    private SxtDownloadStatusListener downloadListener = new SxtDownloadStatusListener() {
        // Last percent drawn. It starts at -1 so the first progress callback, even at 0%, is
        // shown.
        private int lastPercent = -1;

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void onStart(String url, Chat chat) {
            if (updateInfo == null || updateInfo.getUrl() == null || !updateInfo.getUrl().equals(url)) {
                return;
            }

            // Status code 0 is shared by the waiting, connecting and connected titles; only the
            // text tells them apart.
            NotificationHelper.getInstance(context).showDownloadProgress(
                    SyimApp.getApplication().getString(R.string.download_waiting), 0, 0);
        }

        @Override
        public void onCancel(String url, Chat chat) {
            if (updateInfo == null || updateInfo.getUrl() == null || !updateInfo.getUrl().equals(url)) {
                return;
            }
            NotificationHelper.getInstance(context).showDownloadProgress(
                    SyimApp.getApplication().getString(R.string.download_connecting), 0, 0);
        }

        @Override
        public void onRemove(String url, Chat chat) {
            if (updateInfo == null || updateInfo.getUrl() == null || !updateInfo.getUrl().equals(url)) {
                return;
            }
            NotificationHelper.getInstance(context).showDownloadProgress(
                    SyimApp.getApplication().getString(R.string.download_connected), 0, 0);
            setUpdateStatus(2);
        }

        @Override
        public void onProgress(String url, long size, long length, Chat chat) {
            if (updateInfo == null || updateInfo.getUrl() == null || !updateInfo.getUrl().equals(url)) {
                return;
            }
            // Whole percent of bytes received. Example: size 1536 of length 4096 gives 153600 /
            // 4096 = 37.
            int percent = (int) (size * 100 / length);
            // Redraws only when the percent rises by at least one point, which caps redraws at
            // about one hundred per download.
            if (percent - lastPercent >= 1) {
                lastPercent = percent;
                NotificationHelper.getInstance(context).showDownloadProgress(
                        SyimApp.getApplication().getString(R.string.download_downloading), 1, percent);
            }
        }

        @Override
        public boolean onPause(String url, Chat chat) {
            if (updateInfo == null || updateInfo.getUrl() == null || !updateInfo.getUrl().equals(url)) {
                return false;
            }
            downloading = false;
            // Pause and failure keep the bar at the last drawn percent, or 0 if no progress was
            // ever reported.
            NotificationHelper.getInstance(context).showDownloadProgress(
                    SyimApp.getApplication().getString(R.string.download_paused), 2,
                    lastPercent < 0 ? 0 : lastPercent);
            return false;
        }

        @Override
        public void onComplete(String url, Chat chat, String localPath) {
            if (updateInfo == null || updateInfo.getUrl() == null || !updateInfo.getUrl().equals(url)) {
                return;
            }
            downloading = false;
            NotificationHelper.getInstance(context).showDownloadProgress(
                    SyimApp.getApplication().getString(R.string.download_succeed), 3, 100);
            // Status 3 and the APK path are saved before the install begins, so the finished file
            // stays recorded even if the app is left during installation.
            setUpdateStatus(3);
            updateInfo.setApkFilePath(localPath);
            UpdatePrefs.saveUpdateInfo(updateInfo);
            SyimApp.installApk(localPath);
        }

        @Override
        public boolean onFailed(String url, Chat chat, String localFile, String reason) {
            if (updateInfo == null || updateInfo.getUrl() == null || !updateInfo.getUrl().equals(url)) {
                return false;
            }
            downloading = false;
            NotificationHelper.getInstance(context).showDownloadProgress(
                    SyimApp.getApplication().getString(R.string.download_failed), 4,
                    lastPercent < 0 ? 0 : lastPercent);
            return false;
        }
    };

    /**
     * Reads only direct element children of the root, in any order. A repeated element overwrites
     * the earlier value, and absent elements keep the defaults set below.
     */
    private UpdateInfo parseUpdateInfo(InputStream xml) throws IOException,
            ParserConfigurationException, SAXException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        try {
            // Turning off external general and parameter entities stops the parser from fetching
            // outside content named in the downloaded XML.
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // not every platform parser supports these features
        }
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        Document doc = builder.parse(xml);
        Element rootElement = doc.getDocumentElement();
        NodeList childNodes = rootElement.getChildNodes();

        String urlStr = null;
        String name = null;
        String updateInfo = null;
        float verson = 0.0f;
        // Defaults for absent elements: version 0, available 5.0, release false, minLevel 0.
        float available = 5.0f;
        boolean release = false;
        int minLevel = 0;

        Map<String, String> patchesNames = null;

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            Element childEle = (Element) node;

            if ("version".equals(childEle.getNodeName())) {
                // An element with no text makes getFirstChild() null. The exception then leaves
                // the parse, and checkUpdate reports false.
                verson = Float.parseFloat(childEle.getFirstChild().getNodeValue());
            } else if ("available".equals(childEle.getNodeName())) {
                available = Float.parseFloat(childEle.getFirstChild().getNodeValue());
            }
            if ("minlevel".equals(childEle.getNodeName())) {
                try {
                    // minlevel text that is not an integer is logged and leaves minLevel at 0.
                    minLevel =  Integer.parseInt(childEle.getFirstChild().getNodeValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("release".equals(childEle.getNodeName())) {
                release = false;
                try {
                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text gives false.
                    release = Boolean.valueOf(childEle.getFirstChild().getNodeValue());
                } catch (Exception e) {
                }

            } else if ("name".equals(childEle.getNodeName())) {
                name = childEle.getFirstChild().getNodeValue();
            } else if ("url".equals(childEle.getNodeName())) {
                urlStr = childEle.getFirstChild().getNodeValue();
            } else if ("updateinfo".equals(childEle.getNodeName())) {
                updateInfo = childEle.getFirstChild().getNodeValue();
                if (!TextUtils.isEmpty(updateInfo)) {
                    updateInfo = new String(updateInfo.getBytes(), "UTF-8");
                }
            } else if ("patches".equals(childEle.getNodeName())) {
                // Each patches element builds a fresh map from its patch children, keyed by the
                // name attribute with the element text as the value. A repeated patch name keeps
                // the last value.
                patchesNames = new HashMap<String, String>();
                NodeList patchNodes = node.getChildNodes();
                for (int j = 0; j < patchNodes.getLength(); j++) {
                    Node patchNode = patchNodes.item(j);
                    if ("patch".equals(patchNode.getNodeName())) {
                        String patchName = patchNode.getAttributes().getNamedItem("name").getNodeValue();
                        String patchHash = patchNode.getTextContent();
                        patchesNames.put(patchName, patchHash);
                    }
                }
            }
        }

        UpdateInfo update = new UpdateInfo(name, updateInfo, urlStr, verson, available, release);
        update.setPatchesNames(patchesNames);
        update.setMinLevel(minLevel);
        return update;
    }

    public interface UpdateCallback {
        void onResult(boolean success);
    }

}
