/*
 * Lets a custom factory supply mergers by class name, and createMergerOrDefault falls back to
 * reflection when it returns null. The default factory always returns null, so every merger then
 * comes from reflection. A null result means both paths failed.
 */
package work.core;

public abstract class InputMergerFactory {

    public abstract InputMerger createInputMerger(String className);

    public static InputMergerFactory defaultFactory() {
        return new InputMergerFactory() {
            @Override
            public InputMerger createInputMerger(String className) {
                return null;
            }
        };
    }

    public final InputMerger createMergerOrDefault(String className) {
        InputMerger inputMerger = createInputMerger(className);
        if (inputMerger == null) {
            // Instantiate inputMerger via reflection as a fallback.
            inputMerger = InputMerger.fromClassName(className);
        }
        return inputMerger;
    }


}
