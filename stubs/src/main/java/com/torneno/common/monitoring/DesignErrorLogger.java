// Replacement for the platform's log of errors in designers' objects: it writes them to the log.
package com.torneno.common.monitoring;

import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.process.expression.ExpressionRuntimeException;

import org.apache.log4j.Logger;

public class DesignErrorLogger {

  private static final Logger LOG = Logger.getLogger(DesignErrorLogger.class);

  public enum ObjectType { START_FORM, TASK_FORM, RELATED_ACTION }

  public void log(String username, String objectName, ObjectType type, TypedUuid uuid, ExpressionRuntimeException e) {
    LOG.warn("Design error in " + type + " " + objectName + " " + uuid + " seen by " + username + ": " + e.getMessage());
  }
}
