/*
 * Exercises SubtitleWorker.parseSubtitles, which turns newline-separated "time|text|pause" lines
 * into VideoSubtitle objects linked both ways. It drops lines that have no bar and marks only the
 * last input line as final.
 */
package com.talsavel.videocookbook.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talsavel.videocookbook.models.VideoSubtitle;

import org.junit.Test;

import java.util.List;

public class SubtitleWorkerTest {

    @Test
    public void parseReadsOffsetsPausesAndLinksKeptLines() {
        // There are four input lines; "no separator" has no bar and is dropped, which leaves
        // three.
        List<VideoSubtitle> subs = SubtitleWorker.parseSubtitles(
                "0:1:05|Chop|30\nno separator\n0:2:x|Stir| soon\n1:30|Serve");
        assertEquals(3, subs.size());
        VideoSubtitle chop = subs.get(0), stir = subs.get(1), serve = subs.get(2);
        // Type 2 goes to a line with a third, pause field, and type 1 to a line with text only.
        assertEquals(2, chop.getType());
        assertEquals(30, chop.getPauseTimeSec());
        // 0 h, 1 min and 05 s make 65 s, which is 65000 ms.
        assertEquals(65000, chop.getTimeOffsetMs());
        // an unreadable pause is 0 s but stays a pause line; an unreadable field leaves later ones 0
        assertEquals(2, stir.getType());
        assertEquals(0, stir.getPauseTimeSec());
        // Two minutes give 120000 ms, and the unreadable seconds add nothing.
        assertEquals(120000, stir.getTimeOffsetMs());
        // only H:M:S sets the offset
        assertEquals(1, serve.getType());
        assertEquals(0, serve.getTimeOffsetMs());
        assertTrue(serve.isFinal());
        assertFalse(chop.isFinal());
        // Kept subtitles are chained in input order in both directions, passing over the dropped
        // line.
        assertSame(stir, chop.getNextVideoSubtitle());
        assertSame(chop, stir.getPreVideoSubtitle());
        assertNull(serve.getNextVideoSubtitle());
    }

    @Test
    public void droppedLastLineLeavesNoFinalAndNullGivesNone() {
        List<VideoSubtitle> subs = SubtitleWorker.parseSubtitles("0:0:1|Chop\nend");
        assertEquals(1, subs.size());
        // "end" has no bar and is dropped, and the final flag is not moved back onto the last kept
        // line.
        assertFalse(subs.get(0).isFinal());
        // A null text yields an empty list instead of an exception.
        assertTrue(SubtitleWorker.parseSubtitles(null).isEmpty());
    }
}
