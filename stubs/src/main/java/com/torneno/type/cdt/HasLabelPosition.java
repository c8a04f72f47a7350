// Replacement for the platform's marker of a component with the property LabelPosition.
package com.torneno.type.cdt;

public interface HasLabelPosition {
}
