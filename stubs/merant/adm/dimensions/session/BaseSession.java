// Part of the stand-in for the absent lower layer (merant.adm.*) and the server behind it; see README, "stubs/".
package merant.adm.dimensions.session;

import java.io.IOException;

import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.exception.DimLoginException;
import merant.adm.dimensions.server.Rec;
import merant.adm.dimensions.server.Store;
import merant.adm.dimensions.util.Debug;
import merant.adm.dimensions.util.Options;
import merant.adm.exception.AdmException;

/**
 * A user's session on a server. The server named at login is the in-process store of that
 * server and database name; there is no network.
 */
public class BaseSession {
    private static final String DEFAULT_ENCODING = "UTF-8";

    private Store store;
    private Rec user;
    private Rec currentProject;
    private String charEncoding;
    private boolean loggedOut = true;

    /**
     * Logs in. An unknown user or a wrong password fails with a DimLoginException as the cause;
     * IOException when the server's settings cannot be read.
     */
    public void logIn(String userName, String password, String server, String dbName, String dbConn,
            Object licenseRequest, Object licenseClient, String appName) throws IOException {
        Store target = Store.of(server, dbName, dbConn);
        if (!target.checkPassword(userName, password)) {
            Debug.netPrintln("LOGIN REFUSED " + userName + "@" + server + "/" + dbName);
            throw new AdmException("Login to " + server + " failed",
                    new DimLoginException("Invalid user name or password for user " + userName));
        }
        store = target;
        user = target.user(userName);
        currentProject = target.globalProject;
        String asked = Options.getCharEncoding();
        charEncoding = asked != null ? asked : DEFAULT_ENCODING;
        loggedOut = false;
        Debug.netPrintln("LOGIN " + user.id() + "@" + server + "/" + dbName + " app=" + appName);
    }

    /** Tells the server the client's operating system; the stand-in server has no use for it. */
    public void setClientOs(String clientOs) {
        checkLoggedIn();
    }

    /** The encoding the session talks in: the one the client asked for at login, else UTF-8. */
    public String getServerCharEncoding() {
        return charEncoding;
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }

    public void logout() {
        if (!loggedOut) {
            Debug.netPrintln("LOGOUT " + user.id() + "@" + store.server + "/" + store.dbName);
        }
        loggedOut = true;
    }

    public Store getStore() {
        return store;
    }

    public Rec getUser() {
        return user;
    }

    public Rec getCurrentProject() {
        return currentProject;
    }

    public void setCurrentProject(Rec project) {
        currentProject = project;
    }

    private void checkLoggedIn() {
        if (loggedOut) {
            throw new DimBaseException("The session is not logged in");
        }
    }
}
