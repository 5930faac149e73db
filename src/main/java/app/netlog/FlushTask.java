/*
 * Runnable that flushes pending writes of the cache's primary store, then its secondary store.
 */
package app.netlog;

class FlushTask implements Runnable {

    final NetworkLogCache parent;

    FlushTask(NetworkLogCache storage) {
        this.parent = storage;
    }

    @Override
    public void run() {
        parent.primaryStore.flushPending();
        parent.secondaryStore.flushPending();
    }
}
