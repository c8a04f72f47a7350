// Stand-in for the platform's factory of record binding providers.
package com.torneno.record.data;

import com.torneno.common.clientstate.ClientState;
import com.torneno.record.domain.RecordId;

public interface RecordBindingProviderFactory {

  RecordBindingProvider get(RecordId<?> recordId, ClientState clientState);
}
