/*
 * Checks the SLA JSON parser. Completed cycles and ongoing data are read in order, with unknown
 * properties such as timeline, goal and thresholdData skipped. Missing ongoing data is null, null
 * or empty input gives null, and malformed JSON throws IOException.
 */
package com.ixderix.rfsdd.sla.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class SlaValueParserTest {

    private final SlaValueParser parser = new SlaValueParser();

    @Test
    public void readsCompletedCyclesAndOngoingDataIgnoringUnknownProperties() throws IOException {
        final SlaValue value = parser.parseSlaValue("{\"timeline\":{\"events\":[]},\"completeSLAData\":["
                + "{\"succeeded\":true,\"elapsedTime\":5,\"stopTime\":7,\"goal\":9},"
                + "{\"succeeded\":false,\"elapsedTime\":11,\"stopTime\":13}],"
                + "\"ongoingSLAData\":{\"paused\":true,\"thresholdData\":{}}}");

        assertEquals(2, value.completeSlaData.size());
        assertTrue(value.completeSlaData.get(0).succeeded);
        assertEquals(5, value.completeSlaData.get(0).elapsedTime);
        assertFalse(value.completeSlaData.get(1).succeeded);
        assertEquals(13, value.completeSlaData.get(1).stopTime);
        assertTrue(value.ongoingSlaData.paused);

        // With no ongoingSLAData key the parsed ongoing part is null, not an empty object.
        assertNull(parser.parseSlaValue("{\"completeSLAData\":[]}").ongoingSlaData);
    }

    @Test
    public void nullOrEmptyGivesNullAndMalformedJsonThrows() throws IOException {
        assertNull(parser.parseSlaValue(null));
        assertNull(parser.parseSlaValue(""));
        try {
            // The input is cut off inside an object, so the parser must throw; reaching fail means
            // it did not.
            parser.parseSlaValue("{\"completeSLAData\":[{");
            fail();
        } catch (final IOException expected) {
            // malformed
        }
    }

}
