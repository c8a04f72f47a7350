// Replacement for the platform's marker of a component with the property ReadOnly.
package com.torneno.type.cdt;

public interface HasReadOnly {
}
