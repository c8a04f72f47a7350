/*
 * Checks the two factory methods of LegacyButtonWidget. submit turns a LegacyButton into a widget
 * that takes over the button's label, confirmation message, value and save targets. back builds a
 * widget from a label alone. A fixed stub button supplies every property the submit widget is
 * compared against.
 */
package com.torneno.uidesigner.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.ButtonWidgetLike;
import com.torneno.type.cdt.ButtonWidgetStyle;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.Test;

public class LegacyButtonWidgetTest {

  /**
   * One shared instance, so the submit widget's value can be compared with exactly what the stub
   * returns.
   */
  private static final TypedValue APPROVED = new TypedValue(AppianTypeLong.STRING, "approved");

  /**
   * The stub asks for confirmation and for PRIMARY styling, and has no action or custom style.
   * Each getter returns a constant, so the widget's copies can be checked.
   */
  private static class Button implements LegacyButton {
    @Override public boolean isConfirmationRequired() { return true; }
    @Override public String getConfirmMessage() { return "Sure?"; }
    @Override public TypedValue getAction() { return null; }
    @Override public ButtonStyling getStyle() { return ButtonStyling.PRIMARY; }
    @Override public String getLabel() { return "Approve"; }
    @Override public TypedValue getValue() { return APPROVED; }
    @Override public List<String> getSaveInto() { return ImmutableList.of("ac!decision"); }
    @Override public Map<QName, String> getForeignAttributes() { return Collections.emptyMap(); }
    @Override public String getCustomStyle() { return null; }
  }

  @Test
  public void makesASubmitAndABackButtonWidget() {
    LegacyButtonWidget submit = LegacyButtonWidget.submit(new Button());
    assertFalse(submit.isBack());
    assertEquals("Approve", submit.getLabel());
    assertEquals("Sure?", submit.getConfirmMessage());
    assertEquals(APPROVED, submit.getValue());
    assertEquals(ImmutableList.of("ac!decision"), submit.getSaveInto());
    // The stub asks for PRIMARY, yet the widget's style is expected to be NORMAL.
    assertEquals(ButtonWidgetStyle.NORMAL, submit.getStyle());
    // The widget must carry an id attribute even though the stub's attribute map is empty.
    assertTrue(submit.getForeignAttributes().containsKey(ButtonWidgetLike.ATTR_ID));

    LegacyButtonWidget back = LegacyButtonWidget.back("Back");
    assertTrue(back.isBack());
    assertEquals("Back", back.getLabel());
    assertEquals(ButtonWidgetStyle.NORMAL, back.getStyle());
    // A back button carries no value.
    assertNull(back.getValue());
  }
}
