// Stand-in for the location library's callback (com.shenl.map.CallBack.LocationListener).
package com.shenl.map.CallBack;

import java.util.Map;

public interface LocationListener {
    /** Keys: Longitude, Latitude, Province, City, District, Street, StreetNumber, AddrStr. */
    void success(Map<String, String> address);

    void error(String message);
}
