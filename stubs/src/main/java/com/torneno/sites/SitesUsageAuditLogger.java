// Replacement for the platform's kinds of use of sites.
package com.torneno.sites;

public final class SitesUsageAuditLogger {

  private SitesUsageAuditLogger() {
  }

  public enum Action { SUBMIT_PROCESS_START_FORM, SUBMIT_PROCESS_TASK_FORM, VIEW_PROCESS_TASK_FORM }
}
