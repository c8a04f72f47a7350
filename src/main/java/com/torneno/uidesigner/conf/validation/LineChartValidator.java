/*
 * Supplies the line-chart hooks for MultipleSeriesChartValidator: the default label position, the
 * error codes for invalid links and for document download links with no document, and validate0,
 * which checks the y-axis bounds, fills in unset display flags and then validates the series.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.LabelPosition;
import com.torneno.type.cdt.LabelPositions;

public final class LineChartValidator extends MultipleSeriesChartValidator {

  public LineChartValidator(HasLabelPositionValidator hasLabelPositionValidator) {
    super(hasLabelPositionValidator);
  }

  @Override
  LabelPosition defaultLabelPosition() {
    return LabelPositions.LINE_CHART;
  }

  @Override
  void validate0(Record val) {
    String label = (String) val.get("label");
    Double yAxisMin = (Double) val.get("yAxisMin");
    Double yAxisMax = (Double) val.get("yAxisMax");
    // The bounds are checked before any defaults are written, so this method does not modify a
    // record it rejects.
    ensureMinLessThanMax(label, yAxisMin, yAxisMax);
    setDefaultIfNull(val);
    validateSeries(val);
  }

  private void ensureMinLessThanMax(final String label, Double yAxisMin,
      Double yAxisMax) {
    // Either bound may be missing; only when both are set must min be strictly below max, so 0.0
    // and 10.0 pass while 5.0 and 5.0 throw.
    if (yAxisMin != null && yAxisMax != null) {
      if (yAxisMin >= yAxisMax) {
        throw new ExpressionRuntimeException(ErrorCode.SAIL_VALIDATION_LINE_CHART_INVALID_Y_MIN_MAX,
            label);
      }
    }

  }

  /**
   * Each unset flag is written at its field index: showLegend and showTooltips default to true,
   * and showDataLabels and allowDecimalAxisLabels to false. Flags that are already set, including
   * false ones, are left as they are.
   */
  private void setDefaultIfNull(Record val) {
    Object showLegendVal = val.get("showLegend");
    if (showLegendVal == null) {
      int showLegendIndex = val.getIndex("showLegend");
      val.setValueAtIndex(null, Type.BOOLEAN.valueOf(Type.BOOLEAN_TRUE), showLegendIndex);
    }
    Object showDataLabelsVal = val.get("showDataLabels");
    if (showDataLabelsVal == null) {
      int showDataIndex = val.getIndex("showDataLabels");
      val.setValueAtIndex(null, Type.BOOLEAN.valueOf(Type.BOOLEAN_FALSE), showDataIndex);
    }
    Object showTooltipsVal = val.get("showTooltips");
    if (showTooltipsVal == null) {
      int toolTipIndex = val.getIndex("showTooltips");
      val.setValueAtIndex(null, Type.BOOLEAN.valueOf(Type.BOOLEAN_TRUE), toolTipIndex);
    }
    Object allowAxisVal = val.get("allowDecimalAxisLabels");
    if (allowAxisVal == null) {
      int decimalIndex = val.getIndex("allowDecimalAxisLabels");
      val.setValueAtIndex(null, Type.BOOLEAN.valueOf(Type.BOOLEAN_FALSE), decimalIndex);
    }
  }

  @Override
  ErrorCode invalidLinkTypeErrorCode() {
    return ErrorCode.TYPE_VALIDATION_LINE_INVALID_LINK;
  }

  @Override
  ErrorCode documentDownloadLinkNullDocumentErrorCode() {
    return ErrorCode.TYPE_VALIDATION_LINECHART_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL;
  }
}
