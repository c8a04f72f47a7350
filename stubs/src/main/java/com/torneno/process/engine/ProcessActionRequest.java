// Replacement for the process engine's request to the user: what the user has to do next.
package com.torneno.process.engine;

public abstract class ProcessActionRequest {
}
