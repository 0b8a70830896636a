/*
 * Each send resets the result, builds the URL, opens an HttpURLConnection with a 20 s connect and
 * 60 s read timeout, writes the POST body, then reads the response and settles the error code.
 * Parameters sit in an insertion-ordered map, so they go out in the order first added, and they
 * stay set between sends.
 */
package com.galnovio.hvFrame.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking HTTP request of the sync, member and event calls. Parameters are sent form-encoded in
 * UTF-8 (a name added again replaces its value), as multipart when a file was added. The same
 * object can be sent again. After a call the body is never null; a failed call (no connection or
 * a status other than 2xx) has an error code: -1 when no connection could be made, else the status.
 */
public class HttpRequest {
	/**
	 * Announced in the multipart Content-Type header and written before every part, and with a
	 * trailing -- after the last.
	 */
	private static final String BOUNDARY = "----hvFrameBoundary7MA4YWxkTrZu0gW";
	private final URI uri;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private String filePath;
	private String fileField;
	private byte[] body = new byte[0];
	/**
	 * 0 before any send and after a 2xx; request sets it to -1 first, then to the status once one
	 * arrives.
	 */
	private int errorCode = 0;

	public HttpRequest(URI uri) {
		this.uri = uri;
	}

	public void addParam(String name, String value) {
		// A null value is stored as empty, so the encoders never see null.
		params.put(name, value == null ? "" : value);
	}

	public void addFile(String filePath, String fieldName) {
		this.filePath = filePath;
		this.fileField = fieldName;
	}

	/** POST of the parameters (and the file). */
	public void execute() {
		request(HttpMethod.POST);
	}

	/** GET with the parameters appended to the query string. */
	public void doGet() {
		request(HttpMethod.GET);
	}

	public String getBody() {
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(body);
		}
	}

	public byte[] getResponseBytes() {
		return body;
	}

	public boolean hasNetworkError() {
		return errorCode != 0;
	}

	public int getErrorCode() {
		return errorCode;
	}

	private void request(HttpMethod method) {
		// Reset before each send so a failure leaves an empty body and -1, not the previous call's
		// result.
		body = new byte[0];
		errorCode = -1;
		HttpURLConnection conn = null;
		try {
			String url = uri.toString();
			if (method == HttpMethod.GET && !params.isEmpty()) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + formData();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				conn.setDoOutput(true);
				byte[] form = null;
				// A form is encoded first so its exact byte length can be set for fixed-length
				// streaming; a multipart body's length is not computed, so it is sent chunked.
				if (filePath == null) {
					form = formData().getBytes("UTF-8");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					conn.setFixedLengthStreamingMode(form.length);
				} else {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					conn.setChunkedStreamingMode(8192);
				}
				conn.connect();
				OutputStream out = conn.getOutputStream();
				if (form != null) {
					out.write(form);
				} else {
					writeMultipart(new DataOutputStream(out));
				}
				out.close();
			}
			int status = conn.getResponseCode();
			errorCode = status;
			// For 400 and above the body comes from the error stream, which may be null; a 3xx
			// status stays the error code while its body is still read.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				body = readAll(in);
			}
			if (status >= 200 && status < 300) {
				errorCode = 0;
			}
		} catch (IOException e) {
			// A failure before a status leaves -1, a failure while reading the body leaves that
			// status; the body stays empty either way.
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String formData() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private void writeMultipart(DataOutputStream out) throws IOException {
		for (Map.Entry<String, String> e : params.entrySet()) {
			out.writeBytes("--" + BOUNDARY + "\r\n");
			out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
			out.write(e.getValue().getBytes("UTF-8"));
			out.writeBytes("\r\n");
		}
		// Keeps the text after the last slash: /sdcard/a.jpg gives a.jpg, and a path with no slash
		// is used whole.
		String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
		out.writeBytes("--" + BOUNDARY + "\r\n");
		out.write(("Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName + "\"\r\n").getBytes("UTF-8"));
		out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
		InputStream in = new FileInputStream(filePath);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
		out.flush();
	}

	/**
	 * Reads to end of stream and closes it even when a read throws.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}
}
