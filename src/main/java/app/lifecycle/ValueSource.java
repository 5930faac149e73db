/*
 * Supplies a Long value. The Holder's getValueSource returns DefaultValueSource, which reads the
 * value from the CounterImpl singleton.
 */
package app.lifecycle;

public interface ValueSource {

    Long getValue();

    /**
     * Provides static indirect access to ValueSource implementation.
     */
    final class Holder {

        public static final Holder INSTANCE = new Holder();

        private Holder() {
        }

        public final ValueSource getValueSource() {
            return DefaultValueSource.INSTANCE;
        }
    }
}
