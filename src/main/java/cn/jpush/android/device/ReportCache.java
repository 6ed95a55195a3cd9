/*
 * Keeps report items in an app-private JSON file and posts them in size-bounded chunks, rewriting
 * or clearing the file according to each HTTP status. enqueue hands items to a single background
 * thread; saveAndUpload loads the cache, appends new items, saves them when offline and otherwise
 * splits them with splitIntoChunks and posts each chunk through HttpSender.post. removeChunk,
 * mergeChunks, trimCache and deleteCache keep the static cache object and the file in step, and
 * every file write goes through saveFile under one lock. The static initializer must finish first,
 * since the string table it builds supplies keys, file names and host parts. buildSignature,
 * createToken and the host helpers derive identifiers from the configured uid and password.
 */
package cn.jpush.android.device;

import android.content.Context;

import cn.jpush.android.JPushConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCache {
    /**
     * In-memory copy of the object last written to the strings[1] file; null means not loaded yet
     * or cleared, and saveAndUpload then reloads it from the file.
     */
    public static JSONObject cache;
    private static final String EMPTY = "";
    /**
     * Report host in its normalized form; empty means not resolved yet, and getHost then fills it
     * through setHost, which adds the strings[4] prefix and the suffix.
     */
    private static String host = "";
    /**
     * Table of 43 values filled once by the static initializer; entries are used by index as JSON
     * keys, file names, charset names and log text.
     */
    static final String[] strings;
    /**
     * The first of the two values decoded after the table; it is only used to build cacheFileName.
     */
    private static String cacheName;
    /**
     * The second value decoded after the table; setHost appends it to the host and getServerUrl
     * appends it to the URL it builds.
     */
    private static String suffix;
    /**
     * Built once as strings[42] followed by cacheName.
     */
    private static final String cacheFileName;
    /**
     * Has one worker thread, so ReportTask2 jobs run one at a time in the order enqueue submits
     * them.
     */
    private static ExecutorService executor;
    /**
     * Monitor held by saveFile for the whole write, so two threads cannot interleave writes to a
     * file.
     */
    private static Object lock;

    // Decodes the string table, then the two trailing values.
    static {
        // States and slots move in step: state -1 goes through the default branch and stores slot
        // 0, and from then on state n stores slot n+1. So case 40 fills slot 41 and case 41 fills
        // slot 42.
        String[] decoded = new String[43];
        String encoded = "";
        // -1 until the first trailing value is stored; the tail switch uses it to tell cacheName
        // apart from suffix.
        int tailState = -1;
        int state = -1;
        int slot = 0;
        // Each pass of this labeled loop decodes one string and stores it, then takes the next
        // encoded input; only the tail code at the last slot leaves it, through break decodeAll.
        decodeAll: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int xorNow;
            // A string of at most one char goes straight to the XOR step. A longer one first
            // reaches the end check with pos 0, which fails and sets xorNow, so both paths then
            // alternate one XOR step with one end check.
            if (length <= 1) {
                pos = 0;
                xorNow = 1;
            } else {
                pos = 0;
                xorNow = 0;
            }
            while (true) {
                if (xorNow != 0) {
                    // XORs one char with a key picked by its position modulo 5 from five fixed
                    // values. For example position 7 gives 7 % 5 = 2, key 81. Since length is
                    // nonzero the inner loop breaks after one char, and pos then moves on by one.
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 20;
                                break;
                            case 1:
                                key = 114;
                                break;
                            case 2:
                                key = 81;
                                break;
                            case 3:
                                key = 59;
                                break;
                            default:
                                key = 26;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    xorNow = 0;
                    continue;
                }
                // pos has passed the last char, so every char has been XORed and the result can be
                // stored.
                if (length <= pos) {
                    // Interning makes equal decoded values share one String instance.
                    String value = new String(chars).intern();
                    // Each case stores the value at the current slot, sets slot to the next index,
                    // clears encoded and moves to the next state; the chain runs in order through
                    // all 43 slots.
                    switch (state) {
                        case 0:
                            decoded[slot] = value;
                            slot = 2;
                            encoded = "";
                            state = 1;
                            break;
                        case 1:
                            decoded[slot] = value;
                            slot = 3;
                            encoded = "";
                            state = 2;
                            break;
                        case 2:
                            decoded[slot] = value;
                            slot = 4;
                            encoded = "";
                            state = 3;
                            break;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = value;
                            slot = 6;
                            encoded = "";
                            state = 5;
                            break;
                        case 5:
                            decoded[slot] = value;
                            slot = 7;
                            encoded = "";
                            state = 6;
                            break;
                        case 6:
                            decoded[slot] = value;
                            slot = 8;
                            encoded = "";
                            state = 7;
                            break;
                        case 7:
                            decoded[slot] = value;
                            slot = 9;
                            encoded = "";
                            state = 8;
                            break;
                        case 8:
                            decoded[slot] = value;
                            slot = 10;
                            encoded = "";
                            state = 9;
                            break;
                        case 9:
                            decoded[slot] = value;
                            slot = 11;
                            encoded = "";
                            state = 10;
                            break;
                        case 10:
                            decoded[slot] = value;
                            slot = 12;
                            encoded = "";
                            state = 11;
                            break;
                        case 11:
                            decoded[slot] = value;
                            slot = 13;
                            encoded = "";
                            state = 12;
                            break;
                        case 12:
                            decoded[slot] = value;
                            slot = 14;
                            encoded = "";
                            state = 13;
                            break;
                        case 13:
                            decoded[slot] = value;
                            slot = 15;
                            encoded = "";
                            state = 14;
                            break;
                        case 14:
                            decoded[slot] = value;
                            slot = 16;
                            encoded = "";
                            state = 15;
                            break;
                        case 15:
                            decoded[slot] = value;
                            slot = 17;
                            encoded = "";
                            state = 16;
                            break;
                        case 16:
                            decoded[slot] = value;
                            slot = 18;
                            encoded = "";
                            state = 17;
                            break;
                        case 17:
                            decoded[slot] = value;
                            slot = 19;
                            encoded = "";
                            state = 18;
                            break;
                        case 18:
                            decoded[slot] = value;
                            encoded = "";
                            state = 19;
                            slot = 20;
                            break;
                        case 19:
                            decoded[slot] = value;
                            slot = 21;
                            encoded = "";
                            state = 20;
                            break;
                        case 20:
                            decoded[slot] = value;
                            slot = 22;
                            encoded = "";
                            state = 21;
                            break;
                        case 21:
                            decoded[slot] = value;
                            slot = 23;
                            encoded = "";
                            state = 22;
                            break;
                        case 22:
                            decoded[slot] = value;
                            slot = 24;
                            encoded = "";
                            state = 23;
                            break;
                        case 23:
                            decoded[slot] = value;
                            slot = 25;
                            encoded = "";
                            state = 24;
                            break;
                        case 24:
                            decoded[slot] = value;
                            encoded = "";
                            state = 25;
                            slot = 26;
                            break;
                        case 25:
                            decoded[slot] = value;
                            slot = 27;
                            encoded = "";
                            state = 26;
                            break;
                        case 26:
                            decoded[slot] = value;
                            slot = 28;
                            encoded = "";
                            state = 27;
                            break;
                        case 27:
                            decoded[slot] = value;
                            slot = 29;
                            encoded = "";
                            state = 28;
                            break;
                        case 28:
                            decoded[slot] = value;
                            slot = 30;
                            encoded = "";
                            state = 29;
                            break;
                        case 29:
                            decoded[slot] = value;
                            slot = 31;
                            encoded = "";
                            state = 30;
                            break;
                        case 30:
                            decoded[slot] = value;
                            slot = 32;
                            encoded = "";
                            state = 31;
                            break;
                        case 31:
                            decoded[slot] = value;
                            slot = 33;
                            encoded = "";
                            state = 32;
                            break;
                        case 32:
                            decoded[slot] = value;
                            slot = 34;
                            encoded = "";
                            state = 33;
                            break;
                        case 33:
                            decoded[slot] = value;
                            slot = 35;
                            encoded = "";
                            state = 34;
                            break;
                        case 34:
                            decoded[slot] = value;
                            slot = 36;
                            encoded = "";
                            state = 35;
                            break;
                        case 35:
                            decoded[slot] = value;
                            encoded = "";
                            state = 36;
                            slot = 37;
                            break;
                        case 36:
                            decoded[slot] = value;
                            encoded = "";
                            state = 37;
                            slot = 38;
                            break;
                        case 37:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 39;
                            state = 38;
                            break;
                        case 38:
                            decoded[slot] = value;
                            encoded = "";
                            state = 39;
                            slot = 40;
                            break;
                        case 39:
                            decoded[slot] = value;
                            encoded = "";
                            state = 40;
                            slot = 41;
                            break;
                        case 40:
                            decoded[slot] = value;
                            encoded = "";
                            state = 41;
                            slot = 42;
                            break;
                        // Last table entry. The table is published to strings before the tail is
                        // decoded, because building cacheFileName reads strings[42] through the
                        // static field.
                        case 41:
                            {
                                decoded[slot] = value;
                                strings = decoded;
                                String tailEncoded = "";
                                // Decodes two more values with the same position-keyed XOR: the
                                // first goes to cacheName, the second to suffix.
                                while (true) {
                                    char[] tailChars = tailEncoded.toCharArray();
                                    int tailLength = tailChars.length;
                                    int tailPos;
                                    int tailXorNow;
                                    if (tailLength <= 1) {
                                        tailPos = 0;
                                        tailXorNow = 1;
                                    } else {
                                        tailPos = 0;
                                        tailXorNow = 0;
                                    }
                                    while (true) {
                                        if (tailXorNow != 0) {
                                            int tailKeyIndex = tailPos;
                                            while (true) {
                                                char ch = tailChars[tailPos];
                                                int tailKey;
                                                switch (tailKeyIndex % 5) {
                                                    case 0:
                                                        tailKey = 20;
                                                        break;
                                                    case 1:
                                                        tailKey = 114;
                                                        break;
                                                    case 2:
                                                        tailKey = 81;
                                                        break;
                                                    case 3:
                                                        tailKey = 59;
                                                        break;
                                                    default:
                                                        tailKey = 26;
                                                        break;
                                                }
                                                tailChars[tailPos] = (char) (ch ^ tailKey);
                                                tailKeyIndex++;
                                                if (tailLength != 0) {
                                                    break;
                                                }
                                                tailPos = tailLength;
                                            }
                                            tailPos = tailKeyIndex;
                                            tailXorNow = 0;
                                            continue;
                                        }
                                        if (tailLength <= tailPos) {
                                            String tailValue = new String(tailChars).intern();
                                            // First tail value: it is stored in cacheName, then
                                            // the loop goes round again for the second value.
                                            if (tailState != 0) {
                                                cacheName = tailValue;
                                                tailEncoded = "";
                                                tailState = 0;
                                                break;
                                            }
                                            suffix = tailValue;
                                            // Runs only after both tail values exist and strings
                                            // is set, because it uses cacheName and strings[42].
                                            cacheFileName = new StringBuilder(ReportCache.strings[42]).append(cacheName).toString();
                                            // The executor and lock are created here, during class
                                            // initialization, so they exist before any static
                                            // method can call enqueue or saveFile.
                                            executor = Executors.newSingleThreadExecutor();
                                            lock = new Object();
                                            break decodeAll;
                                        }
                                        tailXorNow = 1;
                                    }
                                }
                            }
                        // Reached only with the starting state -1: it stores slot 0 and starts the
                        // numbered chain at state 0.
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    // Leaves the char loop so the outer loop takes the next encoded string.
                    break;
                }
                // Not at the end yet, so the next pass XORs the next char.
                xorNow = 1;
            }
        }
    }

    /**
     * Returns the uid followed directly by a digest over the uid, the digest of the password and
     * gzipEncode's digest of the text. It returns null for empty text, a zero uid or an empty
     * digest. If gzipEncode returns null, string concatenation puts the four letters "null" into
     * the hashed input. mode is not read.
     */
    public static String buildSignature(String string, int mode) {
        if (StringUtils2.isEmpty(string)) {
            Logger2.debug();
            return null;
        }
        String compressed = ReportCache.gzipEncode(string);
        long uid = JPushConfig.getUid();
        if (uid == 0) {
            Logger2.debug();
            return null;
        }
        String signature = DeviceInfo2.md5HexUtf8(uid + DeviceInfo2.md5HexUtf8(JPushConfig.getPassword()) + compressed);
        if (StringUtils2.isEmpty(signature)) {
            return null;
        }
        // The empty string makes this string concatenation rather than numeric addition; uid 12345
        // and digest "abc..." give "12345abc...", with no separator between them.
        return uid + "" + signature;
    }

    /**
     * Same scheme as buildSignature without a payload: the uid, then the digest of the uid joined
     * with the password's digest. It returns null when the uid is zero or the digest comes back
     * empty.
     */
    public static String createToken() {
        long uid = JPushConfig.getUid();
        if (uid == 0) {
            Logger2.debug();
            return null;
        }
        String token = DeviceInfo2.md5HexUtf8(uid + DeviceInfo2.md5HexUtf8(JPushConfig.getPassword()));
        if (StringUtils2.isEmpty(token)) {
            return null;
        }
        return uid + "" + token;
    }

    /**
     * Adds the request header fields to the outgoing object. strings[37] is put as an empty string
     * before any check, so a false return can leave that field behind. It returns false when the
     * uid is zero or the app key is empty, and callers then stop sending.
     */
    private static boolean fillHeaders(JSONObject jSONObject, Context context) throws JSONException {
        jSONObject.put(ReportCache.strings[37], "");
        long uid = JPushConfig.getUid();
        if (uid == 0) {
            Logger2.error();
            return false;
        }
        jSONObject.put(ReportCache.strings[34], uid);
        String appKey = DeviceInfo2.getAppKey(context);
        if (StringUtils2.isEmpty(appKey)) {
            Logger2.error();
            return false;
        }
        jSONObject.put(ReportCache.strings[36], appKey);
        // A fixed table value is stored under the strings[38] key, alongside the uid and app key.
        jSONObject.put(ReportCache.strings[38], ReportCache.strings[35]);
        return true;
    }

    /**
     * Resolves the strings[42] host name first, and only builds the URL from strings[41],
     * strings[42] and suffix if that lookup succeeds. Any failure, including a lookup that Android
     * refuses on the main thread, falls back to the configured report host. mode is not read.
     */
    public static String getServerUrl(int mode) {
        try {
            InetAddress.getByName(ReportCache.strings[42]);
        }
        catch (Exception exception) {
            Logger2.warnException();
            return ReportCache.getHost();
        }
        return new StringBuilder(ReportCache.strings[41]).append(ReportCache.strings[42]).append(suffix).toString();
    }

    /**
     * Refreshes host before comparing. It returns true only for an exact match, and false if
     * either side is null or empty.
     */
    public static boolean matchesHost(String string) {
        host = ReportCache.getHost();
        if (!(StringUtils2.isEmpty(string) || StringUtils2.isEmpty(host))) {
            return string.equals(host);
        }
        return false;
    }

    /**
     * Loads the host from configuration the first time, or whenever it is empty; after that the
     * stored value is returned without asking configuration again.
     */
    private static String getHost() {
        if (StringUtils2.isEmpty(host)) {
            ReportCache.setHost(JPushConfig.getReportHost());
        }
        return host;
    }

    /**
     * Lets a checked Throwable leave a method that does not declare it. At call sites T is
     * inferred as RuntimeException, so the unchecked cast does nothing and the original object is
     * thrown unchanged. The return type only lets callers write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Normalizes and stores the host by adding the strings[4] prefix if it is missing and the
     * suffix if it is missing. A value that already has both is stored as given. Empty input
     * returns "" and leaves the stored host unchanged.
     */
    public static String setHost(String string) {
        if (StringUtils2.isEmpty(string)) {
            Logger2.warn();
            return "";
        }
        if (!string.startsWith(ReportCache.strings[4])) {
            string = new StringBuilder(ReportCache.strings[4]).append(string).toString();
        }
        host = !string.endsWith(suffix) ? string + suffix : string;
        new StringBuilder(ReportCache.strings[3]).append(host);
        Logger2.verbose();
        return host;
    }

    // Walks the items from newest to oldest and groups them into chunks.
    private static ArrayList<JSONArray> splitIntoChunks(JSONArray jSONArray, int chunkLimit) {
        ArrayList<JSONArray> arrayList = new ArrayList<>();
        JSONArray chunk = new JSONArray();
        // Null or empty input yields an empty list.
        if (jSONArray != null && jSONArray.length() > 0) {
            int totalSize = 0;
            int chunkSize = 0;
            for (int index = jSONArray.length() - 1; index >= 0; index--) {
                // Entries that are not JSON objects are skipped and count toward no size.
                JSONObject item = jSONArray.optJSONObject(index);
                if (item == null) {
                    continue;
                }
                int length;
                try {
                    // Size is the item's JSON text length in bytes under the strings[7] charset;
                    // an item that cannot be encoded is logged and skipped.
                    length = item.toString().getBytes(ReportCache.strings[7]).length;
                }
                catch (UnsupportedEncodingException unsupportedEncodingException) {
                    unsupportedEncodingException.getMessage();
                    Logger2.error();
                    continue;
                }
                // The running total covers every item kept so far. Once it passes 204800 bytes at
                // an index above 1, the chunks built so far are returned and this item and all
                // older ones are left out. For example, with 30000-byte items the seventh from the
                // end brings the total to 210000 and is not included.
                totalSize += length;
                if (totalSize > 204800 && index > 1) {
                    if (index > 1) {
                        return arrayList;
                    }
                    if (index == 1) {
                        chunk.put(item);
                        arrayList.add(chunk);
                        return arrayList;
                    }
                }
                // Items fill the current chunk while its byte count stays within 20480. For
                // example, items of 12000 and then 10000 bytes give 22000, so the first chunk
                // closes with one item and the second starts a new chunk at 10000. If a single
                // item exceeds the limit while the chunk is still empty, the empty chunk is added,
                // and saveAndUpload drops empty chunks.
                chunkSize += length;
                if (chunkSize <= 20480) {
                    chunk.put(item);
                    continue;
                }
                arrayList.add(chunk);
                chunk = new JSONArray();
                chunk.put(item);
                chunkSize = length;
            }
            // The last partial chunk is added here, since the loop only adds a chunk when the next
            // item overflows it.
            if (chunk.length() > 0) {
                arrayList.add(chunk);
            }
        }
        return arrayList;
    }

    /**
     * Flattens the unsent chunks into one array, stores it under strings[0] in the given object,
     * and makes that object both the cache and the file content. In saveAndUpload that object also
     * carries the header fields fillHeaders added, so they are saved too. The merged order is
     * chunk order, newest first as splitIntoChunks built it.
     */
    private static void mergeChunks(Context context, JSONObject jSONObject, ArrayList<JSONArray> arrayList) {
        // With no chunks the cache is deleted, but the code goes on and saves the object with an
        // empty array, so the file ends up holding that object.
        if (arrayList.size() <= 0) {
            ReportCache.deleteCache(context);
        }
        JSONArray jSONArray = new JSONArray();
        for (int i = 0; i < arrayList.size(); ++i) {
            JSONArray jSONArray2 = arrayList.get(i);
            for (int j = 0; j < jSONArray2.length(); ++j) {
                if (jSONArray2.optJSONObject(j) == null) continue;
                jSONArray.put(jSONArray2.optJSONObject(j));
            }
        }
        try {
            jSONObject.put(ReportCache.strings[0], jSONArray);
        }
        catch (JSONException jSONException) {
        }
        cache = jSONObject;
        ReportCache.saveFile(context, ReportCache.strings[1], jSONObject);
    }

    /**
     * Called after a chunk was sent or dropped. remaining is the same list saveAndUpload keeps, so
     * taking the chunk out here also shrinks what later merges save. A list of exactly one entry
     * is taken to be this chunk, and the whole cache is deleted.
     */
    static void removeChunk(Context context, JSONObject jSONObject, JSONArray chunk, ArrayList<JSONArray> arrayList) {
        if (arrayList.size() == 1) {
            ReportCache.deleteCache(context);
            return;
        }
        if (chunk == null) {
            return;
        }
        // Rewrites the cache and the file from the chunks still pending, skipping any entry that
        // is not an object.
        if (arrayList.size() > 1) {
            arrayList.remove(chunk);
            JSONArray jSONArray = new JSONArray();
            for (int i = 0; i < arrayList.size(); ++i) {
                JSONArray jSONArray2 = arrayList.get(i);
                for (int j = 0; j < jSONArray2.length(); ++j) {
                    if (jSONArray2.optJSONObject(j) != null) {
                        jSONArray.put(jSONArray2.optJSONObject(j));
                    }
                }
            }
            try {
                jSONObject.put(ReportCache.strings[0], jSONArray);
            }
            catch (JSONException jSONException) {
            }
            cache = jSONObject;
            ReportCache.saveFile(context, ReportCache.strings[1], jSONObject);
        }
    }

    /**
     * Makes room for size incoming bytes within the 204800-byte budget by dropping the oldest
     * items, those at the front of the array. It only works on the in-memory cache and does
     * nothing when that is null.
     */
    public static void trimCache(Context context, int size) {
        if (cache == null) {
            return;
        }
        JSONObject jSONObject = cache;
        // The incoming data alone fills the budget, so the whole cache is dropped.
        if (size >= 204800) {
            ReportCache.deleteCache(context);
            return;
        }
        int cacheSize = 0;
        try {
            cacheSize = jSONObject.toString().getBytes(ReportCache.strings[9]).length;
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
        }
        // size becomes the overflow in bytes. For example, a 200000-byte cache plus 10000 incoming
        // gives 5200; if nothing overflows, the cache is left alone.
        if ((size = size + cacheSize - 204800) <= 0) {
            return;
        }
        JSONArray jSONArray = jSONObject.optJSONArray(ReportCache.strings[0]);
        if (jSONArray == null) return;
        if (jSONArray.length() <= 0) return;
        try {
            cacheSize = 0;
            JSONArray jSONArray2 = new JSONArray();
            // An item is kept only once the bytes of the items before it reach the overflow. With
            // 3000-byte items and overflow 5200, item 0 is skipped at 0, item 1 at 3000, and item
            // 2 is kept at 6000. So just enough leading items are dropped to cover the overflow.
            for (int i = 0; i < jSONArray.length(); ++i) {
                JSONObject jSONObject2;
                if ((jSONObject2 = jSONArray.getJSONObject(i)) == null) continue;
                if (cacheSize >= size) {
                    jSONArray2.put(jSONObject2);
                }
                cacheSize += jSONObject2.toString().getBytes(ReportCache.strings[9]).length;
            }
            // If nothing is left, the cache becomes null and saveFile writes empty content to the
            // file.
            if (jSONArray2.length() > 0) {
                jSONObject.put(ReportCache.strings[0], jSONArray2);
            } else {
                jSONObject = null;
            }
            cache = jSONObject;
            ReportCache.saveFile(context, ReportCache.strings[1], jSONObject);
            return;
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            return;
        }
        catch (JSONException jSONException) {
            return;
        }
    }

    /**
     * Despite the gzip step, this returns a hex digest of the gzip-compressed UTF bytes, not the
     * compressed data, and null if encoding or compression fails. buildSignature feeds the result
     * into its signature.
     */
    private static String gzipEncode(String string) {
        try {
            byte[] bytes = string.getBytes(ReportCache.strings[7]);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            OutputStream gzipStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipStream.write(bytes);
            // The gzip stream must be closed before toByteArray so that the compressed tail and
            // trailer are flushed into the buffer.
            gzipStream.close();
            bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return DeviceInfo2.md5HexOfBytes(bytes);
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
            return null;
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the named private file and parses it as a JSON object. It returns null for an empty
     * name, a null context, empty content or any read or parse failure. Any other Throwable is
     * rethrown unchanged through sneakyThrow.
     */
    public static JSONObject readCache(Context context, String string) {
        try {
            if (string == null || string.length() <= 0) {
                Logger2.debug();
                return null;
            }
            // The mapped name only goes into log text here; the file opened is the name passed in.
            String fileName = ReportCache.getFileName(string);
            if (context != null) {
                JSONObject jSONObject;
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = context.openFileInput(string);
                    // The buffer is sized from available() and filled by a single read call.
                    byte[] bytes = new byte[fileInputStream.available() + 1];
                    fileInputStream.read(bytes);
                    // Closed as soon as the bytes are read; the finally block closes it again,
                    // which does nothing on a stream that is already closed.
                    ReportCache.closeQuietly(fileInputStream);
                    String content = new String(bytes, ReportCache.strings[7]);
                    if (!StringUtils2.isEmpty(content)) return new JSONObject(content);
                    new StringBuilder().append(fileName).append(ReportCache.strings[29]);
                    Logger2.debug();
                    return null;
                }
                catch (UnsupportedEncodingException unsupportedEncodingException) {
                    new StringBuilder(ReportCache.strings[21]).append(fileName).append(ReportCache.strings[27]).append(unsupportedEncodingException.getMessage());
                    Logger2.debug();
                    return null;
                }
                catch (JSONException jSONException) {
                    new StringBuilder(ReportCache.strings[32]).append(fileName).append(ReportCache.strings[33]).append(jSONException.getMessage());
                    Logger2.debug();
                    return null;
                }
                catch (FileNotFoundException fileNotFoundException) {
                    new StringBuilder(ReportCache.strings[18]).append(fileName).append(ReportCache.strings[31]).append(fileNotFoundException.getMessage());
                    Logger2.debug();
                    return null;
                }
                catch (IOException iOException) {
                    new StringBuilder(ReportCache.strings[30]).append(fileName).append(ReportCache.strings[27]).append(iOException.getMessage());
                    Logger2.debug();
                    jSONObject = null;
                }
                finally {
                    ReportCache.closeQuietly(fileInputStream);
                }
                return jSONObject;
            }
            new StringBuilder(ReportCache.strings[28]).append(fileName);
            Logger2.debug();
            return null;
        }
        catch (Throwable throwable) {
            throw ReportCache.sneakyThrow(throwable);
        }
    }

    /**
     * Writes empty content to the strings[2] file, then clears the main cache both in memory and
     * on disk.
     */
    public static void clearCache(Context context) {
        Logger2.debug();
        ReportCache.saveFile(context, ReportCache.strings[2], null);
        ReportCache.deleteCache(context);
    }

    /**
     * Replaces the in-memory cache and persists it, or writes empty content if jSONObject is null.
     */
    static void updateCache(Context context, JSONObject jSONObject) {
        cache = jSONObject;
        ReportCache.saveFile(context, ReportCache.strings[1], cache);
    }

    /**
     * Maps a file name to strings[16] for the main cache name and strings[17] for any other.
     * readCache and saveFile use it only in log text, while deleteCache passes the result to
     * deleteFile.
     */
    private static String getFileName(String string) {
        if (StringUtils2.isEmpty(string)) {
            Logger2.debug();
            return null;
        }
        if (string.equals(ReportCache.strings[1])) {
            return ReportCache.strings[16];
        }
        return ReportCache.strings[17];
    }

    /**
     * Null is allowed, and IOException from close is ignored so cleanup cannot hide the caller's
     * result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (IOException iOException) {
            }
        }
    }

    /**
     * Replaces the whole content of the named private file with the object's JSON text, or with
     * nothing when the object is null, and returns true only if the write succeeded. An empty name
     * or null context returns false without touching any file. Any other Throwable is rethrown
     * unchanged through sneakyThrow.
     */
    public static boolean saveFile(Context context, String string, JSONObject jSONObject) {
        try {
            if (StringUtils2.isEmpty(string)) {
                Logger2.debug();
                return false;
            }
            String fileName = ReportCache.getFileName(string);
            if (context == null) {
                new StringBuilder(ReportCache.strings[26]).append(fileName);
                Logger2.debug();
                return false;
            }
            // Held across building the text and writing it, so concurrent saves from the worker
            // thread and other callers are serialized.
            synchronized (lock) {
                String data = "";
                if (jSONObject != null) {
                    data = jSONObject.toString();
                    // Only the main cache file gets its content written to the verbose log.
                    if (string.equals(ReportCache.strings[1])) {
                        try {
                            new StringBuilder(ReportCache.strings[25]).append(jSONObject.toString(1));
                            Logger2.verbose();
                        }
                        catch (Exception exception) {
                            Logger2.warnException();
                        }
                    }
                }
                FileOutputStream fileOutputStream = null;
                try {
                    // Mode 0 is Context.MODE_PRIVATE, which truncates and replaces the file rather
                    // than appending.
                    fileOutputStream = context.openFileOutput(string, 0);
                    fileOutputStream.write(data.getBytes(ReportCache.strings[7]));
                    // The return value is set before the finally block closes the stream, and a
                    // failure while closing is ignored.
                    return true;
                }
                catch (FileNotFoundException fileNotFoundException) {
                    new StringBuilder(ReportCache.strings[18]).append(fileName).append(ReportCache.strings[19]).append(fileNotFoundException.getMessage());
                    Logger2.debug();
                    return false;
                }
                catch (UnsupportedEncodingException unsupportedEncodingException) {
                    new StringBuilder(ReportCache.strings[21]).append(fileName).append(ReportCache.strings[20]).append(unsupportedEncodingException.getMessage());
                    Logger2.debug();
                    return false;
                }
                catch (IOException iOException) {
                    new StringBuilder(ReportCache.strings[24]).append(fileName).append(ReportCache.strings[20]).append(iOException.getMessage());
                    Logger2.debug();
                    return false;
                }
                catch (NullPointerException nullPointerException) {
                    new StringBuilder(ReportCache.strings[22]).append(fileName).append(ReportCache.strings[23]).append(nullPointerException.getMessage());
                    Logger2.debug();
                    return false;
                }
                finally {
                    ReportCache.closeQuietly(fileOutputStream);
                }
            }
        }
        catch (Throwable throwable) {
            throw ReportCache.sneakyThrow(throwable);
        }
    }

    /**
     * Clears the in-memory cache, then empties the file by saving null content. Only when that
     * save fails does it try deleteFile, on the name getFileName returns. With a null context the
     * save fails, and the resulting NullPointerException from deleteFile is caught by the generic
     * handler.
     */
    private static void deleteCache(Context context) {
        cache = null;
        if (ReportCache.saveFile(context, ReportCache.strings[1], null)) return;
        try {
            if (context.deleteFile(ReportCache.getFileName(ReportCache.strings[1]))) {
                new StringBuilder(ReportCache.strings[6]).append(ReportCache.getFileName(ReportCache.strings[1]));
                Logger2.error();
            }
        }
        catch (IllegalArgumentException illegalArgumentException) {
            new StringBuilder(ReportCache.strings[5]).append(illegalArgumentException.getMessage());
            Logger2.error();
            return;
        }
        catch (Exception exception) {
            new StringBuilder(ReportCache.strings[5]).append(exception.getMessage());
            Logger2.error();
            return;
        }
    }

    // Appends the new items to the cache and, when the network is available, uploads it chunk by chunk.
    static void saveAndUpload(Context context, JSONArray jSONArray) {
        String cacheKey = ReportCache.strings[1];
        // The file is read only when the in-memory cache is null; after that, the in-memory object
        // is treated as current.
        if (cache == null) {
            cache = ReportCache.readCache(context, cacheKey);
        }
        JSONObject jSONObject = cache;
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        // When the cache object was loaded, this is the array it holds, so appending below changes
        // the cached object in place.
        JSONArray cached = jSONObject.optJSONArray(ReportCache.strings[0]);
        if (cached == null) {
            cached = new JSONArray();
        }
        try {
            if (jSONArray != null && jSONArray.length() > 0) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    cached.put(jSONArray.get(i));
                }
            }
            // Offline: the combined array is saved and the upload is skipped. When online, new
            // items reach the file only through the merge and remove steps below. A JSONException
            // while copying skips this block and goes on to upload.
            if (!DeviceInfo2.isNetworkConnected(context)) {
                jSONObject.put(ReportCache.strings[0], cached);
                ReportCache.saveFile(context, ReportCache.strings[1], jSONObject);
                return;
            }
        }
        catch (JSONException jSONException) {
        }
        if (cached.length() > 0) {
            // remaining is a separate list of the same chunk objects; it tracks what is still
            // unsent and is what mergeChunks and removeChunk persist.
            ArrayList<JSONArray> chunks = ReportCache.splitIntoChunks(cached, 20480);
            ArrayList<JSONArray> remaining = new ArrayList<>();
            remaining.addAll(chunks);
            try {
                new StringBuilder(ReportCache.strings[13]).append(cached.toString().getBytes(ReportCache.strings[9]).length);
                Logger2.debug();
            }
            catch (UnsupportedEncodingException unsupportedEncodingException) {
            }
            new StringBuilder(ReportCache.strings[40]).append(chunks.size()).append(ReportCache.strings[39]);
            Logger2.debug();
            // Set only after a 401; the next pass of the loop then returns before sending
            // anything.
            boolean stopped = false;
            for (int i = 0; i < chunks.size(); i++) {
                JSONArray chunk = chunks.get(i);
                if (stopped) {
                    return;
                }
                // An empty chunk, which splitIntoChunks can produce, is dropped from the pending
                // list without being sent.
                if (chunk.length() <= 0) {
                    remaining.remove(chunk);
                } else {
                    send: {
                        try {
                            // The same object is reused as the request body for every chunk, with
                            // its item array swapped for this chunk's. A failure here skips the
                            // send and goes straight to removeChunk, so the chunk is dropped.
                            jSONObject.put(ReportCache.strings[0], chunk);
                        }
                        catch (JSONException jSONException) {
                            new StringBuilder(ReportCache.strings[10]).append(jSONException);
                            Logger2.debug();
                            break send;
                        }
                        try {
                            // Without a uid or app key nothing can be sent, so all pending chunks,
                            // the current one included, are saved back and the upload ends.
                            if (!ReportCache.fillHeaders(jSONObject, context)) {
                                ReportCache.mergeChunks(context, jSONObject, remaining);
                                return;
                            }
                        }
                        catch (Exception exception) {
                            new StringBuilder(ReportCache.strings[12]).append(exception);
                            Logger2.debug();
                            ReportCache.mergeChunks(context, jSONObject, remaining);
                            return;
                        }
                        if (jSONObject != null) {
                            try {
                                new StringBuilder(ReportCache.strings[14]).append(jSONObject.toString(1));
                                Logger2.info();
                            }
                            catch (JSONException jSONException) {
                                new StringBuilder(ReportCache.strings[14]).append(jSONObject.toString());
                                Logger2.info();
                            }
                        }
                        // Status handling: 200 leaves the block and removes the chunk. 401 clears
                        // the whole cache and stops. 404, 429, 500 and -1 save all pending chunks
                        // and go on to the next. -2 to -5 only break out of the switch, so the
                        // chunk is removed as if it had been sent. Any other status moves to the
                        // next chunk without touching the file.
                        int status = HttpSender.post(context, jSONObject, true);
                        if (status != 200) {
                            if (status == 401) {
                                ReportCache.deleteCache(context);
                                stopped = true;
                                continue;
                            }
                            if (status == 404 || status == 429 || status == 500) {
                                ReportCache.mergeChunks(context, jSONObject, remaining);
                                continue;
                            }
                            switch (status) {
                                case -5:
                                case -4:
                                case -3:
                                case -2:
                                    break;
                                case -1:
                                    ReportCache.mergeChunks(context, jSONObject, remaining);
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    }
                    // Reached after a 200, a -2 to -5 status or a failed array put; the chunk is
                    // taken out of the pending list and the file is rewritten.
                    ReportCache.removeChunk(context, jSONObject, chunk, remaining);
                }
            }
        }
    }

    /**
     * Encodes the text's bytes in the platform default charset, UTF-8 on Android, using the flag
     * value 10. It returns null if anything throws, including when the text is null.
     */
    public static String encodeBase64(String string) {
        try {
            return Base64Util.encodeToString(string.getBytes(), 10);
        }
        catch (Exception exception) {
            Logger2.error();
            return null;
        }
    }

    /**
     * Checks the arguments and queues the work, so the caller returns at once; a null context or a
     * null or empty array is only logged.
     */
    public static void enqueue(Context context, JSONArray jSONArray) {
        if (context == null) {
            Logger2.debug();
            return;
        }
        if (jSONArray == null) {
            Logger2.debug();
            return;
        }
        if (jSONArray.length() <= 0) {
            Logger2.debug();
            return;
        }
        executor.execute(new ReportTask2(context, jSONArray));
    }

    /**
     * Wraps the single object in a one-element array and goes through the same checks and queue.
     */
    public static void enqueue(Context context, JSONObject jSONObject) {
        ReportCache.enqueue(context, new JSONArray().put(jSONObject));
    }

    /**
     * Posts the items once on the caller's thread, with no cache file involved, and reports 0 on
     * HTTP 200 and -1 on every other outcome. That includes invalid arguments and header failures.
     * The callback may be null.
     */
    public static void upload(Context context, JSONArray jSONArray, UploadCallback uploadCallback) {
        Logger2.verbose();
        JSONObject jSONObject = new JSONObject();
        int errorCode = -1;
        if (context != null && jSONArray != null && jSONArray.length() > 0) {
            try {
                new StringBuilder(ReportCache.strings[13]).append(jSONArray.toString().getBytes(ReportCache.strings[9]).length);
                Logger2.debug();
            }
            catch (UnsupportedEncodingException unsupportedEncodingException) {
            }
            try {
                jSONObject.put(ReportCache.strings[0], jSONArray);
            }
            catch (JSONException jSONException) {
                new StringBuilder(ReportCache.strings[10]).append(jSONException);
                Logger2.debug();
                if (uploadCallback != null) {
                    uploadCallback.onResult(-1);
                }
                return;
            }
            try {
                // As in saveAndUpload, a missing uid or app key means the request is never sent.
                if (!ReportCache.fillHeaders(jSONObject, context)) {
                    if (uploadCallback != null) {
                        uploadCallback.onResult(-1);
                    }
                    return;
                }
            }
            catch (Exception exception) {
                new StringBuilder(ReportCache.strings[12]).append(exception);
                Logger2.debug();
                if (uploadCallback != null) {
                    uploadCallback.onResult(-1);
                }
                return;
            }
            try {
                new StringBuilder(ReportCache.strings[14]).append(jSONObject.toString(1));
                Logger2.info();
            }
            catch (JSONException jSONException) {
                new StringBuilder(ReportCache.strings[14]).append(jSONObject.toString());
                Logger2.info();
            }
            // Any status other than 200 maps to errorCode, which stays -1; for example a 500
            // response reaches the callback as -1.
            int status = HttpSender.post(context, jSONObject, true);
            if (uploadCallback != null) {
                uploadCallback.onResult(status == 200 ? 0 : errorCode);
            }
            return;
        }
        // Reached when the context is null or the array is null or empty; the failure is logged
        // and reported to the callback as -1.
        new StringBuilder(ReportCache.strings[15]).append(context).append(ReportCache.strings[11]).append(jSONArray);
        Logger2.warn();
        if (uploadCallback != null) {
            uploadCallback.onResult(-1);
        }
    }
}
