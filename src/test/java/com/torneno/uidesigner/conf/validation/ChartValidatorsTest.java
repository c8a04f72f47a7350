/*
 * Checks the bar, column, line and pie chart validators on records built with rec. A valid chart
 * comes back from its validator with display defaults filled in, and each document download link
 * in its series gets an opaque id. Bad data fails with a specific error code: invalid stacking,
 * non-link series entries, downloads without a document, or equal y-axis bounds. chart and pie
 * build the two series shapes, several links in one series versus one link per series.
 */
package com.torneno.uidesigner.conf.validation;

import static com.torneno.suiteapi.common.exceptions.ErrorCode.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.torneno.core.data.Record;
import com.torneno.type.annotation.Validator;

import org.junit.Test;

/** Bar, column, line and pie charts. */
public class ChartValidatorsTest extends ValidationFixture {

  /**
   * Bar, column and line charts get a single series that holds all the given links under "links".
   */
  private static Record chart(String type, Object... links) {
    return rec(type + "Chart", "label", "Sales", "series", new Object[] { rec(type + "ChartSeries", "links", links) });
  }

  /**
   * Pie charts instead get one series per given link, each under "link"; a null argument makes a
   * series with no link.
   */
  private static Record pie(Object... links) {
    Object[] series = new Object[links.length];
    for (int i = 0; i < links.length; i++) {
      series[i] = rec("PieChartSeries", "link", links[i]);
    }
    return rec("PieChart", "label", "Pie", "series", series);
  }

  /** The chart, validated, and its display flags: data labels, tooltips, legend, decimal axis labels. */
  private static Object flags(Class<? extends Validator> validator, Record chart) {
    // Validation returns the same record and edits it in place to add the defaults.
    assertSame(chart, bean(validator).validate(chart, null));
    assertEquals("ABOVE", chart.get("labelPosition"));
    return asList(chart.get("showDataLabels"), chart.get("showTooltips"), chart.get("showLegend"), chart.get("allowDecimalAxisLabels"));
  }

  @Test
  public void chartsGetDisplayDefaultsAndTheirDownloadLinksOpaqueIds() {
    Integer doc = document(null);
    Record download = rec("DocumentDownloadLink", "document", doc);
    // The expected flags 0, 1, 1, 0 mean no data labels and no decimal axis labels, but tooltips
    // and a legend.
    assertEquals(asList(0, 1, 1, 0), flags(BarChartValidator.class, chart("Bar", rec("SafeLink", "uri", "u"), download)));
    // The download link's opaque id holds "content", the document id as text, and "-1".
    assertEquals(asList("content", "" + doc, "-1"), opaque(download, "_documentDownloadLink"));
    assertEquals(asList(0, 1, 1, 0), flags(ColumnChartValidator.class, chart("Column", rec("SafeLink", "uri", "u"))));
    // A line chart with valid bounds of 0 and 10 and no series still gets the defaults.
    assertEquals(asList(0, 1, 1, 0), flags(LineChartValidator.class, rec("LineChart", "yAxisMin", 0.0, "yAxisMax", 10.0)));
    Record pieDownload = rec("DocumentDownloadLink", "document", doc);
    bean(PieChartValidator.class).validate(pie(rec("SafeLink", "uri", "u"), null, pieDownload), null); // a series may have no link
    assertEquals("" + doc, opaque(pieDownload, "_documentDownloadLink").get(1));

    // PERCENT_TO_TOTAL stacking on a chart with no series fails, and the error names the chart's
    // label.
    assertFails(bean(BarChartValidator.class), rec("BarChart", "label", "Sales", "stacking", "PERCENT_TO_TOTAL"),
        SAIL_VALIDATION_STACKING_INVALID_DATA, "Sales");
  }

  @Test
  public void seriesLinksAreLinkKindsAndDownloadsHaveADocument() {
    // The TextField entry is reported with the allowed link kind names, its type and its one-based
    // position, here "2".
    assertFails(bean(BarChartValidator.class), chart("Bar", rec("SafeLink"), rec("TextField")),
        TYPE_VALIDATION_BAR_INVALID_LINK, "Sales", "links", Validators.linkKindNames(), "TextField", "2");
    // the chart's label, and the link's index in its series
    assertFails(bean(ColumnChartValidator.class), chart("Column", rec("SafeLink"), rec("DocumentDownloadLink", "label", "Doc")),
        TYPE_VALIDATION_COLUMNCHART_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL, "Sales", null, 1);
    assertFails(bean(PieChartValidator.class), pie(rec("TextField")),
        TYPE_VALIDATION_PIE_INVALID_LINK, "Pie", "link", Validators.linkKindNames(), "TextField");
    // the index of the series in the chart
    assertFails(bean(PieChartValidator.class), pie(rec("SafeLink"), rec("DocumentDownloadLink")),
        TYPE_VALIDATION_PIECHART_DOCUMENT_DOWNLOAD_LINK_DOCUMENT_NULL, "Pie", null, 1);
    // Equal minimum and maximum y-axis values are rejected.
    assertFails(bean(LineChartValidator.class), rec("LineChart", "label", "Sales", "yAxisMin", 5.0, "yAxisMax", 5.0),
        SAIL_VALIDATION_LINE_CHART_INVALID_Y_MIN_MAX, "Sales");
  }
}
