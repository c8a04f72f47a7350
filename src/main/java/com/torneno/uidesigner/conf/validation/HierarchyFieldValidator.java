/*
 * Validates a hierarchy field and then attaches opaque ids for its document images and document
 * download links. validate first checks the label position and layout. It then checks the
 * top-level nodes and their direct children (id, image, name, link) and confirms that each
 * top-level node is a child of the node before it. Next it gathers every document image id across
 * the whole tree and looks up each document's latest version through ContentService. Finally it
 * walks the tree again to create or reuse opaque ids. The label is kept in an instance field
 * during validate so that every helper can put it in error messages.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.DocumentImage;
import com.torneno.type.cdt.HierarchyFieldLayout;
import com.torneno.type.cdt.LabelPositions;
import com.torneno.type.cdt.SafeImage;
import com.torneno.uidesigner.conf.validation.opaqueid.OpaqueIdMakerDriver;
import com.torneno.uidesigner.opaqueid.OpaqueIdAttribute;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

/**
 * Validates the properties and nodes of the hierarchyField structure.
 */
public class HierarchyFieldValidator extends Validator {

  private static final String NODES_FIELD = "nodes";
  private static final String LABEL_FIELD = "label";
  private static final String ATTRIBUTES_FIELD = "@attributes";
  private static final String ANY_ATTRIBUTE_FIELD = "@anyAttribute";

  @Inject
  private OpaqueIdMakerDriver opaqueIdMakerDriver;

  /**
   * Set at the start of each validate call and read by all failure messages. One instance
   * therefore carries state between calls.
   */
  private String label;
  private final HasLabelPositionValidator hasLabelPosition;

  public HierarchyFieldValidator(HasLabelPositionValidator hasLabelPosition) {
    this.hasLabelPosition = hasLabelPosition;
  }

  @Override
  public Record validate(Record hierarchyField, AppianScriptContext context) {
    label = (String) hierarchyField.get(LABEL_FIELD);
    // The hierarchy-field set of positions is passed so that the shared label-position check knows
    // which positions this component accepts.
    hasLabelPosition.validate(hierarchyField, LabelPositions.HIERARCHY_FIELD);
    validateLayout(hierarchyField);

    Record[] nodes = (Record[]) hierarchyField.get(NODES_FIELD);
    if(nodes != null && nodes.length > 0) {
      validateNodes(nodes);
      // Runs only after validateNodes, so ids have already been checked for blankness before they
      // are compared here.
      ensureNodesAreChildrenOfAncestor(nodes);
      Set<Integer> documentSet = extractDocumentLinks(context, nodes);

      int length = documentSet.size();
      Map<Long, Integer> latestVersions = null;
      if (length > 0) {
        // The set is copied into an array so that index i of documentIds lines up with index i of
        // the returned content items.
        Long[] documentIds = new Long[length];
        int counter = 0;
        for (Integer id : documentSet) {
          documentIds[counter++] = id.longValue();
        }
        ContentService cs = (ContentService) context.findServiceMatch(context.getServiceContext(), ContentService.class);
        Content[] contentItems;
        try {
          contentItems = cs.getVersions(documentIds, ContentConstants.VERSION_CURRENT);
          latestVersions = Maps.newHashMapWithExpectedSize(length);
          for (int i = 0; i < length; i++) {
            // Each requested document id is mapped to its latest version id, matched by position.
            latestVersions.put(documentIds[i], contentItems[i].getLatestVersionId());
          }
        } catch (PrivilegeException | InvalidContentException | InvalidVersionException e) {

        }

      }

      // latestVersions stays null when no document images exist, or when the version lookup throws
      // one of the caught exceptions. A fresh cache makes each document id get a new opaque id
      // only once per call.
      updateDocumentLinks(context, nodes, new HashMap<Integer, String>(), latestVersions);
    }
    return hierarchyField;
  }

  /**
   * A null or empty layout is written back as TREE. Any other value must exactly match a
   * HierarchyFieldLayout constant name, because valueOf is case-sensitive.
   */
  private void validateLayout(Record hierarchyField) {
    String layout = (String) hierarchyField.get("layout");
    if (Strings.isNullOrEmpty(layout)) {
      hierarchyField.setValueAtIndex(null, Type.STRING.valueOf(HierarchyFieldLayout.TREE.name()), hierarchyField.getIndex("layout"));
    } else {
      try {
        HierarchyFieldLayout.valueOf(layout);
      } catch (Exception e) {
        Validators.fail(ErrorCode.HIERARCHY_FIELD_INVALID_LAYOUT, label, layout);
      }
    }
  }

  /**
   * Only the top-level nodes and their direct children are checked. Child index 0 marks the node
   * itself, and all positions are reported one-based.
   */
  private void validateNodes(Record[] nodes) {
    int length = nodes.length;
    for (int i = 0; i < length; i++) {
      Record node = nodes[i];
      int oneBasedNodeIndex = i + 1;
      // Each top-level node gets its own empty id set, so its id is never compared with another
      // top-level node's id.
      validateNode(node, new HashSet<String>(), oneBasedNodeIndex, 0);

      Record[] children = (Record[]) node.get("children");
      if (children != null) {
        // Children of the same node share one set, so a repeated id among siblings is reported.
        Set<String> idsSeen = new HashSet<String>();
        int childrenLength = children.length;
        for (int j = 0; j < childrenLength; j++) {
          int oneBasedChildIndex = j + 1;
          validateNode(children[j], idsSeen, oneBasedNodeIndex, oneBasedChildIndex);
        }
      }
    }
  }

  private void validateNode(Record node, Set<String> idsSeen, int nodeIndex, int oneBasedChildIndex) {
    validateId((String) node.get("id"), idsSeen, nodeIndex, oneBasedChildIndex);
    validateImage((Variant) node.get("image"), nodeIndex, oneBasedChildIndex);
    validateName((String) node.get("name"), nodeIndex, oneBasedChildIndex);
    validateLink((Variant) node.get("link"), nodeIndex, oneBasedChildIndex);
  }

  private void validateId(String id, Set<String> idsSeen, int nodeIndex, int childIndex) {
    if(StringUtils.isBlank(id)) {
      if(childIndex == 0) {
        Validators.fail(ErrorCode.HIERARCHY_FIELD_NODE_INVALID_ID, label, nodeIndex);
      }
      else{
        Validators.fail(ErrorCode.HIERARCHY_FIELD_CHILD_INVALID_ID, label, nodeIndex, childIndex);
      }
    }

    // For a top-level node the set is always new and empty, so in practice duplicate detection
    // only catches ids repeated among siblings.
    boolean isRootNode = (nodeIndex == 1) && (childIndex == 0);
    boolean isChildNode = childIndex > 0;
    if((isRootNode || isChildNode) && !idsSeen.add(id)) {
      if(childIndex == 0) {
        Validators.fail(ErrorCode.HIERARCHY_FIELD_NODE_DUPLICATE_ID, label, nodeIndex, id);
      }
      else {
        Validators.fail(ErrorCode.HIERARCHY_FIELD_CHILD_DUPLICATE_ID, label, nodeIndex, childIndex, id);
      }
    }
  }

  private void validateImage(Variant variantImage, int nodeIndex, int childIndex) {
    Value image = (null == variantImage) ? Type.NULL.nullValue() : variantImage.getRuntimeValue();
    String type = image == null ? "Null" : image.getType().toString();
    // A missing variant is turned into a null value, so absent, null and non-image values all
    // report the same failure with the found type name.
    if (image == null || image.isNull() || !Validators.isImageKind(image)) {
      if (childIndex == 0) {
        Validators.fail(ErrorCode.HIERARCHY_FIELD_NODE_INVALID_IMAGE, label, nodeIndex, type);
      } else {
        Validators.fail(ErrorCode.HIERARCHY_FIELD_CHILD_INVALID_IMAGE, label, nodeIndex, childIndex, type);
      }
    } else {
      // A web image also needs a non-empty String source.
      boolean isWebImage = Validators.isTypeOf(image, SafeImage.QNAME);
      if (isWebImage) {
        final Record value = (Record) image.getValue();
        final Object object = value.get("source");
        if (object instanceof String) {
          String source = (String) value.get("source");
          if (StringUtils.isEmpty(source))
            Validators.fail(ErrorCode.HIERARCHY_FIELD_NODE_INVALID_IMAGE, label, nodeIndex, type);
        } else if (object == null) {
          Validators.fail(ErrorCode.HIERARCHY_FIELD_NODE_INVALID_IMAGE, label, nodeIndex, type);
        }
      }

      // A document image also needs a document id.
      boolean isDocumentImage = Validators.isTypeOf(image, DocumentImage.QNAME);
      if (isDocumentImage){
        final Record value = (Record) image.getValue();
        final Integer document = (Integer) value.get("document");
        if (document == null){
          Validators.fail(ErrorCode.HIERARCHY_FIELD_NODE_INVALID_IMAGE, label, nodeIndex, type);
        }
      }
    }
  }

  private void validateName(String name, int nodeIndex, int childIndex) {
    if (StringUtils.isBlank(name)) {
      if(childIndex == 0) {
        Validators.fail(ErrorCode.HIERARCHY_FIELD_NODE_INVALID_NAME, label, nodeIndex);
      }
      else {
        Validators.fail(ErrorCode.HIERARCHY_FIELD_CHILD_INVALID_NAME, label, nodeIndex, childIndex);
      }
    }
  }

  private void validateLink(Variant link, int nodeIndex, int childIndex) {
    // A link is optional; only a present, non-null value that is not a link kind fails.
    if(link != null && !link.isNull() && !Validators.isLinkKind(link)) {
      String type = link == null ? "null" : link.getType().toString();
      if(childIndex == 0) {
        Validators.fail(ErrorCode.HIERARCHY_FIELD_NODE_INVALID_LINK, label, nodeIndex, type);
      }
      else {
        Validators.fail(ErrorCode.HIERARCHY_FIELD_CHILD_INVALID_LINK, label, nodeIndex, childIndex, type);
      }
    }
  }

  /**
   * Treats the top-level nodes as a path: each node at position i + 1 must appear, by id, among
   * the children of the node at position i. Example: for nodes [A, B, C], B must be a child of A
   * and C a child of B. If C is missing from B's children, position 3 is reported.
   */
  private void ensureNodesAreChildrenOfAncestor(Record[] nodes) {
    int length = nodes.length - 1;
    for(int i = 0; i < length; i++) {
      Record parent = nodes[i];
      Record child = nodes[i + 1];
      String childId = (String) child.get("id");
      Record[] children = (Record[]) parent.get("children");
      boolean found = false;
      if(children != null) {
        for(Record c : children) {
          String cId = (String) c.get("id");
          if(cId.equals(childId)) {
            found = true;
            break;
          }
        }
      }
      if(!found) {
        int oneBasedChildIndex = i + 2;
        Validators.fail(ErrorCode.HIERARCHY_FIELD_INVALID_ANCESTRY, label, oneBasedChildIndex, childId);
      }
    }
  }

  private Set<Integer> extractDocumentLinks(AppianScriptContext context,
      Record[] nodes) {
    // Collects distinct document ids from every document image at any depth, including nodes below
    // the levels that validateNodes checks.
    Set<Integer> idCache = new HashSet<>();
    extractDocumentLinks(context, nodes, idCache);
    return idCache;
  }

  private void extractDocumentLinks(AppianScriptContext context,
      Record[] nodes, Set<Integer> idCache) {
    if (nodes != null && nodes.length > 0) {
      for (Record node : nodes) {
        extractDocumentLinks(context, node, idCache);
      }
    }
  }

  private void extractDocumentLinks(AppianScriptContext context, Record node,
      Set<Integer> idCache) {
    Variant imageVariant = (Variant) node.get("image");
    if (imageVariant != null){
      Value image = imageVariant.getRuntimeValue();
      Record imageRecord = (Record) image.getValue();
      // The type check relies on the record's qualified name, so other image kinds such as web
      // images are ignored.
      if (imageRecord != null && DocumentImage.QNAME.equals(imageRecord.getType().getQName())){
        Integer documentId = (Integer) imageRecord.get("document");
        idCache.add(documentId);
      }
    }

    Record[] children = (Record[]) node.get("children");
    if (children != null) {
      for (Record child : children) {
        extractDocumentLinks(context, child, idCache);
      }
    }
  }

  private void updateDocumentLinks(AppianScriptContext context,
      Record[] nodes, Map<Integer, String> opaqueIdCache, Map<Long, Integer> latestVersions) {
    if (nodes != null && nodes.length > 0) {
      for (Record node : nodes) {
        updateDocumentLinks(context, node, opaqueIdCache, latestVersions);
      }
    }
  }

  /**
   * On the first sighting of a document id, the driver makes and saves an opaque id using the
   * latest versions. Later images with the same id reuse the cached opaque id and get it written
   * into their own attributes.
   */
  private void updateDocumentLinks(AppianScriptContext context, Record node,
      Map<Integer, String> opaqueIdCache, Map<Long, Integer> latestVersions) {
    Variant imageVariant = (Variant) node.get("image");
    if (imageVariant != null) {
      Value image = imageVariant.getRuntimeValue();
      Record imageRecord = (Record) image.getValue();
      if (imageRecord != null && DocumentImage.QNAME.equals(imageRecord.getType().getQName())){
        Integer documentId = (Integer) imageRecord.get("document");
        String opaqueId;
        if (opaqueIdCache.containsKey(documentId)) {
          opaqueId = opaqueIdCache.get(documentId);
          saveOpaqueIdInAttributes(context, opaqueId, OpaqueIdAttribute.DOCUMENT_IMAGE.foreignAttributeName(), imageRecord);
        } else {
          opaqueId = opaqueIdMakerDriver.makeAndSaveDocumentImageOpaqueId(imageRecord, latestVersions);
          opaqueIdCache.put(documentId, opaqueId);
        }

      }
    }

    Variant link = (Variant) node.get("link");
    // Each document download link gets its own opaque id; these are not cached.
    if (link != null && Validators.isDocumentDownloadLink(link)) {
      opaqueIdMakerDriver.makeAndSaveDocumentDownloadLinkOpaqueId((Record) link.getValue());
    }

    Record[] children = (Record[]) node.get("children");
    if (children != null) {
      for (Record child : children) {
        updateDocumentLinks(context, child, opaqueIdCache, latestVersions);
      }
    }
  }

  @Override
  public String toString () {
    return HierarchyFieldValidator.class.getSimpleName ();
  }

  /**
   * Creates a blank attributes record when none exists, stores it on the image record, then puts a
   * one-entry dictionary mapping the attribute name to the opaque id into its any-attribute slot.
   * Any earlier any-attribute entries in that slot are replaced.
   */
  private static void saveOpaqueIdInAttributes(AppianScriptContext context, String opaqueId, String opaqueIdAttributeName, Record record) {
    int attributesIndex = record.getIndex(ATTRIBUTES_FIELD);
    Type attributesType = record.getType(attributesIndex);
    Record attributes = (Record) record.getAtIndex(attributesIndex);
    if (attributes == null) {
      attributes = (Record) attributesType.blankOf();
    }
    record.setValueAtIndex(context, attributesType.valueOf(attributes), attributesIndex);
    int anyAttributeIndex = attributes.getIndex(ANY_ATTRIBUTE_FIELD);
    attributes.setValueAtIndex(context, Type.DICTIONARY.valueOf(dictionary(opaqueIdAttributeName, opaqueId)), anyAttributeIndex);
  }

  private static Dictionary dictionary(String attributeName, String opaqueId){
    return new Dictionary(
        new String[]{attributeName},
        new Value[]{Type.STRING.valueOf(opaqueId)}
    );
  }

}
