package com.torneno.uidesigner.conf;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.GridColumn;
import com.torneno.type.cdt.HasInstructions;
import com.torneno.type.cdt.HasLabel;
import com.torneno.type.cdt.HasRequired;
import com.torneno.type.cdt.ProducesValue;
import com.google.common.annotations.GwtCompatible;

import java.util.List;

/**
 * Legacy grid whose value is a TypedValue. Its rows come from the getDataSource expression.
 */
@GwtCompatible
public interface LegacyGridField
      extends Component, HasLabel, HasInstructions, HasRequired, ProducesValue<TypedValue>
{
  /**
   * @return the columns of the grid
   */
  public List<GridColumn> getColumns();

  /** @return The expression that supplies the grid's data. */
  public String getDataSource();

  /** @return The maximum number of rows to fetch. */
  public int getPageSize();

  /** @return True if selection is enabled */
  public boolean isSelectionEnabled();

  public boolean isSortingEnabled();

  /** @return True if only one row can be selected */
  public boolean isOnlyOneRowSelectable();

  /** @return True if multiple rows can be selected. */
  public boolean isMultiple();

  /** @return True if the grid entries are identified by a number. */
  public boolean isIdentifierNumeric();
}
