/*
 * Checks a grid field's layout record and returns that same record, sometimes changed: an empty
 * image-column size is filled with a default, and task and document-download links are passed to
 * the opaque-id driver. The public validate method reads the field's value, which must be a
 * GridSelection or a PagingInfo, and takes the paging info from it. The private validate then
 * checks, in a fixed order, the columns, totalCount, batchSize, startIndex, how those numbers fit
 * together, the identifiers and, for a selection, the selected entries. The column checks must run
 * first, because the longest column data array, taken as the row count, feeds the later checks.
 * Each failure is thrown as an ExpressionRuntimeException or raised through Validators.fail, with
 * the grid label as its first argument.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.tempo.tasks.TaskCategory;
import com.torneno.tempo.tasks.TaskId;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.CustomLink;
import com.torneno.type.cdt.DynamicLink;
import com.torneno.type.cdt.GridImageColumn;
import com.torneno.type.cdt.GridImageColumnSize;
import com.torneno.type.cdt.GridImageColumnSizes;
import com.torneno.type.cdt.GridLinkColumn;
import com.torneno.type.cdt.GridTextColumn;
import com.torneno.type.cdt.LabelPositions;
import com.torneno.type.cdt.ProcessModelLink;
import com.torneno.type.cdt.ProcessTaskLink;
import com.torneno.type.cdt.RecordLink;
import com.torneno.type.cdt.SafeLink;
import com.torneno.type.cdt.TempoNewsEntryLink;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriverTemplate;
import com.torneno.uidesigner.opaqueid.OpaqueIdAttribute;
import com.google.common.base.Strings;

import javax.inject.Inject;
import javax.xml.namespace.QName;

/**
 * Gets its label-position check through the constructor and its opaque-id helpers through field
 * injection.
 */
public class GridFieldValidator extends Validator {
  /**
   * The only types accepted for each entry of the identifiers and selected arrays: integer or
   * string.
   */
  private static final Long[] IDENTIFIER_TYPES = new Long[] { AppianTypeLong.INTEGER, AppianTypeLong.STRING };

  /**
   * Field injection sets this after the constructor runs, so it is empty inside the constructor;
   * it is used only by the process task link template.
   */
  @Inject
  private OpaqueUrlBuilder opaqueUrlBuilder;

  /**
   * Delegate that checks the grid's label position against the positions allowed for grid fields.
   */
  private HasLabelPositionValidator hasLabelPosition;

  /**
   * Used directly for document download links and handed to the ImagesValidator for image columns.
   */
  @Inject
  private OpaqueIdMakerDriver opaqueIdMakerDriver;

  public GridFieldValidator(HasLabelPositionValidator hasLabelPosition) {
    this.hasLabelPosition = hasLabelPosition;
  }

  /**
   * Picks the paging info from the value's type name. A GridSelection gives its nested pagingInfo
   * and turns on the selection checks, a PagingInfo is used as it is, and any other type fails at
   * once.
   */
  public Record validate(Record fieldLayout, AppianScriptContext context) {
    validateLabelPosition(fieldLayout);
    // Read before anything else, because every later error message includes it; it may be null.
    String gridLabel = (String) fieldLayout.get("label");
    Variant valueAsVariant = value(fieldLayout);
    Record valueAsRecord = (Record) valueAsVariant.getValue();
    // May be null or empty here; validateColumns rejects both.
    Variant[] columns = (Variant[]) fieldLayout.getValue("columns").getValue();
    Record pagingInfo = null;
    boolean selection = false;
    Type<?> valueType = valueAsVariant.getType();
    // The selection flag set here later makes identifiers required for an editable grid with rows,
    // and adds the check of the selected array.
    if (isGridSelection(valueType)) {
      pagingInfo = pagingInfo(valueAsRecord, fieldLayout);
      selection = true;
    } else if (isPagingInfo(valueType)) {
      pagingInfo = valueAsRecord;
    } else {
      // Always throws, so the call below only ever receives a paging info from one of the two
      // branches above.
      failValueWrongType(gridLabel, valueAsVariant);
    }
    return validate(fieldLayout, gridLabel, columns, valueAsVariant, pagingInfo, selection);
  }

  private void validateLabelPosition(Record grid) {
    hasLabelPosition.validate(grid, LabelPositions.GRID_FIELD);
  }

  /**
   * Unwraps the "value" field, failing with the grid null-value error code when it is missing.
   */
  private static Variant value(Record fieldLayout) {
    return (Variant) Validators.valueFailIfNull(
        fieldLayout, "value", Variant.class, ErrorCode.TYPE_VALIDATION_GRID_NULL_VALUE).getValue();
  }

  private static boolean isGridSelection(Type<?> type) {
    return type.getTypeName().equals("GridSelection");
  }

  private static boolean isPagingInfo(Type<?> type) {
    return type.getTypeName().equals("PagingInfo");
  }

  /**
   * The outer grid record is passed as an extra argument to the null check for the nested
   * pagingInfo.
   */
  private static Record pagingInfo(Record selection, Record parentWithLabel) {
    return (Record) Validators.valueFailIfNull(
        selection, "pagingInfo", Record.class, ErrorCode.TYPE_VALIDATION_GRID_NULL_VALUE, parentWithLabel)
        .getValue();
  }

  /**
   * The message arguments are the grid label and the local part of the value type's QName.
   */
  private void failValueWrongType(String label, Variant value) {
    throw new ExpressionRuntimeException(
        ErrorCode.TYPE_VALIDATION_GRID_INVALID_VALUE,
        new Object[] { label, value.getType().getQName().getLocalPart() });
  }

  /**
   * The order is required: maxColumnLength from the columns is the row count used by the
   * totalCount message, the dimension checks and the identifier count. Dimensions are compared
   * only after each number has passed its own check.
   */
  private Record validate(Record record, String gridLabel, Variant[] columns, Variant value, Record pagingInfo,
                          boolean selection) {
    int maxColumnLength = validateColumns(columns, gridLabel);
    int totalCount = validateTotalCount(record, gridLabel, maxColumnLength);
    int batchSize = validateBatchSize(pagingInfo, gridLabel);
    int startIndex = validateStartIndex(pagingInfo, gridLabel);
    ensureCompatibleDimensions(maxColumnLength, totalCount, batchSize, startIndex, gridLabel);
    validateIdentifiers(record, batchSize, maxColumnLength, selection);
    if (selection) {
      validateSelected((Record) value.getValue(), record);
    }
    return record;
  }

  /**
   * Checks run in order and only the first failure is reported. Example: totalCount 5, batchSize
   * 10, startIndex 4 and 3 rows pass the first four checks, then fail the last because only 5 - 4
   * + 1 = 2 rows remain from index 4.
   */
  private void ensureCompatibleDimensions(int maxColumnLength, int totalCount, int batchSize, int startIndex, String label) {
    // A batch size of -1 means no batching, so the page has to start at the first row.
    if (batchSize == -1 && startIndex != 1) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_VALUE_START_INDEX_AND_BATCH_SIZE,
        new Object[] { label, startIndex });
    } else if (maxColumnLength > batchSize && batchSize != -1) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_DATA,
          new Object[] { label, batchSize, maxColumnLength });
    } else if (startIndex > totalCount && startIndex != 1) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_VALUE_AND_TOTAL_COUNT,
        new Object[] { label, startIndex, totalCount });
    } else if (maxColumnLength > totalCount) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_TOTAL_COUNT,
        new Object[] { label, totalCount, maxColumnLength });
    } else if (batchSize >= totalCount && maxColumnLength > totalCount - startIndex + 1) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_MORE_DATA_THAN_BATCH,
        new Object[] { label, startIndex, batchSize, totalCount, maxColumnLength});
    }
  }

  /**
   * Rejects null, 0 and anything below -1; -1 is the one negative value allowed and is treated as
   * "batch size not set".
   */
  private int validateBatchSize(Record pagingInfo, String label) {
    if (pagingInfo.getValue("batchSize").isNull()) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_VALUE_BATCH_SIZE,
        new Object[] { label, "null" });
    }
    // The null case was handled above, so unboxing this Integer cannot see null.
    int batchSize = (Integer) pagingInfo.getValue("batchSize").getValue();
    if (batchSize == 0 || batchSize < -1) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_VALUE_BATCH_SIZE, 
          new Object[] { label, batchSize });
    }
    return batchSize;
  }

  /**
   * Start index is 1-based, so any value below 1 is rejected, as is null.
   */
  private int validateStartIndex(Record pagingInfo, String label) {
    if (pagingInfo.getValue("startIndex").isNull()) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_VALUE_START_INDEX,
        new Object[] { label, "null" });
    }
    int startIndex = (Integer) pagingInfo.getValue("startIndex").getValue();
    if (startIndex < 1) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_VALUE_START_INDEX, 
          new Object[] { label, startIndex });
    }
    return startIndex;
  }

  /**
   * Only null is rejected here; the range is checked in ensureCompatibleDimensions.
   * maxColumnLength is passed only to fill the error message.
   */
  private int validateTotalCount(Record gridComponent, String label, int maxColumnLength) {
    if (gridComponent.getValue("totalCount").isNull()) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_INVALID_TOTAL_COUNT,
        new Object[] { label, "null", maxColumnLength });
    }
    return (Integer) gridComponent.getValue("totalCount").getValue();
  }

  /**
   * Returns the length of the longest column data array, used as the grid's row count. Example:
   * columns with data lengths 3 and 5 and one with null data give 5. A column of any type other
   * than link, text or image fails, with its 1-based position.
   */
  private int validateColumns(Variant[] columns, String gridLabel) {
    if (columns == null || columns.length == 0) {
      throw new ExpressionRuntimeException(
          ErrorCode.TYPE_VALIDATION_GRID_NULL_COLUMNS, new Object[] { gridLabel });
    }
    int maxLength = 0;
    for (int i = 0; i < columns.length; i++) {
      Variant column = columns[i];
      // Null column entries are skipped: they raise no error and do not count toward the row
      // count.
      if (column == null || column.isNull()) {
        continue;
      }
      QName qName = column.getType().getQName();
      if (qName.equals(GridLinkColumn.QNAME)) {
        validateGridLinkColumn(column, gridLabel);
      } else if (qName.equals(GridTextColumn.QNAME)) {
        validateGridTextColumn(column, gridLabel);
      } else if (qName.equals(GridImageColumn.QNAME)) {
        validateGridImageColumn(column, gridLabel);
      } else {
        throw new ExpressionRuntimeException(
            ErrorCode.TYPE_VALIDATION_GRID_INVALID_COLUMNS,
            new Object[] { gridLabel, qName.getLocalPart(), i + 1 });
      }
      // Data is read only after the column passed its type-specific checks; casting to Object[]
      // works for any reference array type of data.
      Record record = (Record) column.getValue();
      if (!record.getValue("data").isNull()) {
        Object[] o = (Object[]) record.getValue("data").getValue();
        maxLength = Math.max(o.length, maxLength);
      }
    }
    return maxLength;
  }

  /**
   * Per-column-type strategy for columns that carry links. Each constant gives the property
   * holding the links, the link types it accepts and the error code for a link of a type it does
   * not accept. Image columns are not covered here; they go through ImagesValidator.
   */
  private enum GridColumnWithLinksValidationMeta {
    GRID_LINK_COLUMN {
      @Override String linksProperty() {
        return "data";
      }

      // Link columns accept only safe links, process task links and process model links.
      @Override boolean tryValidateLink(Variant link, String gridLabel, String columnLabel, int i, GridFieldValidator validator) {
        return validator.tryValidateSafeLinkOrProcessTaskOrModelLink(link, gridLabel, columnLabel, i);
      }

      @Override ErrorCode invalidLinkTypeErrorCode() {
        return ErrorCode.TYPE_VALIDATION_GRID_COLUMN_INVALID_DATA;
      }
    },
      
    GRID_TEXT_COLUMN {
      @Override String linksProperty() {
        return "links";
      }

      // Link kinds are tried in order and the first match stops the chain. Safe, task, model and
      // document-download links have their fields checked; dynamic, record, custom and news entry
      // links are accepted on their type alone.
      @Override boolean tryValidateLink(Variant link, String gridLabel, String columnLabel, int elementIndex, GridFieldValidator validator) {
        return validator.tryValidateSafeLinkOrProcessTaskOrModelLink(link, gridLabel, columnLabel, elementIndex) ||
          tryValidateDynamicLinkOrRecordLink(link, gridLabel, columnLabel, elementIndex) ||
          validator.tryValidateDocumentDownloadLink((Record)link.getValue(), gridLabel, columnLabel, elementIndex) ||
          tryValidateCustomLink(link) ||
          tryValidateTempoNewsEntryLink(link);
      }

      // Accepts either type by its QName alone, without reading any field of the link.
      private boolean tryValidateDynamicLinkOrRecordLink(Variant link, String gridLabel, String columnLabel, int elementIndex) {
        QName linkType = link.getType().getQName();
        return  DynamicLink.QNAME.equals(linkType) || RecordLink.QNAME.equals(linkType);
      }

      private boolean tryValidateCustomLink(Variant link) {
        return CustomLink.QNAME.equals(link.getType().getQName());
      }

      private boolean tryValidateTempoNewsEntryLink(Variant link) {
        return TempoNewsEntryLink.QNAME.equals(link.getType().getQName());
      }

      @Override ErrorCode invalidLinkTypeErrorCode() {
        return ErrorCode.TYPE_VALIDATION_GRID_TEXT_COLUMN_INVALID_DATA;
      }
    },

    ;

    /** Return the value of the links property on the grid column. */
    abstract String linksProperty();

    /**
     * Attempt to validate a link embedded in a grid column, throw an
     * exception if this tries to validate a link but the link is invalid,
     * and return true iff the validation succeeds.
     * 
     * @param link A {@code GridLink} CDT instance as a variant.
     */
    abstract boolean tryValidateLink(Variant link, String gridLabel, String columnLabel, int elementIndex, GridFieldValidator validator);

    /** Return an error code for invalid link types. */
    abstract ErrorCode invalidLinkTypeErrorCode();
  }

  // TODO: Fix type
  @SuppressWarnings("unchecked")
  private void validateGridImageColumn(Value column,  String label) {
    // Unwraps the column value to its record and delegates to the record overload.
    validateGridImageColumn((Record)column.getValue(), label);
  }

  /**
   * Size is checked or defaulted before the images, because the image checks take the size as an
   * argument.
   */
  private void validateGridImageColumn(Record gridImageColumn,  String gridLabel) {
    String size = (String)gridImageColumn.get("size");
    validateGridImageColumnSize(gridImageColumn, gridLabel, size);

    // The "data" field holds the column's image records.
    Value<Record[]> images = gridImageColumn.getValue("data");

    validateGridImageColumnDataImages(images, gridLabel, size, gridImageColumn);
  }

  /**
   * Maps each failure hook of the shared ImagesValidator to grid image column error codes. Each
   * carries the grid label, the column's label and the 1-based image position, plus the offending
   * QName for the two link-type hooks.
   */
  private void validateGridImageColumnDataImages(Value<Record[]> images, final String gridLabel, String size,
      final Record gridImageColumn) {
    ImagesValidator validator = new ImagesValidator(opaqueIdMakerDriver) {
        @Override
        void failImagesNull() {
          Validators.fail(ErrorCode.SAIL_VALIDATION_GRID_IMAGE_COLUMN_IMAGES_NULL,
              gridLabel);
        }

        @Override
        void maybeFailContainsNullImage(int i) { }

        @Override
        void failContainsInvalidImageType(int i) {
          Validators.fail(ErrorCode.SAIL_VALIDATION_GRID_IMAGE_COLUMN_IMAGE_TYPE,
              gridLabel,
              columnLabel(),
              i + 1);
        }

        @Override
        void failNullSafeImageSource(int i) {
          Validators.fail(ErrorCode.SAIL_VALIDATION_GRID_IMAGE_COLUMN_SAFE_IMAGE_URI_NULL,
              gridLabel,
              columnLabel(),
              i + 1);
        }

        @Override
        void failNullDocumentImageDocument(int i) {
          Validators.fail(ErrorCode.SAIL_VALIDATION_GRID_IMAGE_COLUMN_DOCUMENT_IMAGE_DOCUMENT_NULL,
              gridLabel,
              columnLabel(),
              i + 1);
        }

        @Override
        void failListType(int i, String qName) {
          Validators.fail(ErrorCode.SAIL_VALIDATION_GRID_IMAGE_COLUMN_LINK_IS_NONEMPTY_LIST,
              gridLabel,
              columnLabel(),
              i + 1,
              qName);
        }

        @Override
        void failInvalidLinkType(int i, String qName) {
          Validators.fail(ErrorCode.SAIL_VALIDATION_GRID_IMAGE_COLUMN_INVALID_LINK_TYPE,
              gridLabel,
              columnLabel(),
              i + 1,
              qName);
        }

        @Override
        void failThumbnailWithLink(int i) {
          Validators.fail(ErrorCode.SAIL_VALIDATION_GRID_IMAGE_COLUMN_THUMBNAIL_LINK,
              gridLabel,
              columnLabel(),
              i + 1);
        }

        @Override
        void failDocumentDownloadLinkDocumentNull(int i) {
          Validators.fail(ErrorCode.SAIL_VALIDATION_GRID_IMAGE_COLUMN_DOCUMENT_LINK_DOCUMENT_NULL,
              gridLabel,
              columnLabel(),
              i + 1);
        }

        @Override
        void failProcessTaskLinkTaskNull(int i) {
          Validators.fail(ErrorCode.SAIL_VALIDATION_GRID_IMAGE_COLUMN_TASK_LINK_TASK_NULL,
              gridLabel,
              columnLabel(),
              i + 1);
        }

        @Override
        void failSafeLinkUriNull(int i) {
          Validators.fail(ErrorCode.SAIL_VALIDATION_GRID_IMAGE_COLUMN_SAFE_LINK_URI_NULL,
              gridLabel,
              columnLabel(),
              i + 1);
        }

        // Worked out again on each failure from the column record captured by the anonymous class.
        private String columnLabel() {
          return Validators.label(gridImageColumn);
        }
      };

    // The local size still holds the original empty value after defaulting, so the default name is
    // passed here as well.
    validator.validateImages(images, Strings.isNullOrEmpty(size) ? GridImageColumnSizes.DEFAULT.name() : size);
  }

  /**
   * An empty or null size is not an error: the default size is written into the record instead.
   */
  private void validateGridImageColumnSize(Record gridImageColumn, String gridLabel, String size) {
    if (Strings.isNullOrEmpty(size)) {
      defaultGridImageColumnSize(gridImageColumn);
    } else {
      validateGridImageColumnSize(size, gridLabel, gridImageColumn);
    }
  }

  /**
   * Changes the caller's record in place, writing into the "size" slot found by its index, so the
   * returned grid carries the default size.
   */
  private void defaultGridImageColumnSize(Record gridImageColumn) {
    int sizeIndex = gridImageColumn.getIndex("size");
    gridImageColumn.setValueAtIndex(null, Validators.toValueString(GridImageColumnSizes.DEFAULT), sizeIndex);
  }

  /**
   * Compares case-sensitively with each enum constant's name and fails with the grid and column
   * labels when none matches.
   */
  private void validateGridImageColumnSize(String size, String gridLabel, Record column) {
    boolean matched = false;
    for (GridImageColumnSize possible : GridImageColumnSize.values()) {
      if (possible.name().equals(size)) {
        matched = true;
        break;
      }
    }

    if (!matched) {
      Validators.fail(ErrorCode.SAIL_VALIDATION_GRID_IMAGE_COLUMN_SIZE_INVALID, gridLabel, Validators.label(column));
    }
  }

  /**
   * Checks column alignment, then validates the entries of the column's "data" property as links.
   */
  private void validateGridLinkColumn(Variant column, String gridLabel) {
    Validators.validateColumnAlignment(column, gridLabel);
    validateColumnLink(column, gridLabel, GridColumnWithLinksValidationMeta.GRID_LINK_COLUMN);
  }

  /**
   * Checks column alignment, then validates the entries of the column's "links" property as links.
   */
  private void validateGridTextColumn(Variant column, String gridLabel) {
    Validators.validateColumnAlignment(column, gridLabel);
    validateColumnLink(column, gridLabel, GridColumnWithLinksValidationMeta.GRID_TEXT_COLUMN);
  }

  private void validateColumnLink(Variant column, String gridLabel, GridColumnWithLinksValidationMeta columnMeta) {
    Record linkColumn = (Record) column.getValue();
    String columnLabel = (String) linkColumn.get("label");
    // The property name comes from the strategy; a null array is allowed and is skipped in
    // validateLinks.
    Variant[] links = (Variant[]) linkColumn.getValue(columnMeta.linksProperty()).getValue();
    validateLinks(links, gridLabel, columnLabel, columnMeta);
  }

  /**
   * Null entries are skipped. An error for a link of a known type is thrown inside the strategy; a
   * false result means the type is unknown and raises the column type's error, with the link's
   * QName local part and 1-based position.
   */
  private void validateLinks(Variant[] links, String gridLabel, String columnLabel, GridColumnWithLinksValidationMeta columnMeta) {
    if (links != null) {
      for (int i = 0; i < links.length; i++) {
        Variant link = links[i];
        if (link == null || link.isNull()) {
          continue;
        } else if (false == columnMeta.tryValidateLink(link, gridLabel, columnLabel, i, this)) {
          throw new ExpressionRuntimeException(
              columnMeta.invalidLinkTypeErrorCode(),
              new Object[] { gridLabel, columnLabel, link.getType().getQName().getLocalPart(), i + 1 });
        }
      }
    }
  }

  /**
   * Package-private and final so the enum constants can call it. Returns true only when the type
   * matched and its checks passed, since failures throw. For any other type it does nothing and
   * returns false, so the next strategy can try.
   */
  final boolean tryValidateSafeLinkOrProcessTaskOrModelLink(Variant link, String gridLabel, String columnLabel, int elementIndex) {
    boolean safeOrProcess = false;
    QName qName = link.getType().getQName();
    if (qName.equals(SafeLink.QNAME)) {
      validateSafeLink((Record)link.getValue(), gridLabel, columnLabel, elementIndex);
      safeOrProcess = true;
    } else if (qName.equals(ProcessTaskLink.QNAME)) {
      validateProcessTaskLink((Record)link.getValue(), gridLabel, columnLabel, elementIndex);
      safeOrProcess = true;
    } else if (qName.equals(ProcessModelLink.QNAME)) {
      validateProcessModelLink((Record)link.getValue(), gridLabel, columnLabel, elementIndex);
      safeOrProcess = true;
    }
    return safeOrProcess;
  }

  private void validateProcessTaskLink(Record link, String gridLabel, String columnLabel, final int linkIndex) {
    // Declared final so the anonymous template below can capture it.
    final Integer taskId = (Integer) link.get("task");

    // task id is required
    if (taskId == null) {
      throw new ExpressionRuntimeException(
        ErrorCode.TYPE_VALIDATION_LINK_NULL_TASK,
        new Object[] { gridLabel, columnLabel, linkIndex + 1 });
    }

    // The template provides the opaque task id builder, the error code for a failed build, the
    // attribute to save the id under, and a description through toString.
    OpaqueIdMakerDriver.makeAndSaveIdOpaque(link, new OpaqueIdMakerDriverTemplate() {
      @Override
      public String makeOpaqueId() throws Exception {
        // The integer id is wrapped as a TaskId in the TASK category before being turned into an
        // opaque id.
        return opaqueUrlBuilder.makeTaskIdOpaque(new TaskId(taskId, TaskCategory.TASK));
      }

      @Override
      public ErrorCode operationFailure() {
        return ErrorCode.OPAQUE_URL_BUILDER_ERROR_OPAQUING_TASK_ID;
      }

      @Override
      public OpaqueIdAttribute saveAttributeId() {
        return OpaqueIdAttribute.PROCESS_TASK_LINK;
      }

      @Override
      public String toString() {
        return "ProcessTaskLink in GridField";
      }
    });
  }

  /**
   * Only requires the process model id; unlike a task link, no opaque id is made here.
   */
  private void validateProcessModelLink(Record link, String gridLabel, String columnLabel, int linkIndex) {
    Integer processModelId = (Integer) link.get("processModel");

    // process model ID is required
    if (processModelId == null) {
      throw new ExpressionRuntimeException(
        ErrorCode.TYPE_VALIDATION_LINK_NULL_PROCESS_MODEL,
        new Object[] { gridLabel, columnLabel, linkIndex + 1 });
    }
  }

  /**
   * The link's uri must be present; its content is not inspected.
   */
  private void validateSafeLink(Record link, String gridLabel, String columnLabel, int linkIndex) {
    if (link.getValue("uri").isNull()) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_GRID_LINK_NULL_URI,
          new Object[] { gridLabel, columnLabel, linkIndex + 1 });
    }
  }

  /**
   * Attempt to validate a CDT of type {@code DocumentDownloadLink},
   * throw an exception if this is an invalid {@code DocumentDownloadLink},
   * and return true iff this is a well-formed {@code DocumentDownloadLink}.
   *
   * @param link a {@code DocumentDownloadLink} CDT instance.
   */
  private boolean tryValidateDocumentDownloadLink(Record link, String gridLabel, String columnLabel, int elementIndex) {
    // Returns false for other link types so the chain in GRID_TEXT_COLUMN goes on to the next
    // kind.
    return Validators.isDocumentDownloadLink(link) ? validateDocumentDownloadLink(link, gridLabel, columnLabel, elementIndex) : false;
  }

  /**
   * Validate a {@code DocumentDownloadLink} and save its opaque id.
   *
   * @param link a document download link.
   */
  private boolean validateDocumentDownloadLink(Record link, String gridLabel, String columnLabel, int elementIndex) {
    // Always returns true after the driver call; a failure there would have to come from the
    // driver itself.
    opaqueIdMakerDriver.makeAndSaveDocumentDownloadLinkOpaqueId(link);
    return true;
  }

  /**
   * Validation is skipped when no identifiers are given and none are required.
   */
  private static void validateIdentifiers(Record record, int batchSize, int maxColumnLength, boolean selection) {
    Variant[] identifiers = validateIdentifiersMaybeRequired(record, selection, maxColumnLength);
    if (null != identifiers) {
      validateIdentifiers(record, identifiers, batchSize, maxColumnLength);
    }
  }

  /**
   * Validators.value may return null, which counts as absent. Identifiers are required only for a
   * selection grid that is not read-only and has at least one row; a grid that only pages can omit
   * them, but any it gives are still checked.
   */
  private static Variant[] validateIdentifiersMaybeRequired(Record record, boolean selection, int maxColumnLength) {
    Value<Variant[]> value = Validators.value(record, "identifiers", Variant[].class);
    Variant[] variants = null;
    if (null != value) {
      variants = value.getValue();
    }
    if (null == variants && selection) {
      // identifiers are not required for a read-only grid or one without rows
      if (false == Validators.isReadOnly(record) && maxColumnLength > 0) {
        Validators.fail(ErrorCode.TYPE_VALIDATION_GRID_NULL_IDENTIFIERS, Validators.label(record));
      }
    }
    return variants;
  }

  /**
   * Example: batchSize 5, 3 rows and 4 identifiers pass the batch check (4 ≤ 5) but fail the count
   * check, since there must be exactly one identifier per row. A batch size of -1 skips the first
   * check.
   */
  private static void validateIdentifiers(Record record, Variant[] identifiers, int batchSize, int maxColumnLength) {
    int identifierCount = identifiers.length;
    if (isBatchSizeSet(batchSize) && identifierCount > batchSize) {
      Validators.fail(ErrorCode.TYPE_VALIDATION_GRID_IDENTIFIERS_GREATER_THAN_BATCH_SIZE, Validators.label(record));
    }
    if (identifierCount != maxColumnLength) {
      Validators.fail(ErrorCode.TYPE_VALIDATION_GRID_IDENTIFIERS_COUNT_NOT_EQUAL_ROW_COUNT, Validators.label(record));
    }
    validateArrayEntries(identifiers,
                         ErrorCode.TYPE_VALIDATION_GRID_IDENTIFIERS_INCLUDES_NULL,
                         ErrorCode.TYPE_VALIDATION_GRID_IDENTIFIERS_INVALID_ENTRY_TYPE,
                         record);
  }

  /**
   * A missing selected array is allowed. Entries face the same null and type rules as identifiers,
   * but are not matched against the identifiers.
   */
  private static void validateSelected(Record gridSelection, Record gridField) {
    Variant[] array = selected(gridSelection, gridField);
    if (null != array) {
      validateArrayEntries(array,
                           ErrorCode.TYPE_VALIDATION_GRID_SELECTED_INCLUDES_NULL,
                           ErrorCode.TYPE_VALIDATION_GRID_SELECTED_INVALID_ENTRY_TYPE,
                           gridField);
    }
  }

  private static Variant[] selected(Record gridSelection, Record gridField) {
    Value<Variant[]> variant = Validators.value(gridSelection, "selected", Variant[].class);
    return null != variant
      ? variant.getValue()
      : null;
  }

  /**
   * Each entry must be non-null and must be an integer or a string; a wrong type is reported with
   * the grid label and the entry's type name.
   */
  private static void validateArrayEntries(Variant[] array, ErrorCode entryIsNull, ErrorCode entryIsWrongType,
                                           Record record) {
    int count = array.length;
    for (int i = 0; i < count; i++) {
      Variant entryVariant = Validators.variantFailIfNull(array[i], entryIsNull, record);
      if (false == isValidIdentifierType(entryVariant)) {
        Validators.fail(entryIsWrongType, Validators.label(record), entryVariant.getType().getTypeName());
      }
    }
  }

  private static boolean isValidIdentifierType(Variant variant) {
    return Validators.isTypeAnyOf(variant, IDENTIFIER_TYPES);
  }

  /**
   * -1 is the batch size value that validateBatchSize lets through to mean no batch size is set.
   */
  private static boolean isBatchSizeSet(int batchSize) {
    return -1 != batchSize;
  }

  @Override
  public String toString() {
    // A fixed name, the same for every instance.
    return "GridFieldValidator";
  }
}
