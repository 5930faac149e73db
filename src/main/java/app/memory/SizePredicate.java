/*
 * Memory predicate for a size given directly or as a string's length; for example, 10 characters
 * need 10*2+40 = 60 bytes available.
 */
package app.memory;

public class SizePredicate extends MemoryAvailablePredicate {

    private final long requiredBytes;

    public SizePredicate(long requiredBytes) {
        this.requiredBytes = requiredBytes;
    }

    public SizePredicate(String str) {
        this.requiredBytes = str != null ? str.length() : 0;
    }

    @Override
    public boolean isSatisfied() {
        // A zero size, including a null or empty string, passes without checking memory.
        if (this.requiredBytes == 0) return true;

        // Estimated memory: 2 bytes per char plus 40 bytes.
        long requiredMemory = this.requiredBytes * 2 + 40;
        return hasEnoughMemory(requiredMemory);
    }
}
