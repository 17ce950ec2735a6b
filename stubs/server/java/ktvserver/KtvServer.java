/*
 * KTV服务器的替身(stand-in replacement of the KTV server): HTTP部分。
 * POST / 收一个JSON请求包并应答; GET 提供物品图片与寄存照片(相对路径)。
 */
package ktvserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * KTV服务器替身, 监听127.0.0.1
 */
public class KtvServer {

	private final HttpServer server;
	private final KtvState state;

	private KtvServer(HttpServer server, KtvState state) {
		this.server = server;
		this.state = state;
	}

	/** 读取数据文件并启动服务(port为0时任选空闲端口) */
	public static KtvServer start(int port, File dataFile) {
		try {
			KtvState state = new KtvState(dataFile);
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			KtvServer ktvServer = new KtvServer(server, state);
			server.createContext("/", ktvServer::exchange);
			server.start();
			return ktvServer;
		} catch (Exception e) {
			throw new IllegalStateException("KTV服务器启动失败: " + e.getMessage(), e);
		}
	}

	/** 实际监听端口 */
	public int getPort() {
		return server.getAddress().getPort();
	}

	/** 停止服务 */
	public void stop() {
		server.stop(0);
	}

	/** 参数: <端口> [数据文件], 数据文件默认 stubs/server/ktv-data.json */
	public static void main(String[] args) {
		if (args.length < 1) {
			System.err.println("用法: KtvServer <port> [dataFile]");
			System.exit(2);
		}
		File dataFile = new File(args.length > 1 ? args[1] : "stubs/server/ktv-data.json");
		KtvServer ktvServer = start(Integer.parseInt(args[0]), dataFile);
		System.out.println("KTV server listening on http://127.0.0.1:" + ktvServer.getPort() + "/");
	}

	/** 处理一次HTTP请求 */
	private void exchange(HttpExchange exchange) throws IOException {
		try {
			byte[] body;
			String type;
			if ("POST".equals(exchange.getRequestMethod())) {
				String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				body = state.handle(request).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=UTF-8";
			} else {
				String path = exchange.getRequestURI().getPath().substring(1);
				body = state.picture(path);
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			}
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} finally {
			exchange.close();
		}
	}
}
