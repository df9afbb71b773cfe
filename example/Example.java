/*
 * Logs in with fixed connection details, prints whether the connection is up, the client version
 * and the server's character encoding, adds one product, prints each product's name and
 * description, then closes the connection and prints whether it is closed.
 */
import com.fenmemex.dmclient.api.DimensionsConnection;
import com.fenmemex.dmclient.api.DimensionsConnectionDetails;
import com.fenmemex.dmclient.api.DimensionsConnectionManager;
import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ProductDetails;

import java.util.Iterator;

/**
 * Opens a connection as a user of the stand-in server's settings, shows its state, the client
 * version and the server's character encoding, creates a product and lists the products, and
 * closes the connection.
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
        // The state is read with getConnectionState(false) and compared with a state constant,
        // both here and after close.
        System.out.println("Connected: " + (connection.getConnectionState(false) == DimensionsConnection.STATE_CONNECTED));
        System.out.println("Client version: " + DimensionsConnectionManager.getClientVersion());
        System.out.println("Server character encoding: " + connection.getCharEncoding());

        Products products = connection.getObjectFactory().getBaseDatabaseAdmin().getProducts();
        products.add(new ProductDetails("QLARIUS", "A", "1", "Qlarius product", "DMSYS"));
        // The iterator's entries are cast to String and used as keys for products.get to reach
        // each Product.
        for (Iterator it = products.iterator(); it.hasNext();) {
            Product product = products.get((String) it.next());
            System.out.println("Product: " + product.getName() + " - " + product.getDescription());
        }
        // Closing must come before the final check, which compares the state with STATE_CLOSED.
        connection.close();
        System.out.println("Closed: " + (connection.getConnectionState(false) == DimensionsConnection.STATE_CLOSED));
    }
}
