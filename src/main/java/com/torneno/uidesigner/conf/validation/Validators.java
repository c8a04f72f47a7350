package com.torneno.uidesigner.conf.validation;

import com.torneno.core.HasType;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.process.expression.ExpressionRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.cdt.ButtonWidget;
import com.torneno.type.cdt.CustomLink;
import com.torneno.type.cdt.DocumentDownloadLink;
import com.torneno.type.cdt.DocumentImage;
import com.torneno.type.cdt.DynamicLink;
import com.torneno.type.cdt.GridColumnAlignment;
import com.torneno.type.cdt.GridColumnAlignments;
import com.torneno.type.cdt.GridColumnWidth;
import com.torneno.type.cdt.LogoutLink;
import com.torneno.type.cdt.MenuLayout;
import com.torneno.type.cdt.ProcessModelLink;
import com.torneno.type.cdt.ProcessTaskLink;
import com.torneno.type.cdt.RecordLink;
import com.torneno.type.cdt.RefreshAfterMode;
import com.torneno.type.cdt.RelatedActionLink;
import com.torneno.type.cdt.RichTextDisplayField;
import com.torneno.type.cdt.SafeImage;
import com.torneno.type.cdt.SafeLink;
import com.torneno.type.cdt.SiteLink;
import com.torneno.type.cdt.TempoNewsEntryLink;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Static-only holder of type checks and record helpers for component validation; the private
 * constructor throws, so it is never instantiated.
 */
public final class Validators {
  private static final TypeValidator TYPE_VALIDATOR = new TypeValidator();

  /**
   * These modes are accepted by the enum but are left out of VALUES, so
   * validateRefreshAfterProperty rejects them and the error message never lists them.
   */
  private static final List<RefreshAfterMode> HIDDEN_REFRESH_AFTER_MODES = Arrays.asList(RefreshAfterMode.PAUSE, RefreshAfterMode.ENTER);

  /**
   * Every RefreshAfterMode except the hidden ones, in enum declaration order; filled once by the
   * static block.
   */
  private static final RefreshAfterMode[] VALUES;

  /**
   * Human-readable list of VALUES for error messages, built in the static block.
   */
  private static final String ALLOWED_VALUES;

  /**
   * Type ids are looked up once, when the class is initialized. isLinkKind adds LINK_KINDS to this
   * set.
   */
  public static final Long[] NON_CUSTOM_LINK_KIND_IDS = new Long[] {
    typeId(DocumentDownloadLink.QNAME), typeId(DynamicLink.QNAME),
    typeId(ProcessModelLink.QNAME), typeId(ProcessTaskLink.QNAME),
    typeId(RecordLink.QNAME), typeId(SafeLink.QNAME),
    typeId(TempoNewsEntryLink.QNAME), typeId(SiteLink.QNAME)
  };

  public static final Long[] IMAGE_KIND_IDS = new Long[] {
          Type.getType(SafeImage.QNAME).getDatatype().getId(),
          Type.getType(DocumentImage.QNAME).getDatatype().getId()
  };

  /**
   * Must name the same types as IMAGE_KIND_IDS so that error text matches what isImageKind
   * accepts.
   */
  private static final String IMAGE_KIND_NAMES = new StringBuilder()
          .append("SafeImage")
          .append(",")
          .append("DocumentImage")
          .toString();

  private static final long DOCUMENT_DOWNLOAD_LINK_ID = typeId(DocumentDownloadLink.QNAME);

  private static final long PROCESS_TASK_LINK_ID = typeId(ProcessTaskLink.QNAME);

  private static final long SAFE_LINK_ID = typeId(SafeLink.QNAME);

  /**
   * Link types that isLinkKind accepts but isNonCustomLinkKind does not.
   */
  private static final Long[] LINK_KINDS = new Long[] {
    typeId(CustomLink.QNAME),typeId(LogoutLink.QNAME),typeId(RelatedActionLink.QNAME)
  };

  private static final Long[] TOOLBAR_BUTTON_KIND_IDS = new Long[] {
          typeId(ButtonWidget.QNAME),typeId(MenuLayout.QNAME)
  };


  /**
   * Turns zero-based positions into the one-based numbers shown to users: index 0 is formatted as
   * "1".
   */
  private static final int ARRAY_INDEX_BASE = 1;

  private static final String LINK_KIND_NAMES = new StringBuilder()
      .append("DocumentDownloadLink")
      .append(",")
      .append("DynamicLink")
      .append(",")
      .append("ProcessModelLink")
      .append(",")
      .append("ProcessTaskLink")
      .append(",")
      .append("RecordLink")
      .append(",")
      .append("SafeLink")
      .append(",")
      .append("SiteLink")
      .append(",")
      .append("TempoNewsEntryLink")
      .append(",")
      .toString();

  /**
   * Same list as LINK_KIND_NAMES with RichTextDisplayField added in alphabetical position.
   */
  private static final String LINK_KIND_NAMES_AND_RICHTEXTDISPLAYFIELD = new StringBuilder()
          .append("DocumentDownloadLink")
          .append(",")
          .append("DynamicLink")
          .append(",")
          .append("ProcessModelLink")
          .append(",")
          .append("ProcessTaskLink")
          .append(",")
          .append("RecordLink")
          .append(",")
          .append("RichTextDisplayField")
          .append(",")
          .append("SafeLink")
          .append(",")
          .append("SiteLink")
          .append(",")
          .append("TempoNewsEntryLink")
          .append(",")
          .toString();

  /**
   * readOnly counts as set only when its value is an Integer equal to 1. A Long 1 or a Boolean
   * true fails equals and reads as not read-only.
   */
  private static final Integer TRUE = 1;

  static {
    // Builds the allowed list and its message. For three remaining modes A, B, C, "[A, B, C]"
    // becomes "A, B, C" and then "A, B, or C". For two modes it becomes "A or B". One mode stays
    // as is, and none gives an empty string.
    final List<RefreshAfterMode> values = Lists.newArrayList();
    for (RefreshAfterMode value : RefreshAfterMode.values()) {
      if (!HIDDEN_REFRESH_AFTER_MODES.contains(value)) {
        values.add(value);
      }
    }
    VALUES = values.toArray(new RefreshAfterMode[0]);
    String allowedValues = Arrays.toString(VALUES);
    allowedValues = allowedValues.replaceAll("\\[", "");
    allowedValues = allowedValues.replaceAll("\\]", "");
    if (VALUES.length == 2) {
      allowedValues = allowedValues.replace(",", " or");
    } else if (VALUES.length > 2) {
      // Anchored at the end, so only the last entry gets "or". This needs that entry's text to end
      // in word characters.
      allowedValues = allowedValues.replaceAll("(\\w+)$", "or $1");
    }
    ALLOWED_VALUES = allowedValues;
  }

  /**
   * Return the <value>TypeValidator</value>.
   * @return The <value>TypeValidator</value>
   */
  public static final TypeValidator getTypeValidator() {
    return TYPE_VALIDATOR;
  }

  /**
   * Throws NullPointerException for a null argument, through isTypeAnyOf.
   */
  public static boolean isImageKind(HasType typed) {
    return isTypeAnyOf(typed, IMAGE_KIND_IDS);
  }

  public static String imageKindNames() {
    return IMAGE_KIND_NAMES;
  }

  /**
   * Return whether the type specified by the given <value>HasType</value>
   * is a <value>DocumentDownloadLink</value>.
   * @param type The <value>HasType</value> to check against
   * @return True if the type specified by the given <value>HasType</value>
   * is a <value>DocumentDownloadLink</value>; Otherwise, false
   */
  public static boolean isDocumentDownloadLink(HasType type) {
    Preconditions.checkNotNull(type, "type is null");
    return isDocumentDownloadLink(type.getType());
  }

  /**
   * A null Type or a null type id yields false here instead of throwing.
   */
  private static boolean isDocumentDownloadLink(Type type) {
    final Long id = null != type ? type.getTypeId() : null;
    return null != id && isDocumentDownloadLink(id.longValue());
  }

  private static boolean isDocumentDownloadLink(long type) {
    return DOCUMENT_DOWNLOAD_LINK_ID == type;
  }

  /**
   * Return whether the type specified by the given <value>HasType</value>
   * is a <value>ProcessTaskLink</value>.
   * @param type The <value>HasType</value> to check against
   * @return True if the type specified by the given <value>HasType</value>
   * is a <value>ProcessTaskLink</value>; Otherwise, false
   */
  public static boolean isProcessTaskLink(HasType type) {
    Preconditions.checkNotNull(type, "type is null");
    return isProcessTaskLink(type.getType());
  }

  private static boolean isProcessTaskLink(Type type) {
    final Long id = null != type ? type.getTypeId() : null;
    return null != id && isProcessTaskLink(id.longValue());
  }

  private static boolean isProcessTaskLink(long type) {
    return PROCESS_TASK_LINK_ID == type;
  }

  /**
   * Return whether the type specified by the given <value>HasType</value>
   * is a <value>SafeLink</value>.
   * @param type The <value>HasType</value> to check against
   * @return True if the type specified by the given <value>HasType</value>
   * is a <value>SafeLink</value>; Otherwise, false
   */
  public static boolean isSafeLink(HasType type) {
    Preconditions.checkNotNull(type, "type is null");
    return isSafeLink(type.getType());
  }

  private static boolean isSafeLink(Type type) {
    final Long id = null != type ? type.getTypeId() : null;
    return null != id && isSafeLink(id.longValue());
  }

  private static boolean isSafeLink(long type) {
    return SAFE_LINK_ID == type;
  }

  /**
   * Return whether the type specified by the given <value>HasType</value>
   * is found in <value>NON_CUSTOM_LINK_KIND_IDS</value>.
   * @param typed The <value>HasType</value> to check against
   * @return True if the type specified by the given <value>HasType</value>
   * is found in <value>NON_CUSTOM_LINK_KIND_IDS</value>; Otherwise, false
   */
  public static boolean isNonCustomLinkKind(HasType typed) {
    return isTypeAnyOf(typed, NON_CUSTOM_LINK_KIND_IDS);
  }

  /**
   * Return whether the type specified by the given <value>HasType</value>
   * is found in <value>NON_CUSTOM_LINK_KIND_IDS</value> or <value>LINK_KINDS</value>.
   * @param typed The <value>HasType</value> to check against
   * @return True if the type specified by the given <value>HasType</value>
   * is found in <value>NON_CUSTOM_LINK_KIND_IDS</value> or <value>LINK_KINDS</value>;
   * Otherwise, false
   */
  public static boolean isLinkKind(HasType typed) {
    return isNonCustomLinkKind(typed) || isTypeAnyOf(typed, LINK_KINDS);
  }

  public static boolean isRichTextDisplayField(HasType typed) {
    return isTypeOf(typed, RichTextDisplayField.QNAME);
  }

  /**
   * Return whether the type specified by the given <value>HasType</value>
   * is found in the given sequence of type IDs.
   * @param typed The <value>HasType</value> instance to check
   * @param ids The sequence of type IDs to check against
   * @return True if the type specified by the given <value>HasType</value>
   * is found in the given sequence of type IDs; Otherwise, false
   */
  public static boolean isTypeAnyOf(HasType typed, Long[] ids) {
    // Unlike the single-type checks above, a null Type or a null type id here fails with
    // NullPointerException when the id is unboxed.
    Preconditions.checkNotNull(typed, "typed is null");
    final long type = typed.getType().getTypeId();
    // Each Long is unboxed, so a null entry in ids throws NullPointerException.
    for (long possible : ids) {
      if (possible == type) {
        return true;
      }
    }
    return false;
  }

  /**
   * Return whether the type of the given <value>HasType</value> matches the
   * given <value>QName</value>.
   * @param typed The <value>HasType</value> instance to compare to the
   * given <value>QName</value>
   * @param type The <value>QName</value> to compare against the type of the
   * given <value>HasType</value>
   * @return True if the the type of the given <value>HasType</value> matches the
   * given <value>QName</value>; Otherwise, false
   */
  public static boolean isTypeOf(HasType typed, QName type) {
    // Looks up the id for the QName on every call.
    return isTypeAnyOf(typed, new Long[] { typeId(type) });
  }

  /**
   * Return whether the type specified by the given <value>HasType</value>
   * is found in <value>TOOLBAR_BUTTON_KIND_IDS</value>.
   * @param typed The <value>HasType</value> to check against
   * @return True if the type specified by the given <value>HasType</value>
   * is found in <value>TOOLBAR_BUTTON_KIND_IDS</value>; Otherwise, false
   */
  public static boolean isToolBarButtonKind(HasType typed) {
    return isTypeAnyOf(typed, TOOLBAR_BUTTON_KIND_IDS);
  }

  /**
   * Returns the shared array itself, so callers must not write into it.
   */
  public static Long[] toolbarButtonKindIds() {
    return TOOLBAR_BUTTON_KIND_IDS;
  }

  /**
   * Maps a qualified type name to its registered datatype id. All the id constants above come from
   * here.
   */
  private static Long typeId(QName qName) {
    return Type.getType(qName).getDatatype().getId();
  }

  /**
   * Return comma-separated names of valid link types.
   * @return Comma-separated names of valid link types
   */
  public static String linkKindNames() {
    return LINK_KIND_NAMES;
  }

  /**
   * Return comma-separated names of valid link types and RichTextDisplayField.
   * @return Comma-separated names of valid link types and RichTextDisplayField
   */
  public static String linkKindNamesAndRichTextDisplayField() {
    return LINK_KIND_NAMES_AND_RICHTEXTDISPLAYFIELD;
  }

  /**
   * Return the name of the type associated with the given <value>HasType</value>
   * instance, or null if the instance is null.
   * @param typed The instance to check
   * @return The name of the type associated with the given <value>HasType</value>
   * instance, or null if the instance is null
   */
  public static String typeName(HasType typed) {
    return null != typed ? typed.getType().getTypeName() : null;
  }

  /**
   * Return the property of the given <value>Record</value> with the given name
   * as a <value>Value</value>, or null if the record has no such property.
   * @param record The <value>Record</value> to check
   * @param property The name of the property to retrieve
   * @return The property of the given <value>Record</value> with the given
   * name as a <value>Value</value>.
   */
  public static Value value(Record record, String property) {
    Preconditions.checkNotNull(record, "record is null");
    Preconditions.checkNotNull(property, "property is null");
    Preconditions.checkArgument(property.length() > 0, "property is empty");
    // An index of -1 means the record has no such property; that gives null. A present property
    // whose value is null gives a non-null Value that reports isNull().
    final int index = record.getIndex(property);
    return -1 == index ? null : record.getValueAtIndex(index);
  }

  /**
   * type must be non-null, but the lookup and the result are the same as the two-argument form.
   */
  public static <T> Value value(Record record, String property, Class<T> type) {
    Preconditions.checkNotNull(type, "type is null");
    return value(record, property);
  }

  /**
   * Return the property of the given <value>Record</value> with the given
   * name as a <value>Value</value>. Throws an <value>ExpressionRuntimeException</value>
   * if the property is missing or null.
   * @param record The <value>Record</value> to check
   * @param property The name of the property to retrieve
   * @param errorCode The <value>ErrorCode</value> to include with any
   * <value>ExpressionRuntimeException</value> thrown
   * @return The property of the given <value>Record</value> with the
   * given name as a <value>Value</value>
   */
  public static <T> Value<T> valueFailIfNull(Record record, String property,
      Class<T> type, ErrorCode errorCode) {
    // The record's own label is used in the error message.
    return valueFailIfNull(record, property, type, errorCode, record);
  }

  public static <T> Value<T> valueFailIfNull(Record record, String property,
    Class<T> type, ErrorCode errorCode, Record parentWithLabel) {
    // Fetched before the checks below, so a null record or property fails with its own message
    // first.
    final Value<T> value = value(record, property);

    Preconditions.checkNotNull(errorCode, "errorCode");
    Preconditions.checkNotNull(parentWithLabel, "parent Record with label");

    // A missing property and a present-but-null one both fail, so a returned value is always
    // non-null and non-empty.
    if (null == value || value.isNull()) {
      // The label may be null if the parent has no label property.
      fail(errorCode, label(parentWithLabel));
    }
    return value;
  }

  /**
   * Same rule as above, for a value the caller has already fetched.
   */
  public static <T> Value<T> valueFailIfNull(Value<T> value, Class<T> type, ErrorCode errorCode, Record parentWithLabel) {
    Preconditions.checkNotNull(errorCode, "errorCode");
    Preconditions.checkNotNull(parentWithLabel, "parent Record with label");

    if (null == value || value.isNull()) {
      fail(errorCode, label(parentWithLabel));
    }
    return value;
  }

  public static Variant variantFailIfNull(Variant variant, ErrorCode errorCode, Record parentWithLabel) {
    Preconditions.checkNotNull(errorCode, "errorCode");
    Preconditions.checkNotNull(parentWithLabel, "parent Record with label");

    // Both a null reference and a Variant holding null fail.
    if (null == variant || variant.isNull()) {
      fail(errorCode, label(parentWithLabel));
    }
    return variant;
  }

  /**
   * Sets the property of the given <value>Record</value> with the given name to
   * the given <value>Value</value>.
   * @param record The <value>Record</value> to update
   * @param property The name of the property to set
   * @param value The <value>Value</value> to set for the property
   */
  public static void setValue(Record record, String property, Value value) {
    Preconditions.checkNotNull(record, "record is null");
    Preconditions.checkNotNull(property, "property is null");
    Preconditions.checkArgument(property.length() > 0, "property is empty");
    final int index = record.getIndex(property);
    record.setValueAtIndex(null, value, index);
  }

  /**
   * Return the label of the given <value>Record</value> if there is one, or
   * null otherwise.
   * @param record The <value>Record</value> to check
   * @return The label of the given <value>Record</value> if there is one, or
   * null otherwise
   */
  public static String label(Record record)  {
    final Value label = value(record, "label");
    // The label must be a String; any other stored type throws ClassCastException.
    return null != label ? (String) label.getValue() : null;
  }

  public static String formatArrayIndex(int index) {
    return String.valueOf(ARRAY_INDEX_BASE + index);
  }

  /**
   * Always throws. Callers can treat code after a call as reached only on valid input.
   */
  public static void fail(ErrorCode errorCode, Object... args) throws ExpressionRuntimeException {
    throw new ExpressionRuntimeException(errorCode, args);
  }

  public static void validateRefreshAfterProperty(String componentName, Record record) {
    final String refreshAfter = (String) record.get("refreshAfter");
    // A missing or blank refreshAfter is accepted. A non-blank value must match a mode's toString
    // exactly, with no trimming and the same case, so " X" fails.
    if (refreshAfter != null && refreshAfter.trim().length() != 0) {
      final String label = (String) record.get("label");
      boolean found = false;
      // Only VALUES is searched, so the hidden modes are rejected here.
      for (RefreshAfterMode mode : VALUES) {
        if (mode.toString().equals(refreshAfter)) {
          found = true;
          break;
        }
      }
      if (!found) {
        fail(ErrorCode.INVALID_REFRESH_AFTER_VALUE, componentName, label, ALLOWED_VALUES);
      }
    }
  }

  public static boolean isReadOnly(Record property) {
    final Value value = value(property, "readOnly");
    return null != value && TRUE.equals(value.getValue());
  }

  public static void validateColumnAlignment(Variant column, String gridLabel) {
    // The variant must hold a Record, or the cast throws ClassCastException.
    validateColumnAlignment((Record) column.getValue(), gridLabel);
  }

  public static void validateColumnAlignment(Record column, String gridLabel) {
    final String alignment = (String) column.get("alignment");

    // A missing or empty alignment is written back into the record as the default, so this call
    // can change the column.
    if (Strings.isNullOrEmpty(alignment)) {
      column.setValueAtIndex(null, toValueString(GridColumnAlignments.DEFAULT), column.getIndex("alignment"));
    } else {

      try {
        // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name. The
        // catch turns that into a validation error.
        GridColumnAlignment.valueOf(alignment);
      } catch (Exception e) {
        fail(ErrorCode.TYPE_VALIDATION_GRID_COLUMN_ALIGNMENT, gridLabel);
      }
    }
  }

  public static void validateGridColumnWidths(Record[] columnConfigurations, String gridLabel) {
    // Positions in error messages are one-based. A null column still moves the counter, so later
    // columns keep their real position.
    int oneBasedIndex = 1;
    for (Record gridColumnConfiguration : columnConfigurations) {
      validateGridColumnWidth(gridColumnConfiguration, gridLabel, oneBasedIndex);
      oneBasedIndex++;
    }
  }

  public static void validateGridColumnWidth(Record gridColumnConfiguration, String gridLabel, int oneBasedIndex) {
    if (gridColumnConfiguration != null){
      final String width = (String) gridColumnConfiguration.get("width");

      // A missing or empty width is filled in as DISTRIBUTE; any other text must be an exact
      // GridColumnWidth name.
      if (Strings.isNullOrEmpty(width)) {
        int index = gridColumnConfiguration.getIndex("width");
        gridColumnConfiguration.setValueAtIndex(null, toValueString(GridColumnWidth.DISTRIBUTE), index);
      } else {
        try {
          GridColumnWidth.valueOf(width);
        } catch (Exception e) {
          fail(ErrorCode.TYPE_VALIDATION_GRIDLAYOUT_INVALID_GRIDCOLUMNWIDTH, gridLabel, oneBasedIndex);
        }
      }
    }
  }

  public static void validateColumnNotNarrow(Record[] columnConfigurations, int columnIndex, String gridLabel, int oneBasedIndex) {
    // columnIndex is zero-based. A null array, an index past the end, or a null entry passes
    // silently, while a negative index throws ArrayIndexOutOfBoundsException.
    if (null == columnConfigurations || columnIndex >= columnConfigurations.length){
      return;
    }
    if (columnConfigurations[columnIndex] != null) {
      final String width = (String) (columnConfigurations[columnIndex]).get("width");
      if ("NARROW".equals(width)) {
        fail(ErrorCode.TYPE_VALIDATION_GRIDLAYOUT_INVALID_GRIDCOLUMNWIDTH_FOR_THUMBNAIL, gridLabel);
      }
    }
  }

  public static Value toValueString(Enum e) {
    // Uses name() rather than toString(), so the stored text is accepted by the enum's valueOf.
    return Type.STRING.valueOf(e.name());
  }

  private Validators() {
    throw new UnsupportedOperationException();
  }

  /**
   * Only DocumentImage values get an opaque id made and saved. A non-null Value of any other type
   * is left alone, and a null image throws NullPointerException.
   */
  public static void maybeValidateDocumentImage(Value image, OpaqueIdMakerDriver driver) {
    TypeValidator validator = Validators.getTypeValidator();
    if (validator.isSameType(image, TypeValidator.CompareTo.DOCUMENT_IMAGE)) {
    	Record r = (Record)image.getValue();
    	driver.makeAndSaveDocumentImageOpaqueId(r);
    }
  }

  static class TypeValidator {

    /**
     * Each constant carries its datatype id, resolved when the enum is initialized.
     */
    public enum CompareTo {
      SAFE_IMAGE (typeId(SafeImage.QNAME)),
      DOCUMENT_IMAGE (typeId(DocumentImage.QNAME));

      private long _value;

      private CompareTo(long val){
        _value = val;
      }

      public long getValue(){
        return _value;
      }
    }

    public boolean isSameType(HasType type, CompareTo compareTo) {
      Preconditions.checkNotNull(type, "type is null");
      return isSameType(type.getType(), compareTo);
    }

    private boolean isSameType(Type type, CompareTo compareTo) {
      // A null Type or a null id gives false.
      final Long id = null != type ? type.getTypeId() : null;
      return null != id && isSameType(id.longValue(), compareTo);
    }

    private boolean isSameType(long type, CompareTo compareTo) {
      return compareTo.getValue() == type;
    }
  }
}
