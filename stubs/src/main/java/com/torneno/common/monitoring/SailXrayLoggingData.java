// Replacement for the platform's trace of SAIL requests: it writes them to the log.
package com.torneno.common.monitoring;

import org.apache.log4j.Logger;

public class SailXrayLoggingData {

  private static final Logger LOG = Logger.getLogger(SailXrayLoggingData.class);

  public static void notifySave() {
    LOG.debug("SAIL save");
  }

  public void notifyRelatedAction(String processModelId, String relatedActionId, String recordTypeUrlStub) {
    LOG.debug("Related action of process model " + processModelId + " on record type " + recordTypeUrlStub);
  }
}
