// Replacement for the platform's date field config.
package com.torneno.type.cdt;

public interface DateFieldLike<T> {
}
