// Stand-in for the platform's marker of an object backed by a typed value.
package com.torneno.type;

public interface IsTypedValue {
}
