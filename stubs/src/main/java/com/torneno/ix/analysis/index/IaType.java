// Replacement for the platform's kinds of designer objects.
package com.torneno.ix.analysis.index;

public enum IaType { PROCESS_MODEL, RECORD_TYPE }
