/*
 * Sends signed, gzip-compressed JSON reports and fetches text or byte payloads over
 * HttpURLConnection on Android, with fixed timeouts, retries and sleeps between attempts. postJson
 * takes its server URL from ReportCache, opens it through openConnection2, which may route through
 * an HTTP proxy on some mobile networks, and reduces the reply status to a small set of result
 * codes. fetchText, and fetchBytes by way of downloadBytes, issue requests with the connection's
 * default method and retry on failure. fetchText returns sentinel strings from stringTable that
 * isInvalidValue recognises. All header names, header values and sentinels come from stringTable,
 * which the static initializer fills once when the class loads.
 */
package cn.jpush.android.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONObject;

public final class HttpUtils {
	public static boolean enabled;

	/**
	 * Returns a status code rather than throwing: -1 for a bad URL or a failure while reading the
	 * reply, -2 for an empty body, -3 when no connection or auth token is available, -4 when
	 * writing the body fails. Otherwise it returns 200, 401, 404, 429, 500 for any 5xx, or -5 for
	 * any other status.
	 */
	public static int postJson(Context context, JSONObject jvalue, boolean flag) {
		int result = -1;
		String serverUrl;

		// Slot 2 of ReportCache's server list is the only URL this method posts to.
		serverUrl = ReportCache.getServerUrl(2);
		(new StringBuilder(stringTable[49])).append(serverUrl);
		Logger2.verbose();
		Logger2.verbose();
		boolean valid;
		if (!StringUtils2.isEmpty(serverUrl)) {
			// The scheme must match what ReportCache.useHttp chooses for this URL: plain http when
			// it returns true, https otherwise. A mismatch is logged and rejected.
			if (ReportCache.useHttp(serverUrl) ? URLUtil.isHttpUrl(serverUrl) : URLUtil.isHttpsUrl(serverUrl)) {
				valid = true;
			} else {
				Logger2.error();
				valid = false;
			}
		} else {
			valid = false;
		}

		if ((!valid)) {
			return result;
		}

		// May return null. Setup is skipped in that case, and the null is caught at the ready
		// check, which returns -3.
		HttpURLConnection connection = openConnection2(context, serverUrl);
		boolean ready = false;
		if (connection != null) {
			// Connect and read each wait at most 30 seconds.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			int sdk = Integer.parseInt(Build.VERSION.SDK);
			// Below API level 8 a JVM system property is set before the request; newer platforms
			// skip it.
			if (sdk < 8) {
				System.setProperty(stringTable[8],stringTable[7]);
			}

			try {
				connection.setRequestMethod(stringTable[34]);
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		}

		String content = "";
		if (jvalue != null) {
			content = jvalue.toString();
		}

		// A null JSONObject leaves content as "", so it ends here with -2 just like an empty
		// object string would.
		if ((StringUtils2.isEmpty(content))) {
			Logger2.debug();
			return -2;
		}

		if ((connection == null)) {
			Logger2.error();
		} else {

			connection.setRequestProperty(stringTable[45], stringTable[44]);
			connection.setRequestProperty(stringTable[10], stringTable[37]);
			connection.setRequestProperty(stringTable[40], stringTable[37]);
			String appKey = DeviceInfo2.getAppKey(context);
			connection.setRequestProperty(stringTable[43], appKey);
			String requestToken;
			if (content == null) {
				requestToken = ReportCache.createToken();
			} else {
				// The signature covers the uncompressed JSON text. It is computed before gzip, so
				// the bytes that were signed must be exactly the ones compressed below.
				requestToken = ReportCache.buildSignature(content, 2);
			}

			if ((!StringUtils2.isEmpty(requestToken))) {
				// Both the raw token and its encoded form must be non-empty. Either being empty
				// leaves ready false and the method returns -3.
				String authToken = ReportCache.encodeString(requestToken);
				if (!(StringUtils2.isEmpty(authToken))) {
					StringBuilder sb = new StringBuilder(stringTable[47]);
					connection.setRequestProperty(stringTable[39],sb.append(
							authToken).toString());
					connection.setRequestProperty(stringTable[42],
                            stringTable[29]);
					ready = true;
				} else {
					Logger2.debug();
				}
			} else {
				Logger2.debug();
			}

		}

		// ready is set only when a connection exists and the auth header was added, so this single
		// check covers both failure paths.
		if ((!ready)) {
			Logger2.debug();
			return -3;
		}

		try {
			byte[] requestBytes = content.getBytes(stringTable[29]);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Closing the gzip stream before toByteArray is required: close writes the gzip
			// trailer, and without it the body would be truncated.
			OutputStream gos = new GZIPOutputStream(baos);
			gos.write(requestBytes);
			gos.close();
			byte[] byteArr = baos.toByteArray();
			baos.close();
			// The length header carries the compressed size, not the JSON length. It is set before
			// getOutputStream because headers cannot be changed once the connection starts.
			connection.setRequestProperty(stringTable[46],String.valueOf(byteArr.length));
			OutputStream os = connection.getOutputStream();
			os.write(byteArr);
			os.flush();
			os.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return -4;
		} catch (IOException e) {
			e.printStackTrace();
			return -4;
		}

		try {

			// getResponseCode sends the request and waits for the reply, so network failures
			// surface here and leave result at -1.
			int authCode = connection.getResponseCode();
			(new StringBuilder(stringTable[38])).append(authCode);
			Logger2.debug();
			if ((authCode == 200)) {
				result = 200;
			} else {
				if(authCode == 401) {
					Logger2.warn();
					result = 401;
				} else if(authCode == 404) {
					result = 404;
				} else if(authCode == 429) {
					result = 429;
				} else {
					// Integer division groups 5xx codes together. For example, 503 / 100 = 5 gives
					// 500, while 302 / 100 = 3 gives -5.
					int res = authCode/100;
					if(res == 5) {
						result = 500;
					} else {
						result = -5;
					}
				}
			}
		} catch (ProtocolException ex) {
			(new StringBuilder(stringTable[41])).append(ex.getMessage());
			Logger2.error();
		} catch (IOException ex) {
			(new StringBuilder(stringTable[48])).append(ex.getMessage());
			Logger2.error();
		} catch (AssertionError er) {
			(new StringBuilder(stringTable[32])).append(er.toString());
			Logger2.error();
		} finally {
			// The connection is released on every path after the body was written, including error
			// paths.
			if ((connection != null)) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Requests url up to six times, sleeping interval ms between failed tries, and returns the
	 * body decoded with the table's charset. If every try fails it returns the stringTable[23]
	 * sentinel.
	 */
	public static String fetchText(String url, int type, long interval) {
		(new StringBuilder(stringTable[25])).append(url);
		Logger2.debug();

		// An interval outside 200 to 60000 ms falls back to 2000 ms. For example, 100 becomes
		// 2000.
		if (interval < 200 || interval > 60000)
			interval = 2000;

		HttpURLConnection conn = null;
		InputStream in = null;
		String data = null;
		int rspCode = 0;
		boolean status;

		// i counts attempts from 0. The exit check after a failure returns once i reaches 5, so at
		// most six requests are made.
		for (int i = 0;; i++) {
			status = false;

			try {
				URL u = new URL(url);
				conn = (HttpURLConnection) u.openConnection();

				conn.addRequestProperty(stringTable[4], stringTable[9]);

				conn.setRequestProperty(stringTable[10], stringTable[1]);

				int apiLevel = Integer.parseInt(Build.VERSION.SDK);
				if (apiLevel < 8) {
					System.setProperty(stringTable[8],
							stringTable[7]);
				}

				rspCode = conn.getResponseCode();
				(new StringBuilder(stringTable[13])).append(rspCode);
				Logger2.verbose();
				// Only a 200 reply counts as success. Any other status, or any exception, leads to
				// a retry.
				if (rspCode == HttpURLConnection.HTTP_OK) {
					in = conn.getInputStream();
					data = new String(StreamUtils.readBytes(in), stringTable[29]);
					status = true;
				}
			} catch (SSLPeerUnverifiedException ssle) {
				Logger2.logError(stringTable[11], stringTable[6]);
			} catch (Exception e1) {
				Logger2.trace();
			} catch (AssertionError e2) {
				(new StringBuilder(stringTable[32])).append(e2.toString());
				Logger2.error();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}

				// Each attempt opens a fresh connection, so the stream and connection are closed
				// here before the next try.
				if (conn != null) {
					conn.disconnect();
				}
			}

			if (status) {
				break;
			}

			// After the sixth failure the stringTable[23] sentinel is returned instead of null;
			// isInvalidValue treats it as invalid.
			if (i >= 5) {
				return stringTable[23];
			}

			try {
				// The sleep is a fixed interval. An interrupt only cuts the wait short and the
				// loop carries on with the next attempt.
				Thread.sleep(interval);
			} catch (InterruptedException ex) {
				// No need to care about it.
			}
		}

		String resp = null;

		// Maps the final status to a result: a 2xx with a body returns the body, and a 2xx without
		// one returns stringTable[21].
		if (rspCode >= HttpURLConnection.HTTP_OK
				&& rspCode < HttpURLConnection.HTTP_MULT_CHOICE) {
			if (data == null) {
				try {
					Logger2.trace();
					resp = stringTable[21];
				} catch (Exception ex) {
					Logger2.info();
					resp = stringTable[21];
				}
			} else {
				resp = data;
			}
		} else if (rspCode >= HttpURLConnection.HTTP_BAD_REQUEST
				&& rspCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
			// 400 maps to stringTable[22]; 401, 404, 406, 408 and 409 map to stringTable[21]. Any
			// other 4xx code leaves resp null.
			if (HttpURLConnection.HTTP_BAD_REQUEST == rspCode) {
				resp = stringTable[22];
				(new StringBuilder(stringTable[27])).append(url);
				Logger2.debug();
			} else if (HttpURLConnection.HTTP_UNAUTHORIZED == rspCode) {
				resp = stringTable[21];
				(new StringBuilder(stringTable[26])).append(url);
				Logger2.debug();
			} else if (HttpURLConnection.HTTP_NOT_FOUND == rspCode) {
				resp = stringTable[21];
				(new StringBuilder(stringTable[5])).append(url);
				Logger2.debug();
			} else if (HttpURLConnection.HTTP_NOT_ACCEPTABLE == rspCode) {
				resp = stringTable[21];
				(new StringBuilder(stringTable[31])).append(url);
				Logger2.debug();
			} else if (HttpURLConnection.HTTP_CLIENT_TIMEOUT == rspCode) {
				resp = stringTable[21];
				(new StringBuilder(stringTable[28])).append(url);
				Logger2.debug();
			} else if (HttpURLConnection.HTTP_CONFLICT == rspCode) {
				resp = stringTable[21];
				(new StringBuilder(stringTable[30])).append(url);
				Logger2.debug();
			}
		} else if (rspCode >= HttpURLConnection.HTTP_INTERNAL_ERROR
				&& rspCode < 600) {
			(new StringBuilder(stringTable[24])).append(rspCode).append(
					stringTable[2]).append(url);
			// 5xx codes and every remaining code outside these ranges return stringTable[21].
			Logger2.debug();
			resp = stringTable[21];
		} else {
			(new StringBuilder(stringTable[3])).append(rspCode).append(
					stringTable[2]).append(url);
			Logger2.debug();
			resp = stringTable[21];
		}

		return resp;
	}

	/**
	 * Returns an unconnected HttpURLConnection for url, or null if the URL is malformed or opening
	 * it throws.
	 */
	public static HttpURLConnection openConnection2(Context context, String url) {
		URL urlConnection = null;
		try {
			urlConnection = new URL(url);
			PackageManager pkgManager = context.getPackageManager();

			// The network is inspected only when the permission named in stringTable[14] is
			// granted; without it a direct connection is opened.
			if (pkgManager.checkPermission(stringTable[14],
					context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {

				ConnectivityManager connMgr = (ConnectivityManager) context
						.getSystemService(stringTable[19]);
				NetworkInfo activeMgr = connMgr.getActiveNetworkInfo();

				// TYPE_WIFI = 1;
				if (activeMgr != null) {
					int mtype = activeMgr.getType();
					// Wi-Fi connections always go direct. Other network types are checked for a
					// proxy match.
					if (mtype != ConnectivityManager.TYPE_WIFI) {
						String APN = activeMgr.getExtraInfo();
						// The network's extra info is compared with three table entries; only an
						// exact match routes the request through the proxy.
						if (APN != null
								&& (APN.equals(stringTable[16])
										|| APN.equals(stringTable[18]) || APN.equals(stringTable[17]))) {
							// The proxy host comes from stringTable[15] and always uses port 80.
							SocketAddress addr = new InetSocketAddress(
									stringTable[15], 80);
							Proxy proxies = new Proxy(Proxy.Type.HTTP, addr);
							return (HttpURLConnection) urlConnection
									.openConnection(proxies);
						}
					}
				}
			}

			return (HttpURLConnection) urlConnection.openConnection();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only when an exception occurs, so callers must handle null.
		return null;
	}

	/**
	 * Applies common settings to conn, and does nothing but log when conn is null. When output is
	 * true it also enables both directions and sets the method from stringTable[34].
	 */
	public static void setupConnection(HttpURLConnection conn, boolean output) {
		if ((conn == null)) {
			Logger2.error();
		} else {

			if (output) {
				try {
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod(stringTable[34]);
				} catch (ProtocolException ex) {
					ex.printStackTrace();
				}
			}

			conn.setUseCaches(false);
			conn.setRequestProperty(stringTable[35],
					stringTable[36]);
			conn.setRequestProperty(stringTable[33],
					stringTable[29]);

			// The same 30-second limits used by postJson.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
		}

	}

	/**
	 * True for null or empty strings and for any of four sentinel strings; fetchText returns
	 * stringTable[21], [22] and [23] as such sentinels.
	 */
	public static boolean isInvalidValue(String v) {
		return TextUtils.isEmpty(v) || v.equals(stringTable[21])
				|| v.equals(stringTable[22])
				|| v.equals(stringTable[23])
				|| v.equals(stringTable[20]);
	}

	/**
	 * Calls fetchBytes up to four times and stops at the first non-null result.
	 */
	public static byte[] downloadBytes(String fileUrl, int times, long interval,
			int bufferLength) {
		byte[] b = null;
		// With times = 1, each fetchBytes call makes two requests, so this loop makes at most
		// eight requests in total.
		for (int i = 0; i < 4; i++) {
			b = fetchBytes(fileUrl, times, interval);
			if (b != null)
				break;
		}
		return b;
	}

	/**
	 * Retries with a linearly growing delay until a 200 reply arrives or the tries run out. It
	 * returns null on failure, and also when the body looks incomplete.
	 */
	private static byte[] fetchBytes(String fileUrl, int times, long interval) {
		// times outside 1 to 10 becomes 1, and interval outside 200 to 60000 ms becomes 2000.
		if (times <= 0 || times > 10)
			times = 1;
		if (interval < 200 || interval > 60000)
			interval = 2000;
		(new StringBuilder(stringTable[12])).append(fileUrl);
		Logger2.debug();
		int attempt = 0;
		InputStream in = null;
		HttpURLConnection conn = null;
		// attempt starts at 0 and the loop gives up once attempt reaches times, so up to times + 1
		// requests are made.
		do {
			boolean received = false;
			int contentLength = 0;
			byte[] data = null;
			try {
				URL url = new URL(fileUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty(stringTable[10], stringTable[1]);
				conn.addRequestProperty(stringTable[4],stringTable[9]);
				if (Integer.parseInt(Build.VERSION.SDK) < 8)
					System.setProperty(stringTable[8],stringTable[7]);
				int responseCode = conn.getResponseCode();
				(new StringBuilder(stringTable[13])).append(responseCode);
				Logger2.verbose();
				if (responseCode == 200) {
					// getContentLength gives -1 when the server sends no length. Such a body
					// passes the size check below.
					contentLength = conn.getContentLength();
					in = conn.getInputStream();
					if (in != null)
						data = StreamUtils.readBytes(in);
					else
						data = null;
					received = true;
				}
			} catch (SSLPeerUnverifiedException sslException) {
				Logger2.logError(stringTable[11], stringTable[6]);
			} catch (Exception exception) {
				Logger2.trace();
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException closeException) {
					}
				if (conn != null)
					conn.disconnect();
			}
			// A 200 reply ends the loop whether or not the body is usable; only exceptions and
			// non-200 statuses lead to a retry.
			if (received) {
				// If the announced length is 0 the result is null. Otherwise a body shorter than
				// the announced length is rejected; for example, 800 bytes read against 1000
				// announced returns null.
				if (contentLength != 0)
					try {
						// a body shorter than the announced length counts as failed
						if (data.length < contentLength) {
							Logger2.debug();
							return null;
						}
						return data;
					} catch (Exception lengthException) {
					}
				else
					try {
						Logger2.debug();
						return null;
					} catch (Exception logException) {
					}
				// Reached when data is null, because data.length then throws and the exception is
				// swallowed.
				Logger2.trace();
				return null;
			}
			// attempt is compared before it is incremented. With times = 2 the requests happen at
			// attempt 0, 1 and 2.
			if (attempt >= times)
				return null;
			attempt++;
			try {
				// Linear backoff: with an interval of 2000 ms the waits are 2000, 4000, 6000 ms
				// and so on.
				Thread.sleep(attempt * interval);
			} catch (InterruptedException ie) {
			}
		} while (true);
	}

	/**
	 * Holds 50 strings used as header names, header values and sentinel results, indexed by fixed
	 * slot numbers throughout this class.
	 */
	private static final String[] stringTable = new String[50];
	static {
		// Fills stringTable once at class load. Each source string becomes a char array that is
		// transformed in place, interned and stored in the next slot.
		String s = "";
		int i = -1;
		int j = 0;
		outer:
		do {
			char ac[] = s.toCharArray();
			int k = ac.length;
			int i1 = 0;
			boolean flag = false;
			if (k <= 1)
				flag = true;
			// Processes one character per pass: the flag branch transforms ac[i1] and advances i1.
			// Once i1 reaches the array length, the finished string is stored.
			do {
				if (flag) {
					int j1 = i1;
					do {
						char c = ac[i1];
						int k1;
						// Each character is XORed with one of five constants, chosen by its
						// position modulo 5.
						switch (j1 % 5) {
						case 0:
							k1 = 124;
							break;

						case 1:
							k1 = 99;
							break;

						case 2:
							k1 = 85;
							break;

						case 3:
							k1 = 6;
							break;

						default:
							k1 = 37;
							break;

						}
						ac[i1] = (char) (c ^ k1);
						j1++;
						if (k != 0) {
							break;
						}
						i1 = k;
					} while (true);
					i1 = j1;
					flag = false;
					continue;
				}
				if (k <= i1) {
					String s1 = (new String(ac)).intern();
					// i tracks which slot comes next. The first store, with i = -1, goes through
					// default into slot 0; case k stores into slot k + 1.
					switch (i) {
					default:
						stringTable[j] = s1;
						j = 1;
						s = "";
						i = 0;
						break;
					case 0:
						stringTable[j] = s1;
						j = 2;
						s = "";
						i = 1;
						break;
					case 1:
						stringTable[j] = s1;
						j = 3;
						s = "";
						i = 2;
						break;
					case 2:
						stringTable[j] = s1;
						j = 4;
						s = "";
						i = 3;
						break;
					case 3:
						stringTable[j] = s1;
						j = 5;
						s = "";
						i = 4;
						break;
					case 4:
						stringTable[j] = s1;
						j = 6;
						s = "";
						i = 5;
						break;
					case 5:
						stringTable[j] = s1;
						j = 7;
						s = "";
						i = 6;
						break;
					case 6:
						stringTable[j] = s1;
						j = 8;
						s = "";
						i = 7;
						break;
					case 7:
						stringTable[j] = s1;
						j = 9;
						s = "";
						i = 8;
						break;
					case 8:
						stringTable[j] = s1;
						j = 10;
						s = "";
						i = 9;
						break;
					case 9:
						stringTable[j] = s1;
						j = 11;
						s = "";
						i = 10;
						break;
					case 10:
						stringTable[j] = s1;
						j = 12;
						s = "";
						i = 11;
						break;
					case 11:
						stringTable[j] = s1;
						j = 13;
						s = "";
						i = 12;
						break;
					case 12:
						stringTable[j] = s1;
						j = 14;
						s = "";
						i = 13;
						break;
					case 13:
						stringTable[j] = s1;
						j = 15;
						s = "";
						i = 14;
						break;
					case 14:
						stringTable[j] = s1;
						j = 16;
						s = "";
						i = 15;
						break;
					case 15:
						stringTable[j] = s1;
						j = 17;
						s = "";
						i = 16;
						break;
					case 16:
						stringTable[j] = s1;
						j = 18;
						s = "";
						i = 17;
						break;
					case 17:
						stringTable[j] = s1;
						j = 19;
						s = "";
						i = 18;
						break;
					case 18:
						stringTable[j] = s1;
						j = 20;
						s = "";
						i = 19;
						break;
					case 19:
						stringTable[j] = s1;
						j = 21;
						s = "";
						i = 20;
						break;
					case 20:
						stringTable[j] = s1;
						j = 22;
						s = "";
						i = 21;
						break;
					case 21:
						stringTable[j] = s1;
						j = 23;
						s = "";
						i = 22;
						break;
					case 22:
						stringTable[j] = s1;
						j = 24;
						s = "";
						i = 23;
						break;
					case 23:
						stringTable[j] = s1;
						j = 25;
						s = "";
						i = 24;
						break;
					case 24:
						stringTable[j] = s1;
						j = 26;
						s = "";
						i = 25;
						break;
					case 25:
						stringTable[j] = s1;
						j = 27;
						s = "";
						i = 26;
						break;
					case 26:
						stringTable[j] = s1;
						j = 28;
						s = "";
						i = 27;
						break;
					case 27:
						stringTable[j] = s1;
						j = 29;
						s = "";
						i = 28;
						break;
					case 28:
						stringTable[j] = s1;
						j = 30;
						s = "";
						i = 29;
						break;
					case 29:
						stringTable[j] = s1;
						j = 31;
						s = "";
						i = 30;
						break;
					case 30:
						stringTable[j] = s1;
						j = 32;
						s = "";
						i = 31;
						break;
					case 31:
						stringTable[j] = s1;
						j = 33;
						s = "";
						i = 32;
						break;
					case 32:
						stringTable[j] = s1;
						j = 34;
						s = "";
						i = 33;
						break;
					case 33:
						stringTable[j] = s1;
						j = 35;
						s = "";
						i = 34;
						break;
					case 34:
						stringTable[j] = s1;
						j = 36;
						s = "";
						i = 35;
						break;
					case 35:
						stringTable[j] = s1;
						j = 37;
						s = "";
						i = 36;
						break;
					case 36:
						stringTable[j] = s1;
						j = 38;
						s = "";
						i = 37;
						break;
					case 37:
						stringTable[j] = s1;
						j = 39;
						s = "";
						i = 38;
						break;
					case 38:
						stringTable[j] = s1;
						j = 40;
						s = "";
						i = 39;
						break;
					case 39:
						stringTable[j] = s1;
						j = 41;
						s = "";
						i = 40;
						break;
					case 40:
						stringTable[j] = s1;
						j = 42;
						s = "";
						i = 41;
						break;
					case 41:
						stringTable[j] = s1;
						j = 43;
						s = "";
						i = 42;
						break;
					case 42:
						stringTable[j] = s1;
						j = 44;
						s = "";
						i = 43;
						break;
					case 43:
						stringTable[j] = s1;
						j = 45;
						s = "";
						i = 44;
						break;
					case 44:
						stringTable[j] = s1;
						j = 46;
						s = "";
						i = 45;
						break;
					case 45:
						stringTable[j] = s1;
						j = 47;
						s = "";
						i = 46;
						break;
					case 46:
						stringTable[j] = s1;
						j = 48;
						s = "";
						i = 47;
						break;
					case 47:
						stringTable[j] = s1;
						j = 49;
						s = "";
						i = 48;
						break;
					case 48:
						// Case 48 fills slot 49, the last of the 50, and leaves both loops.
						stringTable[j] = s1;
						break outer;

					}
					break;
				}
				flag = true;
			} while (true);
		} while (true);
	}
}
