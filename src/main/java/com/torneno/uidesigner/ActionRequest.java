/*
 * Contract for any request that can report the environment it runs in.
 */
package com.torneno.uidesigner;

public interface ActionRequest {

  Environment getEnvironment();

}
