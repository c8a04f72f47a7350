// Replacement for the platform's records: the fields of each record, bound as rf!field for its related actions.
package com.torneno.record.data;

import com.torneno.common.clientstate.ClientState;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.portable.Value;
import com.torneno.record.domain.RecordId;
import com.google.common.base.Preconditions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryRecords implements RecordBindingProviderFactory {

  private final Map<String, Map<String, Value<?>>> records = new ConcurrentHashMap<>();

  /** Adds the record of the id with the values of its fields. */
  public void addRecord(String recordId, Map<String, Value<?>> fields) {
    records.put(recordId, fields);
  }

  @Override
  public RecordBindingProvider get(RecordId<?> recordId, ClientState clientState) {
    Map<String, Value<?>> fields = records.get(recordId.getRecordIdString());
    Preconditions.checkArgument(fields != null, "No record %s", recordId.getRecordIdString());
    return () -> {
      AppianBindings bindings = new AppianBindings();
      for (Map.Entry<String, Value<?>> field : fields.entrySet()) {
        bindings.put(new Id(Domain.getDomain("rf"), field.getKey()), field.getValue());
      }
      return bindings;
    };
  }
}
