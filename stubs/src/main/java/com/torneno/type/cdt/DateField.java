// Stand-in for the platform's DateField component type, named by its class only.
package com.torneno.type.cdt;

public final class DateField {

  private DateField() {
  }
}
