// Stand-in for the platform's ToggleWidget component type, named by its class only.
package com.torneno.type.cdt;

public final class ToggleWidget {

  private ToggleWidget() {
  }
}
