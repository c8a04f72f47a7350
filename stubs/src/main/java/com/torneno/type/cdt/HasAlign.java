// Replacement for the platform's marker of a component with the property Align.
package com.torneno.type.cdt;

public interface HasAlign {
}
