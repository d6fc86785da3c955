/*
 * Posts JSON requests to the app's web service and hands the JSON reply to a parser. callService
 * is the entry point: it calls postJson and passes the result to the parser. postJson checks
 * connectivity, posts to serviceUrl plus the method path, and reads the body into a JSONObject.
 * Every failure reaches the caller as a ServiceException.
 */
package tallaria.android.finderbase;

import android.content.Context;

import tallaria.android.finderbase.data.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebServiceClient {
	private static String baseUrl = "http://www.app-service.example";
	/**
	 * Method paths are appended after a slash, for example "DataItemsService.svc/GetDataItem".
	 */
	public static String serviceUrl = baseUrl + "/SKMK";

	private static String readStream(InputStream is) throws IOException {
		// Decodes with the platform default charset. Reading line by line rewrites line endings as
		// "\n" and ends the text with one.
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = in.readLine()) != null) {
				sb.append(line + "\n");
			}
		} finally {
			// Closes the stream even when a read fails.
			is.close();
		}
		return sb.toString();
	}

	private static JSONObject postJson(Context context, String methodName, JSONObject params) throws ServiceException, IOException {
		// With no connection, NoNetwork is raised before any request is built.
		if (!NetworkUtil.isOnline(context)) {
			throw new ServiceException(ErrorType.NoNetwork);
		}
		String fullUrl = serviceUrl + "/" + methodName;
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(fullUrl);
		post.setEntity(new StringEntity(params.toString()));
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-type", "application/json");
		try {
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();
			JSONObject result = null;
			// A reply with no body yields null, which the parser then receives.
			if (entity != null) {
				InputStream instream = entity.getContent();
				try {
					String jsonString = readStream(instream);
					result = new JSONObject(jsonString);
				} finally {
					instream.close();
				}
			}
			return result;
		} catch (ClientProtocolException e) {
			throw new ServiceException();
		} catch (IOException e) {
			throw new ServiceException();
		} catch (JSONException je) {
			throw new ServiceException();
		}
	}

	public static void callService(Context context, String service, JSONObject parameters, JsonParser parser) throws ServiceException {
		try {
			JSONObject response = postJson(context, service, parameters);
			// With a null parser, the call is made only for its effect on the server.
			if (parser != null) {
				parser.parse(response);
			}
		} catch (Exception ex) {
			// ServiceExceptions keep their error type, such as NoNetwork. Anything else, including
			// runtime errors thrown by the parser, becomes a Connection one.
			if (ex instanceof ServiceException) throw (ServiceException) ex;
			else throw new ServiceException();
		}
	}
}
