/*
 * Makes one HTTP request when constructed. It opens the connection, then the body stream, then
 * reads the status code and message, and keeps all of them for later getters. If any step after
 * opening throws, the connection is closed and the exception is rethrown, so a half-built fetcher
 * never escapes. After a successful build the caller must call dispose to release the connection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpFetcher implements StreamSource { 


	private final String url;

    private HttpConnection connection=null;
	private final int responseCode;
	private InputStream inputStream;
	private final String responseMessage;
	
	public HttpFetcher(String url) throws IOException {
                this.url = url;

				connection = (HttpConnection) Connector.open(this.url);
				new StringBuffer().append("Connection opened to: ").append(connection.getURL()).toString();

				try {
			     // On an HttpConnection, opening the input stream sends the request, so the status
			     // code and message are read after it.
			     inputStream = connection.openInputStream();
				 responseCode = connection.getResponseCode();
				 responseMessage = connection.getResponseMessage();
				} catch (IOException e) {
					dispose();
					throw e;
				}
		}

	
	/**
	 * Errors on close are swallowed, so dispose can be called during failure handling without
	 * hiding the first exception.
	 */
	public final void dispose() {

		try {
			if (connection != null)
			    connection.close();
		} catch (IOException e) {
		}
	}

	/**
	 * This reads response header fields from the live connection, so it must be called before
	 * dispose.
	 */
	public final String getProperty(String name) throws IOException {

		return connection.getHeaderField(name);
	}

	public final int getResponseCode() {

		return responseCode;
	}

	public final String getResponseMessage() {

		return responseMessage;
	}

	/**
	 * The same stream is returned on each call, and it is owned by the connection that dispose
	 * closes.
	 */
	public final InputStream open() {

		return inputStream;

		}


}
