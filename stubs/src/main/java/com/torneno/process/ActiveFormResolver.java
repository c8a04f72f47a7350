// Stand-in for the platform's resolver of the form a user has open; handed to the module and not used.
package com.torneno.process;

public interface ActiveFormResolver {
}
