// Replacement for the platform's builder of opaque ids: the kind and parts of an id, URL-safe Base64, read back by decode.
package com.torneno.record.ui;

import com.torneno.record.domain.RecordTypeWithRelatedActionCfgs;
import com.torneno.tempo.tasks.TaskId;
import com.torneno.type.refs.RecordReferenceRef;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

public class Base64OpaqueUrlBuilder implements OpaqueUrlBuilder {

  private static final char SEPARATOR = '\n';

  @Override
  public String makeRecordUrlOpaque(RecordTypeWithRelatedActionCfgs recordType, String id) {
    return encode("record", recordType.getUrlStub(), id);
  }

  @Override
  public String makeContentIdOpaque(Long contentId, Integer version) {
    return encode("content", contentId, version);
  }

  @Override
  public String makeTaskIdOpaque(TaskId taskId) {
    return encode("task", taskId.getId());
  }

  @Override
  public String makeProcessModelIdOpaque(Long processModelId) {
    return encode("processModel", processModelId);
  }

  @Override
  public String makeRecordReferenceOpaque(RecordReferenceRef recordReference) {
    return encode("recordReference", recordReference.getRecordTypeRef(), recordReference.getRefId());
  }

  /** The kind and parts of an opaque id, e.g. ["content", "12", "-1"]. */
  public List<String> decode(String opaqueId) {
    return Splitter.on(SEPARATOR)
        .splitToList(new String(Base64.getUrlDecoder().decode(opaqueId), StandardCharsets.UTF_8));
  }

  private static String encode(Object... parts) {
    return Base64.getUrlEncoder().withoutPadding()
        .encodeToString(Joiner.on(SEPARATOR).useForNull("").join(parts).getBytes(StandardCharsets.UTF_8));
  }
}
