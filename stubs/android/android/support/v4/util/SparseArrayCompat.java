/* Stand-in for the old Android support library (android.support.v4), which no registry serves in a usable
 * version: only the members TwoWayView 0.1.4 calls, handing on to the platform and androidx. */
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
