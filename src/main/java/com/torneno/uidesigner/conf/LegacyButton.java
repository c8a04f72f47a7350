/*
 * Legacy button component with a label, an optional confirmation message, an action value and a
 * style, producing a TypedValue.
 */
package com.torneno.uidesigner.conf;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.HasLabel;
import com.torneno.type.cdt.ProducesValue;
import com.google.common.annotations.GwtCompatible;

import javax.xml.namespace.QName;

@GwtCompatible
public interface LegacyButton extends Component, HasLabel, ProducesValue<TypedValue>
{
  String LOCAL_PART = "Button";
  QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  /**
   * Field names for the button's properties. LegacyButtonWidget.submit copies the label,
   * confirmation message, value and saveInto targets from a LegacyButton.
   */
  String FIELD_LABEL = "label";
  String FIELD_CONFIRMATION_MESSAGE = "confirmMessage";
  String FIELD_ACTION = "action";
  String FIELD_SAVE_VALUE_TO = "saveInto";
  String FIELD_VALUE = "value";
  String FIELD_STYLE = "style";

  public boolean isConfirmationRequired();

  public String getConfirmMessage();

  public TypedValue getAction();

  public ButtonStyling getStyle();
}
