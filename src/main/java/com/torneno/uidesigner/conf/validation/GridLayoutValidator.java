/*
 * Checks a grid layout record. Label position goes to the shared label-position validator with
 * ABOVE as the default, then the header row, column widths and body rows are checked against each
 * other. The single header row, if present, fixes the expected column count; otherwise the first
 * body row does. Each body row must be a row layout with that many cells, ids of one type and only
 * supported cell components. Image gallery cells get grid-specific checks, and rich text cells may
 * not contain header text.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.AnyLinkField;
import com.torneno.type.cdt.BarcodeField;
import com.torneno.type.cdt.CheckboxField;
import com.torneno.type.cdt.DatePickerField;
import com.torneno.type.cdt.DateTimePickerField;
import com.torneno.type.cdt.DropdownField;
import com.torneno.type.cdt.EncryptedTextField;
import com.torneno.type.cdt.ExpressionEditorField;
import com.torneno.type.cdt.FileUploadField;
import com.torneno.type.cdt.HeaderText;
import com.torneno.type.cdt.ImageGalleryField;
import com.torneno.type.cdt.LabelPosition;
import com.torneno.type.cdt.ParagraphField;
import com.torneno.type.cdt.PaymentInfoField;
import com.torneno.type.cdt.PickerField;
import com.torneno.type.cdt.ProgressBarField;
import com.torneno.type.cdt.RadioButtonField;
import com.torneno.type.cdt.RichTextDisplayField;
import com.torneno.type.cdt.RowLayout;
import com.torneno.type.cdt.TextField;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.Set;

import javax.inject.Inject;
import javax.xml.namespace.QName;

public class GridLayoutValidator extends Validator {
    private static final String LABEL = "label";
    private static final String CONTENTS = "contents";
    private static final String COLUMN_HEADERS = "columnHeaders";
    private static final String COLUMN_CONFIGS = "columnConfigs";
    private static final String ROW_CONFIGS = "rowConfigs";

    /**
     * Cell types allowed in grid rows, keyed by qualified name. GridLayoutColumnValidator reads
     * this same set, so adding a type here allows it in grid columns too.
     */
    static final Set<QName> SUPPORTED_COMPONENTS = Sets.newHashSet(
            AnyLinkField.QNAME,
            BarcodeField.QNAME,
            CheckboxField.QNAME,
            DatePickerField.QNAME,
            DropdownField.QNAME,
            EncryptedTextField.QNAME,
            ExpressionEditorField.QNAME,
            ImageGalleryField.QNAME,
            PaymentInfoField.QNAME,
            PickerField.QNAME,
            RichTextDisplayField.QNAME,
            TextField.QNAME,
            ParagraphField.QNAME,
            RadioButtonField.QNAME,
            ProgressBarField.QNAME,
            DateTimePickerField.QNAME,
            FileUploadField.QNAME
    );

    @Inject
    HasLabelPositionValidator hasLabelPosition;

    @Inject
    ImageGalleryFieldValidator imageGalleryField;

    /**
     * Used to look inside rich text cells for nested header text.
     */
    @Inject
    ChildExaminer childExaminer;

    /**
     * Only the label-position validator comes through the constructor. The image gallery validator
     * and child examiner are set by field injection and stay null unless injected.
     */
    public GridLayoutValidator(HasLabelPositionValidator hasLabelPosition) {
        this.hasLabelPosition = hasLabelPosition;
    }

    @Override
    public Record validate(Record record, AppianScriptContext context) {
        validateLabelPosition(record);
        validateUniformContents(record);
        return null;
    }

    private void validateLabelPosition(Record has) {
        hasLabelPosition.validate(has, LabelPosition.ABOVE);
    }

    private void validateUniformContents(final Record gridLayout) {
        String label = (String) gridLayout.getValue(LABEL).getValue();
        Value columnHeaders = gridLayout.getValue(COLUMN_HEADERS);
        Value contents = gridLayout.getValue(CONTENTS);

        // With neither headers nor rows there is nothing to compare, so column configs are skipped
        // too.
        if (columnHeaders.isNull() && contents.isNull()) {
            return;
        }

        // -1 marks that no expected column count is known yet.
        int expectedNumberOfColumns = -1;

        if (!columnHeaders.isNull()) {
            Value[] headers = (Value[]) columnHeaders.getValue();
            if(headers.length > 1) {
                Validators.fail(ErrorCode.TYPE_VALIDATION_GRIDLAYOUT_MORE_THAN_ONE_ROW_FOR_HEADER, label);
            }
            // Only a single header row sets the expected count, taken from its cell count; for
            // example, a header row with 3 cells sets 3. A header row with null contents leaves it
            // at -1.
            if(headers.length == 1) {
                Record headerRowLayout = (Record) headers[0].getValue();
                assertIsRowLayout(headerRowLayout, label);
                Value rowLayoutContents = headerRowLayout.getValue(CONTENTS);
                if (!rowLayoutContents.isNull()) {
                    expectedNumberOfColumns = ((Value[])rowLayoutContents.getValue()).length;
                }
            }
        }

        Value gridColumnConfigurationsAsValue = gridLayout.getValue(COLUMN_CONFIGS);
        if (!gridColumnConfigurationsAsValue.isNull()) {
            Record[] gridColumnConfigurations = (Record[]) gridColumnConfigurationsAsValue.getValue();
            Validators.validateGridColumnWidths(gridColumnConfigurations, label);
        }
        if (!contents.isNull()) {
            Type type = null;
            int indexOneBased = 1;
            boolean hasSelection = false;
            // Row selection is detected from the first row config only: a non-null "selection"
            // there turns on the selection adjustment below.
            Record[] rowConfigs = (Record[]) gridLayout.getValue(ROW_CONFIGS).getValue();
            HashMap<Integer, String> columnImageSizes = new HashMap<Integer, String>();
            if( rowConfigs != null && rowConfigs.length > 0) {
                hasSelection = rowConfigs[0].get("selection") != null;
            }
            // indexOneBased numbers body rows from 1 for error messages.
            for (Value rowLayoutAsValue : (Value[])contents.getValue()) {
                Record rowLayoutAsRecord = (Record) rowLayoutAsValue.getValue();
                assertIsRowLayout(rowLayoutAsRecord, label);
                // Every typed row id must match the type of the first typed id seen. Rows whose id
                // or id type is null are skipped.
                Variant id = (Variant)rowLayoutAsRecord.getValue("id").getValue();
                if (id != null) {
                    Type idType = id.getType();
                    if (idType != null) {
                        if (type == null) {
                            type = idType;
                        } else if (!type.equals(idType)) {
                            Validators.fail(ErrorCode.TYPE_VALIDATION_GRIDLAYOUT_INVALID_CHECKBOX_ID_TYPE, label,
                                    indexOneBased, idType, type);
                        }
                    }
                }

                // Rows with null contents count as zero cells.
                Value[] rowLayoutContents = (Value[])rowLayoutAsRecord.getValue(CONTENTS).getValue();
                if (rowLayoutContents == null) {
                    rowLayoutContents = new Value[0];
                }

                // Without a header count, the first body row sets the expected count, so that row
                // always matches it.
                if (expectedNumberOfColumns == -1) {
                    expectedNumberOfColumns = rowLayoutContents.length;
                }

                int actualColumns = rowLayoutContents.length;
                // With selection and headers, the count drops by one only while checking the first
                // row, and the reduced value carries over to later rows. For example, 4 header
                // cells with selection give 3, so every body row must have 3 cells.
                expectedNumberOfColumns = (hasSelection && indexOneBased == 1 && !columnHeaders.isNull()) ? expectedNumberOfColumns - 1 : expectedNumberOfColumns;

                if (actualColumns != expectedNumberOfColumns) {
                    Validators.fail(ErrorCode.TYPE_VALIDATION_GRIDLAYOUT_INVALID_ROW_SIZE, label,
                            indexOneBased, rowLayoutContents.length, expectedNumberOfColumns);
                }

                int columnIndex = 0;
                for (Value cell : rowLayoutContents) {
                    Record cellAsRecord = (Record) cell.getValue();

                    // A null cell and an unsupported type report the same error. The null check
                    // comes first, so getType is never called on null.
                    if (cellAsRecord == null ||
                        !SUPPORTED_COMPONENTS.contains(cellAsRecord.getType().getQName())) {
                        Validators.fail(ErrorCode.TYPE_VALIDATION_GRIDLAYOUT_UNSUPPORTED_COMPONENT, label, indexOneBased);
                    }

                    if (cellAsRecord != null) {
                        QName childQName = cellAsRecord.getType().getQName();
                        // The same columnImageSizes map is passed for every row, together with the
                        // cell's column index and row number.
                        if (ImageGalleryField.QNAME.equals(childQName)) {
                            imageGalleryField.validateInGrid(cellAsRecord, columnImageSizes, indexOneBased, columnIndex, label);
                            if (ImageGalleryFieldValidator.isThumbnailInGrid(cellAsRecord)) {
                                // Thumbnail galleries also need their column, found by columnIndex
                                // in columnConfigs, to not be narrow.
                                Record[] gridColumnConfigurations = (Record[]) gridColumnConfigurationsAsValue.getValue();
                                Validators.validateColumnNotNarrow(gridColumnConfigurations, columnIndex, label, indexOneBased);
                            }
                        } else if (RichTextDisplayField.QNAME.equals(childQName) && childExaminer.containsChildType(cellAsRecord, HeaderText.QNAME)) {
                            Validators.fail(ErrorCode.TYPE_VALIDATION_GRIDLAYOUT_HEADER_TEXT, label);
                        }
                    }
                    // Advances for every cell, including ones that failed, so the index keeps
                    // lining up with the column configs.
                    columnIndex++;
                }

                indexOneBased++;
            }
        }
    }

    /**
     * Fails when the record's qualified name is not RowLayout. A null record would throw a
     * NullPointerException at getType before that.
     */
    private void assertIsRowLayout(Record record, String label) {
        if (!RowLayout.QNAME.equals(record.getType().getQName())) {
            Validators.fail(ErrorCode.TYPE_VALIDATION_GRIDLAYOUT_EXPECTED_ROW_LAYOUT, label);
        }
    }

    @Override
    public String toString() {
        return "grid layout";
    }
}
