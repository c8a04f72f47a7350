// Stand-in for the platform's UI engine: it renders a form's source, or applies what the client did with it.
package com.torneno.sail;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.UiConfigLike;

public interface UiService {

  /** The rendered UI of the source, or, for an action that closes the form, a DismissalEvent. */
  TypedValue reevaluateUi(UiSource source, UiConfigLike uiConfig) throws DismissalEvent;
}
