/*
 * Singleton HTTP layer over a lazily created Apache HttpClient. It sends GET requests with query
 * strings and POST requests with form bodies and passes each response to an HttpTask callback.
 * jsonGet and jsonPost supply a task that requires status 200 and parses the body with JsonUtils.
 * Both execute methods first require ConnectivityMaster to report a connection, and they abort the
 * request in finally. Only GET sends and updates the shared cookie. close releases the client, and
 * the next request builds a new one.
 */
package com.gardevik.common.util;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;

public class HttpConnector {
	private static final String TAG = "HttpConnector";
	private static final HttpConnector instance = new HttpConnector();
	/**
	 * Static and shared by every GET. It starts empty and then holds the whole value of the last
	 * Set-Cookie header that executeGet received.
	 */
	private static String cookieId = "";
	private HttpClient mHttpClient;

	private HttpConnector() {
	}

	public static HttpConnector getInstance() {
		return instance;
	}

	/**
	 * Synchronized so that concurrent first calls build only one client. The browser-compatible
	 * cookie policy is set once, when the client is created.
	 */
	private synchronized HttpClient getHttpClient() {
		if (mHttpClient == null) {
			mHttpClient = HttpUtils.generateAndroidHttpClient();
			HttpParams httpParams  = mHttpClient.getParams();
			httpParams.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
		}

		return mHttpClient;
	}

	/**
	 * Swaps the field to null under the lock and closes the old client outside it, so
	 * getHttpClient can build a fresh client at once. An AndroidHttpClient is closed directly; any
	 * other client has its connection manager shut down.
	 */
	public void close() {
		HttpClient c = null;
		synchronized (this) {
			c = mHttpClient;
			mHttpClient = null;
		}
		if (c != null) {
			if (c instanceof AndroidHttpClient) {
				((AndroidHttpClient) c).close();
			} else {
				c.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * Exception can be {@link NoNetworkException}, {@link MessageException};
	 * an {@link HttpException} is logged and yields {@code null}.
	 */
	public <T> T executeGet(String url, Map<String, Object> params,
			HttpTask<T> task) throws IOException, MessageException {
		// When Utils.isEmpty accepts the url, the method returns null without checking the
		// network.
		if (Utils.isEmpty(url))
			return null;

		checkNetwork();
		UrlBuilder sb = new UrlBuilder(url);
		if (params != null) {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				sb.append(param.getKey(), param.getValue());
			}
		}
		T result = null;
		HttpUriRequest request = null;
		String xurl = sb.toString();
		long t1 = System.currentTimeMillis();
		try {
			request = new HttpGet(xurl);
			request.setHeader("Cookie", cookieId);
			// Unlike executePost, this request sends the stored cookie value.
			HttpResponse response = getHttpClient().execute(request);
			
			// Keep the last session cookie sent by the server
			Header[] cookies = response.getHeaders("Set-Cookie");
			for (Header head: cookies)
			{
				cookieId = head.getValue();
			}
			
			// Exceptions from the task other than HttpException, such as JSON parse errors
			// rethrown by toJsonObject, propagate to the caller after finally runs.
			result = task.handleResponse(request, response);
		} catch (HttpException e) {
			Log.v(TAG, (System.currentTimeMillis() - t1)
					+ " ms, GET Exception ");
		} finally {
			// Runs after handleResponse has read what it needs. Aborting releases the connection
			// even if the entity was not fully consumed.
			if (request != null)
				request.abort();
			Log.v(TAG,
					(System.currentTimeMillis() - t1) + " ms, GET -> " + url);
		}

		return result;
	}

	/**
	 * Exception can be {@link NoNetworkException}; any failure of the request
	 * yields {@code null}.
	 */
	public <T> T executePost(String url, Map<String, Object> params,
			HttpTask<T> task) throws IOException,
			MessageException {
		if (Utils.isEmpty(url))
			return null;

		checkNetwork();
		T result = null;
		HttpUriRequest request = null;
		long t1 = System.currentTimeMillis();
		try {
			HttpPost httpPost = new HttpPost(url);
			request = httpPost;

			if (params != null) {
				List<NameValuePair> pparams = new ArrayList<NameValuePair>();
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					// A null value is sent as a fixed text instead of failing on toString.
					pparams.add(new BasicNameValuePair(entry.getKey(),
							(entry.getValue() == null ? "未知": entry.getValue().toString())));
				}
				// Encodes the pairs as an application/x-www-form-urlencoded body in UTF-8.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pparams, "UTF-8");
				httpPost.setEntity(entity);
			}

			HttpResponse response = getHttpClient().execute(request);
			result = task.handleResponse(request, response);

		} catch (Exception e) {
		} finally {
			if (request != null)
				request.abort();
			Log.v(TAG,
					(System.currentTimeMillis() - t1) + " ms, POST -> " + url);
		}

		return result;
	}
	
	
	/**
	 * Exception can be {@link NoNetworkException}, {@link MessageException}
	 */
	public JSONObject jsonGet(String url, Map<String, Object> params)
			throws IOException, MessageException {
		// The task only converts the response. A non-200 status raises HttpException, which
		// executeGet logs and turns into null.
		HttpTask<JSONObject> task = new HttpTask<JSONObject>() {
			@Override
			public JSONObject handleResponse(HttpUriRequest request,
					HttpResponse response) throws IOException, MessageException {
				return toJsonObject(response);
			}
		};
		return executeGet(url, params, task);
	}

	/**
	 * Exception can be {@link NoNetworkException}
	 */
	public JSONObject jsonPost(String url, Map<String, Object> params) throws IOException,
			MessageException {
		HttpTask<JSONObject> task = new HttpTask<JSONObject>() {
			@Override
			public JSONObject handleResponse(HttpUriRequest request,
					HttpResponse response) throws IOException, MessageException {
				return toJsonObject(response);
			}
		};
		return executePost(url, params, task);
	}

	/**
	 * 通过 {@link HttpResponse} 转换 JSON 对象
	 * 
	 * @param response
	 *            HTTP 响应
	 * @return JSONObject
	 */
	public JSONObject toJsonObject(HttpResponse response) throws IOException,
			MessageException {
		int statusCode = response.getStatusLine().getStatusCode();
		// Any status other than 200, including other 2xx codes such as 204, throws before the body
		// is read.
		if (statusCode != HttpStatus.SC_OK) {
			throw new HttpException(response);
		}
		String json = Utils.toString(response.getEntity().getContent());
		return toJsonObject(json);
	}

	/**
	 * 通过 {@code content} 转换 JSON 对象
	 * 
	 * @param content
	 *            文本信息
	 * @return JSONObject
	 */
	public JSONObject toJsonObject(String content) throws MessageException {
		try {
			return JsonUtils.toJsonObject(content);
		} catch (RuntimeException e) {
			Log.e(TAG, "RuntimeException: " + content, e);
			throw e;
		}
	}

	private void checkNetwork() throws NoNetworkException {
		// Relies on ConnectivityMaster's cached status, not on a live check.
		if (!ConnectivityMaster.getInstance().isConnected()) {
			throw new NoNetworkException();
		}
	}

	public interface HttpTask<T> {
		public T handleResponse(HttpUriRequest request, HttpResponse response)
				throws IOException, MessageException;
	}

	public static class UrlBuilder {
		private StringBuilder b;
		private boolean hasQuestionMark;
		private boolean hasParam;

		/**
		 * Scans the starting url once. A '=' after position 0 counts as an existing parameter, so
		 * "h?x=2" gets '&' before the next pair, while "h?" gets none.
		 */
		public UrlBuilder(String url) {
			b = new StringBuilder(url);
			// 是否有参数?
			hasQuestionMark = url.indexOf('?') >= 0;
			// 是否有参数 k=?
			hasParam = url.indexOf('=') > 0;
		}

		public UrlBuilder append(String name, Object value) {
			if (!hasQuestionMark) {
				b.append('?');
				hasQuestionMark = true;
			} else if (hasParam) {
				b.append('&');
			}
			b.append(name).append('=')
					.append(HttpUtils.urlEncode(value.toString()));
			hasParam = true;
			return this;
		}

		public String toString() {
			return b.toString();
		}
	}
}
