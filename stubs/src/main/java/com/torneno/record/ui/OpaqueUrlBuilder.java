// Stand-in for the platform's builder of opaque ids: ids that can go into a URL and that only it can read back.
package com.torneno.record.ui;

import com.torneno.record.domain.RecordTypeWithRelatedActionCfgs;
import com.torneno.tempo.tasks.TaskId;
import com.torneno.type.refs.RecordReferenceRef;

public interface OpaqueUrlBuilder {

  String makeRecordUrlOpaque(RecordTypeWithRelatedActionCfgs recordType, String id);

  String makeContentIdOpaque(Long contentId, Integer version);

  String makeTaskIdOpaque(TaskId taskId);

  String makeProcessModelIdOpaque(Long processModelId);

  String makeRecordReferenceOpaque(RecordReferenceRef recordReference);
}
