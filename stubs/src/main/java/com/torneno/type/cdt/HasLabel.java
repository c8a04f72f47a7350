// Replacement for the platform's component with a label.
package com.torneno.type.cdt;

public interface HasLabel {

  String getLabel();
}
