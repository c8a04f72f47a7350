// Replacement for the platform's marker of a component with the property Disabled.
package com.torneno.type.cdt;

public interface HasDisabled {
}
