/*
 * Supplies the pie-chart specifics to the shared chart validation: the default label position, a
 * link check for each series, and the pie error codes, with failures reported under the property
 * name "link".
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.LabelPosition;
import com.torneno.type.cdt.LabelPositions;

import java.util.Arrays;

/**
 *         <ul>
 *         <li>Validates the links of the series</li>
 *         </ul>
 *
 */
public final class PieChartValidator extends ChartValidator {

  public PieChartValidator(HasLabelPositionValidator hasLabelPosition) {
    super(hasLabelPosition);
  }

  @Override
  LabelPosition defaultLabelPosition() {
    return LabelPositions.PIE_CHART;
  }

  @Override
  void validate0(Record chart) {
    validateSeries(chart);
  }

  @Override
  void validateIndividualSeries(Record series, Record chart) {
    // indexOf finds the first element of the chart's series array equal to this series, so the
    // reported position is that of the first match.
    int seriesIndex = Arrays.asList((Object[]) chart.get("series")).indexOf(series);
    validateSeriesLink((Object) series.get("link"), seriesIndex, chart);
  }

  @Override
  ErrorCode invalidLinkTypeErrorCode() {
    return ErrorCode.TYPE_VALIDATION_PIE_INVALID_LINK;
  }

  @Override
  ErrorCode documentDownloadLinkNullDocumentErrorCode() {
    return ErrorCode.TYPE_VALIDATION_PIECHART_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL;
  }

  @Override
  final void fail(ErrorCode errorCode, String labelValue, String validLinkTypes, String invalidLinkType, int index) {
    // Pie chart messages carry the label, the fixed property name "link", the accepted link types
    // and the rejected type.
    Validators.fail(errorCode, labelValue, "link",  validLinkTypes, invalidLinkType);
  }

  @Override public String toString() { return "PieChart"; }
}
