// Replacement for the platform's default label position of each field.
package com.torneno.type.cdt;

public final class LabelPositions {

  public static final LabelPosition ANYLINK_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition BAR_CHART = LabelPosition.ABOVE;
  public static final LabelPosition CHECKBOX_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition COLUMN_CHART = LabelPosition.ABOVE;
  public static final LabelPosition DATE_PICKER_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition DATE_TIME_PICKER_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition DROPDOWN_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition EXPRESSION_EDITOR_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition FILE_UPLOAD_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition GRID_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition HIERARCHY_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition IMAGE_GALLERY_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition LINE_CHART = LabelPosition.ABOVE;
  public static final LabelPosition MASKED_TEXT_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition MILESTONE_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition MULTIPLE_DROPDOWN_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition PARAGRAPH_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition PICKER_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition PIE_CHART = LabelPosition.ABOVE;
  public static final LabelPosition PROGRESS_BAR_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition RADIO_BUTTON_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition RICHTEXT_DISPLAY_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition TEXT_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition TIME_FIELD = LabelPosition.ABOVE;
  public static final LabelPosition VIDEO_FIELD = LabelPosition.ABOVE;

  private LabelPositions() {
  }
}
