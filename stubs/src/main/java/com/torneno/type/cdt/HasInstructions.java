// Replacement for the platform's marker of a component with the property Instructions.
package com.torneno.type.cdt;

public interface HasInstructions {
}
