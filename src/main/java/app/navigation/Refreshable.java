/*
 * Declares a single no-argument refresh callback that implementers supply.
 */
package app.navigation;

public interface Refreshable {
    public void refresh();
}
