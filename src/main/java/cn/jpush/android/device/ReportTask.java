/*
 * Reads three identifiers for the device (app key, imei and alias) through DeviceInfo2, signs them
 * with the configured secret and reports them to one of several configured server addresses. start
 * hands a new task to a single-thread executor; run picks addresses through loadIp and calls
 * report, which uses request for each HTTP exchange. A JSON reply whose code field is 200 yields
 * an encrypted result directly. A reply that is not JSON is written with its headers to a private
 * file, zipped and uploaded again by downloadConfig, in a loop bounded by retryCount. A valid
 * result goes to saveAndUpload, which stores it, encrypts it with the identifiers and passes it to
 * ReportHelper.
 */
package cn.jpush.android.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.helpers.ReportHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Although it extends Thread, start submits instances to the executor as Runnables, so run
 * executes on the executor's worker thread and not on a thread started from this object. Each
 * instance carries one device's identifiers, its chosen server address and the upload retry
 * counter.
 */
public final class ReportTask extends Thread {
    /**
     * Lookup table of 98 strings built once by the static initializer. Every key, header name,
     * file name, charset and log prefix in the class is read from it by index, so changing an
     * index affects each use of that index.
     */
    private static final String[] strings;

    /**
     * Shared cookie store: syncCookies adds cookies from each reply and request sends them back as
     * a header. Each call of the context constructor replaces it with a fresh manager that accepts
     * all cookies and installs it as the process-wide default CookieHandler, so cookies gathered
     * by an earlier task are dropped.
     */
    private static CookieManager cookieManager;

    /**
     * Single worker thread, so tasks queued by start run one after another and never in parallel.
     */
    private static ExecutorService executor;

    /**
     * Monitor that report holds for the whole save, upload and file cleanup chain, so that chain
     * from one task does not interleave with another's.
     */
    private static Object lock;

    /**
     * Number of tasks currently inside run: run increments it on entry and decrements it in its
     * finally block. start reads it to refuse new tasks once two are running; tasks still waiting
     * in the executor queue are not counted.
     */
    private static AtomicInteger threadCount;

    /**
     * Identifiers read once in the constructor. run stops at once when all three are empty, report
     * puts each non-empty one into the signed query, and saveAndUpload adds each non-empty one to
     * the uploaded JSON.
     */
    private String alias;

    /**
     * Same rules as alias: left out of the query and of the uploaded JSON when empty.
     */
    private String appKey;

    /**
     * Application context used for config lookups, private file storage and the network check; it
     * stays null when the no-argument constructor is used.
     */
    private Context context;

    /**
     * Same rules as alias: left out of the query and of the uploaded JSON when empty.
     */
    private String imei;

    /**
     * Server address set by loadIp. report and downloadConfig prefix every request URL with it, so
     * loadIp must run before either of them.
     */
    private String ip;

    /**
     * Counts the non-JSON re-uploads made by downloadConfig; report resets it to 0 before each
     * chain, and downloadConfig stops once it is above 4.
     */
    private int retryCount;

    /**
     * Leaves the identifiers, context and address unset; only retryCount is initialised.
     */
    private ReportTask() {
        this.retryCount = 0;
    }

    /**
     * Reads the three identifiers through DeviceInfo2, passing each field's current value, still
     * null at this point, as the second argument. It then installs a new accept-all cookie manager
     * as the default handler and keeps the context. start is the only caller.
     */
    private ReportTask(Context context) {
        this.retryCount = 0;
        this.appKey = DeviceInfo2.getAppKey(context, this.appKey);
        this.imei = DeviceInfo2.getImei(context, this.imei);
        this.alias = DeviceInfo2.getAlias(context, this.alias);
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
        this.context = context;
    }

    /**
     * Maps a status word, compared case-insensitively with three table entries, to 2, 0 or 1.
     * Input for which StringUtils2.isEmpty is true gives -1, and so does any other word.
     */
    public static int parseStatus(String status) {
        int value = -1;
        if (StringUtils2.isEmpty(status)) {
            return -1;
        }
        if (status.equalsIgnoreCase(strings[89])) {
            value = 2;
        } else if (status.equalsIgnoreCase(strings[88])) {
            value = 0;
        } else if (status.equalsIgnoreCase(strings[90])) {
            value = 1;
        }
        return value;
    }

    // Posts to url (uploading file as multipart when given) and retries up to three times on failure
    private Response2 request(Context context, String url, int retries, long waitMilis, boolean isFollowRedirect, File file, String key) {
        // inputStream holds the decoded response text despite its name; result is the body text
        // placed in the returned Response2.
        String inputStream = null;
        String result = null;

        // code keeps the HTTP status of the latest attempt and is -1 before any reply; count is
        // the number of failed attempts already followed by a pause.
        int code = -1, count = 0;

        Logger2.verbose();
        new StringBuilder(strings[56] + url + strings[58] + (file == null ? file : file.getAbsolutePath()) + strings[51] + key
                + strings[60] + (file == null ? file : file.getName()) + strings[50] + isFollowRedirect);
        Logger2.verbose();
        // Clamps the pause between attempts: below 200 ms or above 60 s becomes 2000 ms. The
        // redirect call passes 0, so it pauses 2000 ms between its attempts; report and
        // downloadConfig pass 30000, which is kept.
        if (waitMilis < 200 || waitMilis > 60000) {
            waitMilis = 2000;
        }
        // A random UUID is the multipart boundary, which makes it unlikely to occur inside the
        // uploaded file bytes.
        String boundary = UUID.randomUUID().toString();
        String twoHyphens = strings[55];
        String lineEnd = strings[70];
        String contentType = strings[67];
        // Creates a manager if none exists yet, for example when the task came from the
        // no-argument constructor.
        if (cookieManager == null) {
            cookieManager = new CookieManager();
        }
        Map<String, List<String>> headers = null;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        // Each pass is one attempt. A 200 reply or a 302 returns from inside the loop; other
        // replies and caught exceptions fall through to the retry check after the try block.
        while (true) {
            try {
                // A new connection is opened for every attempt, and the 30 s connect and read
                // timeouts bound how long a single attempt can block.
                conn = HttpUtils.openConnection2(context, url);
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setDoInput(true);
                // Output is enabled even when no file is sent and no body is written.
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // The request method and one header value come from the table; the same charset
                // entry later decodes the body.
                conn.setRequestMethod(strings[49]);
                conn.setRequestProperty(strings[52], strings[7]);
                conn.addRequestProperty(strings[75], strings[76]);
                // Build.VERSION.SDK is the API level as a string; below level 8 a system property
                // from the table is set before the request is sent.
                if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                    System.setProperty(strings[73], strings[79]);
                }
                // All stored cookies go out in one request header, their string forms joined with
                // no separator.
                if (cookieManager.getCookieStore().getCookies().size() > 0) {
                    conn.setRequestProperty(strings[66], TextUtils.join("", cookieManager.getCookieStore().getCookies()));
                }
                // report and downloadConfig pass false, so a 302 reaches the manual handling below
                // instead of being followed by HttpURLConnection.
                conn.setInstanceFollowRedirects(isFollowRedirect);
                new StringBuilder(strings[45] + file);
                Logger2.verbose();
                // With a file the body is one multipart part: opening boundary line, a part header
                // naming the form field key and the file name, a second header line, a blank line,
                // the raw file bytes, a line end, then the closing boundary. Without a file
                // nothing is written.
                if (file != null) {
                    conn.setRequestProperty(strings[69], contentType + strings[46] + boundary);
                    // The output stream is opened only for multipart uploads and is closed once
                    // the body is complete.
                    DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
                    StringBuffer sb = new StringBuffer().append(twoHyphens).append(boundary).append(lineEnd);
                    sb.append(strings[68] + key + strings[63] + file.getName() + "" + lineEnd);
                    sb.append(strings[78] + lineEnd).append(lineEnd);
                    ds.write(sb.toString().getBytes());
                    @SuppressWarnings("resource")
                    InputStream is = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    // Copies the file in 1024-byte chunks until read returns -1 at end of file; a
                    // missing file throws into the general Exception clause and counts as a failed
                    // attempt.
                    for (int len = 0; (len = is.read(buffer)) != -1; ) {
                        ds.write(buffer, 0, len);
                    }
                    is.close();
                    ds.write(lineEnd.getBytes());
                    // The closing boundary has the separator on both sides, which ends the
                    // multipart body.
                    byte[] end_data = (twoHyphens + boundary + twoHyphens + lineEnd).getBytes();
                    ds.write(end_data);
                    ds.flush();
                    ds.close();
                }
                // getResponseCode sends the request and blocks until the status line arrives or
                // the read timeout expires.
                code = conn.getResponseCode();
                // Cookies from every reply, redirects included, are stored before the status is
                // examined, so a later attempt or the redirected request carries them.
                syncCookies(conn.getHeaderFields());
                new StringBuilder(strings[47] + code);
                Logger2.verbose();
                // Manual redirect: the target comes from a header named in the table. While
                // retries is 0 or more the target is requested with retries minus 1; report's 10
                // lets a chain follow eleven redirects, and the next redirect returns null.
                if (code == 302) {
                    String url2 = conn.getHeaderField(strings[77]);
                    new StringBuilder(strings[64] + url2);
                    Logger2.verbose();
                    if (retries >= 0) {
                        // No file is passed, so an upload that gets redirected reaches the target
                        // without its multipart body.
                        Response2 response2 = request(context, url2, retries - 1, 0, isFollowRedirect, null, null);
                        // inStream is still null on the redirect path, so only the disconnect has
                        // an effect here.
                        if (inStream != null) {
                            try {
                                inStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                        return response2;
                    }
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    return null;
                } else if (code == 200) {
                    // On 200 the whole body is read into memory and decoded with the table's
                    // charset; the stream is closed and the connection dropped before the
                    // Response2 is built, so only the header map and the text remain.
                    InputStream is2 = conn.getInputStream();
                    inStream = is2;
                    headers = conn.getHeaderFields();
                    inputStream = new String(StreamUtils.readBytes(is2), strings[7]);
                    if (is2 != null) {
                        try {
                            is2.close();
                        } catch (IOException e22) {
                            e22.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (code < 200 || code >= 300) {
                        if (code < 400 || code >= 500) {
                            if (code < 500 || code >= 600) {
                                new StringBuilder(strings[53] + code + strings[48] + url);
                                Logger2.warn();
                                result = strings[61];
                            } else {
                                new StringBuilder(strings[71] + code + strings[48] + url);
                                Logger2.warn();
                                result = strings[61];
                            }
                        } else if (400 == code) {
                            new StringBuilder(strings[57] + url);
                            Logger2.warn();
                            result = strings[54];
                        } else if (401 == code) {
                            new StringBuilder(strings[72] + url);
                            Logger2.warn();
                            result = strings[61];
                        } else if (404 == code) {
                            new StringBuilder(strings[65] + url);
                            Logger2.warn();
                            result = strings[61];
                        } else if (406 == code) {
                            new StringBuilder(strings[74] + url);
                            Logger2.warn();
                            result = strings[61];
                        } else if (408 == code) {
                            new StringBuilder(strings[62] + url);
                            Logger2.warn();
                            result = strings[61];
                        } else if (409 == code) {
                            new StringBuilder(strings[80] + url);
                            Logger2.warn();
                            result = strings[61];
                        }
                    } else if (inputStream == null) {
                        try {
                            Logger2.debug();
                            result = strings[61];
                        } catch (Exception e3) {
                            Logger2.failure();
                            result = strings[61];
                        }
                    } else {
                        result = inputStream;
                    }
                    // Returns the status, the header map and the body text, or a fixed table
                    // string in place of a null text.
                    return new Response2(code, headers, result);
                } else {
                    // Any status other than 200 or 302 only releases the connection here; whether
                    // to try again is decided after the try block.
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException e2222) {
                            e2222.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            } catch (SSLPeerUnverifiedException e4) {
                // An unverified TLS peer is handled like any other failed attempt: resources are
                // released and the retry check decides what follows.
                Logger2.exception();
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e22222) {
                        e22222.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e5) {
                // Other exceptions, such as a cookie value that HttpCookie.parse rejects or a
                // missing upload file, are logged and counted as a failed attempt.
                Logger2.debug();
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e222222) {
                        e222222.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (AssertionError error) {
                // AssertionError is an Error, not an Exception, so it needs its own clause; it is
                // also treated as a failed attempt.
                new StringBuilder(strings[59] + error.toString());
                Logger2.exception();
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e2222222) {
                        e2222222.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Throwable th) {
                // Any other Throwable releases the connection and propagates; report and
                // downloadConfig catch it and treat the call as failed.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e22222222) {
                        e22222222.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
                throw th;
            }
            // Retry rule: a 404, or DeviceInfo2.isNetworkConnected returning false, ends the call
            // with null at once. Otherwise up to three pauses follow, giving four attempts; after
            // the fourth failure a Response2 with code -1 and a fixed table body is returned,
            // which callers reject because it is not 200.
            if (code != 404 && (code == 200 || DeviceInfo2.isNetworkConnected(context))) {
                if (count >= 3) {
                    return new Response2(-1, headers, strings[81]);
                }
                count++;
                try {
                    // An interrupt only cuts the pause short; the loop goes on to the next
                    // attempt.
                    Thread.sleep(waitMilis);
                } catch (InterruptedException e) {
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Looks up the configured server address for index which (run uses 0, 1 and 2), stores it in
     * ip and also returns it.
     */
    private String loadIp(int which) {
        this.ip = JPushConfig.getServerAddress(this.context, which);
        new StringBuilder(strings[43] + this.ip);
        Logger2.verbose();
        return this.ip;
    }

    /**
     * Runs the non-JSON fallback: saves the reply headers and body into the zipped file, then
     * sends the same query text again with that zip attached. Returns downloadConfig's result, or
     * null when saving failed.
     */
    private String handleResponse(String text, Response2 response2) {
        if (saveResponse(this.context, response2)) {
            return downloadConfig(text);
        }
        return null;
    }

    /**
     * Request signature: the values are concatenated in the TreeMap's ascending key order with the
     * keys left out, the secret key is appended, and the DeviceInfo2 hash of that text is
     * upper-cased. For {a=1, b=2} and secret S the hashed text is 12S. An empty map gives null.
     */
    private String sign(TreeMap<String, String> app) {
        if (app.size() == 0) {
            Logger2.error();
            return null;
        }
        String hash;
        Iterator<Map.Entry<String, String>> it = app.entrySet().iterator();
        StringBuilder m = new StringBuilder();
        while (it.hasNext()) {
            m.append(it.next().getValue());
        }
        String secret = JPushConfig.getSecretKey(this.context);
        new StringBuilder(strings[85] + secret);
        Logger2.verbose();
        hash = DeviceInfo2.hash(m.toString() + secret).toUpperCase();
        new StringBuilder(strings[84] + m);
        Logger2.verbose();
        new StringBuilder(strings[83] + hash);
        Logger2.verbose();
        return hash;
    }

    /**
     * Submits a new task unless threadCount already shows two running; otherwise the request is
     * dropped after a log call. The task runs later on the executor's single thread.
     */
    public static void start(Context context) {
        Logger2.verbose();
        if (threadCount.get() < 2) {
            executor.execute(new ReportTask(context));
            return;
        }
        Logger2.verbose();
    }

    /**
     * Reads the cookie header named by the table entry; when it is absent nothing is stored. Each
     * header value is parsed with HttpCookie.parse, only its first cookie is kept and it is stored
     * under a null URI.
     */
    private static void syncCookies(Map<String, List<String>> map) {
        List<String> cookies = (List) map.get(strings[82]);
        if (cookies != null) {
            for (String cookie : cookies) {
                List<HttpCookie> cks = HttpCookie.parse(cookie);
                cookieManager.getCookieStore().add(null, cks.get(0));
            }
        }
    }

    /**
     * Writes the reply as text into a private app file, then zips that file into a second private
     * file, both named by the table. Returns true only when the write and the zip both complete; a
     * write or zip failure is logged and gives false.
     */
    private static boolean saveResponse(Context context, Response2 response) {


        // Without a context there is no private storage to write the files to.
        if (context == null) {
            Logger2.error();
            return false;
        }

        if (response != null) {
            try {
                new StringBuilder(strings[3] + response);
                Logger2.verbose();
            } catch (Exception e) {
                Logger2.info();
            }
        }

        // Text layout: one line per header with the key, a table separator, then its values joined
        // by another table separator; HttpURLConnection lists the status line under a null key,
        // which is written without a key. A table marker follows, then the body when it is not
        // empty.
        StringBuilder sbResponse = new StringBuilder("");
        if (!(response.headers == null || response.headers.size() <= 0)) {
            for (Map.Entry<String, List<String>> entry : response.headers.entrySet()) {
                if (entry.getKey() != null) {
                    sbResponse.append((String) entry.getKey()).append(strings[4]);
                }
                List<String> values = entry.getValue();
                Iterator<String> iter = values.iterator();
                if (iter.hasNext()) {
                    while (true) {
                        sbResponse.append((String) iter.next());
                        if (!iter.hasNext()) {
                            break;
                        }
                        sbResponse.append(strings[14]);
                    }
                }
                sbResponse.append("\n");
            }
        }
        sbResponse.append(strings[10]);
        if (!TextUtils.isEmpty(response.body)) {
            sbResponse.append(response.body);
        }

        FileOutputStream fos = null;
        try {
            // The old file is deleted first, and mode 0 (Context.MODE_PRIVATE) creates it again in
            // the app's private storage.
            context.deleteFile(strings[6]);
            fos = context.openFileOutput(strings[6], 0);
            fos.write(sbResponse.toString().getBytes(strings[7]));
        } catch (FileNotFoundException e2) {
            new StringBuilder(strings[9] + strings[6] + strings[11] + e2.getMessage());
            Logger2.warn();
            return false;
        } catch (UnsupportedEncodingException e22) {
            new StringBuilder(strings[13] + strings[6] + strings[5] + e22.getMessage());
            Logger2.warn();
            return false;
        } catch (IOException e222) {
            new StringBuilder(strings[2] + strings[6] + strings[5] + e222.getMessage());
            Logger2.warn();
            return false;
        } catch (NullPointerException e2222) {
            new StringBuilder(strings[1] + strings[6] + strings[12] + e2222.getMessage());
            Logger2.warn();
            return false;
        } finally {
            // The stream is closed on every path, including the early returns from the catch
            // blocks.
            ReportCache.closeQuietly(fos);
        }

        try {
            // The previous zip is removed, then only the freshly written file is zipped into the
            // second table-named file in the same directory; downloadConfig attaches exactly this
            // path.
            context.deleteFile(strings[8]);
            String path = context.getFilesDir() + File.separator;
            List<File> srcFiles = new ArrayList<File>();
            srcFiles.add(new File(path + strings[6]));
            FileUtils.zipFiles(srcFiles, new File(path + strings[8]));
            return true;
        } catch (IOException e22222) {
            e22222.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the signed query from the identifiers and client details, sends it to the current ip
     * and returns true only when a result was obtained and handed to saveAndUpload. A JSON reply
     * must carry 200 in its code field; a reply that is not JSON goes through the zip-and-upload
     * chain.
     */
    private boolean report(String appKey, String imei, String alias) {
        new StringBuilder(strings[28] + appKey + strings[35] + imei + strings[37] + alias);
        Logger2.verbose();
        // TreeMap keeps its keys in ascending order, which fixes both the order in which sign
        // concatenates values and the order of the query text.
        TreeMap<String, String> app = new TreeMap<>();
        // Empty identifiers are left out of both the signature and the query.
        if (!StringUtils2.isEmpty(appKey)) {
            app.put(strings[41], appKey);
        }
        if (!StringUtils2.isEmpty(imei)) {
            app.put(strings[38], imei);
        }
        if (!StringUtils2.isEmpty(alias)) {
            app.put(strings[36], alias);
        }
        // Client id, client version and device parameters are put in for every report, whatever
        // the identifiers.
        app.put(strings[34], JPushConfig.getClientId(this.context));
        app.put(strings[26], JPushConfig.getClientVersion(this.context));
        app.put(strings[29], DeviceUtils.getDeviceParam());
        // The signature is computed before its own entry is added, so it covers every other entry
        // but not itself.
        app.put(strings[32], sign(app));
        String str = "";

        // Each entry adds its key followed directly by its value URL-encoded with the table's
        // charset; an entry whose encoding throws UnsupportedEncodingException is left out of the
        // query though it was part of the signature.
        for (Map.Entry<String, String> next : app.entrySet()) {
            try {
                str = str + next.getKey() + "" + URLEncoder.encode(next.getValue(), strings[7]);
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
        }
        String data = str;
        new StringBuilder(strings[33] + str);
        Logger2.verbose();
        Response2 response = null;
        try {
            // Redirect budget 10, a 30 s pause between up to four attempts, and no file, so the
            // request has no body. Any Throwable escaping request counts as failure.
            response = request(this.context, this.ip + strings[27] + data, 10, 30000, false, null, null);
        } catch (Throwable th) {
            return false;
        }
        // request returns null on a 404, when DeviceInfo2.isNetworkConnected returns false after a
        // failure, or when the redirect budget is spent.
        if (response == null) {
            return false;
        }

        new StringBuilder(strings[40] + response.code + strings[30] + response.body);
        Logger2.verbose();
        // Any status other than 200, including the -1 response after four failed attempts, is a
        // failure.
        if (response.code != 200) {
            return false;
        }

        String result = null;
        // A JSON body is judged by its code field, with a missing field read as -1; only 200 leads
        // to decrypting the result field.
        JSONObject resJson = parseJson(response.body);
        if (resJson != null) {
            if (resJson.optInt(strings[31], -1) == 200) {
                result = parseResult(resJson.optString(strings[39]));
            } else {
                return false;
            }
        } else if (response.headers != null || !TextUtils.isEmpty(response.body)) {
            // A non-JSON reply starts the upload chain under lock: retryCount is reset so
            // downloadConfig gets its full budget, a Throwable from the chain is swallowed and
            // leaves result null, and the text file and its zip are deleted whatever the chain
            // returned.
            synchronized (lock) {
                this.retryCount = 0;
                try {
                    result = handleResponse(data, response);
                } catch (Throwable th2) {
                }
                this.context.deleteFile(strings[6]);
                this.context.deleteFile(strings[8]);
            }
        }

        // Only a non-empty result is stored and uploaded; an empty one is a failure, which lets
        // run move on to the next server index.
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        saveAndUpload(result);
        return true;
    }

    /**
     * Returns the DeviceInfo2 hash of app key, imei and alias concatenated in that order, each
     * read with an empty default; a null context gives an empty string.
     */
    public static String deviceHash(Context context) {
        if (context == null) {
            Logger2.error();
            return "";
        }
        String hash = DeviceInfo2.hash(DeviceInfo2.getAppKey(context, "") + DeviceInfo2.getImei(context, "") + DeviceInfo2.getAlias(context, ""));
        new StringBuilder(strings[44] + hash);
        Logger2.verbose();
        return hash;
    }

    /**
     * Decrypts an encrypted result and accepts it only when the whole decrypted text matches
     * Patterns.RESULT_PATTERN; a failed decryption, an empty text or a mismatch gives null.
     */
    private String parseResult(String result) {
        String res = decryptText(result);
        new StringBuilder(strings[42] + res);
        Logger2.verbose();
        if (StringUtils2.isEmpty(res)) {
            Logger2.error();
            return null;
        } else if (Patterns.RESULT_PATTERN.matcher(res).matches()) {
            return res;
        } else {
            Logger2.error();
            return null;
        }
    }

    /**
     * Parses text as a JSON object and returns null instead of throwing when parsing fails, so
     * callers branch on null to choose the non-JSON path.
     */
    private static JSONObject parseJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * Uploads the zipped reply file as a multipart field to the same query URL. A JSON reply is
     * judged as in report; a non-JSON reply is saved and uploaded again through handleResponse,
     * which calls back into this method. Starting from retryCount 0, five more uploads follow the
     * first, and the sixth non-JSON reply ends the chain with null.
     */
    private String downloadConfig(String data) {
        Response2 response = null;
        String result = null;
        new StringBuilder(strings[86] + data);
        Logger2.warn();
        // Without query text there is no URL to send the file to.
        if (TextUtils.isEmpty(data)) {
            Logger2.error();
            return null;
        }

        try {
            // The attached file is the zip saveResponse has just written, so this call must follow
            // a successful save; the form field name comes from the table.
            response = request(this.context, this.ip + strings[27] + data, 10, 30000, false, new File(this.context.getFilesDir() + File.separator + strings[8]), strings[87]);
        } catch (Throwable e) {
            return result;
        }
        if (response == null) {
            return null;
        }

        new StringBuilder(strings[40] + response.code + strings[30] + response.body);
        Logger2.verbose();
        if (response.code != 200) {
            return null;
        }

        JSONObject resJson = parseJson(response.body);
        if (resJson != null) {
            // A missing code field reads as -1; only 200 yields a decrypted and pattern-checked
            // result, anything else gives null.
            int returnCode = resJson.optInt(strings[31], -1);
            return returnCode == 200 ? parseResult(resJson.optString(strings[39])) : null;
        } else {
            if (response.headers != null || !TextUtils.isEmpty(response.body)) {
                // The check comes before the increment: values 0 to 4 allow one more round, and 5
                // stops the chain.
                if (this.retryCount > 4) {
                    return null;
                }
                this.retryCount++;
                try {
                    result = handleResponse(data, response);
                } catch (Throwable th) {
                }
            }
            return result;
        }
    }

    /**
     * Stores the result through the config helper, then wraps it and the non-empty identifiers in
     * JSON, encrypts that text, adds a report time and a fixed type entry and sends it with
     * ReportHelper. The report-required flag is cleared only after send returns; a JSONException
     * while building either object is only logged.
     */
    private void saveAndUpload(String result) {
        new StringBuilder(strings[97] + result);
        Logger2.verbose();

        JPushConfig.saveReportResult(this.context, result);
        try {
            JSONObject json = new JSONObject();
            json.put(strings[39], result);
            if (!StringUtils2.isEmpty(this.appKey)) {
                json.put(strings[41], this.appKey);
            }
            if (!StringUtils2.isEmpty(this.alias)) {
                json.put(strings[36], this.alias);
            }
            if (!StringUtils2.isEmpty(this.imei)) {
                json.put(strings[38], this.imei);
            }
            String strJson = json.toString();
            try {
                strJson = JPushConfig.encrypt(strJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!StringUtils2.isEmpty(strJson)) {
                JSONObject userContent = new JSONObject();
                userContent.put(strings[95], strJson);
                userContent.put(strings[94], JPushConfig.getReportTime());
                userContent.put(strings[96], strings[92]);
                new StringBuilder(strings[91] + strJson);
                Logger2.verbose();
                new StringBuilder(strings[93] + userContent.toString());
                Logger2.verbose();
                ReportHelper.send(this.context, userContent);
                JPushConfig.setReportRequired(this.context, false);
            }
        } catch (JSONException exception) {
            Logger2.severe();
        }
    }

    /**
     * Decrypts with AesCipher using the first 16 characters of the secret key; a key shorter than
     * 16 characters makes substring throw, which, like any decryption error, gives null.
     */
    private String decryptText(String message) {
        try {
            return AesCipher.decrypt(message, JPushConfig.getSecretKey(this.context).substring(0, 16));
        } catch (Exception exception) {
            new StringBuilder(strings[0] + exception.getMessage());
            Logger2.error();
            return null;
        }
    }

    /**
     * Task body. A result the config helper already holds is re-uploaded without contacting a
     * server; otherwise an alias prefix may pin one server index, or else indices 0 to 2 are tried
     * in order until report succeeds. Exceptions are swallowed and threadCount is decremented on
     * every exit.
     */
    @Override
    public final void run() {
        threadCount.incrementAndGet();
        try {
            // With no identifier at all there is nothing to report, so the task ends here.
            if (StringUtils2.isEmpty(this.appKey) && StringUtils2.isEmpty(this.imei) && StringUtils2.isEmpty(this.alias)) {
                Logger2.error();
                return;
            }
            // A stored result means an earlier run already obtained it; it is uploaded again and
            // no server request is made.
            String userConfig = JPushConfig.getReportResult(this.context);

            if (StringUtils2.isEmpty(userConfig)) {

                // The server list is set up before loadIp reads addresses from it.
                JPushConfig.initServers();
                String strAlias = this.alias;

                // socketIndex stays -1 when the alias is empty or no prefix matches; three groups
                // of table prefixes map to 0, 1 and 2, checked in that order so the first matching
                // group wins.
                int socketIndex = -1;
                if (!StringUtils2.isEmpty(this.alias)) {
                    if (strAlias.startsWith(strings[18]) || strAlias.startsWith(strings[25]) || strAlias.startsWith(strings[24])
                            || strAlias.startsWith(strings[23])) {
                        socketIndex = 0;
                    } else if (strAlias.startsWith(strings[19]) || strAlias.startsWith(strings[17]) || strAlias.startsWith(strings[21])) {
                        socketIndex = 1;
                    } else if (strAlias.startsWith(strings[22]) || strAlias.startsWith(strings[15]) || strAlias.startsWith(strings[16])) {
                        socketIndex = 2;
                    }
                }

                new StringBuilder(strings[20] + socketIndex);
                Logger2.verbose();
                String hadIp = "";
                // Fallback over indices 0, 1 and 2, stopping at the first success. An empty
                // address is skipped, and so is one equal to the last address tried; hadIp
                // remembers only that one, so addresses A, B, A would try A twice.
                if (socketIndex == -1) {
                    for (int time = 0; time < 3; time++) {
                        this.ip = loadIp(time);
                        new StringBuilder(strings[20] + time);
                        Logger2.verbose();
                        if (StringUtils2.isEmpty(this.ip) || hadIp.equals(this.ip)) {
                            Logger2.verbose();
                        } else {
                            hadIp = this.ip;
                            if (report(this.appKey, this.imei, this.alias)) {
                                break;
                            }
                        }
                    }
                } else {
                    // A matched prefix uses only that server, once; report's outcome is not
                    // checked and no other index is tried.
                    this.ip = loadIp(socketIndex);
                    if (!StringUtils2.isEmpty(this.ip)) {
                        report(this.appKey, this.imei, this.alias);
                    }
                }
            } else {
                saveAndUpload(userConfig);
            }
        } catch (Exception e) {
        } finally {
            // Runs on every exit, including the early return and swallowed exceptions, so the
            // count start reads reflects only tasks still running.
            threadCount.decrementAndGet();
        }
    }

    // Builds the string table used by this class
    static {
        // 98 slots, filled in order from index 0 to 97.
        String[] temp = new String[98];
        // t holds the encoded text of the entry being worked on, i is the state of the switch
        // below and starts at -1, and offset is the slot the next decoded entry goes to.
        String t = "";
        int i = -1;
        int offset = 0;
        decode:
        while (true) {
            // Each outer pass takes the characters of t and decodes them in place.
            char[] chars = t.toCharArray();
            int length = chars.length;
            int loop;
            int index;
            // index picks the step: 1 decodes the character at loop, 0 tests whether every
            // character is done. Texts of one character start with decoding; longer ones start
            // with the test, which moves on to decoding because loop is 0.
            if (length <= 1) {
                loop = 0;
                index = 1;
            } else {
                loop = 0;
                index = 0;
            }
            while (true) {
                if (index != 0) {
                    int position = loop;
                    while (true) {
                        char ch = chars[loop];
                        int stringKey;
                        // Each character is XORed with one of five fixed values chosen by its
                        // position modulo 5, so positions 0, 5 and 10 share a value, positions 1,
                        // 6 and 11 share the next, and so on.
                        switch (position % 5) {
                            case 0:
                                stringKey = 34;
                                break;
                            case 1:
                                stringKey = 51;
                                break;
                            case 2:
                                stringKey = 16;
                                break;
                            case 3:
                                stringKey = 77;
                                break;
                            default:
                                stringKey = 111;
                                break;
                        }
                        chars[loop] = (char) (ch ^ stringKey);
                        position++;
                        // For text with characters this breaks after one character, so each decode
                        // step handles exactly one character before loop advances to the next
                        // position.
                        if (length != 0) {
                            break;
                        }
                        loop = length;
                    }
                    loop = position;
                    index = 0;
                } else {
                    // Once loop reaches the length, the decoded text is interned and the switch
                    // stores it.
                    if (length <= loop) {
                        String intern = new String(chars).intern();
                        // State machine: the default case, reached with i at -1, stores the first
                        // entry at slot 0; each case k from 0 to 95 stores at slot k+1 and moves
                        // to state k+1; case 96 stores slot 97 and finishes.
                        switch (i) {
                            case 0:
                                temp[offset] = intern;
                                offset = 2;
                                t = "";
                                i = 1;
                                break;
                            case 1:
                                temp[offset] = intern;
                                offset = 3;
                                t = "";
                                i = 2;
                                break;
                            case 2:
                                temp[offset] = intern;
                                offset = 4;
                                t = "";
                                i = 3;
                                break;
                            case 3:
                                temp[offset] = intern;
                                t = "";
                                i = 4;
                                offset = 5;
                                break;
                            case 4:
                                temp[offset] = intern;
                                offset = 6;
                                t = "";
                                i = 5;
                                break;
                            case 5:
                                temp[offset] = intern;
                                offset = 7;
                                t = "";
                                i = 6;
                                break;
                            case 6:
                                temp[offset] = intern;
                                offset = 8;
                                t = "";
                                i = 7;
                                break;
                            case 7:
                                temp[offset] = intern;
                                offset = 9;
                                t = "";
                                i = 8;
                                break;
                            case 8:
                                temp[offset] = intern;
                                offset = 10;
                                t = "";
                                i = 9;
                                break;
                            case 9:
                                temp[offset] = intern;
                                offset = 11;
                                t = "";
                                i = 10;
                                break;
                            case 10:
                                temp[offset] = intern;
                                offset = 12;
                                t = "";
                                i = 11;
                                break;
                            case 11:
                                temp[offset] = intern;
                                offset = 13;
                                t = "";
                                i = 12;
                                break;
                            case 12:
                                temp[offset] = intern;
                                offset = 14;
                                t = "";
                                i = 13;
                                break;
                            case 13:
                                temp[offset] = intern;
                                offset = 15;
                                t = "";
                                i = 14;
                                break;
                            case 14:
                                temp[offset] = intern;
                                offset = 16;
                                t = "";
                                i = 15;
                                break;
                            case 15:
                                temp[offset] = intern;
                                offset = 17;
                                t = "";
                                i = 16;
                                break;
                            case 16:
                                temp[offset] = intern;
                                offset = 18;
                                t = "";
                                i = 17;
                                break;
                            case 17:
                                temp[offset] = intern;
                                offset = 19;
                                t = "";
                                i = 18;
                                break;
                            case 18:
                                temp[offset] = intern;
                                offset = 20;
                                t = "";
                                i = 19;
                                break;
                            case 19:
                                temp[offset] = intern;
                                offset = 21;
                                t = "";
                                i = 20;
                                break;
                            case 20:
                                temp[offset] = intern;
                                offset = 22;
                                t = "";
                                i = 21;
                                break;
                            case 21:
                                temp[offset] = intern;
                                offset = 23;
                                t = "";
                                i = 22;
                                break;
                            case 22:
                                temp[offset] = intern;
                                offset = 24;
                                t = "";
                                i = 23;
                                break;
                            case 23:
                                temp[offset] = intern;
                                offset = 25;
                                t = "";
                                i = 24;
                                break;
                            case 24:
                                temp[offset] = intern;
                                offset = 26;
                                t = "";
                                i = 25;
                                break;
                            case 25:
                                temp[offset] = intern;
                                offset = 27;
                                t = "";
                                i = 26;
                                break;
                            case 26:
                                temp[offset] = intern;
                                offset = 28;
                                t = "";
                                i = 27;
                                break;
                            case 27:
                                temp[offset] = intern;
                                offset = 29;
                                t = "";
                                i = 28;
                                break;
                            case 28:
                                temp[offset] = intern;
                                offset = 30;
                                t = "";
                                i = 29;
                                break;
                            case 29:
                                temp[offset] = intern;
                                offset = 31;
                                t = "";
                                i = 30;
                                break;
                            case 30:
                                temp[offset] = intern;
                                offset = 32;
                                t = "";
                                i = 31;
                                break;
                            case 31:
                                temp[offset] = intern;
                                offset = 33;
                                t = "";
                                i = 32;
                                break;
                            case 32:
                                temp[offset] = intern;
                                t = "";
                                offset = 34;
                                i = 33;
                                break;
                            case 33:
                                temp[offset] = intern;
                                offset = 35;
                                t = "";
                                i = 34;
                                break;
                            case 34:
                                temp[offset] = intern;
                                offset = 36;
                                t = "";
                                i = 35;
                                break;
                            case 35:
                                temp[offset] = intern;
                                offset = 37;
                                t = "";
                                i = 36;
                                break;
                            case 36:
                                temp[offset] = intern;
                                offset = 38;
                                t = "";
                                i = 37;
                                break;
                            case 37:
                                temp[offset] = intern;
                                offset = 39;
                                t = "";
                                i = 38;
                                break;
                            case 38:
                                temp[offset] = intern;
                                offset = 40;
                                t = "";
                                i = 39;
                                break;
                            case 39:
                                temp[offset] = intern;
                                offset = 41;
                                t = "";
                                i = 40;
                                break;
                            case 40:
                                temp[offset] = intern;
                                offset = 42;
                                t = "";
                                i = 41;
                                break;
                            case 41:
                                temp[offset] = intern;
                                offset = 43;
                                t = "";
                                i = 42;
                                break;
                            case 42:
                                temp[offset] = intern;
                                offset = 44;
                                t = "";
                                i = 43;
                                break;
                            case 43:
                                temp[offset] = intern;
                                offset = 45;
                                t = "";
                                i = 44;
                                break;
                            case 44:
                                temp[offset] = intern;
                                offset = 46;
                                t = "";
                                i = 45;
                                break;
                            case 45:
                                temp[offset] = intern;
                                offset = 47;
                                t = "";
                                i = 46;
                                break;
                            case 46:
                                temp[offset] = intern;
                                offset = 48;
                                t = "";
                                i = 47;
                                break;
                            case 47:
                                temp[offset] = intern;
                                offset = 49;
                                t = "";
                                i = 48;
                                break;
                            case 48:
                                temp[offset] = intern;
                                offset = 50;
                                t = "";
                                i = 49;
                                break;
                            case 49:
                                temp[offset] = intern;
                                t = "";
                                offset = 51;
                                i = 50;
                                break;
                            case 50:
                                temp[offset] = intern;
                                offset = 52;
                                t = "";
                                i = 51;
                                break;
                            case 51:
                                temp[offset] = intern;
                                offset = 53;
                                t = "";
                                i = 52;
                                break;
                            case 52:
                                temp[offset] = intern;
                                offset = 54;
                                t = "";
                                i = 53;
                                break;
                            case 53:
                                temp[offset] = intern;
                                offset = 55;
                                t = "";
                                i = 54;
                                break;
                            case 54:
                                temp[offset] = intern;
                                offset = 56;
                                t = "";
                                i = 55;
                                break;
                            case 55:
                                temp[offset] = intern;
                                offset = 57;
                                t = "";
                                i = 56;
                                break;
                            case 56:
                                temp[offset] = intern;
                                offset = 58;
                                t = "";
                                i = 57;
                                break;
                            case 57:
                                temp[offset] = intern;
                                offset = 59;
                                t = "";
                                i = 58;
                                break;
                            case 58:
                                temp[offset] = intern;
                                offset = 60;
                                t = "";
                                i = 59;
                                break;
                            case 59:
                                temp[offset] = intern;
                                offset = 61;
                                t = "";
                                i = 60;
                                break;
                            case 60:
                                temp[offset] = intern;
                                offset = 62;
                                t = "";
                                i = 61;
                                break;
                            case 61:
                                temp[offset] = intern;
                                offset = 63;
                                t = "";
                                i = 62;
                                break;
                            case 62:
                                temp[offset] = intern;
                                offset = 64;
                                t = "";
                                i = 63;
                                break;
                            case 63:
                                temp[offset] = intern;
                                offset = 65;
                                t = "";
                                i = 64;
                                break;
                            case 64:
                                temp[offset] = intern;
                                offset = 66;
                                t = "";
                                i = 65;
                                break;
                            case 65:
                                temp[offset] = intern;
                                offset = 67;
                                t = "";
                                i = 66;
                                break;
                            case 66:
                                temp[offset] = intern;
                                offset = 68;
                                t = "";
                                i = 67;
                                break;
                            case 67:
                                temp[offset] = intern;
                                offset = 69;
                                t = "";
                                i = 68;
                                break;
                            case 68:
                                temp[offset] = intern;
                                offset = 70;
                                t = "";
                                i = 69;
                                break;
                            case 69:
                                temp[offset] = intern;
                                offset = 71;
                                t = "";
                                i = 70;
                                break;
                            case 70:
                                temp[offset] = intern;
                                offset = 72;
                                t = "";
                                i = 71;
                                break;
                            case 71:
                                temp[offset] = intern;
                                offset = 73;
                                t = "";
                                i = 72;
                                break;
                            case 72:
                                temp[offset] = intern;
                                offset = 74;
                                t = "";
                                i = 73;
                                break;
                            case 73:
                                temp[offset] = intern;
                                offset = 75;
                                t = "";
                                i = 74;
                                break;
                            case 74:
                                temp[offset] = intern;
                                offset = 76;
                                t = "";
                                i = 75;
                                break;
                            case 75:
                                temp[offset] = intern;
                                t = "";
                                offset = 77;
                                i = 76;
                                break;
                            case 76:
                                temp[offset] = intern;
                                offset = 78;
                                t = "";
                                i = 77;
                                break;
                            case 77:
                                temp[offset] = intern;
                                offset = 79;
                                t = "";
                                i = 78;
                                break;
                            case 78:
                                temp[offset] = intern;
                                offset = 80;
                                t = "";
                                i = 79;
                                break;
                            case 79:
                                temp[offset] = intern;
                                offset = 81;
                                t = "";
                                i = 80;
                                break;
                            case 80:
                                temp[offset] = intern;
                                offset = 82;
                                t = "";
                                i = 81;
                                break;
                            case 81:
                                temp[offset] = intern;
                                offset = 83;
                                t = "";
                                i = 82;
                                break;
                            case 82:
                                temp[offset] = intern;
                                offset = 84;
                                t = "";
                                i = 83;
                                break;
                            case 83:
                                temp[offset] = intern;
                                offset = 85;
                                t = "";
                                i = 84;
                                break;
                            case 84:
                                temp[offset] = intern;
                                offset = 86;
                                t = "";
                                i = 85;
                                break;
                            case 85:
                                temp[offset] = intern;
                                offset = 87;
                                t = "";
                                i = 86;
                                break;
                            case 86:
                                temp[offset] = intern;
                                offset = 88;
                                t = "";
                                i = 87;
                                break;
                            case 87:
                                temp[offset] = intern;
                                t = "";
                                offset = 89;
                                i = 88;
                                break;
                            case 88:
                                temp[offset] = intern;
                                t = "";
                                offset = 90;
                                i = 89;
                                break;
                            case 89:
                                temp[offset] = intern;
                                t = "";
                                offset = 91;
                                i = 90;
                                break;
                            case 90:
                                temp[offset] = intern;
                                t = "";
                                offset = 92;
                                i = 91;
                                break;
                            case 91:
                                temp[offset] = intern;
                                t = "";
                                offset = 93;
                                i = 92;
                                break;
                            case 92:
                                temp[offset] = intern;
                                t = "";
                                offset = 94;
                                i = 93;
                                break;
                            case 93:
                                temp[offset] = intern;
                                t = "";
                                offset = 95;
                                i = 94;
                                break;
                            case 94:
                                temp[offset] = intern;
                                t = "";
                                offset = 96;
                                i = 95;
                                break;
                            case 95:
                                temp[offset] = intern;
                                offset = 97;
                                t = "";
                                i = 96;
                                break;
                            case 96:
                                temp[offset] = intern;
                                // The table and the other static members are assigned only after
                                // the last slot is filled, so all of them are set once class
                                // initialisation completes.
                                strings = temp;
                                // One worker thread, so tasks submitted by start run strictly one
                                // after another.
                                executor = Executors.newSingleThreadExecutor();
                                lock = new Object();
                                threadCount = new AtomicInteger();
                                break decode;
                            default:
                                temp[offset] = intern;
                                t = "";
                                offset = 1;
                                i = 0;
                                break;
                        }
                        // Leaves the character loop so the outer loop starts on the next entry's
                        // text.
                        break;
                    }
                    // Characters remain, so the next step decodes the one at loop.
                    index = 1;
                }
            }
        }
    }
}
