// Stand-in for the platform's session: a marker passed along with record updates.
package com.torneno.services;

public interface Session {
}
