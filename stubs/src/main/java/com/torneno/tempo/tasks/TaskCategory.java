// Replacement for the platform's categories of tasks.
package com.torneno.tempo.tasks;

public enum TaskCategory { TASK }
