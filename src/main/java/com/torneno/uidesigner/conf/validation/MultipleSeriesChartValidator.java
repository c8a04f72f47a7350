/*
 * Chart base for multiple-series charts: each series' "links" list is checked item by item,
 * skipping null entries. Failures are reported with the "links" property name and a formatted
 * array index.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

abstract class MultipleSeriesChartValidator extends ChartValidator {

  MultipleSeriesChartValidator(HasLabelPositionValidator hasLabelPosition) {
    super(hasLabelPosition);
  }

  @Override
  final void validateIndividualSeries(Record series, Record chart) {
    validateLinks(Validators.value(series, "links"), series, chart);
  }

  // ExpressionRuntimeException thrown
  private void validateLinks(Value links, Record series, Record chart) {
    Object[] array = (Object[])links.getValue();

    if (array != null) {
      int i = 0;
      for (Object one : array) {
        if (null != one) {
          validateSeriesLink(one, i, chart);
        }
        // The counter also advances for skipped nulls, so reported indices match positions in the
        // original array.
        i++;
      }
    }
  }

  @Override
  final void fail(ErrorCode errorCode, String labelValue, String allowedLinkTypes, String actualLinkType, int index) {
    Validators.fail(errorCode, labelValue, "links", allowedLinkTypes, actualLinkType, Validators.formatArrayIndex(index));
  }
}
