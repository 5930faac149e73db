package ui.base;

/**
 * Represent an arbitrary entity that can be stopped earlier
 */
public interface Cancellable {

    /**
     * @return return true if this operation was cancelled, false otherwise
     */
    boolean isCancelled();

}
