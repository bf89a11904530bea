package app.network;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.authenticator.BasicAuthenticator;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;

import java.io.File;
import java.nio.file.Files;

/**
 * A WebDAV server on 127.0.0.1 (Tomcat's WebdavServlet) behind HTTP basic auth, serving a
 * temporary folder that holds the backups' /dav/ folder. Listings answer one level deep, as the backup host does.
 */
public final class LocalDavServer implements AutoCloseable {
    public static final String USER = "user@example.com";
    public static final String PASSWORD = "secret";

    private final Tomcat tomcat = new Tomcat();
    public final File root;
    private String previousUrl;

    /** On any free port, serving a new temporary folder; the app's WebDAV address points here until close(). */
    public LocalDavServer() throws Exception {
        this(0, Files.createTempDirectory("dav").toFile());
        previousUrl = System.setProperty(ServiceFactory.DAV_URL, url());
    }

    /** On the given port (0: any free one), serving base/root. */
    public LocalDavServer(int port, File base) throws Exception {
        root = new File(base, "root");
        new File(root, "dav").mkdirs();
        tomcat.setBaseDir(base.getAbsolutePath());
        tomcat.setHostname("127.0.0.1");
        tomcat.setPort(port);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        tomcat.addUser(USER, PASSWORD);
        tomcat.addRole(USER, "dav");
        Context context = tomcat.addContext("", root.getAbsolutePath());
        Wrapper servlet = Tomcat.addServlet(context, "webdav", new WebdavServlet());
        servlet.setLoadOnStartup(1);
        servlet.addInitParameter("readonly", "false");
        servlet.addInitParameter("listings", "true");
        servlet.addInitParameter("maxDepth", "1");
        context.addServletMappingDecoded("/*", "webdav");
        LoginConfig login = new LoginConfig();
        login.setAuthMethod("BASIC");
        login.setRealmName("dav");
        context.setLoginConfig(login);
        SecurityConstraint constraint = new SecurityConstraint();
        constraint.addAuthRole("dav");
        SecurityCollection all = new SecurityCollection();
        all.addPattern("/*");
        constraint.addCollection(all);
        context.addConstraint(constraint);
        context.getPipeline().addValve(new BasicAuthenticator());
        tomcat.start();
    }

    /** Base address ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/";
    }

    /** Runs the server alone (README): arguments PORT FOLDER. */
    public static void main(String[] args) throws Exception {
        LocalDavServer server = new LocalDavServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("WebDAV at " + server.url() + " user " + USER + " password " + PASSWORD);
        server.tomcat.getServer().await();
    }

    @Override
    public void close() throws Exception {
        if (previousUrl != null) {
            System.setProperty(ServiceFactory.DAV_URL, previousUrl);
        }
        tomcat.stop();
        tomcat.destroy();
    }
}
