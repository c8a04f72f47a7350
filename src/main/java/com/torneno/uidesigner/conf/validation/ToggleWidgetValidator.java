/*
 * Validates a toggle widget record: choice labels, tooltips and icon identifiers must have equal
 * counts, each icon identifier must be one of the "fa-" class names taken from a Font Awesome
 * stylesheet on the classpath, and a non-null value must be a 1-based choice index. The
 * constructor reads the stylesheet once and caches the identifier set. validate counts labels and
 * tooltips, checks the icons, compares the three counts, then checks the value, and returns the
 * same record. Icon elements are checked through an inner TextArrayValidator subclass: a null
 * array is accepted, but null or empty elements fail.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.ToggleWidget;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.collect.Sets;
import com.google.common.io.Closeables;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;

import javax.inject.Inject;

public class ToggleWidgetValidator
  extends com.torneno.type.annotation.Validator
{
  /**
   * The leading slash makes getResourceAsStream resolve this path from the classpath root rather
   * than from the class's package.
   */
  private static final String FONT_AWESOME_MIN_CSS = "/resources/torneno/uidesigner/conf/validation/ToggleWidget-font-awesome.min.css";

  /**
   * Values are 1-based: with three choices, 1 to 3 are accepted and 0 or 4 fail.
   */
  private static final int INDEX_BIAS = 1;
  /**
   * Filled once in the constructor and afterwards only read, by the inner icon validator.
   */
  private final Set<String> identifiers;

  public ToggleWidgetValidator(OpaqueIdMakerDriver opaqueIdMakerDriver)
  {
    this.opaqueIdMakerDriver = opaqueIdMakerDriver;
    // Loading here means a missing stylesheet makes construction fail with IllegalStateException,
    // before any record is validated.
    this.identifiers = loadAndFindEmbeddedIconIdentifiersAsCssClassNames(getClass());
  }

  /**
   * klass is used only to locate the resource, so a test can pass a class whose loader supplies a
   * different stylesheet.
   */
  @VisibleForTesting
  static Set<String> loadAndFindEmbeddedIconIdentifiersAsCssClassNames(Class<?> klass)
  {
    InputStream file = klass.getResourceAsStream(FONT_AWESOME_MIN_CSS);
    if (null == file) {
      throw new IllegalStateException("Unable to find \"" + FONT_AWESOME_MIN_CSS + "\" which will be used to validate iconIdentifiers.");
    }
    return loadAndFindEmbeddedIconIdentifiersAsCssClassNames(file);
  }

  /**
   * Reads the whole stream as UTF-8 and joins the lines with no separator before scanning them.
   * Any failure is rethrown wrapped in RuntimeException, and the stream is closed in finally
   * whatever happens.
   */
  private static Set<String> loadAndFindEmbeddedIconIdentifiersAsCssClassNames(InputStream input)
  {
    try {
      StringBuilder builder = new StringBuilder();
      BufferedReader reader = new BufferedReader(new InputStreamReader(input, Charsets.UTF_8));
      while (true)
      {
        String line = reader.readLine();
        if (null == line) {
          break;
        }
        builder.append(line);
      }
      return findEmbeddedIconIdentifiersAsCssClassNames(builder.toString());
    }
    catch (Exception rethrow) {
      throw new RuntimeException(rethrow);
    } finally {
      // Guava's close with swallowIOException set to true suppresses a close failure, so it cannot
      // replace the result or the original exception.
      try { Closeables.close(input, true);
      } catch (IOException ignored)
      {
      }
    }
  }

  // Collects every distinct "fa-" prefixed class name (letters, digits and dashes) found in the text.
  private static Set<String> findEmbeddedIconIdentifiersAsCssClassNames(String text) {
    Set uniques = Sets.newHashSet();
    // Each pass finds the next "fa-" at or after i, then moves i past that identifier, so the
    // search resumes after it. For example, ".fa-check:before" yields "fa-check", with the scan
    // stopping at the colon.
    int i = 0; for (int n = text.length(); i < n; )
    {
      int offset = text.indexOf("fa-", i);
      if (-1 == offset) {
        break;
      }
      // Scanning starts after the three-character prefix, so a bare "fa-" followed by any other
      // character is still added as "fa-".
      for (i = offset + 3; i < n; i++) {
        char c = text.charAt(i);
        if ((!Character.isLetterOrDigit(c)) && ('-' != c))
        {
          break;
        }
      }
      String identifier = text.substring(offset, i);
      uniques.add(identifier);
    }
    return uniques;
  }

  /**
   * The icon check also returns the icon count, which is compared with the label and tooltip
   * counts before the value is range-checked against the tooltip count.
   */
  public com.torneno.core.data.Record validate(com.torneno.core.data.Record instance, AppianScriptContext scriptContext)
  {
    int labelsCount = arrayLength(instance, "choiceLabels");
    int tooltipCount = arrayLength(instance, "choiceTooltips");
    int iconIdentifierCount = validateIconIdentifiers(instance.getValue("choiceIconIdentifiers"));
    checkLabelsAndTooltipsAndIconIdentifierCount(labelsCount, tooltipCount, iconIdentifierCount);
    checkValue(instance.getValue("value"), tooltipCount);
    return instance;
  }

  private int arrayLength(com.torneno.core.data.Record instance, String property) {
    return arrayLength(instance.getValue(property));
  }
  /**
   * A missing array, or one holding null, counts as zero, so an absent property takes part in the
   * count comparison as an empty list.
   */
  private int arrayLength(com.torneno.core.expr.portable.Value<String[]> array) {
    return isNull(array) ? 0 : array.getValue().length;
  }

  private boolean isNull(Value<String[]> texts)
  {
    return (null == texts) || (texts.isNull());
  }

  private int validateIconIdentifiers(com.torneno.core.expr.portable.Value<String[]> iconIdentifiers) {
    return new IconIdentifiersTextArrayValidator().validate(iconIdentifiers);
  }

  public String toString()
  {
    return ToggleWidget.class.getSimpleName();
  }

  /**
   * Non-static so that validateNonNullElement can read the enclosing validator's identifiers set.
   */
  private final class IconIdentifiersTextArrayValidator extends TextArrayValidator
  {
    private IconIdentifiersTextArrayValidator()
    {
    }

    /**
     * A null icon array is accepted with no error.
     */
    void nullArray()
    {
    }

    void nullElement(int index)
    {
      failNullOrEmptyItem(index);
    }

    void emptyItem(int index)
    {
      failNullOrEmptyItem(index);
    }

    private void failNullOrEmptyItem(int index)
    {
      Validators.fail(ErrorCode.SAIL_VALIDATION_TOGGLE_WIDGET_CHOICE_ICON_IDENTIFIER_NULL_OR_EMPTY, new Object[] { Integer.valueOf(index) });
    }

    /**
     * Matching is exact and case-sensitive against the scraped class names, so an identifier must
     * include its "fa-" prefix.
     */
    void validateNonNullElement(String iconIdentifier, int index)
    {
      if (!ToggleWidgetValidator.this.identifiers.contains(iconIdentifier))
        Validators.fail(ErrorCode.SAIL_VALIDATION_TOGGLE_WIDGET_CHOICE_ICON_IDENTIFIER_INVALID, new Object[] { Integer.valueOf(index), iconIdentifier });
    }

    public String toString()
    {
      return ToggleWidget.class.getSimpleName() + "." + "choiceIconIdentifiers";
    }
  }

  private void checkLabelsAndTooltipsAndIconIdentifierCount(int labelCount, int tooltipCount, int iconIdentifierCount)
  {
    // Fails unless all three counts are equal. For example, 2 labels, 2 tooltips and 1 icon are
    // reported as 2, 2, 1.
    if ((labelCount != tooltipCount) || (labelCount != iconIdentifierCount))
      Validators.fail(ErrorCode.SAIL_VALIDATION_TOGGLE_WIDGET_CHOICE_LABEL_TOOLTIPS_ICON_IDENTIFIERS_DIFFERENT_COUNTS, new Object[] { Integer.valueOf(labelCount), Integer.valueOf(tooltipCount), Integer.valueOf(iconIdentifierCount) });
  }

  /**
   * Only a non-null value holding a non-null Integer is range-checked, so an unset value passes.
   */
  private void checkValue(com.torneno.core.expr.portable.Value value, int max)
  {
    if ((null != value) && (!value.isNull())) {
      Integer raw = (Integer)value.getValue();
      if (null != raw)
        checkValue(raw.intValue(), max);
    }
  }

  private void checkValue(int value, int max)
  {
    // Accepts 1 through max. With max 3, a value of 3 passes because 3 < 4, while 0 and 4 fail.
    if ((value < INDEX_BIAS) || (value >= max + INDEX_BIAS)) {
      Validators.fail(ErrorCode.SAIL_VALIDATION_TOGGLE_WIDGET_VALUE_INVALID_INDEX, new Object[] { Integer.valueOf(value), Integer.valueOf(max) });
    }
  }

  @Inject
  OpaqueIdMakerDriver opaqueIdMakerDriver;
}
