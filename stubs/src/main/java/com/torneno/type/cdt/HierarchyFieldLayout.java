// Replacement for the platform's layouts of a hierarchy field.
package com.torneno.type.cdt;

public enum HierarchyFieldLayout {
  TREE, HORIZONTAL;
}
