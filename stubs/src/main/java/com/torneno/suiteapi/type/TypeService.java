// Stand-in for the platform's type service: handed through to the legacy forms engine.
package com.torneno.suiteapi.type;

public interface TypeService {
}
