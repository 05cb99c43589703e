package app.payment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class that holds all the visit statuses
 */
@SuppressWarnings("unused")
public final class VisitStatuses {

  private static final Set<String> openStatuses = Collections.unmodifiableSet(
        new HashSet<>(Arrays.asList("Unpublished", "Unscheduled", "Scheduled", "Parked",
            "PreVisitScreening", "InProgress", "PostVisitConversation", "ProviderWrapup",
            "ConsultingProviderWrappedUp")));

  private static final Set<String> closedStatuses = Collections.unmodifiableSet(
        new HashSet<>(Arrays.asList("MemberCanceled", "Declined", "ProviderResponseTimeout", "Bailed",
            "ProviderDisconnected", "Completed", "Error", "CollapseDeleted", "Deleted",
            "ProviderCanceled", "MemberDisconnected", "Expired")));

  /**
   * Every aborted status is also in closedStatuses. Keep it that way so an aborted visit still
   * counts as closed.
   */
  private static final Set<String> abortedStatuses = Collections.unmodifiableSet(
        new HashSet<>(Arrays.asList("Bailed", "ProviderDisconnected", "Declined", "ProviderCanceled",
            "MemberCanceled", "Expired")));

  /**
   * A subset of openStatuses and the only public set. It is unmodifiable, so callers can read it
   * but not change it.
   */
  public static final Set<String> activeStatuses = Collections.unmodifiableSet(
        new HashSet<>(
  Arrays.asList("PreVisitScreening", "InProgress", "PostVisitConversation")));

  private static final Set<String> expiredStatuses = Collections.singleton("Expired");

  private static final Set<String> wrapUpStatuses = Collections.singleton("ProviderWrapup");

  /**
   * Checks to see if the visit status indicates the visit is active
   *
   * @param visitState the VisitState of the currently running Visit
   * @return true if the visit is active, false otherwise
   */
  public static boolean isActiveStatus(final String visitState) {
    // Matching is exact and case-sensitive, and a null state returns false.
    return activeStatuses.contains(visitState);
  }
}
