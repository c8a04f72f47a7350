// Replacement for the platform's form: what the client renders.
package com.torneno.process.runtime.forms;

import com.torneno.suiteapi.type.TypedValue;

public interface Form {

  enum FormType { START_FORM, TASK_FORM, QUICK_TASK_FORM }

  /** The rendered UI, or a deferred legacy form or dismissal. */
  TypedValue getFormConfiguration();

  FormType getType();

  boolean isMobileEnabled();
}
