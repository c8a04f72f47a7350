// Replacement for the platform's state a client keeps between requests.
package com.torneno.common.clientstate;

import java.util.LinkedHashMap;

public class ClientState extends LinkedHashMap<String, String> {
}
