// Stand-in for the platform's provider of its process services.
package com.torneno.common.config;

import com.torneno.process.engine.ProcessEngineService;
import com.torneno.suiteapi.process.ProcessExecutionService;

public interface LegacyServiceProvider {

  ProcessExecutionService getProcessExecutionService();

  ProcessEngineService getProcessEngineService();
}
