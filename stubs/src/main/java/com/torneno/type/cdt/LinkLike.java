// Replacement for the platform's hypermedia link.
package com.torneno.type.cdt;

import com.torneno.uidesigner.conf.Component;

public interface LinkLike extends Component {

  String getHref();

  String getRel();

  String getTitle();
}
