// Replacement for the platform's usage log of sites: it writes each use to the log.
package com.torneno.common.logging;

import com.torneno.sites.SitesUsageAuditLogger;

import org.apache.log4j.Logger;

public class SitesUsageLogHelper {

  private static final Logger LOG = Logger.getLogger(SitesUsageLogHelper.class);

  public void logUsage(SitesUsageAuditLogger.Action action) {
    LOG.info("Sites usage: " + action);
  }
}
