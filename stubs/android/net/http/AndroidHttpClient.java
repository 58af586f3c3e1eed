// Stand-in for android.net.http.AndroidHttpClient (gone from the platform since API 23): hands on to Apache httpclient 4.5's DefaultHttpClient.
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient(String userAgent) {
		super();
		HttpProtocolParams.setUserAgent(getParams(), userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public void close() {
		getConnectionManager().shutdown();
	}
}
