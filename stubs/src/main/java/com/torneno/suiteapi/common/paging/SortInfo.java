// Stand-in for the platform's sort of a paged list, named only as a type argument.
package com.torneno.suiteapi.common.paging;

public class SortInfo {
}
