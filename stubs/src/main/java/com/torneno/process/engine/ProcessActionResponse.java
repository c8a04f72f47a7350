// Replacement for the process engine's response from the user: what the user did.
package com.torneno.process.engine;

public abstract class ProcessActionResponse {
}
