package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the app's servers: one folder served on loopback by FTP and by HTTP, where
 * http://HOST/PATH is the file ROOT/HOST/PATH, so that the FTP path /HOST/PATH and that URL are one
 * file. The JVM's http proxy settings point the app's http:// URLs at it. FTP takes a login, and
 * sends or takes a file, over TLS only.
 */
public class Backend extends DefaultFtplet implements HttpHandler {
    /** The sample config, ban list and folders that a new backend starts with. */
    public static final File SAMPLE = new File("stubs/backend/data");

    public final File root;
    public FtpServer ftpServer;
    public HttpServer httpServer;

    public Backend(File root) {
        this.root = root;
    }

    /**
     * Serves the folder by FTP with explicit TLS (a new self-signed key) on ftpPort, with the given
     * login, and by HTTP as the JVM's proxy.
     */
    public Backend start(int ftpPort, String user, String password) throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(ftpPort);
        File keystore = new File(root.getPath() + ".p12");
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
                keystore.getPath(), "-storepass", password, "-keyalg", "RSA", "-dname", "CN=127.0.0.1")
                .start().waitFor();
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keystore);
        ssl.setKeystorePassword(password);
        listenerFactory.setSslConfiguration(ssl.createSslConfiguration());
        serverFactory.addListener("default", listenerFactory.createListener());
        serverFactory.setFtplets(Collections.<String, Ftplet>singletonMap("tls", this));
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(root.getAbsolutePath());
        account.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(account);
        ftpServer = serverFactory.createServer();
        ftpServer.start();
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpServer.createContext("/", this);
        httpServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpServer.getAddress().getPort()));
        return this;
    }

    @Override
    public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
        String command = request.getCommand();
        boolean secure = command.equals("USER") ? session.isSecure()
                : !command.equals("RETR") && !command.equals("STOR") || session.getDataConnection().isSecure();
        if (secure) {
            return FtpletResult.DEFAULT;
        }
        session.write(new DefaultFtpReply(534, "TLS required"));
        return FtpletResult.SKIP;
    }

    public void stop() {
        ftpServer.stop();
        httpServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        File file = new File(root, host + uri.getPath());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Copies a folder, such as SAMPLE, into another. */
    public static void copy(File from, File to) throws IOException {
        to.mkdirs();
        for (File file : from.listFiles()) {
            if (file.isDirectory()) {
                copy(file, new File(to, file.getName()));
            } else {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath());
            }
        }
    }
}
