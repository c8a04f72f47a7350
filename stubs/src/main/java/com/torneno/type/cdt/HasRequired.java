// Replacement for the platform's marker of a component with the property Required.
package com.torneno.type.cdt;

public interface HasRequired {
}
