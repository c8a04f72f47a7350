// Replacement for the platform's column of a legacy grid.
package com.torneno.type.cdt;

public interface GridColumn {
}
