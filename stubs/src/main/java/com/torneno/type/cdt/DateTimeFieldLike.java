// Replacement for the platform's date-time field config.
package com.torneno.type.cdt;

public interface DateTimeFieldLike<T> {
}
