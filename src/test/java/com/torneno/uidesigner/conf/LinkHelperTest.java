/*
 * Exercises LinkHelper. It builds LinkLike links through a fluent builder and reads their extra
 * properties back: method, media type, save target, template flag and task id. It also finds links
 * by relation and method, and converts lists of links to and from a TypedValue. The update helper
 * supplies a fully populated link that several tests reuse. A shared TypeRegistry resolves the
 * Link type for the conversions.
 */
package com.torneno.uidesigner.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.suiteapi.type.TypeRegistry;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.tempo.common.Constants.LinkRel;
import com.torneno.type.cdt.Link;
import com.torneno.type.cdt.LinkLike;
import com.torneno.type.value.Facade;
import com.google.common.collect.ImmutableList;
import com.google.common.net.MediaType;

import java.util.List;

import javax.xml.namespace.QName;

import org.junit.Test;

public class LinkHelperTest {

  /**
   * One registry serves every test that needs the Link type.
   */
  private static final TypeRegistry TYPES = new TypeRegistry();

  /**
   * An UPDATE link with the POST method and JSON media type. Task id "7" is stored under the
   * task-id extension's name, and the save target is "s1".
   */
  private static LinkLike update() {
    return LinkHelper.builder("http://x/task/7/form").rel(LinkRel.UPDATE).title("Update")
        .type(MediaType.JSON_UTF_8).method("POST").attr(LinkHelper.TaskIdExtension.QNAME, "7")
        .attr("saveInto", "s1").build();
  }

  @Test
  public void buildsALinkAndReadsItBack() {
    LinkLike link = update();
    assertEquals("http://x/task/7/form", link.getHref());
    assertEquals("update", link.getRel());
    assertEquals("Update", link.getTitle());
    assertEquals("POST", LinkHelper.method(link));
    assertEquals(MediaType.JSON_UTF_8.toString(), LinkHelper.type(link));
    assertEquals("s1", LinkHelper.saveInto(link));
    assertFalse(LinkHelper.isTemplate(link));
    // The task id is stored as text, so "7" reads back as the Long 7.
    assertEquals(Long.valueOf(7), LinkHelper.TaskIdExtension.from(link));

    // alias starts a new builder from an existing link. Changing rel, method and template on it
    // leaves the original untouched, which is why the original still reads POST at the end.
    LinkLike self = LinkHelper.alias(link).rel(LinkRel.SELF).method("GET").template(true).build();
    assertEquals(link.getHref(), self.getHref());
    assertEquals("self", self.getRel());
    assertEquals("GET", LinkHelper.method(self));
    assertTrue(LinkHelper.isTemplate(self));
    assertEquals("POST", LinkHelper.method(link));
  }

  @Test
  public void rejectsAMissingHrefOrAttributeValueAndReadsNoTaskIdFromText() {
    // A null href or a null attribute value fails at once with a NullPointerException whose
    // message names the argument.
    try {
      LinkHelper.builder(null);
      fail();
    } catch (NullPointerException expected) {
      assertEquals("href", expected.getMessage());
    }
    try {
      LinkHelper.builder("h").attr("action", null);
      fail();
    } catch (NullPointerException expected) {
      assertEquals("value", expected.getMessage());
    }
    // A task id that does not parse as a number gives null rather than an exception, and a null
    // link also gives null.
    assertNull(LinkHelper.TaskIdExtension.from(LinkHelper.builder("h").attr("data-taskId", "seven").build()));
    assertNull(LinkHelper.TaskIdExtension.from(null));
  }

  @Test
  public void findsTheFirstLinkOfARelAndMethod() {
    LinkLike get = LinkHelper.builder("a").rel(LinkRel.SELF).method("GET").build();
    LinkLike put = LinkHelper.builder("b").rel(LinkRel.SELF).method("put").build();
    LinkLike delete = LinkHelper.builder("d").rel(LinkRel.SELF).method("DELETE").build();
    // find returns the first match in list order, so the order of this list decides the results
    // below.
    List<LinkLike> links = ImmutableList.of(update(), get, delete, put);

    // With no method given, the first SELF link in the list wins, which is the GET one.
    assertSame(get, LinkHelper.find(LinkRel.SELF, links));
    // Method matching ignores case: the link declared with "put" matches Method.PUT, while the
    // DELETE link is skipped.
    assertSame(put, LinkHelper.find(LinkRel.SELF, links, LinkHelper.Method.PUT));
    // Several methods act as alternatives, so the POST update link matches. Asking for GET alone
    // finds nothing, and a relation with no link also gives null.
    assertSame(links.get(0), LinkHelper.find(LinkRel.UPDATE, links, LinkHelper.Method.GET, LinkHelper.Method.POST));
    assertNull(LinkHelper.find(LinkRel.UPDATE, links, LinkHelper.Method.GET));
    assertNull(LinkHelper.find(LinkRel.TASK_REJECT, links));
  }

  @Test
  public void turnsLinksIntoATypedValueAndBack() {
    // The second link has only an href and a rel, so the round trip also covers a missing title,
    // method and attributes.
    List<LinkLike> links = ImmutableList.of(update(), LinkHelper.builder("c").rel(LinkRel.UPLOAD).build());
    TypedValue tv = LinkHelper.toTypedValue(links, TYPES);
    // The converted value is typed as a list of the registry's Link type.
    assertEquals(TYPES.getTypeByQualifiedName(Link.QNAME).getList(), tv.getInstanceType());

    List<LinkLike> back = LinkHelper.toLinks(new Facade<TypedValue>(tv));
    assertEquals(2, back.size());
    for (int i = 0; i < links.size(); i++) {
      // Round-tripped links are compared with LinkHelper's equivalence rather than equals.
      assertTrue(LinkHelper.equivalence().equivalent(links.get(i), back.get(i)));
    }
    // A null list converts to a value that reads back as no links.
    assertTrue(LinkHelper.toLinks(new Facade<TypedValue>(LinkHelper.toTypedValue(null, TYPES))).isEmpty());
    // A hand-built list value holding one record of "c", "upload", two nulls and 0L, with no
    // attribute entry. Reading it must give an empty attribute map rather than fail.
    TypedValue noAttributes = new TypedValue(tv.getInstanceType(), new Object[] { new Object[] { new Object[] { "c", "upload", null, null, 0L } } });
    assertTrue(LinkHelper.toLinks(new Facade<TypedValue>(noAttributes)).get(0).getForeignAttributes().isEmpty());
    assertTrue(LinkHelper.toLinks(new Facade<TypedValue>(LinkHelper.toTypedValue(ImmutableList.<LinkLike>of(), TYPES)))
        .isEmpty());
  }

  @Test
  public void copiesALinkIntoTheLinkTypeWithOrWithoutItsAttributes() {
    LinkLike link = update();
    // buildLink yields the registry-backed Link with the same href and rel, but with no foreign
    // attributes.
    Link built = LinkHelper.alias(link).buildLink(TYPES);
    assertEquals(link.getHref(), built.getHref());
    assertEquals(link.getRel(), built.getRel());
    assertTrue(built.getForeignAttributes().isEmpty());

    Link copy = new Link(TYPES);
    // copy, by contrast, carries the title and attributes across, and writes the template flag
    // explicitly as "false".
    LinkHelper.copy(link, copy);
    assertEquals(link.getTitle(), copy.getTitle());
    assertEquals("POST", LinkHelper.method(copy));
    assertEquals(LinkHelper.type(link), LinkHelper.type(copy));
    assertEquals("s1", LinkHelper.saveInto(copy));
    assertEquals("false", copy.getForeignAttributes().get(new QName("template")));
  }
}
