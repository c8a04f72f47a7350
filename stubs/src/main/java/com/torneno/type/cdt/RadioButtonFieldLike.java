// Replacement for the platform's radio button field config.
package com.torneno.type.cdt;

public interface RadioButtonFieldLike<C, V> {
}
