/*
 * Validates a bar chart record as one of the multiple-series chart validators. It supplies the bar
 * chart default label position and bar-specific link error codes. In validate0 it checks stacking,
 * fills defaults for unset display flags, then validates the series. The defaults are written into
 * the record itself, so callers see the filled values afterwards.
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

/**
 * Validates Bar Chart
 *
 */
public final class BarChartValidator extends MultipleSeriesChartValidator {

  public BarChartValidator(HasLabelPositionValidator canHasLabel) {
    super(canHasLabel);
  }

  @Override
  LabelPosition defaultLabelPosition() {
    return LabelPositions.BAR_CHART;
  }

  @Override
  void validate0(Record record) {
    String label = (String) record.get("label");
    String stacking = (String) record.get("stacking");
    validateStacking(stacking, label);
    // Fill in defaults for display properties that are not set
    Value dataLabels = record.getValue("showDataLabels");
    // Each unset flag is stored as an integer: showDataLabels and allowDecimalAxisLabels default
    // to 0, showTooltips and showLegend to 1. A flag already set, even to 0, is left as it is.
    if (dataLabels.isNull()){
      int dataIndex = record.getIndex("showDataLabels");
      record.setValueAtIndex(null, Type.INTEGER.valueOf(0), dataIndex);     
    }
  
    Value tooltips = record.getValue("showTooltips");
    if (tooltips.isNull()) {
      int toolTipIndex = record.getIndex("showTooltips");
      record.setValueAtIndex(null, Type.INTEGER.valueOf(1), toolTipIndex);
    }
    
    Value legend = record.getValue("showLegend");
    if (legend.isNull()) {
      int LegendIndex = record.getIndex("showLegend");
      record.setValueAtIndex(null, Type.INTEGER.valueOf(1), LegendIndex);
    }
    
    Value decimalAxis = record.getValue("allowDecimalAxisLabels");
    if (decimalAxis.isNull()) {
      int decimalIndex = record.getIndex("allowDecimalAxisLabels");
      record.setValueAtIndex(null, Type.INTEGER.valueOf(0) , decimalIndex);
    }

    // Series validation runs last, only after stacking has passed and the defaults are in place.
    validateSeries(record);
  }

  private void validateStacking(String stacking, String label) {
    // Accepts the string forms of Stacking.NORMAL and Stacking.NONE or an empty string; any other
    // text fails with the chart label as the argument.
    if(!( Stacking.NORMAL.toString().equals(stacking) || Stacking.NONE.toString().equals(stacking) || stacking.equals(""))){
      throw new ExpressionRuntimeException(ErrorCode.SAIL_VALIDATION_STACKING_INVALID_DATA, new Object[]{label});
    }    
  }

  /**
   * Error codes this chart uses for an invalid link type and for a document download link with no
   * document.
   */
  @Override
  ErrorCode invalidLinkTypeErrorCode() {
    return ErrorCode.TYPE_VALIDATION_BAR_INVALID_LINK;
  }
  
  @Override
  ErrorCode documentDownloadLinkNullDocumentErrorCode() {
    return ErrorCode.TYPE_VALIDATION_BARCHART_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL;
  }
}
