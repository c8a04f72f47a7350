// Replacement for the platform's choice of a selection component.
package com.torneno.type.cdt;

public interface SelectionChoiceLike {
}
