// Stand-in for the platform's TimeField component type, named by its class only.
package com.torneno.type.cdt;

public final class TimeField {

  private TimeField() {
  }
}
