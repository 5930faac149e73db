/*
 * Callback contract with five no-argument hooks: primary action, secondary action, query result,
 * warning and exit.
 */
package callbacks;

public interface ActionCallbacks {

    void onPrimaryAction();

    void onSecondaryAction();

    void onQueryResult();

    void onWarning();

    void onExit();

}
