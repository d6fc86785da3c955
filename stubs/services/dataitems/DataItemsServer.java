/*
 * Stand-in for the data-items web service: a small HTTP server on this machine's loopback that
 * answers POST .../DataItemsService.svc/GetDataItem with {"publicId": N} from its own item file
 * (items.txt beside it), decoding N as the app's DataItem.decodeId does. Unknown ids get
 * {"GetDataItemResult": null}. Start it with a port: DataItemsServer 8080.
 */
package dataitems;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import tallaria.android.finderbase.data.DataItem;

public final class DataItemsServer {
	private final HttpServer server;

	public DataItemsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base the app's WebServiceClient.serviceUrl is pointed at. */
	public String serviceUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/SKMK";
	}

	public void stop() {
		server.stop(0);
	}

	static JSONObject findItem(int id) throws IOException, JSONException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				DataItemsServer.class.getResourceAsStream("items.txt"), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("#")) continue;
				String[] f = line.split("\\|", -1);
				if (Integer.parseInt(f[0]) != id) continue;
				return new JSONObject().put("Id", id).put("Name", f[1]).put("Address", f[2]).put("Phone", f[3])
						.put("Description", f[4]).put("Type", Integer.parseInt(f[5]))
						.put("Latitude", Integer.parseInt(f[6])).put("Longitude", Integer.parseInt(f[7]));
			}
		} finally {
			in.close();
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			if (!"POST".equals(exchange.getRequestMethod())
					|| !exchange.getRequestURI().getPath().endsWith("/DataItemsService.svc/GetDataItem")) {
				status = 404;
				body = "{}";
			} else {
				JSONObject request = new JSONObject(readAll(exchange.getRequestBody()));
				int id = DataItem.decodeId(Long.toString(request.getLong("publicId")));
				JSONObject item = findItem(id);
				body = new JSONObject().put("GetDataItemResult", item == null ? JSONObject.NULL : item).toString();
			}
		} catch (JSONException | NumberFormatException e) {
			status = 400;
			body = "{}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		in.transferTo(buffer);
		return buffer.toString(StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException {
		DataItemsServer server = new DataItemsServer(Integer.parseInt(args[0]));
		System.out.println("Data-items service at " + server.serviceUrl());
	}
}
