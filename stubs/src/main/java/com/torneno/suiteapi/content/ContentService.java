// Stand-in for the platform's content service: documents and their versions.
package com.torneno.suiteapi.content;

import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

public interface ContentService {

  Content getVersion(Long id, Integer version) throws InvalidContentException, InvalidVersionException, PrivilegeException;

  /** The versions of the documents, in the order asked. */
  Content[] getVersions(Long[] ids, Integer version) throws PrivilegeException, InvalidContentException, InvalidVersionException;
}
