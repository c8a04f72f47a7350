// Replacement for the platform's service interface of legacy forms.
package com.torneno.forms;

import com.torneno.process.runtime.forms.CanonicalForm;
import com.torneno.process.runtime.forms.LegacyDesignerForm;

public interface LegacyFormService {

  void populateForm(CanonicalForm form, LegacyDesignerForm legacyForm);
}
