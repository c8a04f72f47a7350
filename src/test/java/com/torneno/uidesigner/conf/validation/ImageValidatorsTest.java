/*
 * Drives the image gallery, video field and image-holding validators from the platform context the
 * fixture starts, checking what they accept, which defaults and opaque ids they write back into
 * the records, and which error code and arguments each rejection carries. Document images must get
 * an opaque id built from the document id and its latest version, read back through the fixture's
 * opaque helper. Positions in these error arguments count from 1.
 */
package com.torneno.uidesigner.conf.validation;

import static com.torneno.suiteapi.common.exceptions.ErrorCode.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torneno.core.data.Record;
import com.torneno.suiteapi.content.InMemoryContentService;
import com.torneno.type.annotation.Validator;

import org.junit.Test;

/** Images and videos; document images get opaque ids of their latest version. */
public class ImageValidatorsTest extends ValidationFixture {

  /**
   * Builds a one-image gallery labelled "G"; a null size leaves the field unset so the validator's
   * default applies, and the image's failures are reported at position 1.
   */
  private static Record gallery(String size, Object image) {
    return rec("ImageGalleryField", "label", "G", "size", size, "images", new Object[] { image });
  }

  @Test
  public void imagesAndVideosPassAndDocumentImagesGetOpaqueIds() throws Exception {
    // addDocument starts the document at version 1 and addVersion raises it to 2, so every opaque
    // id below must end in "2", the latest version rather than the first.
    Integer doc = document(null);
    bean(InMemoryContentService.class).addVersion(doc.longValue());
    Record image = rec("DocumentImage", "document", doc);
    Record gallery = rec("ImageGalleryField", "label", "G", "images", new Object[] { rec("SafeImage", "source", "http://a"), image });
    // The gallery validator returns the very record it was given, after filling the unset size and
    // label position with STANDARD and ABOVE.
    assertSame(gallery, bean(ImageGalleryFieldValidator.class).validate(gallery, null));
    assertEquals("STANDARD", gallery.get("size"));
    assertEquals("ABOVE", gallery.get("labelPosition"));
    assertEquals(asList("content", "" + doc, "2"), opaque(image, "_opaqueId"));
    // Each row names a validator, the component type it checks and the field that holds the image,
    // so one loop checks that every holder makes its document image opaque.
    Object[][] holders = { { ImageWrapperValidator.class, "ImageWrapper", "image" },
        { PickerSuggestionValidator.class, "PickerSuggestion", "image" },
        { ApplicationHeaderLayoutValidator.class, "ApplicationHeaderLayout", "image" },
        { UserCardValidator.class, "UserCard", "avatar" }, { UserSummaryLayoutValidator.class, "UserSummaryLayout", "cover" } };
    for (Object[] holder : holders) {
      Record held = rec("DocumentImage", "document", doc);
      // The cast is unchecked, so each row's first entry must be a Validator class.
      bean((Class<? extends Validator>) holder[0]).validate(rec((String) holder[1], holder[2], held), null);
      assertEquals(holder[1] + "", "2", opaque(held, "_opaqueId").get(2));
    }
    // An empty Any entry, v(null), is accepted among the videos.
    Record video = rec("VideoField", "label", "V", "videos", new Object[] { rec("WebVideo", "source", "http://v"), v(null) });
    assertSame(video, bean(VideoFieldValidator.class).validate(video, null));

    // A SafeImage with no source fails with the gallery label, then its 1-based position.
    assertFails(bean(ImageGalleryFieldValidator.class), gallery(null, rec("SafeImage")), SAIL_VALIDATION_SAFE_IMAGE_URI_NULL, "G", 1);
  }

  @Test
  public void galleryHasAGallerySizeAndImagesWithNonCustomLinks() {
    Validator gallery = bean(ImageGalleryFieldValidator.class);
    Record linked = rec("SafeImage", "source", "s", "link", rec("SafeLink", "uri", "u"));
    // "DEFAULT" is not an accepted gallery size; this error carries only the label.
    assertFails(gallery, gallery("DEFAULT", linked), SAIL_VALIDATION_IMAGE_GALLERY_SIZE, "G");
    // A thumbnail gallery rejects images that carry links, and here the position comes before the
    // label in the arguments.
    assertFails(gallery, gallery("THUMBNAIL", linked), IMAGE_FIELD_THUMBNAIL_LINK, 1, "G");
    assertFails(gallery, gallery(null, v(null)), SAIL_VALIDATION_IMAGE_GALLERY_IMAGE_NULL, "G", 1);
    // A link record in place of an image is rejected by its type.
    assertFails(gallery, gallery(null, rec("SafeLink")), SAIL_VALIDATION_IMAGE_GALLERY_IMAGE_TYPE, "G", 1);
    assertFails(gallery, gallery(null, rec("DocumentImage")), SAIL_VALIDATION_DOCUMENT_IMAGE_DOCUMENT_NULL, "G", 1);
    // A list of links where one link belongs is named by its list type, SafeLinkList.
    assertFails(gallery, gallery(null, rec("SafeImage", "source", "s", "link", new Record[] { rec("SafeLink") })),
        TYPE_VALIDATION_IMAGE_LINK_IS_NONEMPTY_LIST, 1, "G", "SafeLinkList");
    // CustomLink is refused in a gallery, although AnyLinkField accepts it in the link tests.
    assertFails(gallery, gallery(null, rec("SafeImage", "source", "s", "link", rec("CustomLink"))),
        TYPE_VALIDATION_INVALID_IMAGE_LINK_TYPE, 1, "G", "CustomLink");
    assertFails(gallery, gallery(null, rec("SafeImage", "source", "s", "link", rec("DocumentDownloadLink"))),
        IMAGE_FIELD_DOCUMENT_LINK_DOCUMENT_NULL, 1, "G");
    assertFails(gallery, gallery(null, rec("SafeImage", "source", "s", "link", rec("ProcessTaskLink"))),
        IMAGE_FIELD_TASK_LINK_TASK_NULL, 1, "G");
    assertFails(gallery, gallery(null, rec("SafeImage", "source", "s", "link", rec("SafeLink"))),
        IMAGE_FIELD_SAFE_LINK_URI_NULL, 1, "G");
  }

  @Test
  public void videosNeedASourceAndImageHoldersAnImage() {
    // Only the second video lacks a source, so the reported position is 2.
    assertFails(bean(VideoFieldValidator.class), rec("VideoField", "label", "V", "videos",
        new Object[] { rec("WebVideo", "source", "s"), rec("WebVideo") }), SAIL_VALIDATION_VIDEO_NULL_SOURCE, 2, "V");
    // The allowed image types are joined with commas, in order, before the offending type.
    assertFails(bean(ApplicationHeaderLayoutValidator.class), rec("ApplicationHeaderLayout", "image", rec("SafeLink")),
        TYPE_VALIDATION_APPLICATION_HEADER_LAYOUT_INCLUDES_INVALID_TYPE, "SafeImage,DocumentImage", "SafeLink");
    // An ImageWrapper with no image passes, and the validator returns null.
    assertNull(bean(ImageWrapperValidator.class).validate(rec("ImageWrapper"), null));
    // Document -7 was never created in the content service, so no opaque id can be made for it.
    Record unknown = rec("DocumentImage", "document", -7);
    bean(PickerSuggestionValidator.class).validate(rec("PickerSuggestion", "image", unknown), null); // failure ignored
    assertNull(unknown.get("@attributes"));
  }
}
