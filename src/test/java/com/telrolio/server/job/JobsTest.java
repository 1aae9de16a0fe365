/*
 * Checks the dealer and police jobs from Jobs: the grade is the highest threshold reached, names
 * resolve with or without the telrolio namespace, and permissions grow with the grade.
 */
package com.telrolio.server.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JobsTest {

    @Test
    void gradeIsTheHighestReachedAndNamesResolveInTheModNamespace() {
        Job dealer = Jobs.byName("dealer").orElseThrow();
        // 599 and 600 straddle the Revendeur threshold, and at 7000 there is no higher grade left.
        assertEquals("Guetteur", dealer.gradeAt(599).name());
        assertEquals("Revendeur", dealer.gradeAt(600).name());
        assertEquals("Baron", dealer.gradeAt(1_000_000).name());
        assertTrue(dealer.nextGradeAt(7_000).isEmpty());
        assertEquals(dealer, Jobs.byName("telrolio:dealer").orElseThrow());
        assertTrue(Jobs.byName("Not A Job!").isEmpty());
    }

    @Test
    void permissionsAccumulateUpToTheReachedGrade() {
        assertTrue(Jobs.POLICE.permissionsAt(0).isEmpty());
        assertTrue(Jobs.POLICE.permissionsAt(6_000).contains(com.telrolio.server.permission.Permissions.SEARCH));
    }
}
