// Stand-in for datatransport's TransportScheduleCallback under its scrambled name (e.e.a.a.h_2):
// told the outcome of scheduling an event, null on success.
package e.e.a.a;

public interface h_2 {
  void a(Exception error);
}
