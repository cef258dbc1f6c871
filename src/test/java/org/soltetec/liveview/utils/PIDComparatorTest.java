/*
 * Checks that PIDComparator sorts PIDs by full name regardless of case.
 */
package org.soltetec.liveview.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PIDComparatorTest {

    /**
     * Builds a PID with only an id and a full name, which is all the comparator reads.
     */
    private static PID pid(long id, String fullName) {
        PID pid = new PID(id);
        pid.setFullName(fullName);
        return pid;
    }

    @Test
    public void ordersByFullNameIgnoringCase() {
        // The lower-case coolant must still come first, whereas a case-sensitive comparison would
        // put it after the capitalised names.
        List<PID> pids = Arrays.asList(pid(13, "Speed (OBD)"), pid(5, "coolant temperature"), pid(12, "Engine RPM"));
        Collections.sort(pids, new PIDComparator());
        assertEquals(5, pids.get(0).getPid());
        assertEquals(12, pids.get(1).getPid());
        assertEquals(13, pids.get(2).getPid());
    }
}
