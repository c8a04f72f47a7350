/*
 * Validates column chart records and fills in their defaults. validate0 rejects an unknown
 * stacking value, naming the chart label in the error. It then writes defaults into any null
 * display flags directly on the record: showDataLabels false, showTooltips true, showLegend true,
 * allowDecimalAxisLabels false. Last, it hands off to the inherited series validation. Link and
 * document-download error codes are the column-chart variants used by the shared chart link
 * checks.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.LabelPosition;
import com.torneno.type.cdt.LabelPositions;
import com.torneno.type.cdt.Stacking;

public final class ColumnChartValidator extends MultipleSeriesChartValidator {

  public ColumnChartValidator(final HasLabelPositionValidator hasLabelPositionValidator) {
    super(hasLabelPositionValidator);
  }

  @Override
  LabelPosition defaultLabelPosition() {
    return LabelPositions.COLUMN_CHART;
  }

  @Override
  void validate0(final Record in) {
    // The label is read only so that the stacking error can name the chart.
    final String label = (String)in.get("label");

    final String stacking = (String) in.get("stacking");

    // Stacking is checked before any default is written, so an invalid value fails without
    // changing the record.
    validateStacking(stacking, label);

    final Value showDataLabels = in.getValue("showDataLabels");
    if (showDataLabels.isNull()) {
      final int showDataLabelsIndex = in.getIndex("showDataLabels");
      // The default is written back into the same record at the field's index, so the caller sees
      // it because validate returns that record.
      in.setValueAtIndex(null, Type.BOOLEAN.valueOf(Type.BOOLEAN_FALSE), showDataLabelsIndex);
    }

    final Value showTooltips = in.getValue("showTooltips");
    if (showTooltips.isNull()) {
      final int showTooltipsIndex = in.getIndex("showTooltips");
      in.setValueAtIndex(null, Type.BOOLEAN.valueOf(Type.BOOLEAN_TRUE), showTooltipsIndex);
    }

    final Value showLegend = in.getValue("showLegend");
    if (showLegend.isNull()) {
      final int showLegendIndex = in.getIndex("showLegend");
      in.setValueAtIndex(null, Type.BOOLEAN.valueOf(Type.BOOLEAN_TRUE), showLegendIndex);
    }

    final Value allowDecimalAxisLabels = in.getValue("allowDecimalAxisLabels");
    if (allowDecimalAxisLabels.isNull()) {
      final int allowDecimalAxisLabelsIndex = in.getIndex("allowDecimalAxisLabels");
      in.setValueAtIndex(null, Type.BOOLEAN.valueOf(Type.BOOLEAN_FALSE), allowDecimalAxisLabelsIndex);
    }

    // Series are validated after the defaults are set, so per-series checks see the filled-in
    // chart.
    validateSeries(in);
  }

  private void validateStacking(final String stacking, final String label) {
    // Accepted values are the NORMAL and NONE stacking names and the empty string; any other
    // string, such as "PERCENT", throws.
    if (Stacking.NORMAL.toString().equals(stacking) || Stacking.NONE.toString().equals(stacking) || stacking.equals("")) {
      return;
    }
    throw new ExpressionRuntimeException(
        ErrorCode.SAIL_VALIDATION_STACKING_INVALID_DATA, new Object[] { label });
  }

  @Override
  ErrorCode invalidLinkTypeErrorCode() {
    return ErrorCode.TYPE_VALIDATION_COLUMN_INVALID_LINK;
  }

  @Override
  ErrorCode documentDownloadLinkNullDocumentErrorCode() {
    return ErrorCode.TYPE_VALIDATION_COLUMNCHART_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL;
  }

}
