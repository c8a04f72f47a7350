/*
 * Validates a video field record: first checks its label position through the injected
 * label-position validator, then checks each entry of its videos property, and returns the same
 * record it was given.
 */
package com.torneno.uidesigner.conf.validation;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.annotation.Validator;
import com.torneno.type.cdt.LabelPositions;

public class VideoFieldValidator extends Validator {

    private HasLabelPositionValidator hasLabelPosition;

    public VideoFieldValidator(HasLabelPositionValidator hasLabelPosition) {
        this.hasLabelPosition = hasLabelPosition;
    }

    @Override
    public Record validate(Record input, AppianScriptContext context) {
        final String label = (String) input.get("label");

        validateLabelPosition(input);
        final Value<Record[]> videos = input.getValue("videos");
        validateVideos(videos, label);

        return input;
    }

    private void validateVideos(Value<Record[]> videos, final String label) {
        // An anonymous subclass supplies the failure hook, capturing the field's label for the
        // error message.
        new VideosValidator() {
            @Override
            void failContainsNullVideoSource(int i) {
                // The hook gets a zero-based index, so adding one reports the first video as 1.
                Validators.fail(ErrorCode.SAIL_VALIDATION_VIDEO_NULL_SOURCE, i + 1, label);

            }
        }.validateVideos(videos);
    }

    private void validateLabelPosition(Record videoField) {
        hasLabelPosition.validate(videoField, LabelPositions.VIDEO_FIELD);
    }

}
