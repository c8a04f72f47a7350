// Replacement for the platform's helper that starts processes.
package com.torneno.process.runtime.processmodels;

import com.torneno.process.engine.ProcessStartRequest;
import com.torneno.process.engine.StartFormRequest;
import com.torneno.suiteapi.process.ProcessVariable;

public final class StartProcessUtil {

  private StartProcessUtil() {
  }

  /** What a submitted start form starts: a new process of a model, or the start form of a running process. */
  public static class StartRequest {
    public ProcessVariable[] _parameters;
    public ProcessVariable[] _expressionablePvs;
    public boolean _isStartFormRequest;
    public Long _pointId;
    public Long _executionProcessModelId;

    public StartRequest(StartFormRequest request) {
      this._isStartFormRequest = true;
      this._pointId = request.getPointId();
      this._parameters = request.getParameters();
    }

    public StartRequest(ProcessStartRequest request) {
      this._isStartFormRequest = false;
      this._executionProcessModelId = request.getProcessModelId();
      this._parameters = request.getParameters();
      this._expressionablePvs = request.getExpressionablePvs();
    }
  }
}
