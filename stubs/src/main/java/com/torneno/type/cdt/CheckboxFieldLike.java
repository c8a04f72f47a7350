// Replacement for the platform's checkbox field config.
package com.torneno.type.cdt;

public interface CheckboxFieldLike<C, V> {
}
