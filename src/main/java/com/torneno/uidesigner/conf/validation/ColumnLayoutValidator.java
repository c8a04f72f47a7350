/*
 * Validates each entry of a ColumnLayout's contents. It keeps a budget of top-level layouts, read
 * from the "acceptableTopLevelChildren" attribute, that defaults to 0. Form layouts, column array
 * layouts and column layouts each use up one unit of the budget unless they are exempt, and any
 * entry beyond the budget throws. Every other entry is rejected if its datatype is in
 * DISALLOWED_TYPES or is non-UI. When the "_isAppianInjected" attribute equals 1, the injected set
 * of error codes is used instead of the normal one. Every error carries the entry's 1-based
 * position.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.BarChartSeries;
import com.torneno.type.cdt.ButtonWidget;
import com.torneno.type.cdt.ColumnArrayLayout;
import com.torneno.type.cdt.ColumnChartSeries;
import com.torneno.type.cdt.ColumnLayout;
import com.torneno.type.cdt.DocumentDownloadLink;
import com.torneno.type.cdt.DynamicLink;
import com.torneno.type.cdt.FormLayout;
import com.torneno.type.cdt.GridImageColumn;
import com.torneno.type.cdt.GridTextColumn;
import com.torneno.type.cdt.LineChartSeries;
import com.torneno.type.cdt.PieChartSeries;
import com.torneno.type.cdt.ProcessModelLink;
import com.torneno.type.cdt.ProcessTaskLink;
import com.torneno.type.cdt.RecordLink;
import com.torneno.type.cdt.SafeLink;
import com.torneno.type.cdt.UiConfig;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

/**
 * Validator for ColumnLayout.
 */
public class ColumnLayoutValidator extends Validator {
  /**
   * Attribute key that marks an injected layout; only the Integer value 1 counts as set.
   */
  private static final String INJECTED_COLUMN_PATH = "_isAppianInjected";

  /**
   * Datatype ids resolved once when the class loads; entries of these types are rejected anywhere
   * in the contents.
   */
  static final Set<Long> DISALLOWED_TYPES = ImmutableSet.of(
          Type.getType(SafeLink.QNAME.toString()).getDatatype().getId(),
          Type.getType(ButtonWidget.QNAME.toString()).getDatatype().getId(),
          Type.getType(GridTextColumn.QNAME.toString()).getDatatype().getId(),
          Type.getType(UiConfig.QNAME.toString()).getDatatype().getId(),
          Type.getType(RecordLink.QNAME.toString()).getDatatype().getId(),
          Type.getType(ProcessModelLink.QNAME.toString()).getDatatype().getId(),
          Type.getType(ProcessTaskLink.QNAME.toString()).getDatatype().getId(),
          Type.getType(DynamicLink.QNAME.toString()).getDatatype().getId(),
          Type.getType(DocumentDownloadLink.QNAME.toString()).getDatatype().getId(),
          Type.getType(BarChartSeries.QNAME.toString()).getDatatype().getId(),
          Type.getType(LineChartSeries.QNAME.toString()).getDatatype().getId(),
          Type.getType(PieChartSeries.QNAME.toString()).getDatatype().getId(),
          Type.getType(ColumnChartSeries.QNAME.toString()).getDatatype().getId(),
          Type.getType(GridImageColumn.QNAME.toString()).getDatatype().getId()
  );

  /**
   * Each kind of failure maps to one error code in each of the two message maps below.
   */
  private enum ErrorType {
    CONTENTS_CONTAIN_NULL,
    CONTENTS_CONTAIN_FORM,
    CONTENTS_CONTAIN_COL_ARRAY,
    CONTENTS_CONTAIN_COL,
    CONTENTS_CONTAIN_ILLEGAL_UI,
    CONTENTS_CONTAIN_NON_UI
  }

  private static final ImmutableMap<ErrorType, ErrorCode> NORMAL_MESSAGES =
          new ImmutableMap.Builder<ErrorType, ErrorCode>()
                  .put(ErrorType.CONTENTS_CONTAIN_NULL, ErrorCode.TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_CONTAINING_NULL)
                  .put(ErrorType.CONTENTS_CONTAIN_FORM, ErrorCode.TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_FORM_LAYOUT)
                  .put(ErrorType.CONTENTS_CONTAIN_COL_ARRAY, ErrorCode.TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_COLUMN_ARRAY_LAYOUT)
                  .put(ErrorType.CONTENTS_CONTAIN_COL, ErrorCode.TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_COLUMN_LAYOUT)
                  .put(ErrorType.CONTENTS_CONTAIN_ILLEGAL_UI, ErrorCode.TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_ILLEGAL_UI)
                  .put(ErrorType.CONTENTS_CONTAIN_NON_UI, ErrorCode.TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_NON_UI)
                  .build();

  /**
   * Same keys as NORMAL_MESSAGES, so each lookup in validate finds a code whichever map is chosen.
   */
  private static final Map<ErrorType, ErrorCode> INJECTED_MESSAGES =
          new ImmutableMap.Builder<ErrorType, ErrorCode>()
                  .put(ErrorType.CONTENTS_CONTAIN_NULL, ErrorCode.TYPE_VALIDATION_INJECTED_COLUMN_LAYOUT_CONTENTS_CONTAINING_NULL)
                  .put(ErrorType.CONTENTS_CONTAIN_FORM, ErrorCode.TYPE_VALIDATION_INJECTED_COLUMN_LAYOUT_CONTENTS_FORM_LAYOUT)
                  .put(ErrorType.CONTENTS_CONTAIN_COL_ARRAY, ErrorCode.TYPE_VALIDATION_INJECTED_COLUMN_LAYOUT_CONTENTS_COLUMN_ARRAY_LAYOUT)
                  .put(ErrorType.CONTENTS_CONTAIN_COL, ErrorCode.TYPE_VALIDATION_INJECTED_COLUMN_LAYOUT_CONTENTS_COLUMN_LAYOUT)
                  .put(ErrorType.CONTENTS_CONTAIN_ILLEGAL_UI, ErrorCode.TYPE_VALIDATION_INJECTED_COLUMN_LAYOUT_CONTENTS_ILLEGAL_UI)
                  .put(ErrorType.CONTENTS_CONTAIN_NON_UI, ErrorCode.TYPE_VALIDATION_INJECTED_COLUMN_LAYOUT_CONTENTS_NON_UI)
                  .build();

  /**
   * Styles that exempt a ColumnArrayLayout in the first position from the top-level budget.
   */
  private static final Set<String> INFO_STYLES = new ImmutableSet.Builder<String>()
            .add("DEFAULT")
            .add("INFO")
            .add("WARNING")
            .add("ERROR").build();

  @Override
  public Record validate(final Record in, final AppianScriptContext context) {
    final Map<ErrorType, ErrorCode> messages = hasInjectedColumnAttribute(in)
            ? INJECTED_MESSAGES
            : NORMAL_MESSAGES;
    final int contentsPos = in.getIndex("contents");
    // Counts down as top-level layouts are accepted; when it is already 0, the next counted layout
    // throws.
    int topLevelLayoutsAllowed = getNumberTopLevelLayoutsAllowed(in);
    final Value contentsValue = in.getValueAtIndex(contentsPos);
    // A null contents Value fails with a code that is the same in both modes and carries no
    // position.
    if (contentsValue.isNull()) {
      throw new ExpressionRuntimeException(ErrorCode.TYPE_VALIDATION_COLUMN_LAYOUT_CONTENTS_NULL);
    }
    final Object[] contents = (Object[]) contentsValue.getValue();
    if (contents != null) {
      // Position is 1-based and is passed as the message parameter, so the first entry is reported
      // as 1.
      int i = 1;
      for (Object child : contents) {
        if (child == null) {
          throw new ExpressionRuntimeException(messages.get(ErrorType.CONTENTS_CONTAIN_NULL), new Object[] { i });
        }
        final Variant v = (Variant) child;

        // A Variant wrapping null is reported exactly like a null entry.
        if(v.isNull()) {
          throw new ExpressionRuntimeException(messages.get(ErrorType.CONTENTS_CONTAIN_NULL), new Object[] { i });
        }

        final Type type = v.getType();
        Long typeId = type.getTypeId();

        // A form with a designer pane custom style does not use up the budget; any other form uses
        // one unit or throws.
        if (typeId.equals(Type.getType(FormLayout.QNAME.toString()).getDatatype().getId())) {
          if (formHasDesignerStyling(v)) {
            /*
             Do not count design pane child as top-level layout
              */
          } else {
            if (topLevelLayoutsAllowed > 0) {
              topLevelLayoutsAllowed --;
            } else {
              throw new ExpressionRuntimeException(messages.get(ErrorType.CONTENTS_CONTAIN_FORM), new Object[] { i });
            }
          }
        } else if (typeId.equals(Type.getType(ColumnArrayLayout.QNAME.toString()).getDatatype().getId())) {
          // With a budget of 0, a first entry styled "INFO" raises it to 1 and then uses it back
          // to 0, so it passes; the same entry at position 2 throws.
          if (i == 1 && hasInfoStyling(v)) {
            /*
             A first ColumnArrayLayout with an info style doesn't count towards the
              number of allowed top-level layouts
             */
            topLevelLayoutsAllowed ++;
          }

          if (topLevelLayoutsAllowed > 0) {
            topLevelLayoutsAllowed --;
          } else {
            throw new ExpressionRuntimeException(messages.get(ErrorType.CONTENTS_CONTAIN_COL_ARRAY), new Object[] { i });
          }
        } else if (typeId.equals(Type.getType(ColumnLayout.QNAME.toString()).getDatatype().getId())) {
          if (isAllowedInColumn(v)) {
            /*
             Do not count the column layout towards the number of allowable
             top-level components
            */
          } else {
            /*
          Only count a column layout as a use of one
          of the allowable top level components if it can not exist inside a column
             */
            if (topLevelLayoutsAllowed > 0) {
              topLevelLayoutsAllowed --;
            } else {
              throw new ExpressionRuntimeException(messages.get(ErrorType.CONTENTS_CONTAIN_COL), new Object[] { i });
            }
          }
        } else {
          // Entries of other types do not touch the budget and are only checked against the
          // disallowed list and their UI kind.
          if (DISALLOWED_TYPES.contains(typeId)) {
            throw new ExpressionRuntimeException(messages.get(ErrorType.CONTENTS_CONTAIN_ILLEGAL_UI), new Object[] { Type.getType(typeId), i });
          } else if (Type.getType(typeId).getUI() == Type.UI.NON_UI) {
            throw new ExpressionRuntimeException(messages.get(ErrorType.CONTENTS_CONTAIN_NON_UI), new Object[] { Type.getType(typeId), i });
          }
        }
        // The position only advances after an entry passes, so it always matches the entry being
        // reported.
        i++;
      }
    }
    // Returns null on success rather than the input record.
    return null;
  }

  /**
   * A column layout is exempt from the budget only when its "allowInColumn" attribute is present
   * and true; when absent, it counts.
   */
  private boolean isAllowedInColumn(Variant v) {
    Record columnLayout = (Record) v.getValue();
    Value allowInColumn = getDictionaryValueAtKey(columnLayout, "allowInColumn");
    if (allowInColumn != null) {
      return allowInColumn.booleanValue();
    } else {
      return false;
    }
  }

  private int getNumberTopLevelLayoutsAllowed(Record in) {
    Value value = getDictionaryValueAtKey(in, "acceptableTopLevelChildren");
    // Only an Integer value is read; any other type, or a missing attribute, gives a budget of 0.
    if (value != null && value.getValue() instanceof Integer) {
      return (Integer) value.getValue();
    } else {
      return 0;
    }
  }

  private static boolean hasInfoStyling(Variant v) {
    if (v == null || !(v.getValue() instanceof Record)) {
      return false;
    } else {
      Record columnArrayLayout = (Record) v.getValue();
      Value value = getDictionaryValueAtKey(columnArrayLayout, "style");

      // The style value must equal one of the INFO_STYLES strings exactly, so "WARNING" matches
      // and "warning" does not.
      return value != null && INFO_STYLES.contains(value.getValue());
    }
  }

  private static boolean hasInjectedColumnAttribute(Record value) {
    Value injectedValue = getDictionaryValueAtKey(value, INJECTED_COLUMN_PATH);
    if (injectedValue != null && injectedValue.getValue() instanceof Integer) {
      return ((Integer) injectedValue.getValue()).intValue() == 1;
    } else {
      return false;
    }
  }

  /**
   * Form custom styles that mark a form as a designer pane child, which the budget does not count.
   */
  private static final Set<String> desigerFormStyles = ImmutableSet.of(
    "EXPD_DESIGN_PANE", "EXPD_DESIGN_PANE_SELECTED", "APP_DESIGN_PANE"
  );

  private static boolean formHasDesignerStyling(Variant v) {
    Record formLayout = (Record) v.getValue();
    Value value = getDictionaryValueAtKey(formLayout, "customStyle");
    if (value != null && value.getValue() != null) {
      // The custom style is compared by its string form, so any value type whose string matches is
      // accepted.
      return desigerFormStyles.contains(value.getValue().toString());
    } else {
      return false;
    }
  }

  private static Value getDictionaryValueAtKey(Record component, String key) {
    if (component.get("@attributes") instanceof Record) {
      component = (Record) component.get("@attributes");

      if (component.getAtIndex(0) instanceof Dictionary) {
        Dictionary dictionary = (Dictionary) component.getAtIndex(0);
        return dictionary.getValue(key);
      } else {
        return null;
      }
    } else {
      return null;
    }
  }



}
