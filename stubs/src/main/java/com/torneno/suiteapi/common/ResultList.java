// Replacement for the platform's result of a bulk lookup: the found objects and a code for each key asked.
package com.torneno.suiteapi.common;

public class ResultList {

  /** The code of a key that was found. */
  public static final int FOUND = 1;
  /** The code of a key that was not found. */
  public static final int NOT_FOUND = 0;

  private final Object results;
  private final Integer[] resultCodes;

  public ResultList(Object results, Integer[] resultCodes) {
    this.results = results;
    this.resultCodes = resultCodes;
  }

  /** The found objects, as an array of their class. */
  public Object getResults() {
    return results;
  }

  /** One code for each key asked, in order. */
  public Integer[] getResultCodes() {
    return resultCodes;
  }
}
