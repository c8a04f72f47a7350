// Replacement for the process engine's request to the user to work on an activity.
package com.torneno.process.engine;

public abstract class ActivityRequest extends ProcessActionRequest {
}
