/*
 * Describes one page of grid data by start index, batch size and total count, along with its
 * column models, row identifiers and sort settings.
 */
package com.torneno.uidesigner.conf;

import com.torneno.suiteapi.common.paging.SortInfo;

import java.util.List;

import javax.xml.namespace.QName;

@Deprecated
public interface GridPageModel
{
  String LOCAL_PART = "GridPageModel";
  QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  public int getStartIndex();

  public int getBatchSize();

  public int getTotalCount();
  
  public List<GridColumnModel> getData();
  
  public List<String> getIdentifiers();
  
  public List<SortInfo> getSort();
}
