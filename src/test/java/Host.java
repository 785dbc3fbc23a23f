/*
 * start launches the host once, waits for its first screen and records it, keeps the MIDlet's
 * class loader, then waits for MetalSlug.ready. get, set and call all search from the target's
 * class up through its superclasses and lift access checks, so private members work.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the game once in its host, headless with in-memory RMS, and reaches the game's classes
 * through the host's MIDlet class loader. A target is an instance, or a class name for statics.
 */
final class Host {

    /** What the host showed right after it started the game. */
    static Object firstScreen;

    /**
     * Stays null until the first start, and also serves as the flag that makes later start calls
     * return at once.
     */
    private static ClassLoader loader;

    /**
     * Synchronized, so two tests calling start together cannot launch the host twice.
     */
    static synchronized void start() throws Exception {
        if (loader != null) {
            return;
        }
        Headless.main(new String[] {"MetalSlug"});
        waitFor(() -> screen() != null);
        firstScreen = screen();
        // Must be set before the wait that follows, because get resolves a class name through this
        // loader.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        // GameCanvas.run sets ready only after all 124 sprites and the tile sheet have loaded.
        waitFor(() -> Boolean.TRUE.equals(get("MetalSlug", "ready")));
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Object screen() {
        return display().getCurrent();
    }

    static Class<?> type(Object target) throws ClassNotFoundException {
        return target instanceof String ? Class.forName((String) target, true, loader) : target.getClass();
    }

    static Object get(Object target, String name) {
        try {
            // Wraps failures in an unchecked AssertionError, so get can be used inside
            // BooleanSupplier lambdas, which cannot throw checked exceptions.
            return field(target, name).get(target instanceof String ? null : target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof String ? null : target, value);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        // Matches on name and argument count only, and takes the first match, starting with the
        // most derived class. Primitive arguments arrive boxed, such as Integer or Short, and
        // invoke unboxes them.
        for (Class<?> c = type(target); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof String ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 tries of 50 ms each give about ten seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    private static Field field(Object target, String name) throws Exception {
        // A field in a subclass hides a superclass field with the same name.
        for (Class<?> c = type(target); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
