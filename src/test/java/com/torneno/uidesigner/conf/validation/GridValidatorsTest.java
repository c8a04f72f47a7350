/*
 * Checks the validators of the legacy grid, the grid field, the grid layout and the grid layout
 * column. Helpers assemble the records: paging builds a PagingInfo, gridField a labelled grid
 * field with a total count of 2, and identified adds row identifiers to such a field. row and
 * gridLayout wrap cells into RowLayouts and a labelled GridLayout. The first test validates good
 * records and reads back defaults and opaque ids. Every test expects specific error codes for
 * broken paging, identifier, column, row or cell rules.
 */
package com.torneno.uidesigner.conf.validation;

import static com.torneno.suiteapi.common.exceptions.ErrorCode.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.type.annotation.Validator;

import org.junit.Test;

/** The legacy grid, the grid field, the grid layout and its columns. */
public class GridValidatorsTest extends ValidationFixture {

  /**
   * One record shared as a plain cell or column wherever a test needs one; it has no label or
   * value.
   */
  private static final Record TEXT = rec("TextField");

  /**
   * startIndex counts from 1, as the failures below show, since 0 is rejected.
   */
  private static Record paging(int startIndex, int batchSize) {
    return rec("PagingInfo", "startIndex", startIndex, "batchSize", batchSize);
  }

  /** A grid field of two rows, with the columns; without columns, one text column of two rows. */
  private static Record gridField(Object value, Object... columns) {
    // totalCount is fixed at 2 to match the two rows of the default column, and the paging checks
    // compare against it.
    return rec("GridField", "label", "Emp", "value", value, "totalCount", 2, "columns",
        columns.length > 0 ? columns : new Object[] { rec("GridTextColumn", "data", new Object[] { "Ann", "Bob" }) });
  }

  private static Record identified(Object value, Object... identifiers) {
    Record field = gridField(value);
    // The identifiers are first stored in a throwaway GridField record, so the value has that
    // field's shape. They are then set into the real field at the identifiers index.
    field.setValueAtIndex(null, rec("GridField", "identifiers", identifiers).getValue("identifiers"), field.getIndex("identifiers"));
    return field;
  }

  private static Record row(Object... cells) {
    return rec("RowLayout", "contents", cells);
  }

  private static Record gridLayout(Object... rows) {
    return rec("GridLayout", "label", "GL", "contents", rows);
  }

  @Test
  public void gridsCheckTheirPagingColumnsAndRows() {
    Record column = rec("GridColumn", "data", new Object[] { "a", "b", "c" });
    // Start index 1, batch size 10, a total of 25 and three data rows agree, so the grid validates
    // and its column gets LEFT alignment.
    Record grid = rec("Grid", "label", "G", "value", paging(1, 10), "totalCount", 25, "columns", new Object[] { column });
    assertSame(grid, bean(GridValidator.class).validate(grid, null));
    assertEquals("LEFT", column.get("alignment"));
    Integer doc = document(null);
    Record task = rec("ProcessTaskLink", "task", 7);
    Record download = rec("DocumentDownloadLink", "document", doc);
    Record images = rec("GridImageColumn", "data", new Object[] { rec("SafeImage", "source", "s") });
    // A selection grid whose two identifiers match its two rows; the selected value 2 is one of
    // them.
    Record field = identified(rec("GridSelection", "pagingInfo", paging(1, 5), "selected", new Object[] { 2 }), 1, 2);
    // Replaces the default columns with a text column carrying a task link and a download link,
    // plus an image column. All of them are validated together.
    field.setValueAtIndex(null, gridField(null, rec("GridTextColumn", "data", new Object[] { "Ann", "Bob" }, "links",
        new Object[] { task, download }), images).getValue("columns"), field.getIndex("columns"));
    assertSame(field, bean(GridFieldValidator.class).validate(field, null));
    // The task link's opaque id is "task" followed by the task id 7 as text.
    assertEquals(asList("task", "7"), opaque(task, "_taskId"));
    assertEquals("" + doc, opaque(download, "_documentDownloadLink").get(1));
    // Image columns default to ICON size.
    assertEquals("ICON", images.get("size"));
    Record layout = gridLayout(row(TEXT), row(TEXT));
    // The grid layout validators return null on success but still write defaults such as the label
    // position.
    assertNull(bean(GridLayoutValidator.class).validate(layout, null));
    assertEquals("ABOVE", layout.get("labelPosition"));
    assertNull(bean(GridLayoutColumnValidator.class).validate(rec("GridLayoutColumn", "component", new Record[] { TEXT }), null));

    // Three data rows against a batch of 2 fail, and the error carries 2 and 3.
    assertFails(bean(GridValidator.class), rec("Grid", "label", "G", "value", paging(1, 2), "totalCount", 3, "columns",
        new Object[] { column }), TYPE_VALIDATION_GRID_INVALID_DATA, "G", 2, 3);
  }

  @Test
  public void legacyGridNeedsPagingColumnsAndATotalCount() {
    Validator grid = bean(GridValidator.class);
    Object[] columns = { rec("GridColumn", "data", new Object[] { "a" }) };
    // Each case drops or breaks one requirement: the paging value, the columns, a known alignment,
    // the total count, the batch size, and a start index above 0. The missing total count is
    // reported as "null" with the value 1.
    assertFails(grid, rec("Grid", "label", "G", "totalCount", 1, "columns", columns), TYPE_VALIDATION_GRID_NULL_VALUE, "G");
    assertFails(grid, rec("Grid", "label", "G", "value", paging(1, 9)), TYPE_VALIDATION_GRID_NULL_COLUMNS, "G");
    assertFails(grid, rec("Grid", "label", "G", "value", paging(1, 9), "columns", new Object[] { rec("GridColumn", "alignment", "JUSTIFY") }),
        TYPE_VALIDATION_GRID_COLUMN_ALIGNMENT, "G");
    assertFails(grid, rec("Grid", "label", "G", "value", paging(1, 9), "columns", columns),
        TYPE_VALIDATION_GRID_INVALID_TOTAL_COUNT, "G", "null", 1);
    assertFails(grid, rec("Grid", "label", "G", "value", rec("PagingInfo", "startIndex", 1), "totalCount", 1, "columns", columns),
        TYPE_VALIDATION_GRID_INVALID_VALUE_BATCH_SIZE, "G", null);
    assertFails(grid, rec("Grid", "label", "G", "value", paging(0, 9), "totalCount", 1, "columns", columns),
        TYPE_VALIDATION_GRID_INVALID_VALUE_START_INDEX, "G", 0);
  }

  @Test
  public void gridFieldValueIsPagingOrSelectionAgreeingWithTheRows() {
    Validator field = bean(GridFieldValidator.class);
    // A grid field's value must be paging info or a selection, and a selection needs its own
    // paging info.
    assertFails(field, gridField(null), TYPE_VALIDATION_GRID_NULL_VALUE, "Emp");
    assertFails(field, gridField(rec("SafeLink")), TYPE_VALIDATION_GRID_INVALID_VALUE, "Emp", "SafeLink");
    assertFails(field, gridField(rec("GridSelection")), TYPE_VALIDATION_GRID_NULL_VALUE, "Emp");
    // A batch of 0 is invalid, and a batch of -1 with start 2 fails on the pairing of start index
    // and batch size.
    assertFails(field, gridField(paging(1, 0)), TYPE_VALIDATION_GRID_INVALID_VALUE_BATCH_SIZE, "Emp", 0);
    assertFails(field, gridField(paging(2, -1)), TYPE_VALIDATION_GRID_VALUE_START_INDEX_AND_BATCH_SIZE, "Emp", 2);
    // Start 3 lies beyond the total of 2. Start 2 with batch 5 leaves one row to show, yet the
    // column holds two, so the error carries 2, 5, 2 and 2.
    assertFails(field, gridField(paging(3, 5)), TYPE_VALIDATION_GRID_INVALID_VALUE_AND_TOTAL_COUNT, "Emp", 3, 2);
    assertFails(field, gridField(paging(2, 5)), TYPE_VALIDATION_GRID_MORE_DATA_THAN_BATCH, "Emp", 2, 5, 2, 2);
    // A total count of 1 is below the two data rows, reported as 1 against 2.
    assertFails(field, rec("GridField", "label", "Emp", "value", paging(1, 5), "totalCount", 1, "columns", new Object[] {
        rec("GridTextColumn", "data", new Object[] { "Ann", "Bob" }) }), TYPE_VALIDATION_GRID_INVALID_TOTAL_COUNT, "Emp", 1, 2);
  }

  @Test
  public void selectionGridsIdentifyEachRowByIntegerOrText() {
    Validator field = bean(GridFieldValidator.class);
    Record selection = rec("GridSelection", "pagingInfo", paging(1, 5));
    // A selection grid without identifiers fails unless the field is read-only.
    assertFails(field, gridField(selection), TYPE_VALIDATION_GRID_NULL_IDENTIFIERS, "Emp");
    Record readOnly = gridField(selection);
    readOnly.setValueAtIndex(null, Type.BOOLEAN.valueOf(1), readOnly.getIndex("readOnly"));
    field.validate(readOnly, null);
    // Identifiers must be integers or text: a double is reported by its type name. A null
    // identifier, one identifier for two rows, and three identifiers for a batch of 2 each fail,
    // and selected entries follow the same type rule.
    assertFails(field, identified(selection, 1.5, 2), TYPE_VALIDATION_GRID_IDENTIFIERS_INVALID_ENTRY_TYPE, "Emp", "double");
    assertFails(field, identified(selection, v(null), 2), TYPE_VALIDATION_GRID_IDENTIFIERS_INCLUDES_NULL, "Emp");
    assertFails(field, identified(selection, 1), TYPE_VALIDATION_GRID_IDENTIFIERS_COUNT_NOT_EQUAL_ROW_COUNT, "Emp");
    assertFails(field, identified(rec("GridSelection", "pagingInfo", paging(1, 2)), 1, 2, 3),
        TYPE_VALIDATION_GRID_IDENTIFIERS_GREATER_THAN_BATCH_SIZE, "Emp");
    assertFails(field, identified(rec("GridSelection", "pagingInfo", paging(1, 5), "selected", new Object[] { "x", 1.5 }), "x", "y"),
        TYPE_VALIDATION_GRID_SELECTED_INVALID_ENTRY_TYPE, "Emp", "double");
  }

  @Test
  public void gridFieldColumnsHoldLinksAndImagesOfTheirKind() {
    Validator field = bean(GridFieldValidator.class);
    Record paging = paging(1, 5);
    // A text field in place of a grid column is rejected, reported with its type and the position
    // 1.
    assertFails(field, gridField(paging, TEXT), TYPE_VALIDATION_GRID_INVALID_COLUMNS, "Emp", "TextField", 1);
    // Link columns refuse a RecordLink. Each accepted kind needs its target: a URI, a task or a
    // process model.
    assertFails(field, gridField(paging, rec("GridLinkColumn", "label", "L", "data", new Object[] { rec("RecordLink") })),
        TYPE_VALIDATION_GRID_COLUMN_INVALID_DATA, "Emp", "L", "RecordLink", 1);
    assertFails(field, gridField(paging, rec("GridLinkColumn", "label", "L", "data", new Object[] { rec("SafeLink") })),
        TYPE_VALIDATION_GRID_LINK_NULL_URI, "Emp", "L", 1);
    // The null first entry is not reported; the empty task link is, at row 2.
    assertFails(field, gridField(paging, rec("GridLinkColumn", "label", "L", "data", new Object[] { null, rec("ProcessTaskLink") })),
        TYPE_VALIDATION_LINK_NULL_TASK, "Emp", "L", 2);
    assertFails(field, gridField(paging, rec("GridLinkColumn", "label", "L", "data", new Object[] { rec("ProcessModelLink") })),
        TYPE_VALIDATION_LINK_NULL_PROCESS_MODEL, "Emp", "L", 1);
    // The links of a text column must be link kinds, so a TextField fails.
    assertFails(field, gridField(paging, rec("GridTextColumn", "label", "T", "links", new Object[] { TEXT })),
        TYPE_VALIDATION_GRID_TEXT_COLUMN_INVALID_DATA, "Emp", "T", "TextField", 1);
    // Image columns need a known size and images, and a THUMBNAIL image may not carry a link.
    assertFails(field, gridField(paging, rec("GridImageColumn", "label", "Pic", "size", "HUGE", "data", new Object[0])),
        SAIL_VALIDATION_GRID_IMAGE_COLUMN_SIZE_INVALID, "Emp", "Pic");
    assertFails(field, gridField(paging, rec("GridImageColumn", "label", "Pic")), SAIL_VALIDATION_GRID_IMAGE_COLUMN_IMAGES_NULL, "Emp");
    assertFails(field, gridField(paging, rec("GridImageColumn", "label", "Pic", "size", "THUMBNAIL", "data",
        new Object[] { rec("SafeImage", "source", "s", "link", rec("SafeLink", "uri", "u")) })),
        SAIL_VALIDATION_GRID_IMAGE_COLUMN_THUMBNAIL_LINK, "Emp", "Pic", 1);
  }

  @Test
  public void gridLayoutRowsAreUniformRowLayoutsOfSupportedCells() {
    Validator layout = bean(GridLayoutValidator.class);
    // Each row must match the first row's cell count. The error gives the row number, its size and
    // the expected size: row 2 with 2 cells, then row 2 with 0 cells, against 1.
    assertFails(layout, gridLayout(row(TEXT), row(TEXT, TEXT)), TYPE_VALIDATION_GRIDLAYOUT_INVALID_ROW_SIZE, "GL", 2, 2, 1);
    assertFails(layout, gridLayout(row(TEXT), rec("RowLayout")), TYPE_VALIDATION_GRIDLAYOUT_INVALID_ROW_SIZE, "GL", 2, 0, 1);
    // A SafeLink cell is an unsupported component, and a bare text field in place of a RowLayout
    // fails too.
    assertFails(layout, gridLayout(row(rec("SafeLink"))), TYPE_VALIDATION_GRIDLAYOUT_UNSUPPORTED_COMPONENT, "GL", 1);
    assertFails(layout, gridLayout(TEXT), TYPE_VALIDATION_GRIDLAYOUT_EXPECTED_ROW_LAYOUT, "GL");
    // Row ids must share one type: row 2's text id conflicts with row 1's integer id.
    assertFails(layout, gridLayout(rec("RowLayout", "id", 1, "contents", new Object[] { TEXT }),
        rec("RowLayout", "id", "x", "contents", new Object[] { TEXT })),
        TYPE_VALIDATION_GRIDLAYOUT_INVALID_CHECKBOX_ID_TYPE, "GL", 2, Type.STRING, Type.INTEGER);
    // Header text may not appear inside a cell's rich text, and two header rows are refused.
    assertFails(layout, gridLayout(row(rec("RichTextDisplayField", "value", new Object[] { rec("HeaderText") }))),
        TYPE_VALIDATION_GRIDLAYOUT_HEADER_TEXT, "GL");
    assertFails(layout, rec("GridLayout", "label", "GL", "columnHeaders", new Object[] { row(), row() }),
        TYPE_VALIDATION_GRIDLAYOUT_MORE_THAN_ONE_ROW_FOR_HEADER, "GL");
    // with selectable rows, a header has a cell more than each row; without a header, rows are as wide as the first
    Object[] selectable = { rec("GridRowLayoutConfig", "selection", 1) };
    layout.validate(rec("GridLayout", "columnHeaders", new Object[] { row(TEXT, TEXT) }, "contents", new Object[] { row(TEXT) },
        "rowConfigs", selectable), null);
    layout.validate(rec("GridLayout", "contents", new Object[] { row(TEXT), row(TEXT) }, "rowConfigs", selectable), null);
  }

  @Test
  public void gridLayoutColumnWidthsAndGalleriesInCells() {
    Validator layout = bean(GridLayoutValidator.class);
    // The column config starts with no width, and validation gives it DISTRIBUTE.
    Record width = rec("GridLayoutColumnConfig");
    layout.validate(rec("GridLayout", "contents", new Object[] { row(TEXT) }, "columnConfigs", new Object[] { width }), null);
    assertEquals("DISTRIBUTE", width.get("width"));
    // An unknown width is reported with the config's position 1.
    assertFails(layout, rec("GridLayout", "label", "GL", "contents", new Object[] { row(TEXT) }, "columnConfigs",
        new Object[] { rec("GridLayoutColumnConfig", "width", "HUGE") }),
        TYPE_VALIDATION_GRIDLAYOUT_INVALID_GRIDCOLUMNWIDTH, "GL", 1);
    Record thumbnail = rec("ImageGalleryField", "label", "C", "size", "THUMBNAIL");
    layout.validate(gridLayout(row(thumbnail)), null); // no column configuration, so no width to check
    // A gallery with no size next to a THUMBNAIL gallery does not count as mixed sizes.
    layout.validate(gridLayout(row(rec("ImageGalleryField", "label", "C", "size", null)), row(thumbnail)), null);
    // A THUMBNAIL gallery cannot sit in a NARROW column.
    assertFails(layout, rec("GridLayout", "label", "GL", "contents", new Object[] { row(thumbnail) }, "columnConfigs",
        new Object[] { rec("GridLayoutColumnConfig", "width", "NARROW") }), TYPE_VALIDATION_GRIDLAYOUT_INVALID_GRIDCOLUMNWIDTH_FOR_THUMBNAIL, "GL");
    // Galleries in a grid refuse STANDARD size and two images, and must all share one size. The
    // mixed-size error names rows 1 and 2 with their sizes.
    assertFails(layout, gridLayout(row(rec("ImageGalleryField", "label", "C", "size", "STANDARD"))),
        SAIL_VALIDATION_IMAGE_GALLERY_SIZE_IN_GRID, "C", "STANDARD");
    assertFails(layout, gridLayout(row(rec("ImageGalleryField", "label", "C", "images", new Object[] { rec("SafeImage"), rec("SafeImage") }))),
        SAIL_VALIDATION_IMAGE_GALLERY_IMAGE_COUNT, "C", 2);
    assertFails(layout, gridLayout(row(thumbnail), row(rec("ImageGalleryField", "size", "ICON"))),
        SAIL_VALIDATION_IMAGE_GALLERY_MULTIPLE_SIZES_IN_GRID, "GL", 1, "THUMBNAIL", 2, "ICON");
  }

  @Test
  public void gridLayoutColumnHoldsOneSupportedComponent() {
    Validator column = bean(GridLayoutColumnValidator.class);
    // A grid layout column takes one record component of a supported kind. Two components fail, a
    // SafeLink is unsupported, and a string is reported with Type.STRING.
    assertFails(column, rec("GridLayoutColumn", "label", "C", "component", new Record[] { TEXT, TEXT }),
        TYPE_VALIDATION_GRID_LAYOUT_COLUMN_MULTIPLE_COMPONENTS_UNSUPPORTED, "C");
    assertFails(column, rec("GridLayoutColumn", "label", "C", "component", "abc"),
        TYPE_VALIDATION_GRID_LAYOUT_COLUMN_INVALID_COMPONENT, "C", Type.STRING);
    assertFails(column, rec("GridLayoutColumn", "label", "C", "component", rec("SafeLink")),
        TYPE_VALIDATION_GRID_LAYOUT_COLUMN_UNSUPPORTED_COMPONENT, "C");
  }
}
