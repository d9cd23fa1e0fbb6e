// Stand-in for the ad SDK's servers (ad requests, banners, media, impression/click/tracking URLs):
// a plain HTTP server on loopback for examples and tests. start() also sets the system property
// pelvarix.server, so AdFetcher sends every SDK URL here. It records each request's path and query.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public final class StandInAdServer {
    private static HttpServer server;
    private static String base;
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    private StandInAdServer() {
    }

    /** Starts the server on a free loopback port (once) and returns its base URL, e.g. http://127.0.0.1:41234 */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            server.createContext("/", StandInAdServer::handle);
            server.start();
        }
        System.setProperty("pelvarix.server", base);
        return base;
    }

    /** Paths with query ("/imp/native", "/mob?ad_unit_id=x", ...) received so far, in order. */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<String>(REQUESTS);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        REQUESTS.clear();
        System.clearProperty("pelvarix.server");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        REQUESTS.add(path + (query.isEmpty() ? "" : "?" + query));
        boolean noFill = query.contains("nofill");
        if (path.equals("/api/webviewAdReq") && noFill) {
            ex.getResponseHeaders().add("Pelvarix-Status", "NO_FILL");
            ex.getResponseHeaders().add("Pelvarix-Status-Desc", "no ad for this request");
            send(ex, 200, "text/plain", new byte[0]);
        } else if (path.equals("/api/webviewAdReq") && query.contains("format=na")) {
            // The SDK's request (ad unit in bid) gets the native template URL whose query carries the
            // fields; "notitle" in the request leaves the title out.
            boolean sdk = query.contains("bid=");
            redirect(ex, sdk ? "https://m.adnetwork.example/tpl/native-tpl.html" : "/banner", "native", (sdk ? "t=na&a=1&" : "")
                    + "lnk=" + enc(base + "/landing") + "&icon_url=" + enc(base + "/media/icon.png")
                    + "&icon_w=64&icon_h=64&cover_url=" + enc(base + "/media/cover.png") + "&cover_w=64&cover_h=64"
                    + (query.contains("notitle") ? "" : "&title=Stand-in+title")
                    + "&body=Stand-in+body&action_name=Open&social_c=42+likes&r_s=5&r_v=4"
                    + "&tr0=" + enc(base + "/track/native-3rd"));
        } else if (path.equals("/api/webviewAdReq")) {
            redirect(ex, "/splash", "splash", "u=" + enc(base + "/media/splash.png") + "&clk_u=" + enc(base + "/landing")
                    + "&clk_a=0&ex=" + (System.currentTimeMillis() + 86400000L) + "&cd=3&ca=" + (query.contains("nocache") ? "0" : "1")
                    + "&tr0=" + enc(base + "/track/splash-3rd"));
        } else if (path.equals("/mob") && noFill) {
            send(ex, 204, "application/json", null);
        } else if (path.equals("/mob") && query.contains("servererror")) {
            send(ex, 500, "text/plain", new byte[0]);
        } else if (path.equals("/mob")) {
            String vast = query.contains("wrapper") ? wrapperVast() : inlineVast();
            String json = "{\"status\":\"ok\",\"errorMessage\":\"\",\"ads\":[{\"content\":" + quote(vast) + "}]}";
            send(ex, 200, "application/json", json.getBytes("UTF-8"));
        } else if (path.equals("/vast/inline")) {
            send(ex, 200, "application/xml", inlineVast().getBytes("UTF-8"));
        } else if (path.equals("/banner") || path.equals("/tpl/native-tpl.html")) {
            String html = "<html><body style=\"margin:0\"><a href=\"" + base + "/landing\">Stand-in banner</a></body></html>";
            send(ex, 200, "text/html", html.getBytes("UTF-8"));
        } else if (path.startsWith("/media/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png());
        } else if (path.startsWith("/media/") && path.endsWith(".mp4")) {
            send(ex, 200, "video/mp4", mp4());
        } else {
            // impression, click, tracking and landing URLs, scripts: an empty 200
            send(ex, 200, "text/plain", new byte[0]);
        }
    }

    private static void redirect(HttpExchange ex, String location, String kind, String query) throws IOException {
        ex.getResponseHeaders().add("Location", (location.startsWith("http") ? "" : base) + location + "?" + query);
        ex.getResponseHeaders().add("Pelvarix-Imp", base + "/imp/" + kind);
        ex.getResponseHeaders().add("Pelvarix-Clk", base + "/clk/" + kind);
        send(ex, 302, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
        ex.close();
    }

    private static String inlineVast() {
        StringBuilder t = new StringBuilder();
        for (String e : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "mute", "unmute",
                "rewind", "fullscreen", "exitFullscreen"}) {
            t.append("<Tracking event=\"").append(e).append("\">").append(base).append("/vast/track/").append(e).append("</Tracking>");
        }
        t.append("<Tracking event=\"progress\" offset=\"00:00:02\">").append(base).append("/vast/track/progress-2s</Tracking>");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"standin-1\"><InLine>"
                + "<AdSystem>StandIn</AdSystem><AdTitle>Stand-in video</AdTitle>"
                + "<Error>" + base + "/vast/error</Error><Impression>" + base + "/vast/imp</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:04</Duration><TrackingEvents>" + t + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + base + "/landing</ClickThrough><ClickTracking>" + base
                + "/vast/click</ClickTracking></VideoClicks><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\""
                + " width=\"320\" height=\"180\">" + base + "/media/video.mp4</MediaFile></MediaFiles></Linear></Creative>"
                + "</Creatives></InLine></Ad></VAST>";
    }

    private static String wrapperVast() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"standin-w\"><Wrapper>"
                + "<AdSystem>StandIn</AdSystem><VASTAdTagURI>" + base + "/vast/inline</VASTAdTagURI>"
                + "<Impression>" + base + "/vast/wrapper-imp</Impression><Creatives/></Wrapper></Ad></VAST>";
    }

    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(0x33, 0x66, 0x99));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** An ISO-BMFF skeleton (ftyp + free + empty mdat boxes): typed as a video, carries no frames. */
    private static byte[] mp4() {
        byte[] bytes = new byte[40];
        box(bytes, 0, 24, "ftyp", "isom", "isom", "mp41");
        box(bytes, 24, 8, "free");
        box(bytes, 32, 8, "mdat");
        return bytes;
    }

    private static void box(byte[] bytes, int at, int size, String... words) {
        bytes[at + 3] = (byte) size;
        for (int i = 0; i < words.length; i++) {
            byte[] word = words[i].getBytes();
            System.arraycopy(word, 0, bytes, at + 4 + i * 4 + (i > 1 ? 4 : 0), 4);
        }
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
