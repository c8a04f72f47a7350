// Replacement for the platform's marker of a component with the property Validations.
package com.torneno.type.cdt;

public interface HasValidations {
}
