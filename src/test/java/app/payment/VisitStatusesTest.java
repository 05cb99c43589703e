/*
 * Checks VisitStatuses.isActiveStatus on a matching status, an inactive status, a spelling with
 * different case, and null, which must return false rather than throw.
 */
package app.payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VisitStatusesTest {

  /** L1: only the three in-visit statuses are active; matching is exact. */
  @Test
  public void l1_isActiveStatus() {
    assertTrue(VisitStatuses.isActiveStatus("InProgress"));
    assertFalse(VisitStatuses.isActiveStatus("Scheduled"));
    assertFalse(VisitStatuses.isActiveStatus("inprogress"));
    assertFalse(VisitStatuses.isActiveStatus(null));
  }
}
