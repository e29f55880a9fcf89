/*
 * Stand-in for the map tile server and the FON POI server that MapLoader and CountriesScreen
 * name: this machine has no network, so the JVM's http.proxyHost/http.proxyPort point the
 * MIDlet's HTTP requests at this loopback proxy. It answers
 *   /<z>/<x>/<y>.png    a generated 256x256 PNG of one flat colour with its z/x/y written on it,
 *   /pois/FON_<CC>.gpx  that file from FOLDER, 404 where FOLDER has none,
 * and anything else with 404.
 * Run: java stubs/network/standin/TileAndPoiServer.java PORT FOLDER
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TileAndPoiServer {

	private static final Pattern TILE = Pattern.compile("/(\\d+)/(\\d+)/(\\d+)\\.png");
	private static final Pattern POIS = Pattern.compile("/pois/(FON_[A-Z]{2}\\.gpx)");

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("tile and POI stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** port 0 takes a free one; the server's address tells which */
	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, folder));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File folder) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		Matcher tile = TILE.matcher(path);
		Matcher pois = POIS.matcher(path);
		if (tile.matches()) {
			body = tile(tile.group(1) + "/" + tile.group(2) + "/" + tile.group(3));
		} else if (pois.matches() && new File(folder, pois.group(1)).isFile()) {
			body = Files.readAllBytes(new File(folder, pois.group(1)).toPath());
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + (body == null ? 404 : 200));
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private static byte[] tile(String zxy) throws IOException {
		BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xE8E0C8));
		g.fillRect(0, 0, 256, 256);
		g.setColor(Color.DARK_GRAY);
		g.drawString(zxy, 8, 128);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
