/*
 * Keeps per-command response-time statistics in a ReportDatabase and turns them into an upload
 * payload. saveStatistic files each timing under a key built from network type, command,
 * registration id and local IP address, and either inserts a new row or adds to the counts of an
 * existing one. flushReports calls uploadReports, which builds one JSON object from header fields,
 * two record counts, the basic fields of pending records and the full fields of finished records,
 * and passes it to ReportCache; it then calls cleanupRecords, which empties the database. The
 * three methods that use the database are static synchronized, so they share the class lock and
 * never run at the same time.
 */
package cn.jpush.android.device;

import android.content.Context;
import android.database.Cursor;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.data.ReportDatabase;
import cn.jpush.android.data.ReportRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticsReporter {
    
    /**
     * Twenty-three strings filled by the static initializer; the methods use them as JSON keys, a
     * header value and a date pattern.
     */
    private static final String[] strings;
    
    /**
     * Adds the same five fields as buildBasicJson, then nests the fast, medium and slow counts in
     * a child object under its own key. If put throws, the object is returned with whatever was
     * added before the failure.
     */
    private static JSONObject buildReportJson(ReportRecord record) {
        JSONObject object = new JSONObject();

        try {
            object.put(strings[18], record.getNetworkType());
            object.put(strings[14], record.getRegistrationId());
            object.put(strings[16], record.getIpAddress());
            object.put(strings[17], record.getCommand());
            object.put(strings[15], record.getTotalCount());

            JSONObject count_detail = new JSONObject();
            count_detail.put(strings[22], record.getFastCount());
            count_detail.put(strings[21], record.getMediumCount());
            count_detail.put(strings[19], record.getSlowCount());

            object.put(strings[20], count_detail);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Uploads first and clears afterwards, because reversing the order would send empty lists.
     * cleanupRecords runs whether or not uploadReports returned early.
     */
    public static void flushReports(Context context) {
        if (context == null) {
            return;
        }

        uploadReports(context);
        cleanupRecords(context);
    }

    /**
     * Every call adds exactly one to the row's total. A first attempt (retryCount 0) also adds one
     * to exactly one response-time bucket, while a retried call adds only to the total and the
     * retry count.
     */
    public static synchronized void saveStatistic(Context context, int command, long responseTime, int retryCount) {

    	Logger2.logStart();
    	
        String networkType = DeviceInfo2.getNetworkType(context);
        // A null registration id becomes an empty string, so the key and the stored column never
        // hold null.
        String registrationId = JPushConfig.getRegistrationId() == null ? "" : JPushConfig
                .getRegistrationId();

        // The network type, command, registration id and local IP are joined in that order; two
        // calls share a row only when all four match.
        String identifier = networkType + "" + command + "" + registrationId + ""
                + DeviceInfo2.getLocalIpAddress();

        int countLessThan1s = 0;
        int countFrom1sTo3s = 0;
        int countMoreThan3s = 0;

        (new StringBuilder(strings[12])).append(identifier).append(strings[9]).append(responseTime);
        
        Logger2.logSkip();

        // Bucket edges are inclusive on the lower side: 1000 ms counts as fast, 1001 and 3000 ms
        // as medium, and 3001 ms as slow.
        if (retryCount == 0) {
            countLessThan1s = responseTime <= 1000 ? 1 : 0;
            countFrom1sTo3s = responseTime > 1000 && responseTime <= 3000 ? 1 : 0;
            countMoreThan3s = responseTime > 3000 ? 1 : 0;
        }

        // When getInstance returns null, the statistic is dropped without any error.
        ReportDatabase database = ReportDatabase.getInstance(context);
        if (database != null) {

            // If opening fails the method returns at once, so the timing is lost and close is
            // never called.
            if (!database.open(true)) {
            	Logger2.logError();
                return;
            }

            if (database.exists(identifier)) {
            	
                (new StringBuilder(strings[13])).append(identifier).append(strings[10]);
            	Logger2.logStart();

                Cursor cur = null;
                try {
                    cur = database.query(identifier);
                    if(cur == null) {
                    		Logger2.logDetail();
                    }
                    // Adds the new values to the stored ones: retry counts are summed, the total
                    // goes up by one, each bucket goes up by 0 or 1, and the reserved count is
                    // copied unchanged. For example, a stored total of 4 with 3 fast plus a
                    // first-try 800 ms call gives a total of 5 with 4 fast.
                    ReportRecord exist = database.readRecord(cur);
                    if (exist != null) {
                        // update records
                        database.update(identifier, networkType, registrationId,
                                DeviceInfo2.getLocalIpAddress(), command + "",
                                exist.getRetryCount() + retryCount, exist.getTotalCount() + 1, countLessThan1s
                                        + exist.getFastCount(), countFrom1sTo3s + exist.getMediumCount(), countMoreThan3s
                                        + exist.getSlowCount(), exist.getReservedCount());
                    } else {
                    	Logger2.logDetail();
                    }
                } catch (Exception e) {
                } finally {
                    // Runs whether the update finished or threw; the empty catch above swallows
                    // update errors, so a failed update only loses this one timing.
                    if (cur != null) {
                        cur.close();
                    }
                }
            } else {

                // insert new records
            	(new StringBuilder(strings[13])).append(identifier).append(strings[11]);
            	Logger2.logStart();
                // A new row starts with the caller's retry count, a total of 1, the 0/1 bucket
                // flags computed above and a reserved count of 0.
                database.insert(identifier, networkType, registrationId,
                        DeviceInfo2.getLocalIpAddress(), command + "", retryCount, 1,
                        countLessThan1s, countFrom1sTo3s, countMoreThan3s, 0);
            }

            // Reached after either the update or the insert, but not after the early return on a
            // failed open.
            database.close();
        }
    }

    /**
     * Only the five identifying and total fields, with no bucket breakdown; used for the pending
     * list in the upload.
     */
    private static JSONObject buildBasicJson(ReportRecord record) {
        JSONObject object = new JSONObject();

        try {
            object.put(strings[18], record.getNetworkType());
            object.put(strings[14], record.getRegistrationId());
            object.put(strings[16], record.getIpAddress());
            object.put(strings[17], record.getCommand());
            object.put(strings[15], record.getTotalCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Returns at once when push is disabled. Otherwise it puts the SDK version, a constant value
     * and the start time (formatted with the pattern in slot 6) into the payload, and only then
     * opens the database.
     */
    private synchronized static void uploadReports(Context context) {
        if (!JPushConfig.isPushEnabled()) {
            return;
        }

        JSONObject uploadData = new JSONObject();
        ReportDatabase database = ReportDatabase.getInstance(context);
        Cursor cur = null;
        try {
            uploadData.put(strings[0], JPushConfig.getSdkVersion());
            uploadData.put(strings[1], strings[3]);
            uploadData.put(strings[2], new SimpleDateFormat(strings[6]).format(new Date(JPushConfig
                    .getStartTime())));

            // If the database cannot be opened, nothing is cached and the finally block still
            // calls close.
            if (!database.open(false)) {
            	Logger2.logError();
                return;
            }

            // Stores both count results, countRecords(true) under slot 8 and countRecords(false)
            // under slot 7, so the receiver gets the two totals separately.
            uploadData.put(strings[8], database.countRecords(true));
            uploadData.put(strings[7], database.countRecords(false));

            JSONArray ridList = new JSONArray();

            cur = database.queryPending();
            if (cur != null) {
                // A do-while reads the cursor's current row before the first moveToNext, so it
                // depends on queryPending returning a cursor already positioned on a row.
                do {
                    ReportRecord record = database.readRecord(cur);
                    if (record == null || StringUtils2.isEmpty(record.getKey())) {
                    	Logger2.logSkip();
                        // continue in a do-while still evaluates moveToNext, so a row that is null
                        // or has an empty key is skipped without ending the scan.
                        continue;
                    }

                    ridList.put(buildBasicJson(record));
                } while (cur.moveToNext());

                cur.close();
                // Setting cur to null after closing it keeps the finally block from closing it
                // again.
                cur = null;
            }

            uploadData.put(strings[5], ridList);

            JSONArray statsList = new JSONArray();

            cur = database.queryDone();
            if (cur != null) {
                // Same scan as the pending list, but each finished record is given the full JSON
                // including the bucket counts.
                do {
                    ReportRecord record = database.readRecord(cur);
                    if (record == null || StringUtils2.isEmpty(record.getKey())) {
                    	Logger2.logSkip();
                        continue;
                    }

                    statsList.put(buildReportJson(record));
                } while (cur.moveToNext());

                cur.close();
                cur = null;
            }

            uploadData.put(strings[4], statsList);

            database.close();
            
            // The payload is handed to ReportCache only after both lists have been built; any
            // exception before this point means nothing is cached for this flush.
            ReportCache.add(context, uploadData);

        } catch (JSONException e) {
        	Logger2.logError();
            e.printStackTrace();
        } catch (Exception e) {
        	Logger2.logError();
            e.printStackTrace();
        } finally {
            // Closes a cursor that was left open when an exception interrupted one of the scans.
            if (cur != null) {
                cur.close();
                cur = null;
            }

            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * The result of open is ignored, and clearAll removes every row, whether or not it was
     * included in the last upload.
     */
    private synchronized static void cleanupRecords(Context context) {
        ReportDatabase database = ReportDatabase.getInstance(context);
        if (database != null) {
            database.open(true);

            // cleanup database
            database.clearAll();

            database.close();
        }
    }

    // Decodes the XOR-obfuscated string table.
    static {
        // The 23 slots are filled in order: the starting state of -1 stores slot 0, each state k
        // from 0 to 20 stores slot k + 1 and moves to the next state, and state 21 stores slot 22
        // and ends the loop.
        String[] table = new String[23];
        String encoded = "";
        int state = -1;
        int slot = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            boolean decoding;
            if (length <= 1) {
                pos = 0;
                decoding = true;
            } else {
                pos = 0;
                decoding = false;
            }
            while (true) {
                if (decoding) {
                    int step = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        // As in the other table, the key depends on the character's index modulo
                        // 5, so index 12 uses the key for 2 (12 % 5 = 2).
                        switch (step % 5) {
                            case 0:
                                key = 118;
                                break;
                            case 1:
                                key = 54;
                                break;
                            case 2:
                                key = 101;
                                break;
                            case 3:
                                key = 38;
                                break;
                            default:
                                key = 119;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        step++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = step;
                    decoding = false;
                    continue;
                }
                if (length <= pos) {
                    // Each decoded string is interned before storage, so equal entries share one
                    // instance.
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            table[slot] = value;
                            slot = 2;
                            encoded = "";
                            state = 1;
                            break;
                        case 1:
                            table[slot] = value;
                            slot = 3;
                            encoded = "";
                            state = 2;
                            break;
                        case 2:
                            table[slot] = value;
                            slot = 4;
                            encoded = "";
                            state = 3;
                            break;
                        case 3:
                            table[slot] = value;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            table[slot] = value;
                            slot = 6;
                            encoded = "";
                            state = 5;
                            break;
                        case 5:
                            table[slot] = value;
                            slot = 7;
                            encoded = "";
                            state = 6;
                            break;
                        case 6:
                            table[slot] = value;
                            slot = 8;
                            encoded = "";
                            state = 7;
                            break;
                        case 7:
                            table[slot] = value;
                            slot = 9;
                            encoded = "";
                            state = 8;
                            break;
                        case 8:
                            table[slot] = value;
                            encoded = "";
                            state = 9;
                            slot = 10;
                            break;
                        case 9:
                            table[slot] = value;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            table[slot] = value;
                            encoded = "";
                            slot = 12;
                            state = 11;
                            break;
                        case 11:
                            table[slot] = value;
                            encoded = "";
                            state = 12;
                            slot = 13;
                            break;
                        case 12:
                            table[slot] = value;
                            encoded = "";
                            state = 13;
                            slot = 14;
                            break;
                        case 13:
                            table[slot] = value;
                            encoded = "";
                            state = 14;
                            slot = 15;
                            break;
                        case 14:
                            table[slot] = value;
                            encoded = "";
                            state = 15;
                            slot = 16;
                            break;
                        case 15:
                            table[slot] = value;
                            encoded = "";
                            state = 16;
                            slot = 17;
                            break;
                        case 16:
                            table[slot] = value;
                            encoded = "";
                            state = 17;
                            slot = 18;
                            break;
                        case 17:
                            table[slot] = value;
                            encoded = "";
                            state = 18;
                            slot = 19;
                            break;
                        case 18:
                            table[slot] = value;
                            encoded = "";
                            state = 19;
                            slot = 20;
                            break;
                        case 19:
                            table[slot] = value;
                            encoded = "";
                            state = 20;
                            slot = 21;
                            break;
                        case 20:
                            table[slot] = value;
                            slot = 22;
                            encoded = "";
                            state = 21;
                            break;
                        case 21:
                            table[slot] = value;
                            // The final field is assigned only after all 23 slots are filled, so
                            // no method can see a partly filled table.
                            strings = table;
                            break decode;
                        default:
                            table[slot] = value;
                            encoded = "";
                            slot = 1;
                            state = 0;
                            break;
                    }
                    break;
                }
                decoding = true;
            }
        }
    }
}
