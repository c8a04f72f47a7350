// Replacement for the platform's marker of a component with the property RefreshAfterMode.
package com.torneno.type.cdt;

public interface HasRefreshAfterMode {
}
