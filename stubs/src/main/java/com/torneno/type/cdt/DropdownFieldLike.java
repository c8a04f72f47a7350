// Replacement for the platform's dropdown field config.
package com.torneno.type.cdt;

public interface DropdownFieldLike<C, V> {
}
