// Stand-in for datatransport's Transformer: turns an event payload into what the transport sends.
package e.e.a.a;

public interface Transformer {
  /**
   * Object in and out, unlike datatransport's generic Transformer<T, U>.
   */
  Object apply(Object value);
}
