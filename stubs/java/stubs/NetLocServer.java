package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cell location service that GuiderGPS_NetLoc.Gsm_Loc posts to, which can't be
 * had from here. It runs in-process on a free loopback port, reads the posted cell
 * (cell_towers[0]), looks it up in a CSV table of known cells (mcc,mnc,lac,cid,latitude,longitude
 * per line) and answers {"location":{"latitude":..,"longitude":..}}; an unknown cell gets an
 * answer with no location.
 */
public class NetLocServer {
	private final Map<String, double[]> mCells = new HashMap<>();
	private final HttpServer mServer;

	public NetLocServer(Path cellsCsv) throws IOException {
		for (String line : Files.readAllLines(cellsCsv, StandardCharsets.UTF_8)) {
			String[] f = line.trim().split(",");
			if (f.length == 6)
				mCells.put(f[0] + "," + f[1] + "," + f[2] + "," + f[3],
						new double[] { Double.parseDouble(f[4]), Double.parseDouble(f[5]) });
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/loc/json", exchange -> {
			byte[] answer;
			try (InputStream in = exchange.getRequestBody()) {
				answer = locate(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			} catch (JSONException e) {
				answer = "{}".getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		mServer.start();
	}

	String locate(String request) throws JSONException {
		JSONObject cell = new JSONObject(request).getJSONArray("cell_towers").getJSONObject(0);
		double[] pos = mCells.get(cell.getInt("mobile_country_code") + "," + cell.getInt("mobile_network_code") + ","
				+ cell.getInt("location_area_code") + "," + cell.getInt("cell_id"));
		JSONObject answer = new JSONObject();
		if (pos != null)
			answer.put("location", new JSONObject().put("latitude", pos[0]).put("longitude", pos[1]));
		return answer.toString();
	}

	/** The address to set as GuiderGPS_NetLoc.msNetLoc_Url. */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/loc/json";
	}

	public void stop() {
		mServer.stop(0);
	}
}
