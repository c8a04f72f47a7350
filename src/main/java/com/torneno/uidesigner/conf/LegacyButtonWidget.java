/*
 * Adapts a legacy back or submit button to the ButtonWidgetLike contract. Both factories call a
 * private constructor that fixes the button type and a one-entry attribute map holding a generated
 * component id, then fill the mutable fields through the setters. Equality and hashing use label,
 * style, confirmation message, disabled flag and value, but leave out type, id and saveInto.
 * Properties the legacy buttons lack return constant false or null.
 */
package com.torneno.uidesigner.conf;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.ButtonWidgetLike;
import com.torneno.type.cdt.ButtonWidgetStyle;
import com.torneno.type.cdt.ButtonWidgetStyles;
import com.google.common.base.Objects;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Runtime representation of a legacy back or submit button as a button widget.
 */
public class LegacyButtonWidget implements ButtonWidgetLike
{
  
  /**
   * Records which legacy source the widget came from; isBack is the only reader of this value.
   */
  private static enum ButtonType {SUBMIT, BACK};
  private final ButtonType type;
  private final Map<QName, String> foreignAttributes;
  
  private LegacyButtonWidget(ButtonType type, String id)
  {
    this.type = type;
    // Collections.singletonMap returns an immutable map, so callers of getForeignAttributes cannot
    // add or change entries.
    foreignAttributes = Collections.singletonMap(ATTR_ID, id);
  }
  
  public static LegacyButtonWidget back(String label)
  {
    // The id appends System.currentTimeMillis() to a fixed prefix. The style is passed as the
    // NORMAL name string and parsed back by setStyle.
    LegacyButtonWidget button = new LegacyButtonWidget(
                                        ButtonType.BACK,
                                        "LegacyButtonWidget_nonSailSubmitButtonId" + System.currentTimeMillis());
    button.setLabel(label);
    button.setStyle(ButtonWidgetStyle.NORMAL.toString());
    return button;
  }

  /**
   * Copies the confirmation message, label, value and save targets from the legacy button, which
   * must be non-null since it is dereferenced at once. Its ButtonStyling is not copied; NORMAL is
   * used instead.
   */
  public static LegacyButtonWidget submit(final LegacyButton originalConfig)
  {
    LegacyButtonWidget button = new LegacyButtonWidget(
                                        ButtonType.SUBMIT,
                                        "LegacyButtonWidget_nonSailBackButtonId" + System.currentTimeMillis());
    button.setConfirmMessage(originalConfig.getConfirmMessage());
    button.setLabel(originalConfig.getLabel());
    button.setValue(originalConfig.getValue());
    button.setStyle(ButtonWidgetStyle.NORMAL.toString());
    button.setSaveInto(originalConfig.getSaveInto());
    return button;
  }

  public boolean isBack()
  {
    return type == ButtonType.BACK;
  }

  /**
   * Starts as ButtonWidgetStyles.DEFAULT until setStyle runs, and both factories replace it with
   * NORMAL.
   */
  private ButtonWidgetStyle style = ButtonWidgetStyles.DEFAULT;

  private String confirmMessage;
  private boolean disabled;
  private TypedValue value;
  private List<String> saveInto;

  private String label;

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  @Override
  public ButtonWidgetStyle getStyle()
  {
    return style;
  }

  public void setStyle(String style)
  {
    // A null name sets the style to null; any other string is parsed by ButtonWidgetStyles.from.
    this.style = null == style ? null : ButtonWidgetStyles.from(style);
  }

  public String getConfirmMessage()
  {
    return confirmMessage;
  }

  public void setConfirmMessage(String message)
  {
    this.confirmMessage = message;
  }

  public boolean isDisabled()
  {
    return disabled;
  }

  public void setDisabled(boolean disabled)
  {
    this.disabled = disabled;
  }

  @Override
  public TypedValue getValue()
  {
    return value;
  }

  public void setValue(TypedValue value)
  {
    this.value = value;
  }

  public List<String> getSaveInto()
  {
    return saveInto;
  }

  public void setSaveInto(List<String> saveInto)
  {
    this.saveInto = saveInto;
  }

  @Override
  public int hashCode()
  {
    // Hashes the same five fields that equals compares, so equal widgets get equal hashes.
    return Objects.hashCode(label, style, confirmMessage, disabled, value);
  }

  @Override
  public boolean equals(Object other)
  {
    boolean equals = false;

    if (this == other)
    {
      equals = true;
    }
    else if (other instanceof LegacyButtonWidget)
    {
      // The cast selects the private overload, which compares the widgets field by field.
      equals = this.equals((LegacyButtonWidget) other);
    }

    return equals;
  }

  private boolean equals(LegacyButtonWidget other)
  {
    // Objects.equal treats two nulls as equal, and the boolean disabled is autoboxed for the call.
    return Objects.equal(label, other.label)
           && Objects.equal(style, other.style)
           && Objects.equal(confirmMessage, other.confirmMessage)
           && Objects.equal(disabled, other.disabled)
           && Objects.equal(value, other.value);
  }

  @Override
  public String toString()
  {
    // Unlike equals and hashCode, the string form also includes saveInto.
    return Objects.toStringHelper(this)
                  .add("label", label)
                  .add("style", style)
                  .add("confirmMessage", confirmMessage)
                  .add("disabled", disabled)
                  .add("value", value)
                  .add("saveInto", saveInto)
                  .toString();
  }

  public Map<QName, String> getForeignAttributes()
  {
    return foreignAttributes;
  }

  /**
   * These values are constant for legacy buttons: no selection or name flag, and no icon, tooltip,
   * tooltip position or custom style.
   */
  public Boolean getIsSelected()
  {
    return false;
  }

  public Boolean getIsNameSet()
  {
    return false;
  }

  public String getIconStyle()
  {
    return null;
  }

  public String getTooltip()
  {
    return null;
  }

  public String getTooltipPosition()
  {
    return null;
  }

  public String getCustomStyle()
  {
    return null;
  }
}
