/*
 * Checks a grid component's paging value, columns and totalCount, and returns the same record
 * unchanged when every check passes. validate reads each piece separately, then hands the
 * resulting numbers to ensureCompatibleDimensions, which checks them against each other. Every
 * failure throws ExpressionRuntimeException with the grid label.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;

public class GridValidator extends Validator {


  public Record validate(Record gridComponent, AppianScriptContext c) {
    String label = (String) gridComponent.get("label");
    // "value" is the paging record that holds batchSize and startIndex; validateValue must run
    // before the batchSize and startIndex checks, because they read fields from it without a null
    // check.
    Record value = (Record) gridComponent.getValue("value").getValue();
    Record[] columns = (Record[]) gridComponent.getValue("columns").getValue();

    // Validations for value
    this.validateValue(value, label);
    // Validations for columns
    int maxColumnLength = this.validateColumns(columns, label);
    // Validations for totalCount
    int totalCount = this.validateTotalCount(gridComponent, label, maxColumnLength);
    // Validations for batchSize
    int batchSize = this.validateBatchSize(value, label);
    // Validations for startIndex
    int startIndex = this.validateStartIndex(value, label);

    // The single values are already known to be present and in range; this step only checks them
    // against each other.
    ensureCompatibleDimensions(maxColumnLength, totalCount, batchSize, startIndex, label);
    return gridComponent;
  }

  /**
   * A batchSize of -1 means no batch limit: it is exempt from the column-versus-batch check, and
   * since -1 is never >= a non-negative totalCount, it also skips the final remaining-rows check.
   */
  private void ensureCompatibleDimensions(int maxColumnLength, int totalCount, int batchSize, int startIndex,
      String label) {

    if (batchSize == -1 && startIndex != 1) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_VALUE_START_INDEX_AND_BATCH_SIZE,
          label, startIndex);
    }

    if (maxColumnLength > batchSize && batchSize != -1) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_DATA,
          label, batchSize, maxColumnLength);
    }

    // Start index 1 is always allowed, so totalCount 0 with startIndex 1 passes this check.
    if (startIndex > totalCount && startIndex != 1) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_VALUE_AND_TOTAL_COUNT,
          label, startIndex, totalCount);
    }

    if (maxColumnLength > totalCount) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_TOTAL_COUNT,
          label, totalCount, maxColumnLength);
    }

    // When one batch covers the whole count, only the rows from startIndex to the end can be
    // shown. Example: totalCount 10, startIndex 8, batchSize 10 leaves 10 - 8 + 1 = 3 rows, so a
    // column with 5 entries fails.
    if (batchSize >= totalCount) {
      if (maxColumnLength > (totalCount - startIndex + 1)) {
        throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_MORE_DATA_THAN_BATCH,
            label, startIndex, batchSize, totalCount, maxColumnLength);
      }
    }
  }

  /**
   * Returns the length of the longest column data array. Null columns are skipped, and a column
   * with null data counts as 0, so the result can be 0 even when the array is not empty.
   */
  private int validateColumns(Record[] columns, String label) {
    if (columns == null || columns.length == 0) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_NULL_COLUMNS, label);
    }

    int maxLength = 0;
    for (Record column : columns) {
      if (column == null || column.isNull()) {
        continue;
      }
      Validators.validateColumnAlignment(column,label);

      if (!column.getValue("data").isNull()) {
        Object[] data = (Object[]) column.getValue("data").getValue();
        maxLength = Math.max(data.length, maxLength);
      }

    }
    return maxLength;
  }

  /**
   * Only checks that the paging record is present; its fields are checked by the batchSize and
   * startIndex methods.
   */
  private void validateValue(Record pagingInfo, String label)  {
    if (pagingInfo == null || pagingInfo.isNull()) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_NULL_VALUE, label);
    }
  }

  private int validateBatchSize(Record pagingInfo, String label) {
    Integer batchSize;
    if (pagingInfo.getValue("batchSize").isNull()) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_VALUE_BATCH_SIZE, label, null);
    }
    batchSize = (Integer) pagingInfo.getValue("batchSize").getValue();
    // Valid values are -1 or any positive number; 0 and values below -1 are rejected.
    if (batchSize == 0 || batchSize < -1) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_VALUE_BATCH_SIZE, label, batchSize);
    }
    return batchSize;
  }

  private int validateStartIndex(Record pagingInfo, String label) {
    Integer startIndex;
    if (pagingInfo.getValue("startIndex").isNull()) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_VALUE_START_INDEX, label, "null");
    }
    startIndex = (Integer) pagingInfo.getValue("startIndex").getValue();
    // startIndex is one-based, so it must be at least 1.
    if (startIndex < 1) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_VALUE_START_INDEX, label, startIndex);
    }
    return startIndex;
  }

  /**
   * Only checks for presence; the range of totalCount is checked later in
   * ensureCompatibleDimensions.
   */
  private int validateTotalCount(Record gridComponent, String label, int maxColumnLength) {
    if (gridComponent.getValue("totalCount").isNull()) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_TOTAL_COUNT, label, "null", maxColumnLength);
    }
    return (Integer) gridComponent.getValue("totalCount").getValue();
  }
}
