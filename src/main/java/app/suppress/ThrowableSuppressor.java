/*
 * Attaches one exception to another as suppressed, through Throwable's addSuppressed found by
 * reflection once, when the nested holder class is first used. If no matching method exists, the
 * holder field is null and addSuppressed does nothing. Whatever is caught, including reflection's
 * own wrapper exceptions, is rethrown as is through sneakyThrow without a checked throws clause.
 */
package app.suppress;

import java.lang.reflect.Method;

import h4.ArrayHelpers;
import r4.Checks;
import t4.DefaultSuppressStrategy;
import t4.SuppressStrategy;

public class ThrowableSuppressor {
    // Throwable's suppression methods, looked up by reflection
    private static final class SuppressedMethods {
        public static final SuppressedMethods instance = new SuppressedMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            // getMethods lists only public methods, inherited ones included, so both lookups
            // succeed only where Throwable exposes them publicly.
            Method[] methods = Throwable.class.getMethods();
            Checks.checkNotNullExpressionValue(methods, "throwableMethods");

            Method methodToUse = null;

            for(Method it : methods) {
                if (Checks.areEqual(it.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = it.getParameterTypes();
                    Checks.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // Accepts only the overload whose single parameter type is Throwable.
                    if (Checks.areEqual(ArrayHelpers.singleOrNull(parameterTypes), Throwable.class)) {
                        methodToUse = it;
                        break;
                    }
                }

            }

            addSuppressedMethod = methodToUse;

            Method getterToUse = null;
            // Matched by name alone, taking the first hit.
            for (Method candidate : methods) {
                if (Checks.areEqual(candidate.getName(), "getSuppressed")) {
                    getterToUse = candidate;
                    break;
                }
            }

            getSuppressedMethod = getterToUse;
        }
    }
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Checks.checkNotNullParameter(cause, "cause");
            Checks.checkNotNullParameter(exception, "exception");
            Method addSuppressedMethod = SuppressedMethods.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    public SuppressStrategy createStrategy() {
        return new DefaultSuppressStrategy();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
