import com.fenmemex.dmclient.api.DimensionsConnection;
import com.fenmemex.dmclient.api.DimensionsConnectionDetails;
import com.fenmemex.dmclient.api.DimensionsConnectionManager;

/**
 * Opens a connection as a user of the stand-in server's settings, shows its state, the client
 * version and the server's character encoding, and closes it.
 */
public class Example {
    public static void main(String[] args) {
        DimensionsConnectionDetails details = new DimensionsConnectionDetails();
        details.setUsername("DMSYS");
        details.setPassword("dmsys");
        details.setServer("dmserver");
        details.setDbName("cm_typical");
        details.setDbConn("dim10");
        details.setAppName("example");

        DimensionsConnection connection = DimensionsConnectionManager.getConnection(details);
        System.out.println("Connected: " + (connection.getConnectionState(false) == DimensionsConnection.STATE_CONNECTED));
        System.out.println("Client version: " + DimensionsConnectionManager.getClientVersion());
        System.out.println("Server character encoding: " + connection.getCharEncoding());
        connection.close();
        System.out.println("Closed: " + (connection.getConnectionState(false) == DimensionsConnection.STATE_CLOSED));
    }
}
