// Stand-in for datatransport's TransportScheduleCallback: told the outcome of scheduling an event,
// null on success.
package e.e.a.a;

public interface TransportScheduleCallback {
  void onSchedule(Exception error);
}
