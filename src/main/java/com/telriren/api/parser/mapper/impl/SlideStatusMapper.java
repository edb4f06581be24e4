/*
 * Fills a SlideStatusDatamodel from a values map that is either the status itself or wraps it
 * under "slide_status". It first chooses which map to read, then reads thirty-four entries, each
 * through a typed MapperHelper.mapX call whose result is passed through MapperHelper.get before
 * assignment.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to SlideStatusDatamodel class.
 */
public class SlideStatusMapper implements Mapper<SlideStatusDatamodel> {

    @Override
    public void map(SlideStatusDatamodel dataModel, HashMap<String, Object> values) {
        // When "slide_status" exists, the nested map replaces values for every read below, so keys
        // at the outer level are ignored. Reassigning the parameter changes only the local
        // reference; the caller's map is left as it was.
        if (values.containsKey("slide_status")) {
            // A "slide_status" value that is not a HashMap throws ClassCastException here, before
            // any field is set.
            @SuppressWarnings("unchecked")
            HashMap<String, Object> aStatus = (HashMap<String, Object>) values.get("slide_status");
            values = aStatus;
        }

        // Keys and fields are named differently in places, such as "presenterVID" for
        // presenter_vid and "deckVID" for deck_vid, so match on the key string when server output
        // changes.
        dataModel.presenter_vid = MapperHelper.get(MapperHelper.mapString(values, "presenterVID"));
        dataModel.version = MapperHelper.get(MapperHelper.mapInt(values, "version"));
        dataModel.deck_vid = MapperHelper.get(MapperHelper.mapString(values, "deckVID"));
        dataModel.deck_name = MapperHelper.get(MapperHelper.mapString(values, "deck_name"));
        dataModel.index = MapperHelper.get(MapperHelper.mapInt(values, "index"));
        // The animation fields read "cur_anim_index" here and "slide_anim_count" below.
        dataModel.anim_index = MapperHelper.get(MapperHelper.mapInt(values, "cur_anim_index"));
        dataModel.slide_count = MapperHelper.get(MapperHelper.mapInt(values, "slide_count"));
        dataModel.anim_count = MapperHelper.get(MapperHelper.mapInt(values, "slide_anim_count"));
        dataModel.slide_image_url = MapperHelper.get(MapperHelper.mapString(values, "slide_image_url"));
        dataModel.slide_rc_url = MapperHelper.get(MapperHelper.mapString(values, "slide_rc_url"));
        // Coordinates use joined keys: "slidex" fills slide_x and "nextslidex" fills next_slide_x.
        dataModel.slide_x = MapperHelper.get(MapperHelper.mapInt(values, "slidex"));
        dataModel.slide_y = MapperHelper.get(MapperHelper.mapInt(values, "slidey"));
        dataModel.next_slide_x = MapperHelper.get(MapperHelper.mapInt(values, "nextslidex"));
        dataModel.next_slide_y = MapperHelper.get(MapperHelper.mapInt(values, "nextslidey"));
        dataModel.iframe_url = MapperHelper.get(MapperHelper.mapString(values, "iframe_url"));
        dataModel.liverecording = MapperHelper.get(MapperHelper.mapBool(values, "liverecording"));
        dataModel.livedemo = MapperHelper.get(MapperHelper.mapString(values, "livedemo"));
        dataModel.title = MapperHelper.get(MapperHelper.mapString(values, "title"));
        dataModel.preload_image_url = MapperHelper.get(MapperHelper.mapString(values, "preload_image_url"));
        // This field reads "preload_rc_url", without "image" in the key.
        dataModel.preload_rc_image_url = MapperHelper.get(MapperHelper.mapString(values, "preload_rc_url"));
        dataModel.previous_image_url = MapperHelper.get(MapperHelper.mapString(values, "previous_image_url"));
        dataModel.viewer_count = MapperHelper.get(MapperHelper.mapInt(values, "viewer_count"));
        dataModel.start_time = MapperHelper.get(MapperHelper.mapLong(values, "start_time"));
        dataModel.elapsed_time = MapperHelper.get(MapperHelper.mapLong(values, "elapsed_time"));
        dataModel.pitch_type = MapperHelper.get(MapperHelper.mapString(values, "pitch_type"));
        dataModel.noaccess_count = MapperHelper.get(MapperHelper.mapInt(values, "noaccess_count"));
        dataModel.access_code = MapperHelper.get(MapperHelper.mapString(values, "access_code"));
        // jump_url reads the joined key "jumpurl".
        dataModel.jump_url = MapperHelper.get(MapperHelper.mapString(values, "jumpurl"));
        dataModel.webcam = MapperHelper.get(MapperHelper.mapString(values, "webcam"));
        dataModel.has_rc_slides = MapperHelper.get(MapperHelper.mapBool(values, "has_rc_slides"));
        dataModel.rc_deck_width = MapperHelper.get(MapperHelper.mapInt(values, "rc_deck_width"));
        dataModel.rc_deck_height = MapperHelper.get(MapperHelper.mapInt(values, "rc_deck_height"));
        dataModel.media_element = MapperHelper.get(MapperHelper.mapString(values, "media_element"));
        dataModel.closed = MapperHelper.get(MapperHelper.mapBool(values, "closed"));
    }
}
