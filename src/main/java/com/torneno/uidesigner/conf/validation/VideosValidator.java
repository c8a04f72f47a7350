/*
 * Checks a list of video variants, calling an abstract hook with the zero-based index of any entry
 * whose source is null; subclasses decide how that failure is reported.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Value;

abstract class VideosValidator {

    final void validateVideos(Value<Record[]> videos) {
        // A missing or null videos value passes without checks.
        if (videos == null || videos.isNull()) {
            return;
        }

        // the stored value holds the videos as variants
        Variant[] videosOfVariantType = (Variant[]) videos.getValue();
        for (int i = 0; i < videosOfVariantType.length; i++) {
            Variant video = videosOfVariantType[i];
            validateVideo(video, i);
        }
    }

    private void validateVideo(Variant video, int i) {
        // Null entries are skipped rather than reported as missing a source.
        if (video.isNull()) {
            return;
        }
        Record vid = (Record) video.getValue();
        Value source = vid.getValue("source");
        if (source.isNull()) {
            failContainsNullVideoSource(i);
        }
    }

    abstract void failContainsNullVideoSource(int index);
}
