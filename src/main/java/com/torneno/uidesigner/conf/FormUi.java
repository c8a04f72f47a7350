/*
 * Form-level UI configuration that adds a title, form type, mobile flag, empty flag and task id to
 * UiConfigLike. The String constants name the matching fields.
 */
package com.torneno.uidesigner.conf;

import com.torneno.type.cdt.FormType;
import com.torneno.type.cdt.LinkLike;
import com.torneno.type.cdt.UiConfigLike;
import com.google.common.annotations.GwtCompatible;

@GwtCompatible
public interface FormUi<L extends LinkLike> extends UiConfigLike<L>
{
  public static final String EMPTY = "empty";
  public static final String TITLE = "title";
  public static final String FORM_TYPE = "formType";
  public static final String MOBILE_ENABLED = "mobileEnabled";
  public static final String TASK_ID = "taskId";

  boolean isEmpty();

  String getTitle();

  FormType getFormType();

  boolean isMobileEnabled();

  Long getTaskId();
}
