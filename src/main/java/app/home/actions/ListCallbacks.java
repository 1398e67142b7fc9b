/*
 * Empty interface; FileGridAdapter's constructor takes one but does not store it.
 */
package app.home.actions;

public interface ListCallbacks {

}
