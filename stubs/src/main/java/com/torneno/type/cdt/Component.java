// Replacement for the platform's UI component.
package com.torneno.type.cdt;

public interface Component {
}
