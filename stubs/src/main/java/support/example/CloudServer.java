package support.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.assistant.CloudConf;
import app.assistant.CloudItem;
import app.assistant.CloudRequest;
import app.assistant.CloudResponse;
import app.assistant.ConfReqInfo;
import app.assistant.ConfResult;
import app.assistant.GuidResponse;
import app.assistant.HostConf;
import app.assistant.JceInputStream;
import app.assistant.JceOutputStream;
import app.assistant.JceStruct;
import app.assistant.PluginConf;
import app.assistant.SoftUpdateRequest;
import app.assistant.SoftUpdateResponse;

/**
 * Stand-in for the cloud server the app's cloud client (CloudServiceApi) posts to. It serves the
 * config and data files of one directory: conf.getConfigTips offers each listed config file whose
 * content differs from the phone's (hash in state), sharkconf.getConfigTips each "<id>.dat" that
 * differs, androidguid.RequestGUID gives a new guid, info.reportTipsRes keeps the report,
 * softupdate.getSoftUpdateTips names the highest version among the builds "<name>-<version>.apk"
 * when it is above the phone's; GET /files/<name> serves a file. Packets are Jce: request
 * service(0) method(1) entries(2), answer status(0) entries(1). Point the app at it with
 * -Dappbooster.cloud.url=http://127.0.0.1:<port>/.
 */
public class CloudServer implements HttpHandler {
    private final File dir;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String base;

    public CloudServer(File dir) {
        this.dir = dir;
    }

    public CloudServer start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this);
        server.start();
        base = "http://" + host + ":" + server.getAddress().getPort();
        return this;
    }

    public String getUrl() {
        return base + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** "service.method" of each call, in order. */
    public List<String> getCalls() {
        return calls;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] answer;
        int code = 200;
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
            File f = new File(dir, new File(path).getName());
            answer = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            code = f.isFile() ? 200 : 404;
        } else {
            answer = call(read(ex.getRequestBody()));
        }
        ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        OutputStream out = ex.getResponseBody();
        out.write(answer);
        out.close();
    }

    private byte[] call(byte[] packet) throws IOException {
        JceInputStream in = new JceInputStream(packet);
        String name = in.readString(0, true) + "." + in.readString(1, true);
        HashMap<String, byte[]> sample = new HashMap<String, byte[]>();
        sample.put("", new byte[0]);
        HashMap<String, byte[]> params = in.read(sample, 2, true);
        calls.add(name);
        HashMap<String, byte[]> entries = new HashMap<String, byte[]>();
        int status = 0;
        if (name.equals("conf.getConfigTips")) {
            ArrayList<HostConf> confs = new ArrayList<HostConf>();
            for (PluginConf pc : decode(params.get("reqinfo"), new ConfReqInfo()).getItems()) {
                File f = new File(dir, pc.filename);
                if (f.isFile() && Arrays.hashCode(Files.readAllBytes(f.toPath())) != pc.state) {
                    HostConf hc = new HostConf();
                    hc.filename = pc.filename;
                    hc.url = base + "/files/" + pc.filename;
                    confs.add(hc);
                }
            }
            entries.put("cmdinfo", encode(new ConfResult(confs, 1)));
        } else if (name.equals("sharkconf.getConfigTips")) {
            CloudResponse resp = new CloudResponse();
            resp.items = new ArrayList<CloudItem>();
            for (CloudConf cc : decode(params.get("req"), new CloudRequest()).confs) {
                File f = new File(dir, cc.id + ".dat");
                if (f.isFile() && !Arrays.equals(Files.readAllBytes(f.toPath()), cc.data)) {
                    CloudItem item = new CloudItem();
                    item.id = cc.id;
                    item.url = base + "/files/" + f.getName();
                    resp.items.add(item);
                }
            }
            entries.put("resp", encode(resp));
        } else if (name.equals("androidguid.RequestGUID")) {
            GuidResponse resp = new GuidResponse();
            resp.guid = UUID.randomUUID().toString();
            entries.put("resp", encode(resp));
        } else if (name.equals("softupdate.getSoftUpdateTips")) {
            SoftUpdateResponse resp = new SoftUpdateResponse();
            String newest = decode(params.get("reqinfo"), new SoftUpdateRequest()).version;
            File[] builds = dir.listFiles();
            for (File f : builds == null ? new File[0] : builds) {
                String n = f.getName();
                String version = n.endsWith(".apk") ? n.substring(n.lastIndexOf('-') + 1, n.length() - 4) : "";
                if (n.indexOf('-') > 0 && isNewer(version, newest)) {
                    newest = resp.version = version;
                }
            }
            entries.put("cmdinfo", encode(resp));
        } else if (!name.equals("info.reportTipsRes")) {
            status = -404;
        }
        JceOutputStream out = new JceOutputStream();
        out.write(status, 0);
        out.write(entries, 1);
        return out.toByteArray();
    }

    /** Whether dotted version a is above b, part by part as numbers ("1.10" above "1.9"). */
    private static boolean isNewer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static long number(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d{1,18}") ? Long.parseLong(parts[i]) : 0;
    }

    private static <T extends JceStruct> T decode(byte[] data, T struct) {
        struct.readFrom(new JceInputStream(data));
        return struct;
    }

    private static byte[] encode(JceStruct struct) {
        JceOutputStream out = new JceOutputStream();
        struct.writeTo(out);
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
