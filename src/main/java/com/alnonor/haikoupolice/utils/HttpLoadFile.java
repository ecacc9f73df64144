package com.alnonor.haikoupolice.utils;

import com.alnonor.haikoupolice.okhttp.OkHttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking GET downloads through the app's OkHttpClient; call them off the main thread.
 */
public class HttpLoadFile {

	private static Response get(String url) throws IOException {
		return OkHttpUtils.getInstance().getOkHttpClient()
				.newCall(new Request.Builder().url(url).get().build()).execute();
	}

	/**
	 * The answer to a GET of url with its body as the entity content, or null when the request
	 * fails or the status is not 2xx.
	 */
	public static HttpResponse downLoadFile(String url) {
		try {
			Response response = get(url);
			if (!response.isSuccessful()) {
				response.close();
				return null;
			}
			BasicHttpResponse httpResponse = new BasicHttpResponse(HttpVersion.HTTP_1_1, response.code(), response.message());
			BasicHttpEntity entity = new BasicHttpEntity();
			entity.setContent(response.body().byteStream());
			entity.setContentLength(response.body().contentLength());
			httpResponse.setEntity(entity);
			return httpResponse;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Streams the body of url into out and closes out. Returns "success", or "error" when the
	 * request fails or the status is not 2xx.
	 */
	public static String downLoadFile(String url, OutputStream out) {
		try {
			Response response = get(url);
			try {
				if (!response.isSuccessful()) {
					return "error";
				}
				copy(response.body().byteStream(), out);
				return "success";
			} finally {
				response.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		} finally {
			Util.closeQuietly(out);
		}
	}

	/**
	 * Saves the body of url as path/fileName (path is created when missing). Returns the saved
	 * file's path, or "error"; a failed download leaves no file behind.
	 */
	public static String downLoadFile(String url, String fileName, String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		String result;
		try {
			result = downLoadFile(url, new FileOutputStream(file));
		} catch (IOException e) {
			result = "error";
		}
		if ("error".equals(result)) {
			file.delete();
			return result;
		}
		return file.getAbsolutePath();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		out.flush();
	}
}
