package com.fenmemex.dmclient.api;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleDetails;
import com.fenmemex.dmclient.objects.LifecycleTransitionDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ProductDetails;
import com.fenmemex.dmclient.objects.RoleAssignmentDetails;
import com.fenmemex.dmclient.objects.RoleCapability;
import com.fenmemex.dmclient.objects.RequestSuperType;
import com.fenmemex.dmclient.objects.RoleDetails;
import com.fenmemex.dmclient.objects.TypeDetails;

import java.util.List;

/**
 * What the request tests need, made through the library's admin jobs on a fresh store: product
 * PAYROLL; roles DEVELOPER and REVIEWER; lifecycle LC_CR (RAISED -> UNDER WORK -> CLOSED, and
 * RAISED -> REJECTED off the normal path; DEVELOPER is pending in RAISED, REVIEWER in UNDER WORK);
 * request type CR on it; ALICE a DEVELOPER and BOB a REVIEWER on PAYROLL.
 */
class RequestWorld {
    final DimensionsConnection connection;
    final String server;
    final DimensionsObjectFactory factory;
    final Product product;

    /**
     * Each world has its own new server and a DMSYS connection to it. Users made from it with as()
     * see only this world.
     */
    RequestWorld() {
        server = StandIn.newServer();
        connection = StandIn.connect(server, "DMSYS", "dmsys");
        factory = connection.getObjectFactory();
        DimensionsDatabaseAdmin admin = factory.getBaseDatabaseAdmin();
        product = (Product) admin.getProducts().add(new ProductDetails("PAYROLL", "AA", "1", "Payroll", "DMSYS"));
        admin.getRoles().add(new RoleDetails("DEVELOPER", "Develops"));
        admin.getRoles().add(new RoleDetails("REVIEWER", "Reviews"));
        Lifecycle lifecycle = (Lifecycle) admin.getLifecycles().add(new LifecycleDetails("LC_CR", "Change requests"));
        LifecycleTransitionDetails work = new LifecycleTransitionDetails("RAISED", "UNDER WORK");
        // Only RAISED -> REJECTED is off the normal path. The normal path runs RAISED -> UNDER
        // WORK -> CLOSED.
        work.setNormal(true);
        work.addRole("DEVELOPER", false, true);
        lifecycle.getTransitions().add(work);
        LifecycleTransitionDetails close = new LifecycleTransitionDetails("UNDER WORK", "CLOSED");
        close.setNormal(true);
        close.addRole("REVIEWER", false, true);
        lifecycle.getTransitions().add(close);
        LifecycleTransitionDetails reject = new LifecycleTransitionDetails("RAISED", "REJECTED");
        reject.setNormal(false);
        reject.addRole("REVIEWER", true, false);
        lifecycle.getTransitions().add(reject);
        // The lifecycle is given to CR at creation, along with the change request super type that
        // every request type requires.
        TypeDetails cr = new TypeDetails("CR", "Change request", lifecycle);
        cr.setSuperType(RequestSuperType.CHANGE_REQUEST);
        product.getRequestTypes().add(cr);
        // Both roles are on part PAYROLL.AA, the product's one variant, so ALICE and BOB hold them
        // on the whole product.
        product.assignRole(new RoleAssignmentDetails("DEVELOPER", "ALICE", "PAYROLL.AA", true, RoleCapability.PRIMARY, null));
        product.assignRole(new RoleAssignmentDetails("REVIEWER", "BOB", "PAYROLL.AA", true, RoleCapability.PRIMARY, null));
    }

    /** Creates a CR request in PAYROLL with the title and returns it. */
    Request request(String title) {
        RequestDetails details = new RequestDetails();
        details.setProductName("PAYROLL");
        details.setTypeName("CR");
        details.setDescription(title);
        // The request id is read from between the first and last double quote of the creation
        // message. A message without quotes makes substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        String message = factory.createRequest(details).getMessage();
        return factory.findRequest(message.substring(message.indexOf('"') + 1, message.lastIndexOf('"')));
    }

    /** The names of the objects (DimensionsArObjects, or the objects of DimensionsRelatedObjects), joined by spaces. */
    static String names(List objects) {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < objects.size(); i++) {
            Object object = objects.get(i);
            // A related object is unwrapped to the object it points at, so both kinds of list give
            // plain names.
            if (object instanceof DimensionsRelatedObject) {
                object = ((DimensionsRelatedObject) object).getObject();
            }
            // The space goes only between names. An empty list gives "".
            names.append(i == 0 ? "" : " ").append(((DimensionsArObject) object).getName());
        }
        return names.toString();
    }

    /** Runs the job, which must fail with a DimensionsRuntimeException whose message holds the text. */
    static void refused(Runnable job, String text) {
        try {
            // Only a DimensionsRuntimeException counts as a refusal. Any other exception escapes
            // the test as an error.
            job.run();
        } catch (DimensionsRuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().indexOf(text) >= 0);
            // Returning here is what keeps the fail() below for the case where the job did not
            // throw.
            return;
        }
        fail("expected a refusal containing \"" + text + "\"");
    }

    /** A new connection of the user to this world's server. */
    DimensionsConnection as(String user, String password) {
        return StandIn.connect(server, user, password);
    }
}
