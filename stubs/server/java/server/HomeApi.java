/* Part of the stand-in server (see StandInServer): the endpoints of qr-consumer-homepage/homepageserver and the third-party APIs. */
package server;

import java.util.Map;

public class HomeApi {

    static void register(Map<String, StandInServer.Api> routes, State state) {
    }
}
