/* Part of the stand-in server (see StandInServer): the endpoints of qr-consumer-user/userserver. */
package server;

import java.util.Map;

public class UserApi {

    static void register(Map<String, StandInServer.Api> routes, State state) {
    }
}
