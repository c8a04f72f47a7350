/*
 * Validates chart records and fills in their defaults in place, leaving concrete chart types to
 * supply defaults, error codes and failure reporting. validate first checks the label position
 * against the subclass default, then hands the record to validate0. validateSeries walks the
 * "series" array and passes each non-null entry, with the whole chart, to
 * validateIndividualSeries. validateSeriesLink unwraps Variant values and checks that a non-null
 * value is a link kind. For a document download link, it also requires a non-null document and has
 * the injected OpaqueIdMakerDriver make and save an opaque id on that link.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Nullable;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.LabelPosition;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;

import javax.inject.Inject;

abstract class ChartValidator extends Validator {


  private final HasLabelPositionValidator hasLabelPositionValidator;


  /**
   * Field-injected rather than constructor-supplied, so it is set by the injector after
   * construction and is only read when a document download link is found.
   */
  @Inject
  private OpaqueIdMakerDriver opaqueIdMakerDriver;

  ChartValidator(
      final HasLabelPositionValidator hasLabelPositionValidator) {
    this.hasLabelPositionValidator = hasLabelPositionValidator;
  }

  @Override
  public Record validate(final Record in, final AppianScriptContext context) {
    // The label position check runs before validate0, so subclass checks see a record whose label
    // position is already handled.
    validateLabelPositionMaybeDefault(in);
    validate0(in);
    return in;
  }

  final void validateLabelPositionMaybeDefault(final Record in) {
    hasLabelPositionValidator.validate(in, defaultLabelPosition());
  }

  abstract LabelPosition defaultLabelPosition();

  abstract void validate0(final Record in);

  final void validateSeries(final Record in) {
    final Value seriesValue = Validators.value(in, "series");
    // A null series value skips all per-series checks, and so does a non-null Value whose payload
    // is null.
    if (false == seriesValue.isNull()) {
      final Object[] series = (Object[])seriesValue.getValue();
      if (null != series) {
        for (Object element : series) {
          if (null != element) {
            final Record seriesRecord = (Record)element;
            // The whole chart is passed with each series so that subclasses can name the chart in
            // their errors.
            validateIndividualSeries(seriesRecord, in);
          }
        }
      }
    }
  }

  abstract void validateIndividualSeries(
      final Record individualSeries,
      final Record chart);

  final void validateSeriesLink(
      final Object in,
      final int seriesIndex,
      final Record chart) {
    // Values are checked directly, Variants are unwrapped and their contents checked with the same
    // index and chart, and any other type is ignored.
    if (null != in) {
      if (in instanceof Value) {
        validateSeriesLink((Value)in, seriesIndex, chart);
      }
      if (in instanceof Variant) {
        validateSeriesLink(((Variant)in).getValue(), seriesIndex, chart);
      }
    }
  }

  final void validateSeriesLink(
      final Value value,
      final int seriesIndex,
      final Record chart) {
    if (false == value.isNull()) {
      if (false == Validators.isLinkKind(value)) {
        fail(
            invalidLinkTypeErrorCode(),
            labelValue(chart),
            Validators.linkKindNames(),
            Validators.typeName(value),
            seriesIndex);
      }
      // Only reached with a non-null value; the payload is treated as a link record and may then
      // be checked as a document download link.
      final Record link = (Record)value.getValue();
      maybeValidateDocumentDownloadLink(link, seriesIndex, chart);
    }
  }

  abstract ErrorCode invalidLinkTypeErrorCode();

  private void maybeValidateDocumentDownloadLink(
      final Record link,
      final int seriesIndex,
      final Record chart) {
    if (Validators.isDocumentDownloadLink(link)) {
      final Value documentDownloadLinkDocumentValue =
          Validators.value(link, "document");
      // Both a missing "document" value and one that reports itself null count as a null document.
      if (isNull(documentDownloadLinkDocumentValue)) {
        failDocumentDownloadLinkDocumentNull(seriesIndex, chart);
      }

      // The opaque id is generated for every document download link that reaches this line, and
      // the driver is given the link record to store it.
      generateDocumentDownloadLinkOpaqueIdAndSaveInAttributes(link);
    }

  }

  private static boolean isNull(final Nullable in) {
    // Treats a Java null and a Nullable that reports null the same way.
    return null == in || in.isNull();
  }

  private void failDocumentDownloadLinkDocumentNull(
      final int seriesIndex,
      final Record chart) {
    // Reports through Validators.fail with the chart label and the series index, not through this
    // class's abstract fail.
    Validators.fail(
        documentDownloadLinkNullDocumentErrorCode(),
        Validators.label(chart),
        null,
        seriesIndex);
  }

  abstract ErrorCode documentDownloadLinkNullDocumentErrorCode();

  private void generateDocumentDownloadLinkOpaqueIdAndSaveInAttributes(final Record link) {
    opaqueIdMakerDriver.makeAndSaveDocumentDownloadLinkOpaqueId(link);
  }

  private String labelValue(final Record chart) {
    return Validators.label(chart);
  }

  abstract void fail(
      final ErrorCode errorCode,
      final String objectName,
      final String expected,
      final String actual,
      final int idx);

  private static Long documentId(final Record documentDownloadLink) {
    return ((Number)documentDownloadLink.getValue("document").getValue()).longValue();
  }
}
