// Stand-in for datatransport's Transformer under its scrambled name (e.e.a.a.e_2): turns an event
// payload into what the transport sends.
package e.e.a.a;

public interface e_2 {
  Object apply(Object value);
}
