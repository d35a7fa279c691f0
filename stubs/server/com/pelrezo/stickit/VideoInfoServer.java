/*
 * Stand-in for the get_video_info server, which can't be reached from here. It answers on
 * 127.0.0.1 for the videos in a folder, named <video id>.<format code>.<extension>: the larger
 * file counts as the better format and comes first. It serves the stream files too.
 */
package com.pelrezo.stickit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class VideoInfoServer {
    private final File folder;
    private final HttpServer server;

    /** Listens on a free port of 127.0.0.1 until stop(). */
    public VideoInfoServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/get_video_info", this::videoInfo);
        server.createContext("/videos/", this::video);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void videoInfo(HttpExchange exchange) throws IOException {
        String id = null;
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&"))
            if (pair.startsWith("video_id="))
                id = URLDecoder.decode(pair.substring(9), "UTF-8");
        List<File> files = new ArrayList<File>();
        File[] all = folder.listFiles();
        for (File file : all == null ? new File[0] : all)
            if (id != null && file.getName().startsWith(id + ".") && file.getName().split("\\.").length == 3)
                files.add(file);
        String answer;
        if (files.isEmpty()) {
            answer = "status=fail&errorcode=100&reason=" + enc("The video " + id + " is not available.");
        } else {
            files.sort((a, b) -> Long.compare(b.length(), a.length()));
            StringBuilder fmtList = new StringBuilder(), streamMap = new StringBuilder();
            for (File file : files) {
                String itag = file.getName().split("\\.")[1];
                String sep = fmtList.length() == 0 ? "" : ",";
                // Entries here are bare format codes and stream map items hold only url and itag,
                // unlike the real get_video_info answer, whose fmt_list entries carry the size
                // after the code, as in 22/1280x720/9/0/115, and whose stream items also give type
                // and quality.
                fmtList.append(sep).append(itag);
                streamMap.append(sep).append("url=").append(enc(getUrl() + "/videos/" + file.getName()))
                        .append("&itag=").append(itag);
            }
            answer = "status=ok&video_id=" + enc(id) + "&fmt_list=" + enc(fmtList.toString())
                    + "&url_encoded_fmt_stream_map=" + enc(streamMap.toString());
        }
        send(exchange, 200, "application/x-www-form-urlencoded", answer.getBytes("UTF-8"));
    }

    private void video(HttpExchange exchange) throws IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile())
            send(exchange, 200, "video/mp4", Files.readAllBytes(file.toPath()));
        else
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
    }

    private static String enc(String text) throws IOException {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
